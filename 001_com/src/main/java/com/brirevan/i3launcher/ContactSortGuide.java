/*
 * Shows a full-screen guide popup, with a Lottie animation and an acknowledge button, centred over
 * a given view. The animation plays on show and is cancelled by the button or by dismiss. The
 * button also dismisses the popup and then calls the OnKnowClickListener set through
 * setClickListener. When built from an Activity, show adds FLAG_ALLOW_LOCK_WHILE_SCREEN_ON to that
 * activity's window, and the popup's dismiss listener clears it on any dismissal.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;

/**
 * <p>联系人排序引导页</p>
 */
public class ContactSortGuide {

    private static final String TAG = "ContactSortGuide";

    private PopupWindow popupWindow;

    private OnKnowClickListener clickListener;

    private LottieAnimationView guideAnimation;

    /**
     * Null when the constructor got a context that is not an Activity. In that case the window
     * flag is neither added nor cleared.
     */
    private Activity activity;


    public ContactSortGuide(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.contact_sort_guide, null);
        guideAnimation = rootView.findViewById(R.id.lottie_contact_sort);
        Button btnIknow = rootView.findViewById(R.id.btn_i_know);

        // The popup is not focusable and outside touches are off, so it closes only through the
        // button or dismiss().
        popupWindow = new PopupWindow(rootView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(false);

        btnIknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is: stop the animation, dismiss the popup (which runs the dismiss
                // listener and clears the window flag), then notify the listener.
                if (guideAnimation != null) {
                    if (guideAnimation.isAnimating()) {
                        guideAnimation.cancelAnimation();
                    }
                }
                // 点击我知道按钮, 隐藏引导页
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (clickListener != null) {
                    clickListener.onKnowClick();
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (activity != null) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                    // 启动装置联动功能
                    Logger.debug(TAG, "启动装置联动功能");
                }
            }
        });
        Logger.debug(TAG, "ContactSortGuide: init ContactSortGuide.");
    }

    public void show(View view) {
        if (popupWindow == null) {
            return;
        }
        if (guideAnimation != null) {
            // playAnimation is skipped when the animation is already running, so a repeated show
            // does not restart it.
            if (!guideAnimation.isAnimating()) {
                guideAnimation.playAnimation();
            }
        }
        // 将引导页显示到View的中心
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // This is the flag the dismiss listener clears again.
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            // 禁用装置联动功能
            Logger.debug(TAG, "禁用装置联动功能");
        }
    }

    public void dismiss() {
        if (guideAnimation != null) {
            if (guideAnimation.isAnimating()) {
                guideAnimation.cancelAnimation();
            }
        }
        // Dismissing here also runs the dismiss listener, so the window flag is cleared as with
        // the button, but clickListener is not called.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    public interface OnKnowClickListener {
        /**
         * 点击我知道按钮回调
         */
        void onKnowClick();
    }


    public void setClickListener(OnKnowClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
