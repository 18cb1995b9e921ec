/*
 * Encodes and decodes standard-alphabet Base64 with "=" padding and no line breaks. encode turns
 * each whole 3-byte group into four characters, then pads a one- or two-byte tail. decode skips
 * control and space characters before each quad, maps characters through decodeChar and writes up
 * to three bytes per quad, stopping at the first padding.
 */
package com.velsatro.rh.utils.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes and decodes to and from Base64 notation.
 */
public class Base64 {
    /** The Base64 alphabet. */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * "=" maps to 0 so padding adds only zero bits. Characters outside the alphabet, such as "-"
     * or "_", throw a RuntimeException.
     */
    private static int decodeChar(char c) {
        switch (c) {
            case '=':
                return 0;
            case '/':
                return 63;
            case '+':
                return 62;
        }
        if (c >= '0' && c <= '9') {
            return 52 + (c - '0');
        }
        if (c >= 'a' && c <= 'z') {
            return 26 + (c - 'a');
        }
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        throw new RuntimeException("unexpected code: " + c);
    }

    public static String encode(byte[] plain) {
        final int N = 3;
        final int plainLen = plain.length;
        // Only an initial capacity hint; the buffer grows as needed.
        final StringBuffer buf = new StringBuffer(plainLen * 3 / 2);
        int i = 0;
        int cnt = 0;
        int b1, b2, b3;

        // Example: plainLen 5 gives 3, so the loop encodes bytes 0 to 2 and leaves i at 3, which
        // is plainLen-2, so the two-byte tail branch runs. Empty input skips both the loop and the
        // tail and returns "".
        final int wholeGroupsLen = (plainLen / N) * N;
        int carryOverCnt = 0;

        while (i <= wholeGroupsLen - N) {
            b1 = (plain[i] & 0x00FF);
            b2 = (plain[i + 1] & 0x00FF);
            b3 = (plain[i + 2] & 0x00FF);
            // Example: "Man" is 77, 97, 110, giving val 0x4D616E and the indices 19, 22, 5, 46,
            // which encode as "TWFu".
            int val = (b1 << 16) | (b2 << 8) | b3;
            buf.append(ALPHABET[(val >> 18) & 0x3F]);
            buf.append(ALPHABET[(val >> 12) & 0x3F]);
            buf.append(ALPHABET[(val >> 6) & 0x3F]);
            buf.append(ALPHABET[val & 0x3F]);

            i = i + N;
            carryOverCnt = cnt % 15;
            if (carryOverCnt++ >= 14) {
                carryOverCnt = 0;
            }
            cnt = carryOverCnt;
        }

        // Two leftover bytes give three characters and "="; one leftover byte gives two characters
        // and "==".
        if (i == plainLen - 2) {
            b1 = (plain[i] & 0x00FF);
            b2 = (plain[i + 1] & 0x00FF);
            int val = (b1 << 16) | (b2 << 8);
            buf.append(ALPHABET[(val >> 18) & 0x3F]);
            buf.append(ALPHABET[(val >> 12) & 0x3F]);
            buf.append(ALPHABET[(val >> 6) & 0x3F]);
            buf.append("=");
        } else if (i == plainLen - 1) {
            b1 = (plain[i] & 0x00FF);
            int val = ((b1 << 16));
            buf.append(ALPHABET[(val >> 18) & 0x3F]);
            buf.append(ALPHABET[(val >> 12) & 0x3F]);
            buf.append("==");
        }

        return buf.toString();
    }

    private static void decodeTo(String s, OutputStream out) throws IOException {
        int i = 0;
        int len = s.length();
        while (true) {
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }
            if (i == len)
                break;
            // Whitespace is skipped only between quads, so after that skipping the input must come
            // in complete groups of four. A shorter remainder makes charAt throw.
            int tri = (decodeChar(s.charAt(i)) << 18) + (decodeChar(s.charAt(i + 1)) << 12) + (decodeChar(s
                    .charAt(i + 2)) << 6) + (decodeChar(s.charAt(i + 3)));
            out.write((tri >> 16) & 255);
            // "=" in the third position means the quad held one byte, and in the fourth position
            // two. For example, "YQ==" writes only 0x61.
            if (s.charAt(i + 2) == '=')
                break;
            out.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=')
                break;
            out.write(tri & 255);
            i += 4;
        }
    }

    /**
     * Demo code.
     *
     * @param args
     */
    public static void printSample(String... args) {
        // Prints "bGFsYQ==": "lal" encodes as "bGFs" and the single leftover "a" as "YQ==", with
        // no trailing newline.
        System.out.print(encode("lala".getBytes()));
    }

    /**
     * Decodes given BASE64 encoded data.
     *
     * @param encodedData
     *            BASE64-encoded data
     * @return raw data
     */
    public static byte[] decode(String encodedData) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            decodeTo(encodedData, byteOut);
        } catch (IOException e) {
            // Writing to a ByteArrayOutputStream does not throw IOException, so this wrapper does
            // not run in practice for that stream.
            throw new RuntimeException();
        }
        byte[] decodedData = byteOut.toByteArray();
        try {
            byteOut.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return decodedData;
    }
}
