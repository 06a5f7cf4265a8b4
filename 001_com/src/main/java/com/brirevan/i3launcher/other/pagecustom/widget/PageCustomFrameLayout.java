/*
 * A FrameLayout that forwards its window's focus gains and losses to one optional
 * WindowFocusCallback. It listens on the ViewTreeObserver only while attached: onAttachedToWindow
 * adds the listener and onDetachedFromWindow removes it.
 */
package com.brirevan.i3launcher.other.pagecustom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class PageCustomFrameLayout extends FrameLayout {

    private WindowFocusCallback focusCallback;
    /**
     * Created once and then reused, because removeOnWindowFocusChangeListener needs the same
     * instance that was added; a new lambda on each attach could not be removed later.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener;

    public PageCustomFrameLayout(Context context) {
        super(context);
    }

    public PageCustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageCustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFocusChangeCallback(WindowFocusCallback callback) {
        this.focusCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (windowFocusListener == null) {
            windowFocusListener = this::notifyWindowFocusChanged;
        }
        getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (windowFocusListener != null) {
            getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Focus changes that arrive with no callback set are dropped, so setFocusChangeCallback may be
     * called before or after the view is attached.
     */
    private void notifyWindowFocusChanged(boolean hasFocus) {
        if (focusCallback == null) {
            return;
        }
        focusCallback.onWindowFocusChanged(hasFocus);
    }

    public interface WindowFocusCallback {
        void onWindowFocusChanged(boolean hasFocus);
    }
}
