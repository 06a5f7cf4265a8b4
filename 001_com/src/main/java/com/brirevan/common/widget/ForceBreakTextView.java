package com.brirevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 强制按字符换行的TextView：一行放不下时在任意字符处断行，不按单词整体换行
 */
public class ForceBreakTextView extends TextView {

    private String mText;

    public ForceBreakTextView(Context context) {
        super(context);
    }

    public ForceBreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForceBreakTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMText(String text) {
        mText = text;
        applyText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            final int width = w;
            post(new Runnable() {
                @Override
                public void run() {
                    applyText(width);
                }
            });
        }
    }

    private void applyText(int width) {
        if (mText == null) {
            return;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            setText(mText);
            return;
        }
        StringBuilder builder = new StringBuilder();
        String[] paragraphs = mText.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String line = paragraphs[p];
            while (line.length() > 0) {
                int count = Math.max(1, getPaint().breakText(line, true, available, null));
                builder.append(line, 0, count);
                line = line.substring(count);
                if (line.length() > 0) {
                    builder.append('\n');
                }
            }
            if (p < paragraphs.length - 1) {
                builder.append('\n');
            }
        }
        setText(builder.toString());
    }
}
