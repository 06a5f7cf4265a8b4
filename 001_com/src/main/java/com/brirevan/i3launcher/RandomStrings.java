/*
 * Builds random strings of a given length: lowercase letters from a caller-supplied Random, or
 * mixed-case letters and digits from the shared static Random; a length of zero or less gives an
 * empty string.
 */
package com.brirevan.i3launcher;

import java.util.Random;

public final class RandomStrings {
    public static Random random = new Random();
    private static final char[] LETTERS = "abcdefghijklmnopqrstuvwxyz".toCharArray();

    private RandomStrings() {
    }

    public static String randomLetters(Random random, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS[random.nextInt(LETTERS.length)]);
        }
        return sb.toString();
    }

    public static String randomAlphanumeric(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (random.nextInt(2) % 2 == 0) {
                // 65 and 97 are 'A' and 'a', so adding 0..25 picks one letter of either case; each
                // branch runs about half the time.
                sb.append((char) ((random.nextInt(2) % 2 == 0 ? 65 : 97) + random.nextInt(26)));
            } else {
                sb.append(Integer.toString(random.nextInt(10)));
            }
        }
        return sb.toString();
    }
}
