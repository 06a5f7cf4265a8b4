/*
 * Inflates the face-unlock base layout into this RelativeLayout when the view is built, and looks
 * up the message, title, switching-text, Lottie and rotating-circle views inside it.
 * FaceUnlockView.setInitIv later finds the same ids on an instance of this view to drive its
 * prompts and animations.
 */
package com.brirevan.faceunlock.module.faceunlock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.faceunlock.widget.CircleRotateView;
import com.brirevan.faceunlock.widget.SwitchTextView;
import com.brirevan.i3launcher.AppResources8;

public class FaceUnlockBaseView extends RelativeLayout {

    private TextView msgView;
    private TextView titleView;
    private SwitchTextView switchTextView;
    private LottieAnimationView lottieView;
    private CircleRotateView circleRotateView;

    public FaceUnlockBaseView(Context context) {
        this(context, null);
    }


    public FaceUnlockBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceUnlockBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * With this view passed as the root, the layout's children are added to it and inflate returns
     * this view, so the lookups below search this view's own children. Every constructor reaches
     * this method through the three-argument one.
     */
    private void initViews() {
        View baseView = LayoutInflater.from(getContext()).inflate(AppResources8.layout.layout_face_unlock_base, this);
        msgView = baseView.findViewById(AppResources8.id.tv_msg);
        titleView = baseView.findViewById(AppResources8.id.tv_title);
        switchTextView = baseView.findViewById(AppResources8.id.view_switch_text);
        lottieView = baseView.findViewById(AppResources8.id.lav_face_unlock);
        circleRotateView = baseView.findViewById(AppResources8.id.cr_face_unlock_anim);
    }
}
