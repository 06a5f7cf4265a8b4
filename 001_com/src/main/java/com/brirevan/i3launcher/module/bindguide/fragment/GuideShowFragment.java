/*
 * Builds the feature-guide carousel. onCreateView wraps a LoopView fed with a list of animation
 * descriptors and forwards its close event to the listener given through setOnCloseListener. Each
 * AnimBean pairs a JSON animation asset path with a caption string, plus an images folder for the
 * rotation entries. Feature flags, SDK checks and a feature switch decide which entries appear and
 * which variant of each is chosen.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.AnimBean;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.systemui.pop.initbind.LoopView;

import java.util.ArrayList;

public class GuideShowFragment extends BaseFragment {
    private static final String TAG = "GuideShowFragment";
    /**
     * Read only when the LoopView closes; while it is null, closing does nothing.
     */
    private LoopView.OnCloseListener closeListener;
    public void setOnCloseListener(LoopView.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LoopView loopView = new LoopView(activity);
            // The inner listener reads closeListener at close time rather than capturing it, so a
            // listener set after onCreateView still receives the event.
            loopView.setOnCloseListener(new LoopView.OnCloseListener() {
                @Override
                public void onClose() {
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
            loopView.setGuideViewBeans(buildAnimBeans());
            return loopView;
        }
        // Without an activity no LoopView can be built, and returning null leaves the fragment
        // with no view.
        return null;
    }

    /**
     * 构建动画描述实体
     * @return AnimBean描述类列表
     */
    private ArrayList<AnimBean> buildAnimBeans() {
        // The order of the adds is the order in which the list is handed to LoopView.
        ArrayList<AnimBean> animBeans = new ArrayList<>();

        // 横屏壁纸拖动
        String animPath = "guide/hori_slide/data.json";
        animBeans.add(new AnimBean(animPath, getString(R.string.guide_layout_anim_text1)));

        // The swipe-back page is left out when feature 141 is on.
        if (!FeatureFlags.isFeature141()) {
            // 竖屏一指左右滑返回
            animPath = "guide/swipe_exit/data.json";
            animBeans.add(new AnimBean(animPath, getString(R.string.guide_layout_anim_text2)));
        }

        // 应用合并
        if (FeatureFlags.alwaysTrueA()) {
            animBeans.add(new AnimBean("guide/icon_merge/data.json", getString(R.string.guide_layout_anim_text3_move)));
        } else {
            animBeans.add(new AnimBean("guide/icon_move/data.json", getString(R.string.guide_layout_anim_text3_move_no_merge)));
        }

        // 下滑通知栏
        boolean isModelSupport = FeatureFlags.isAndroidNougatOrLater();
        boolean pullUpSwitchEnable = FeatureSwitch2.isEnabled(getContext(), 2799, true);

        Logger.debug(TAG, "getAnimBeans:isModelSupport=" + isModelSupport + ",pullUpSwitchEnable="+pullUpSwitchEnable);
        // The data1.json variant, with its own caption, needs both the Nougat-or-later check and
        // switch 2799 to be true; if either is false, data.json is used.
        if(isModelSupport && pullUpSwitchEnable){
            animBeans.add(new AnimBean("guide/down_notifi/data1.json", getString(R.string.guide_layout_anim_text4_1)));
        } else {
            animBeans.add(new AnimBean("guide/down_notifi/data.json", getString(R.string.guide_layout_anim_text4)));
        }

        // 双指截屏
        if (FeatureFlags.alwaysTrueD()) {
            animBeans.add(new AnimBean("guide/double_refers_to_screenshots/data.json", getString(R.string.guide_layout_anim_text8)));
        }

        // The rotation and flip-camera pages are exclusive, and feature 122 takes priority. Only
        // the rotation entries carry an images folder, and feature 140 picks which one.
        if (FeatureFlags.isFeature122()) {  // 界面翻转
            if (FeatureFlags.isFeature140()) {
                animBeans.add(new AnimBean("guide/rotate_device_I32/data.json", getString(R.string.guide_layout_anim_text6_move), "guide/rotate_device_I32/images/"));
            } else {
                animBeans.add(new AnimBean("guide/rotate_device/data.json", getString(R.string.guide_layout_anim_text6), "guide/rotate_device/images/"));
            }
        } else if (FeatureFlags.isAndroidOreoOrI18Alt()) {   // 外翻相机
            animPath = "guide/flipup_camera/data.json";
            animBeans.add(new AnimBean(animPath, getString(R.string.guide_layout_anim_text5)));
        }

        // The list always holds at least three entries (wallpaper slide, icon merge or move,
        // notification pull) and at most six.
        return animBeans;
    }
}
