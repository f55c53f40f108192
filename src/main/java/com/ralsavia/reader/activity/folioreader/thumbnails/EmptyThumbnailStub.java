/*
 * Declares an empty package-private class with no members.
 */
package com.ralsavia.reader.activity.folioreader.thumbnails;

class EmptyThumbnailStub {

}
