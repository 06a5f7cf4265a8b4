/*
 * Animates trailing dots after a fixed loading text while the view is attached. A handler holding
 * the view weakly redraws it every 500 ms, cycling through three states that hide the last two,
 * the last one, or none of three appended dots. Attaching starts the cycle; detaching or
 * stopAnimation clears the pending messages.
 */
package com.brirevan.i3launcher.module.home.view.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.brirevan.i3launcher.Logger;

import java.lang.ref.WeakReference;

/**
 * 底部显示开机加载文本动画
 */
public class LoadingTextView extends AppCompatTextView {

    private static final String TAG = "LoadingTextView";
    private DotsHandler dotsHandler;
    private static final int DOT_CYCLE = 3;//小点循环次数

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 初始化动画，handler发消息给自己
     */
    private void initHandler() {
        dotsHandler = new DotsHandler(this);
        // baseText holds the text this view had when it was constructed.
        // Text set after construction is not animated.
        baseText = getText().toString();
    }

    String baseText;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    private void startAnimation() {
        dotsHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void stopAnimation() {
        if (null!=dotsHandler){
            // Passing null removes every pending message, so the repeating cycle stops until the
            // next attach.
            dotsHandler.removeCallbacksAndMessages(null);
            Logger.info(TAG,"已经清除消息了");
        }
    }


    /**
     * 用于更新UI
     */
    static class DotsHandler extends Handler {

        /**
         * Weak so a queued message does not keep a detached view alive; once the view is gone the
         * handler stops rescheduling.
         */
        WeakReference<LoadingTextView> viewRef;

        public DotsHandler(LoadingTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            LoadingTextView view = viewRef.get();
            if (null == view) return;
            String newStr = view.baseText + "...";
            SpannableString ss = new SpannableString(newStr);
            //初始状态比完整文本小一点
            int start = newStr.length() - 2;
            int end = newStr.length();
            //第一次显示第一个点
            ForegroundColorSpan colorSpan0;
            if (what == 0) {
                // Colour 0 is fully transparent, so hidden dots still take their width and the
                // text does not shift.
                colorSpan0 = new ForegroundColorSpan(0);
                ss.setSpan(colorSpan0, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }else if (what == 1){
                colorSpan0 = new ForegroundColorSpan(0);
                ss.setSpan(colorSpan0, start+1, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.setText(ss);
            what++;
            // msg.what carries the state to the next message: 0, 1, 2, then back to 0 because
            // DOT_CYCLE is 3.
            if (what == DOT_CYCLE) what = 0;
            sendEmptyMessageDelayed(what, 500l);
        }
    }
}
