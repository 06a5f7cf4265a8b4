/*
 * Shows the binding success page and plays its animation. Each time the view is built, it also
 * records the bind as successful, loads APN nodes and sets the CTA permission. The layout depends
 * on Wi-Fi: without a connection, the page offers a link to the Wi-Fi settings screen. The confirm
 * button walks a fixed order of guide steps kept in LauncherPrefs. It then either closes through
 * the listener set by BindingActivity or asks PopWindowManager for the next popup.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.NodeApnServiceImpl;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.utils.system.NetworkUtils;

/**
 * 绑定成功提示页 fragment
 */

public class BindSuccessFragment extends BaseFragment {

    private RelativeLayout contentView;
    private TextView wifiConnectView;
    private LottieAnimationView successAnimation;
    private LongHollowButton jumpOverButton;
    /**
     * Set by BindingActivity to finish itself; called only when the guide has already been shown.
     */
    private OnCloseListener closeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity ac = getActivity();
        View view = null;
        // True when Wi-Fi is not connected, which selects layout_bind_success_now with the
        // settings link; with Wi-Fi connected, layout_bind_success_now_no_wifi is used. Without an
        // activity, the flag stays true and the first layout is used.
        boolean isCheckWifi = true;
        if(null != ac){
            isCheckWifi = !NetworkUtils.isWifiConnected(ac);
            view = isCheckWifi?inflater.inflate(R.layout.layout_bind_success_now, container,false):inflater.inflate(R.layout.layout_bind_success_now_no_wifi,container,false);
        }
        if(null == view){
            view = inflater.inflate(R.layout.layout_bind_success_now, container, false);
        }
        bindViews(view,isCheckWifi);
        return view;
    }

    /**
     * The Wi-Fi text and the whole content view both open Wi-Fi settings; they are looked up only
     * when isCheckWifi is true.
     */
    private void bindViews(View view,boolean isCheckWifi) {
        if(isCheckWifi){
            wifiConnectView = view.findViewById(R.id.tv_wifi_connect);
            contentView = view.findViewById(R.id.content_view);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = getActivity();
                    if(null != activity){
                        jumpToWifiSettings(activity);
                    }
                }
            };
            wifiConnectView.setOnClickListener(listener);
            contentView.setOnClickListener(listener);
        }
        jumpOverButton = view.findViewById(R.id.tv_jump_over);
        jumpOverButton.getTv().setText(R.string.i_know);
        successAnimation = view.findViewById(R.id.lottie_bind_success);
        successAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        jumpOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Checks run in order: guide already shown closes the activity; auto-start
                    // page not shown requests 11; carrier service page not shown requests 10;
                    // otherwise 6. On a first bind with neither page shown, this requests 11, and
                    // AutoStartDescriptionFragment then sets its flag and requests 10.
                    if (LauncherPrefs.getHasShowGuide(activity)) {
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                        return;
                    }
                    if (!LauncherPrefs.getHasShowAutoStart(activity)) {
                        PopWindowManager.getInstance(activity).showPopByType(11);
                        return;
                    }
                    if (!LauncherPrefs.getHasShowCarrierService(activity)) {
                        PopWindowManager.getInstance(activity).showPopByType(10);
                        return;
                    }
                    PopWindowManager.getInstance(activity).showPopByType(6);
                }
            }
        });
        // These run on every onCreateView, so a recreated view replays the animation and repeats
        // the bind-success side effects.
        playSuccessAnimation();
        markBindSuccess();
        NodeApnServiceImpl.getInstance(getActivity()).loadApnNodes();
        CtaPermissions.setCtaPermission(true);
    }

    private void markBindSuccess() {
        FragmentActivity activity = getActivity();
        if(null !=  activity){
            LauncherPrefs.setHasShowBindSuc(activity, true);
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Opens the settings app's Wi-Fi screen by explicit component, passing the extras
     * jump_connect_wifi and binding_watch.
     */
    private void jumpToWifiSettings(Context context) {
        Intent intent = new Intent();
        intent.putExtra("jump_connect_wifi", true);
        ComponentName componentName = new ComponentName("com.brirevan.setting", "com.brirevan.setting.module.wifi.view.WifiSettingActivity");
        intent.putExtra("binding_watch", "binding_watch");
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    private void playSuccessAnimation() {
        // Skips playAnimation when the view is missing or is already animating.
        if (null != successAnimation && !successAnimation.isAnimating()) {
            successAnimation.playAnimation();
        }
    }
}
