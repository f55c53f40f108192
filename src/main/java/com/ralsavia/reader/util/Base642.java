package com.ralsavia.reader.util;

import java.io.UnsupportedEncodingException;

/**
 * Static Base64 helpers; the padding, newline and CR flags come from Base64Encoder.
 */
public class Base642 {

  private Base642() {} // uninstantiable

  /**
   * Base64-encode the given data and return a newly allocated
   * String with the result.
   *
   * @param input  the data to encode
   * @param flags  controls certain features of the encoded output.
   */
  public static String encodeToString(byte[] input, int flags) {
    try {
      // Base64 output is pure ASCII, so this charset decodes every byte exactly.
      return new String(encodeBytes(input, flags), "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      // US-ASCII is guaranteed to be available.
      throw new AssertionError(e);
    }
  }

  /**
   * Base64-encode the given data and return a newly allocated
   * byte[] with the result.
   *
   * @param input  the data to encode
   * @param flags  controls certain features of the encoded output.
   */
  public static byte[] encodeBytes(byte[] input, int flags) {
    return encode(input, 0, input.length, flags);
  }

  /**
   * Base64-encode the given data and return a newly allocated
   * byte[] with the result.
   *
   * @param input  the data to encode
   * @param offset the position within the input array at which to start
   * @param len    the number of bytes of input to encode
   * @param flags  controls certain features of the encoded output.
   */
  public static byte[] encode(byte[] input, int offset, int len, int flags) {
    Base64Encoder encoder = new Base64Encoder(flags, null);

    // Compute the exact length of the array we will produce.
    int output_len = len / 3 * 4;

    // Account for the tail of the data and the padding bytes, if any.
    if (encoder.do_padding) {
      // With padding, any remainder costs one more full 4-character group, so 10 bytes give 16.
      if (len % 3 > 0) {
        output_len += 4;
      }
    } else {
      switch (len % 3) {
        case 0: break;
        // Without padding, 1 leftover byte needs 2 characters and 2 leftover bytes need 3.
        case 1: output_len += 2; break;
        case 2: output_len += 3; break;
      }
    }

    // Account for the newlines, if any (one line per 57 input bytes).
    if (encoder.do_newline && len > 0) {
      // One line ending per started 57-byte line, for example 58 bytes give 2 endings, or 4 bytes
      // with CR.
      output_len += (((len-1) / 57) + 1) *
          (encoder.do_cr ? 2 : 1);
    }

    // The buffer is sized exactly, and the assert checks that the encoder filled it.
    encoder.output = new byte[output_len];
    encoder.process(input, offset, len, true);

    assert encoder.op == output_len;

    return encoder.output;
  }
}
