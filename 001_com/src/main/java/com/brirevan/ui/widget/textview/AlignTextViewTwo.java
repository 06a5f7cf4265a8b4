/*
 * Draws its text character by character instead of through TextView's own drawing, wrapping at a
 * width taken from a custom attribute rather than the view's width, then resizes itself to fit the
 * lines drawn. The constructor sets up a private Paint with the size and color attributes. onDraw
 * rereads getText(), measures each character with that Paint and advances x by that width. It
 * breaks the line on '\n' or overflow and places line n's baseline at (n + 1) * textSize.
 */
package com.brirevan.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirevan.i3launcher.LauncherResources;

/**
 * 靠近屏幕边沿对齐
 * 此类可以自定义属性都有：
 * 1.最大宽度
 * <pre>
 *     此最大宽度并非页面大小，而是自定义最大值，按这个最大值限制换行
 * </pre>
 * 2.字体大小
 * 3.字体颜色
 */
public class AlignTextViewTwo extends TextView {

    /**
     * 最大宽度
     */
    private float maxWidth;

    /**
     * 字体大小
     */
    private float textSize;

    /**
     * 字体颜色
     */
    private int textColor;

    /**
     * 内容
     */
    private String text;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 默认命名空间：{@value}
     */
    private final String xtcNamespace = "http://www.vendor.example/";

    public AlignTextViewTwo(Context context) {
        this(context, null);
    }

    public AlignTextViewTwo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextViewTwo(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        // TextView 设置为不可选中
        setTextIsSelectable(false);

        //只显示getText()中text的内容
        text = attrs != null ? attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "text") : null;

        // Each attribute is read with getInt, so values are taken as plain integers. The defaults
        // are a 320 wrap width, size 33 and white.
        TypedArray array = context.obtainStyledAttributes(attrs, LauncherResources.styleable.AlignTextViewTwo);
        maxWidth = array.getInt(LauncherResources.styleable.AlignTextViewTwo_tv_maxWidth, 320);
        textSize = array.getInt(LauncherResources.styleable.AlignTextViewTwo_tv_textSize, 33);
        textColor = array.getInt(LauncherResources.styleable.AlignTextViewTwo_tv_textColor, Color.WHITE);
        array.recycle();

        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        text = getText() + "";

        if(TextUtils.isEmpty(text)) {
            return;
        }

        // "\p{So}+"：贪婪匹配所有So
        text = text.replaceAll("\\p{So}+", "☒");

        char[] charArray = text.toCharArray();
        int lineCount = 0;
        float width = 0;

        for (int i = 0; i < charArray.length; i++) {
            float measureText = paint.measureText(charArray, i, 1);

            // 超过最大宽度或为换行符，则直接跳到下一行，并且x清0
            if (charArray[i] == '\n') {
                lineCount++;
                width = 0;
            } else {
                // Wraps when the room left is smaller than this character. With maxWidth 320,
                // width 300 and a 25-wide character, 20 < 25, so the character starts a new line
                // at x = 0.
                if ((this.maxWidth - width) < measureText) {
                    lineCount++;
                    width = 0;
                }

                // X = 当前已绘制文字宽度
                // Y = 行号 * 字体大小
                canvas.drawText(charArray, i, 1, width, (lineCount+1) * textSize, paint);
                width += measureText;
            }
        }

        // 最后一行
        canvas.drawText("", 0, (lineCount+1) * textSize + 5, paint);

        // 设置TextView高度
        int newHeight = (lineCount+1) * (int) textSize + 10;
        if (getMinHeight() != newHeight || getMaxHeight() != newHeight) {
            setHeight(newHeight);
        }
    }

}
