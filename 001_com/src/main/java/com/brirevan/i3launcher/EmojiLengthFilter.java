/*
 * Rejects a whole insertion rather than trimming it. An insertion reaches the standard length
 * limit only if it is plain ASCII and not a lone space. Otherwise a toast is shown and the
 * insertion is dropped. setMaxSpanLength adds a further gate for input that is not purely letters
 * and digits.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiLengthFilter extends InputFilter.LengthFilter {

    private static final String TAG = "EmojiInputFilter";

    private final Context context;

    private int maxSpanLength;

    protected Pattern emojiPattern = Pattern.compile(
            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    protected Pattern nonAsciiPattern = Pattern.compile(
            "[^\\x00-\\x7F]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    public EmojiLengthFilter(int max, Context context) {
        super(max);
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher emojiMatcher = emojiPattern.matcher(source);
        Matcher nonAsciiMatcher = nonAsciiPattern.matcher(source);
        // All four conditions must hold. Example with maxSpanLength left at 0: typing "." into a
        // field holding "ab" fails the last test, because "." is not alphanumeric and 2 > 0, so it
        // is dropped with a toast, while "c" is passed on.
        if (!nonAsciiMatcher.find()
                && !emojiMatcher.find()
                && !source.equals(" ")
                && !(!source.toString().matches("[a-zA-Z0-9]+")
                        && dest.length() > maxSpanLength)) {
            return super.filter(source, start, end, dest, dstart, dend);
        } else {
            ToastUtil.show(context, context.getString(R.string.emoji_input_word_toast));
            return "";
        }
    }

    public void setMaxSpanLength(int maxSpanLength) {
        this.maxSpanLength = maxSpanLength;
    }
}
