package com.brirevan.ui.widget.numberpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.i3launcher.OnDisplayedValuesChangedListener;
import com.brirevan.i3launcher.OnScrollStateChangedListener;
import com.brirevan.i3launcher.OnValueChangedListener;

/**
 * 数字选择器：显示当前值和上下相邻的值，上下拖动一格改变一次值，通知值、滚动状态和显示值的变化
 */
public class NumberPickerView extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private String[] displayedValues;

    private OnValueChangedListener onValueChangedListener;
    private OnScrollStateChangedListener onScrollStateChangedListener;
    private OnDisplayedValuesChangedListener onDisplayedValuesChangedListener;

    private float lastY;
    private float dragged;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(22 * scaledDensity);
        selectedPaint.setColor(0xFFFFFFFF);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(16 * scaledDensity);
        normalPaint.setColor(0xFF808080);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(Math.max(value, minValue));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(Math.min(value, maxValue));
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public void setDisplayedValues(String[] displayedValues) {
        String[] old = this.displayedValues;
        this.displayedValues = displayedValues;
        if (onDisplayedValuesChangedListener != null) {
            onDisplayedValuesChangedListener.onDisplayedValuesChange(this,
                    old == null ? 0 : old.length, displayedValues == null ? 0 : displayedValues.length, displayedValues);
        }
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        onValueChangedListener = listener;
    }

    public void setOnScrollListener(OnScrollStateChangedListener listener) {
        onScrollStateChangedListener = listener;
    }

    public void setOnDisplayedValuesChangedListener(OnDisplayedValuesChangedListener listener) {
        onDisplayedValuesChangedListener = listener;
    }

    private String textOf(int v) {
        if (displayedValues != null && v - minValue >= 0 && v - minValue < displayedValues.length) {
            return displayedValues[v - minValue];
        }
        return String.valueOf(v);
    }

    private float itemHeight() {
        return Math.max(1, getHeight() / 3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        for (int i = -1; i <= 1; i++) {
            int v = value + i;
            if (v < minValue || v > maxValue) {
                continue;
            }
            Paint paint = i == 0 ? selectedPaint : normalPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float centerY = itemHeight * (i + 1) + itemHeight / 2 + dragged;
            canvas.drawText(textOf(v), centerX, centerY - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                notifyScrollState(OnScrollStateChangedListener.SCROLL_STATE_TOUCH_SCROLL);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                while (Math.abs(dragged) >= itemHeight) {
                    int step = dragged > 0 ? -1 : 1;
                    dragged -= -step * itemHeight;
                    changeValue(value + step);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = 0;
                invalidate();
                notifyScrollState(OnScrollStateChangedListener.SCROLL_STATE_IDLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void changeValue(int newValue) {
        int oldValue = value;
        setValue(newValue);
        if (oldValue != value && onValueChangedListener != null) {
            onValueChangedListener.onValueChange(this, oldValue, value);
        }
    }

    private void notifyScrollState(int state) {
        if (onScrollStateChangedListener != null) {
            onScrollStateChangedListener.onScrollStateChange(this, state);
        }
    }
}
