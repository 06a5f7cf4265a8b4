/*
 * Popup view for a bind-number exception: it inflates its layout, fills its title and content
 * through setVeryError, and closes itself through PopWindowManager when the acknowledge button is
 * tapped. Two static helpers read and write a persistent boolean flag in SharedManager under
 * KEY_FIXED_BIND_NUMBER_EXCEPTION, independent of any view instance.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.utils.storage.SharedManager;

/**
 *title : 绑定异常弹窗
 * 功能:
 *  <1>显示异常
 *  <2>点击 "我知道了" 取消弹窗
 */
public class BindNumberExceptionLayout extends LinearLayout implements View.OnClickListener{
    /**
     * Preference key of the fixed flag; a value never written reads as false.
     */
    public static final String KEY_FIXED_BIND_NUMBER_EXCEPTION = "had_fixed_bind_number_exception";
    public BindNumberExceptionLayout(Context context) {
        this(context,null);
    }

    public BindNumberExceptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BindNumberExceptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(AppResources14.layout.layout_bind_number_exception, this);
        // Only this button gets the listener, so onClick is reached only from it.
        view.findViewById(AppResources14.id.tv_i_know).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing goes through the popup manager rather than removing this view directly.
        PopWindowManager.getInstance(getContext()).hideBindNumberException();
    }

    /**
     * Returns whatever SharedManager.saveBoolean reports for the write.
     */
    public static boolean setBindNumberExceptionFixed(Context context,boolean fixed) {
        SharedManager sharedManager = SharedManager.getInstance(context);
        return sharedManager.saveBoolean(KEY_FIXED_BIND_NUMBER_EXCEPTION,fixed);
    }

    public static boolean isBindNumberExceptionFixed(Context context) {
        SharedManager sharedManager = SharedManager.getInstance(context);
        return sharedManager.getBoolean(KEY_FIXED_BIND_NUMBER_EXCEPTION,false);
    }

    /**
     * Does nothing when false, leaving the layout's own text. When true, the RsaAuthManager tip
     * and content are used only if both are non-empty; if either is empty, both fields fall back
     * to local strings, so tip "x" with empty content shows the two resource strings and never a
     * mix.
     */
    public void setVeryError(boolean veryError) {
        if (veryError) {
            String tip = RsaAuthManager.getInstance().getErrorTip();
            String content = RsaAuthManager.getInstance().getErrorContent();
            if (TextUtils.isEmpty(tip) || TextUtils.isEmpty(content)) {
                ((TextView) findViewById(AppResources14.id.tv_title_num_exp)).setText(getContext().getString
                        (AppResources14.string.watch_verify_error));
                ((TextView) findViewById(AppResources14.id.tv_content_num_exp)).setText(getContext().getString
                        (AppResources14.string.watch_verify_error_content));
            } else {
                ((TextView) findViewById(AppResources14.id.tv_title_num_exp)).setText(tip);
                ((TextView) findViewById(AppResources14.id.tv_content_num_exp)).setText(content);
            }
        }
    }
}
