/*
 * Shows a full-screen popup guide that ignores outside touches, with a looping Lottie animation, a
 * text and an acknowledge button. The constructor builds the view and starts loading the animation
 * asset. show plays the animation, centers the popup over the given view and, when the guide was
 * built from an Activity, adds window flag 1. The dismiss listener clears that flag whichever way
 * the popup closes. The button stops the animation, dismisses the popup and then calls the
 * optional GuideClickListener.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.ui.widget.button.LongHollowButton;

public class FolderGuide {

    private static final String TAG = "IconFolderGuide";

    private Activity activity;

    private PopupWindow popupWindow;

    private LottieAnimationView animationView;

    private GuideClickListener clickListener;

    private String animationPath = "guide/icon_merge/data.json"; // 动效资源

    public FolderGuide(Context context) {
        // Window flags are changed only when the context is an Activity. With any other context
        // the popup still shows, but the flag step is skipped.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_folder_guide, null);
        animationView = view.findViewById(R.id.lottie_anim);
        TextView textView = view.findViewById(R.id.text_notifi);
        LongHollowButton btnIKnow = view.findViewById(R.id.btn_i_know);
        btnIKnow.getTv().setText(R.string.i_know);
        textView.setText(R.string.guide_layout_anim_text3);

        // The final false makes the popup non-focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(false);

        btnIKnow.setVisibility(View.VISIBLE);
        btnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animationView != null && animationView.isAnimating()) {
                    animationView.cancelAnimation();
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

        // 异步加载动画资源，加载完成后循环播放。
        LottieComposition.Factory.fromAssetFileName(context, animationPath, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                animationView.setComposition(composition);
                animationView.loop(true);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (activity != null) {
                    // Clears the same flag that show added. This runs on every dismiss, whether it
                    // comes from the button or from dismiss().
                    activity.getWindow().clearFlags(1);
                    Logger.debug(TAG, "禁用启动装置联动功能");
                }
            }
        });
        Logger.debug(TAG, "IconFolderGuide: init IconFolderGuide.");
    }

    public void show(View view) {
        if (popupWindow != null) {
            // Skips playAnimation while the animation is already running, so repeated show calls
            // do not restart it.
            if (animationView != null && !animationView.isAnimating()) {
                animationView.playAnimation();
            }
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

            if (activity != null) {
                activity.getWindow().addFlags(1);
                Logger.debug(TAG, "禁用装置联动功能");
            }
        }
    }

    /**
     * Does not call the click listener, but the dismiss listener still clears the window flag.
     */
    public void dismiss() {
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setClickListener(GuideClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface GuideClickListener {
        void onClick();
    }
}
