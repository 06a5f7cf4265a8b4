package com.brirevan.i3launcher;

import java.io.UnsupportedEncodingException;

public final class Base64Util {
    private static final byte[] ALPHABET =
            {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
                    'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                    'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
                    'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};

    public static String encodeToString(byte[] data, String charset) throws UnsupportedEncodingException {
        // Allows 4 characters per 3 bytes plus a newline per 76 characters and 3 spare slots. For
        // 100 bytes that is 133 + 1 + 3 = 137, the exact size of 136 characters plus one newline.
        byte[] out = new byte[(data.length * 4 / 3) + (data.length * 4 / 3 / 76 + 3)];
        int end = data.length - data.length % 3; // length covered by complete 3-byte groups
        int lineCount = 0;
        int index = 0;
        for (int i = 0; i < end; i += 3) {
            out[index++] = ALPHABET[(data[i] & 0xff) >> 2]; // 6 high bits of 1st byte
            out[index++] = ALPHABET[((data[i] &0x03) << 4) | ((data[i+1] & 0xff) >> 4)]; // 2 low  bits of 1st byte +  4 high bits of 2nd byte
            out[index++] = ALPHABET[((data[i+1] & 0x0f) << 2) | ((data[i+2] & 0xff) >> 6)]; // 4 low  bits of 2nd byte +  2 high bits of 3rd byte
            out[index++] = ALPHABET[(data[i+2]& 0x3f)]; // 6 low bits of 3rd byte
            // lineCount removes newlines already written, so only encoded characters count toward
            // 76. When full groups fill the last line exactly, the output ends with a newline, for
            // example with 57 bytes.
            if (((index - lineCount) % 76) == 0 && index != 0) {
                out[index++] = '\n';
                lineCount++;
            }
        }

        switch (data.length % 3) {
        case 1: {
            out[index++] = ALPHABET[(data[end] & 0xff) >> 2]; // 6 high bits of 1st byte
            out[index++] = ALPHABET[((data[end] & 0x03) << 4)];// 2 low bits of 1st byte
            out[index++] = '=';
            out[index++] = '=';
        }
        break;

        case 2: {
            out[index++] = ALPHABET[(data[end] & 0xff) >> 2]; // 6 high bits of 1st byte
            out[index++] = ALPHABET[((data[end] & 0x03) << 4) + ((data[end+1] & 0xff) >> 4)];// 2 low bits of 1st byte + 4 high bits of 2nd byte
            out[index++] = ALPHABET[(data[end+1] & 0x0f) << 2];// 4 low bits of 2nd byte
            out[index++] = '=';
        }
        break;

        default:
            break;
        }
        // Only the first index bytes are used, and unused spare slots are dropped.
        return new String(out, 0, index, charset);
    }

    public static byte[] decode(byte[] data) {
        return decodeBytes(data, data.length);
    }

    public static byte[] decodeBytes(byte[] data, int tail) {
        // sized from the full length, before trailing padding is stripped
        byte[] out = new byte[(tail / 4) * 3];
        // Input shorter than 4 bytes decodes to an empty array.
        if (out.length == 0) {
            return new byte[0];
        }

        int npad;
        // handle '=' in the end of a string
        for (npad = 0; tail > 0; tail--) {
            // Scans back from the end. '=' falls through to continue, so padding and trailing
            // whitespace are both trimmed, but npad counts only '='.
            switch (data[tail - 1]) {
            case '=':
                npad++;
            case '\n':
            case '\r':
            case ' ':
            case '\t':
                continue;
            }
            break;
        }
        if (tail == 0) {
            return new byte[0];
        }

        int accumulator = 0;
        int step = 0;
        int offset = 0;
        for (int inp = 0; inp < tail; inp++) {

            // Check character validity
            int value = data[inp];
            if (value == '\n' || value == '\r' || value == ' ' || value == '\t') {
                continue;
            } else if (value >= 'A' && value <= 'Z') {// Translate valid character into 6-bit integers.
                value -= 'A';
            } else if (value >= 'a' && value <= 'z') {
                // 'a' is 97, and 97 - 71 = 26, so 'a'..'z' map to 26..51.
                value -= 71;
            } else if (value >= '0' && value <= '9') {
                // '0' is 48, and 48 + 4 = 52, so '0'..'9' map to 52..61.
                value += 4;
            } else if (value == '+') {
                value = 62;
            } else if (value == '/') {
                value = 63;
            } else {
                // Any other byte, including '=' before the trimmed tail, makes the whole decode
                // return null.
                return null;
            }

            // 1. assemble every 4 valid characters into 24 bits
            accumulator = (accumulator << 6) | (byte) value;

            // 2. save to out and move out's pointer every 4 characters
            if (step % 4 == 3) {
                // After every fourth character, the low 24 bits hold three bytes. Bits left over
                // from earlier groups are masked off.
                int temp = accumulator;
                out[offset++] = (byte) ((temp & 0xff0000) >> 16);
                out[offset++] = (byte) ((temp & 0xff00) >> 8);
                out[offset++] = (byte) (temp & 0xff);
            }
            step++;
        }

        // 3. parse the '=' in the end of the char array according to the Base64 specification
        if (npad > 0) {
            // With npad 1, three characters give 18 bits, and shifting by 6 fills 24, so two bytes
            // are real. With npad 2, 12 bits are shifted by 12 and one byte is real.
            accumulator = accumulator << (6 * npad);
            int temp = accumulator;
            out[offset++] = (byte) ((temp & 0xff0000) >> 16);
            if (npad == 1) {
                out[offset++] = (byte) ((temp & 0xff00) >> 8);
            }
        }

        // The result is cut to the bytes written, because out was sized from the untrimmed length.
        byte[] result = new byte[offset];
        System.arraycopy(out, 0, result, 0, offset);

        return result;
    }
}
