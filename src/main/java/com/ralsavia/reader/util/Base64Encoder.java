/*
 * Turns bytes into Base64 text in a caller-supplied output array. process packs each three input
 * bytes into a 24-bit value and writes four 6-bit characters from the chosen alphabet, then
 * handles a one- or two-byte tail, and newline adds the line ends. The flags are read once in the
 * constructor; after process, op holds the number of bytes written.
 */
package com.ralsavia.reader.util;

/**
 * Base64 encoder behind Base642. Flags: 1 no padding, 2 no line breaks, 4 CR LF line ends,
 * 8 URL-safe alphabet. Lines hold 76 characters (57 input bytes).
 */
class Base64Encoder {

  private static final byte[] ENCODE =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
  private static final byte[] ENCODE_WEBSAFE =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

  final boolean do_padding;
  final boolean do_newline;
  final boolean do_cr;
  private final byte[] alphabet;

  byte[] output;
  /**
   * Reset to 0 by each process call, so output is overwritten from its start and must be long
   * enough for the characters, padding and line ends.
   */
  int op;

  Base64Encoder(int flags, byte[] output) {
    this.output = output;
    do_padding = (flags & 1) == 0;
    do_newline = (flags & 2) == 0;
    do_cr = (flags & 4) != 0;
    alphabet = ((flags & 8) == 0) ? ENCODE : ENCODE_WEBSAFE;
  }

  /**
   * Encodes len bytes of input from offset into output, in one go.
   */
  boolean process(byte[] input, int offset, int len, boolean finish) {
    int p = offset;
    int end = offset + len;
    int lineBytes = 0;
    op = 0;
    while (p + 3 <= end) {
      // Example: bytes 0x4D 0x61 0x6E give v 0x4D616E, whose 6-bit groups 19, 22, 5 and 46 are
      // written as T, W, F and u.
      int v = ((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8) | (input[p + 2] & 0xff);
      p += 3;
      output[op++] = alphabet[(v >> 18) & 0x3f];
      output[op++] = alphabet[(v >> 12) & 0x3f];
      output[op++] = alphabet[(v >> 6) & 0x3f];
      output[op++] = alphabet[v & 0x3f];
      lineBytes += 3;
      if (do_newline && lineBytes == 57) {
        newline();
        lineBytes = 0;
      }
    }
    // A one-byte tail writes two characters and a two-byte tail three; with padding, '=' fills
    // each to four.
    int rest = end - p;
    if (rest > 0) {
      int v = (input[p] & 0xff) << 16;
      if (rest == 2) {
        v |= (input[p + 1] & 0xff) << 8;
      }
      output[op++] = alphabet[(v >> 18) & 0x3f];
      output[op++] = alphabet[(v >> 12) & 0x3f];
      if (rest == 2) {
        output[op++] = alphabet[(v >> 6) & 0x3f];
      } else if (do_padding) {
        output[op++] = '=';
      }
      if (do_padding) {
        output[op++] = '=';
      }
      lineBytes += rest;
    }
    // A partial last line gets a closing line end; input that is a multiple of 57 bytes already
    // ended with one in the loop, and empty input writes nothing.
    if (do_newline && lineBytes > 0) {
      newline();
    }
    return true;
  }

  private void newline() {
    if (do_cr) {
      output[op++] = '\r';
    }
    output[op++] = '\n';
  }
}
