/*
 * Rewraps text so each line fits a pixel width as measured by the given Paint, keeping existing
 * line breaks and adding new ones where a line is too wide.
 */
package com.brirevan.i3launcher;

import android.graphics.Paint;

public class TextWrapper {
    public static String wrapText(String str, Paint paint, int contentWidth) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The -1 limit keeps trailing empty pieces, so blank lines and a final newline in the
        // input survive.
        String[] split = str.split("\n", -1);
        for (String string : split) {
            float length = paint.measureText(string);
            if (length < contentWidth) {
                sb.append(string);
                sb.append("\n");
            } else {
                float width = 0;
                for (int index = 0; index < string.length(); index++) {
                    char item = string.charAt(index);
                    // 行首的字符即使超宽也要放下，否则会无限换行
                    boolean lineStart = width == 0;
                    width += paint.measureText(String.valueOf(item));
                    if (width <= contentWidth || lineStart) {
                        sb.append(item);
                    } else {
                        sb.append("\n");
                        // Steps back so the overflowing character is measured again as the first
                        // on the new line; with width 10 and four-pixel characters, abcd becomes
                        // ab, a newline, then cd.
                        index--;
                        width = 0;
                    }
                }
                sb.append("\n");
            }
        }
        // Every piece was followed by a newline, so dropping one at the end leaves exactly the
        // breaks between pieces.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
