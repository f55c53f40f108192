/*
 * Input stream wrapper that reads two header bytes when it is built, which must match the asserted
 * values. After that, each byte read is XORed with a repeating key from PPUtilities.getXorKey(1).
 * Both read methods share one position counter, so the key stays aligned across mixed calls. close
 * releases the base stream, and any read after that returns -1.
 */
package com.ralsavia.reader.util;

import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class XorInputStream extends InputStream {

	private InputStream stream = null;
	private byte[] key = null;
	private int position = 0;

	public XorInputStream(InputStream base) {
		super();
		try {
			stream = base;

			// junit's Assert throws an AssertionFailedError on a null base or a wrong header;
			// stream has already been assigned at that point.
			Assert.assertTrue(base != null);

			int first = base.read();
			int second = base.read();

			Assert.assertTrue(first == 118); // v
			Assert.assertTrue(second == 49); // 1

			key = PPUtilities.getXorKey(1);
		} catch (IOException e) {
			// read errors propagate unchanged although the constructor declares none
			throw XorInputStream.<RuntimeException>sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	@Override
	public void close() throws IOException {
		if (stream != null) {
			stream.close();
			stream = null;
		}
	}

	@Override
	public int read() throws IOException {

		int res = -1;
		if (stream != null) {
			res = stream.read();

			// xor it
			if (res != -1) {
				// Example, with a made-up key byte of 0x0F at position 0: input 0x41 becomes 0x4E
				// and position becomes 1. Masking with 0xff keeps the result in 0..255, so it can
				// never be mistaken for -1.
				res = (res ^ key[position++ % key.length]) & 0xff;
			}
		}
		return res;
	}

	@Override
	public int read(byte[] buffer, int offset, int byteCount) throws IOException {

		int res = -1;
		if (stream != null) {
			res = stream.read(buffer, offset, byteCount);
			// End of stream (-1) and zero-length reads pass through; only the bytes actually read
			// are transformed, and only they advance position.
			if (res > 0) {
				for (int i = 0; i < res; i++) {
					buffer[offset + i] = (byte) ((buffer[offset + i] ^ key[position++ % key.length]) & 0xff);
				}
			}
		}
		return res;
	}
}
