/*
 * Declares a package-private class with no fields or methods.
 */
package com.ralsavia.reader.model;

class EmptyMarker {
}
