/*
 * Abstract holder that pairs a byte array with an int length field.
 */
package com.ralsavia.reader.util;

abstract class ByteChunk {
	public int length;
	public byte[] data;
}
