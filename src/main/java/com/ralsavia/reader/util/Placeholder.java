/*
 * Empty package-private class declaring no fields or methods.
 */
package com.ralsavia.reader.util;

class Placeholder {

}
