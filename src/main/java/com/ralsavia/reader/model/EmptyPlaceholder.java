/*
 * Package-private class that declares no members or behaviour.
 */
package com.ralsavia.reader.model;

class EmptyPlaceholder {
}
