/*
 * Turns a string into plain hex text. ASCII letters, digits, space and the marks - _ . * become
 * the lowercase hex of their char code. Each run of other chars becomes the uppercase hex of its
 * bytes in the chosen charset. The one-argument form uses UTF-8 and returns null if that charset
 * fails.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.BitSet;

public class UrlEncoder {
    static final int SPACE = 32;
    static String defaultCharset;
    /**
     * Only codes set in the static block are true; get on any higher code returns false, so every
     * non-ASCII char takes the byte path.
     */
    static BitSet SAFE_CHARS;

    static {
        defaultCharset = "UTF-8";
        SAFE_CHARS = new BitSet(256);

        for (int c = 97; c <= 122; ++c) {
            SAFE_CHARS.set(c);
        }

        for (int c = 65; c <= 90; ++c) {
            SAFE_CHARS.set(c);
        }

        for (int c = 48; c <= 57; ++c) {
            SAFE_CHARS.set(c);
        }

        SAFE_CHARS.set(SPACE);
        SAFE_CHARS.set(45);
        SAFE_CHARS.set(95);
        SAFE_CHARS.set(46);
        SAFE_CHARS.set(42);
    }

    @Deprecated
    public static String encode(String s) {
        String result = null;
        try {
            result = encode(s, defaultCharset);
        } catch (UnsupportedEncodingException e) {
            // unsupported charset: result stays null
        }
        return result;
    }

    public static String encode(String s, String charsetName) throws UnsupportedEncodingException {
        Charset charset;
        // Null or empty input is returned before charsetName is checked, so a null name raises
        // nothing here.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        StringBuffer buf = new StringBuffer(s.length());
        CharArrayWriter workArea = new CharArrayWriter();
        if (charsetName != null) {
            try {
                charset = Charset.forName(charsetName);
                int i = 0;
                while (i < s.length()) {
                    char ch = s.charAt(i);
                    if (!SAFE_CHARS.get(ch)) {
                        // Collects the whole run of unsafe chars before converting it; a high
                        // surrogate followed by a low one is written as a pair, so getBytes sees
                        // one code point.
                        do {
                            workArea.write(ch);
                            if (ch >= '\ud800' && ch <= '\udbff' && i + 1 < s.length()) {
                                char nextCh = s.charAt(i + 1);
                                if (nextCh >= '\udc00' && nextCh <= '\udfff') {
                                    workArea.write(nextCh);
                                    i++;
                                }
                            }
                            i++;
                            if (i >= s.length()) {
                                break;
                            }
                            ch = s.charAt(i);
                        } while (!SAFE_CHARS.get(ch));
                        workArea.flush();
                        byte[] ba = new String(workArea.toCharArray()).getBytes(charset);
                        for (byte b : ba) {
                            buf.append('%');
                            // The mask keeps only the high nibble even when the shift sign-extends
                            // a negative byte; forDigit gives lowercase a–f and subtracting 32
                            // makes them uppercase, so 0xC3 gives "%C3".
                            char ch2 = Character.forDigit((b >> 4) & 15, 16);
                            if (Character.isLetter(ch2)) {
                                ch2 = (char) (ch2 - 32);
                            }
                            buf.append(ch2);
                            char ch3 = Character.forDigit(b & 15, 16);
                            if (Character.isLetter(ch3)) {
                                ch3 = (char) (ch3 - 32);
                            }
                            buf.append(ch3);
                        }
                        // Empties the work area so the next unsafe run starts fresh.
                        workArea.reset();
                    } else {
                        // Safe chars take the hex of their char code, e.g. 'z' gives "7a", '5'
                        // gives "35" and space gives "20".
                        buf.append(Integer.toHexString(ch));
                        i++;
                    }
                }
                // Removing every % leaves bare hex: in UTF-8, "aé" gives "61" plus "%C3%A9", which
                // becomes "61C3A9".
                return buf.toString().replace("%", "");
            } catch (IllegalCharsetNameException e) {
                // An illegal or unsupported charset name is reported as
                // UnsupportedEncodingException carrying that name.
                throw new UnsupportedEncodingException(charsetName);
            } catch (UnsupportedCharsetException e2) {
                throw new UnsupportedEncodingException(charsetName);
            }
        } else {
            throw new NullPointerException("charsetName");
        }
    }

    private UrlEncoder() {
    }
}
