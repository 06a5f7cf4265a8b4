/*
 * Covers the whole screen for two seconds with a black overlay showing the desktop-switch message
 * in white, centered text. showTip builds a TextView and adds it straight to the WindowManager as
 * its own window, using parameters from getCommonWindowParams. The view removes itself through a
 * delayed Runnable. Nothing happens when the context is null or no window service is available.
 */
package com.brirevan.initservice.other.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.initservice.R;

/**
 * Description：启动器切换模式提示
 */
public class OSTypeChangingTip {

    /**
     * Returns at once if context is null. The overlay is not tracked, so each call adds another
     * overlay, and each removes itself after 2000 ms.
     */
    public void showTip(Context context) {
        if (context == null) return;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            final TextView textView = new TextView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_black));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_white));
            textView.setText(R.string.string_desktop_switch);
            WindowManager.LayoutParams lp = getCommonWindowParams(context);
            windowManager.addView(textView, lp);
            // Posting on the view itself runs the removal on the view's thread once the 2 s delay
            // has passed.
            textView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(textView);
                }
            }, 2 * 1000L);
        }
    }

    /**
     * Builds a full-screen window anchored top-left at (0,0) with the screen's width and height.
     * It uses TYPE_PHONE and RGBA_8888 so the black background is drawn with alpha, and it keeps
     * the soft keyboard hidden.
     */
    private WindowManager.LayoutParams getCommonWindowParams(Context context) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.RGBA_8888;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.width = ScreenUtil.getScreenWidth(context);
        lp.height = ScreenUtil.getScreenHeight(context);
        lp.x = 0;
        lp.y = 0;
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        return lp;
    }
}
