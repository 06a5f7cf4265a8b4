/*
 * Full-screen dialog that plays a Lottie tip animation while shown. It closes on any tap on its
 * content or when its window loses focus. Showing resizes the window and starts the animation, and
 * dismissing stops it, so the animation runs only while the dialog is up.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

public class FlashlightDialog extends Dialog {

    private FrameLayout contentContainer;
    private LottieAnimationView tipAnimation;

    public FlashlightDialog(Context context) {
        // Delegates to the themed constructor, which sets the content view before the window flag
        // is cleared here.
        this(context, R.style.dialog_default_style);
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
    }

    public FlashlightDialog(Context context, int themeResId) {
        super(context, themeResId);
        super.setContentView(R.layout.layout_switch_flashlight);
        contentContainer = findViewById(R.id.fl_flash);
        tipAnimation = findViewById(R.id.lav_tip);
        bindClicks();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus closes the dialog, which also stops the animation.
        if (!hasFocus) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Sizing happens after super.show, and the new width and height take effect only once they
        // are passed back through setAttributes.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setAttributes(layoutParams);
        }
        playTipAnimation();
    }

    @Override
    public void dismiss() {
        Logger.info("LongHollowBtnWithTitleDialog", "dismiss()");
        super.dismiss();
        stopTipAnimation();
    }

    public void playTipAnimation() {
        // The isAnimating check keeps a repeated show from restarting a running animation.
        if (tipAnimation != null && !tipAnimation.isAnimating()) {
            tipAnimation.playAnimation();
        }
    }

    public void stopTipAnimation() {
        if (tipAnimation != null && tipAnimation.isAnimating()) {
            tipAnimation.cancelAnimation();
        }
    }

    public void bindClicks() {
        // Needs contentContainer, so it must run after the content view is set and the views are
        // found.
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
