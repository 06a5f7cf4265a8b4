/*
 * Hosts the pull-down control page. It finds the Wi-Fi, Bluetooth, remind mode, brightness,
 * airplane, volume, long endurance and flashlight controls in the inflated layout, binds each one
 * to its setting controller, and shows a music shortcut and a color-correction entry. Callers
 * drive the page through onDrawerScrolled. Its integer state picks one of four effects: alpha and
 * row offsets that follow a drag, a spring return of each row, a scale-up while dragging, or a
 * fade-and-shrink collapse. The previous state kept in drawerState decides when shortcuts, volume
 * edit mode and silent support are turned on or off. Mode changes update volume editing and the
 * flashlight, and switch changes for module 3160 choose between the flashlight icon and its
 * backup.
 */
package com.brirevan.i3launcher.frame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.math.MathUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.common.resource.base.OutCanScrollView;
import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.common.widget.PressAnimLottieAnimationView;
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.PropertyAnimator;
import com.brirevan.i3launcher.SpringForce;
import com.brirevan.i3launcher.PullDownState;
import com.brirevan.i3launcher.PullDownAnimEvent;
import com.brirevan.i3launcher.DebouncedClickListener;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SpringAnimationUtils;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.ModuleSwitchManager;
import com.brirevan.i3launcher.ModuleSwitchListener;
import com.brirevan.i3launcher.SystemBehaviorReporter;
import com.brirevan.i3launcher.PullDownView;
import com.brirevan.i3launcher.PullDownPresenter;
import com.brirevan.i3launcher.BluetoothFuncSetting;
import com.brirevan.i3launcher.BrightnessFuncSetting;
import com.brirevan.i3launcher.BaseFuncSetting;
import com.brirevan.i3launcher.AirplaneFuncSetting;
import com.brirevan.i3launcher.RemindModeSetting;
import com.brirevan.i3launcher.WatchLongEnduranceSetting;
import com.brirevan.i3launcher.WifiSetting;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.StatusBarTipEvent;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.ScreenUtil;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.flash.FlashlightCompat;
import com.brirevan.i3launcher.module.key.activity.ColorCorrectorActivity;
import com.brirevan.i3launcher.other.pullupshortcuts.func.VolumeFuncSetting;
import com.brirevan.i3launcher.other.pullupshortcuts.view.BaseShortCutView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.GrayImageView;
import com.brirevan.i3launcher.other.pullupshortcuts.view.SettingSeekBar;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.config.ModeConfig;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.utils.ModeBehaviorUtils;
import com.brirevan.systemui.statusbar.phone.StatusBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉区fragment包含控制视图设置
 *
 */
public class PullDownFragment extends HomeBaseFragment<PullDownView, PullDownPresenter> implements ModuleSwitchListener, OnModeChangedCallBack {

    private static final String TAG = "PullDownFragment";
    /**
     * 缩放系数
     */
    public static final float SCALE_SMALL = 0.7f;

    /**
     * 各行回弹动画的参数
     */
    public static final int[] ANIM_DURATIONS = new int[]{350, 350, 300, 300, 300, 300, 300, 250};
    private Context context;
    /**
     * Assigned in onViewCreated and released one entry at a time in onDestroy.
     */
    private List<BaseFuncSetting> controllers;
    private FlashlightCompat flashlight;

    /**
     * 滚动列表根布局
     */
    private OutCanScrollView rootScrollView;
    /**
     * 模糊背景图
     */
    private ImageView blurBackground;
    private StatusBarView statusBarView;
    /**
     * wifi图标
     */
    private PressAnimLottieAnimationView wifiLottie;
    /**
     * 蓝牙图标
     */
    private PressAnimLottieAnimationView blueLottie;
    /**
     * 长续航
     */
    private PressAnimLottieAnimationView watchEnduranceLottie;
    /**
     * 提醒模式图标
     */
    private PressAnimLottieAnimationView remindModeLottie;
    /**
     * 蓝牙没有开启所以提示
     */
    private LinearLayout bleTip;
    /**
     * 媒体音量没有开启，所以提示
     */
    private LinearLayout volumeTip;
    /**
     * 亮度调节条
     */
    private SettingSeekBar brightnessSeekBar;
    /**
     * 飞机图标
     */
    private GrayImageView airplaneView;
    /**
     * 多tap显示的箭头
     */
    private ImageView arrowView;

    /**
     * wifi蓝牙整体布局
     */
    private LinearLayout wifiBlueLayout;
    /**
     * 控制亮度的布局
     */
    private FrameLayout brightnessSetting;
    /**
     * 控制音量的布局
     */
    private FrameLayout volumeSetting;
    /**
     * 管理亮度的controller
     */
    private BrightnessFuncSetting brightnessController;
    /**
     * 管理媒体音量的音量调节条
     */
    private SettingSeekBar volumeSeekBar;
    /**
     * 飞行模式调节的controller
     */
    private AirplaneFuncSetting airplaneController;
    /**
     * 提醒模式的对象
     */
    private RemindModeSetting remindModeController;
    /**
     * 闪光灯及快捷方式位的整体布局
     */
    private LinearLayout flashRemindModeLayout;
    /**
     * 音频管理view
     */
    private MusicShortCutView musicView;
    /**
     * 音量调节
     */
    private VolumeFuncSetting volumeFunc;
    /**
     * 音量的图标
     */
    private ImageView volumeIcon;
    /**
     * 闪光灯的备用图标
     */
    private GrayImageView flashLightBackupView;
    /**
     * 闪光灯的图标
     */
    private GrayImageView flashLightView;
    /**
     * 颜色校正入口
     */
    private LinearLayout colorCorrectorTip;
    /**
     * 收起动画的监听
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The listener is attached with setListener on rootScrollView's animator in state 0
            // and stays attached for later animations of that view. This check therefore runs the
            // collapse steps only if the drawer is still in state 0 when an animation ends.
            if (drawerState == 0) {
                PullDownAnimEvent event = new PullDownAnimEvent(0);
                event.setVisible(false);
                EventBus.getDefault().post(event);
                // Scrolling back to the top means the next pull-down starts at the first row.
                rootScrollView.scrollTo(0, 0);
            }
        }
    };
    /**
     * 上次tap的状态
     */
    private int drawerState;
    /**
     * 模糊背景是否已显示
     */
    private boolean blurShown;

    /**
     * 快捷方式view列表
     */
    private List<BaseShortCutView> shortCutViews = new ArrayList<>();
    private View rootView;

    @Override
    public PullDownPresenter createPresenter() {
        return new PullDownPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        //手电筒闪光灯对象
        flashlight = FlashlightCompat.getInstance(context.getApplicationContext());
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pull_down, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        rootView = view;
        //多tap的模糊背景
        blurBackground = view.findViewById(R.id.iv_blur_background);
        //多tap的状态栏
        statusBarView = view.findViewById(R.id.status_bar_view);
        //多tap的总滑动
        rootScrollView = view.findViewById(R.id.ocsv_root);
        rootScrollView.setCanOutScrollBottom(true);
        rootScrollView.setCanOnlyOutScrollEdge(true);
        //wifi的图标
        wifiLottie = view.findViewById(R.id.lav_wifi);
        //蓝牙的图标
        blueLottie = view.findViewById(R.id.lav_blue);
        //亮度调节器
        brightnessSeekBar = view.findViewById(R.id.sb_brightness);
        //音量调节图标
        volumeIcon = view.findViewById(R.id.iv_volume);
        //音量调节器
        volumeSeekBar = view.findViewById(R.id.sb_volume);
        //闪光灯
        flashLightView = view.findViewById(R.id.giv_flash_light);
        flashLightBackupView = view.findViewById(R.id.giv_flash_light_backup);
        // Both flashlight icons are handed to the flashlight object; updateFlashViews later
        // decides which one is visible.
        flashlight.bindIcons(flashLightView, flashLightBackupView);
        //提醒模式
        remindModeLottie = view.findViewById(R.id.lav_remind_mode);
        //飞行模式
        airplaneView = view.findViewById(R.id.lav_air_plane);
        //多tap的三角箭头(收缩状态)
        arrowView = view.findViewById(R.id.iv_arrow);

        //蓝牙提示没有打开
        bleTip = view.findViewById(R.id.fl_ble_tip);
        //音量提示没有打开
        volumeTip = view.findViewById(R.id.fl_volume_tip);
        //wifi蓝牙的一整行
        wifiBlueLayout = view.findViewById(R.id.ll_wifi_blue);
        //亮度的一整行
        brightnessSetting = view.findViewById(R.id.fl_brightness_setting);
        //音量的一整行
        volumeSetting = view.findViewById(R.id.fl_volume_setting);

        //这个期间拖动的表示提醒模式和闪光灯的
        flashRemindModeLayout = view.findViewById(R.id.ll_flash_remind_mode);
        //音频管理
        musicView = view.findViewById(R.id.mscv_music);
        //长续航
        watchEnduranceLottie = view.findViewById(R.id.lav_watch_long_endurance);

        View tvSeeClick = view.findViewById(R.id.tv_see_click);
        colorCorrectorTip = view.findViewById(R.id.ll_color_crrector_root);

        // The music view is the only entry, so the visibility callbacks in onDrawerScrolled reach
        // only it.
        shortCutViews.add(musicView);

        // 点击箭头发送下拉状态事件
        arrowView.setOnClickListener(v -> EventBus.getDefault().post(PullDownState.createStateTwo()));
        WifiSetting wifiSetting = new WifiSetting(activity);
        //wifi图标
        wifiSetting.init(wifiLottie);
        //蓝牙功能设置
        BluetoothFuncSetting bluetoothFunc = new BluetoothFuncSetting(activity);
        //蓝牙图标
        bluetoothFunc.init(blueLottie);
        //蓝牙没有开启的图标和文字
        bluetoothFunc.setTipView(bleTip);
        // Tapping the tip turns Bluetooth on first and then opens the Bluetooth settings page.
        bleTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //蓝牙打开，并且跳转系统设置
                bluetoothFunc.setBluetoothEnabled(true);
                bluetoothFunc.openBluetoothSettings();
            }
        });

        //提醒模式
        remindModeController = new RemindModeSetting(activity);
        remindModeController.init(remindModeLottie);
        //亮度
        brightnessController = new BrightnessFuncSetting(activity);
        brightnessController.init(brightnessSeekBar);

        //飞行模式
        airplaneController = new AirplaneFuncSetting(activity);
        airplaneController.init(airplaneView);
        volumeFunc = new VolumeFuncSetting(activity);
        volumeFunc.init(volumeIcon);
        // One volume controller is bound to both the icon and the seek bar.
        volumeFunc.init(volumeSeekBar);
        volumeFunc.setTipView(volumeTip, tvSeeClick);

        WatchLongEnduranceSetting watchLongEnduranceSetting = new WatchLongEnduranceSetting(activity);
        watchLongEnduranceSetting.init(watchEnduranceLottie);
        // Only the controllers in this list have release called on them in onDestroy.
        controllers = CollectionUtils2.listOfNonNull(wifiSetting, bluetoothFunc, remindModeController, brightnessController, volumeFunc);
        initFlagLightViews();
        // This fragment is registered as the mode callback, and onDestroy removes it.
        ModeManager.getInstance().registerModeChangedCallback(this, true);
        // Only module 3160 is watched; onModuleSwitchChanged filters for the same number, and the
        // listener is removed in onDestroy.
        SingletonRegistry.get(ModuleSwitchManager.class).registerModules(new int[]{3160}, this);
        // This runs after registration, so the first choice of flashlight icons reflects the
        // current switch state.
        loadModuleSwitch();
        refreshColorCorrectorVisibility();
        setupColorCorrectorTip();
    }

    public void initFlagLightViews() {
        // Both icons share the same click and long-click handlers, so whichever one is visible
        // behaves the same way.
        View.OnClickListener onClickListener = this::onFlashClick;
        flashLightView.setOnClickListener(onClickListener);
        flashLightBackupView.setOnClickListener(onClickListener);
        View.OnLongClickListener longClickListener = this::onFlashLongClick;
        flashLightView.setOnLongClickListener(longClickListener);
        flashLightBackupView.setOnLongClickListener(longClickListener);
    }

    /**
     * 闪光灯的单击事件
     */
    private void onFlashClick(View view) {
        // Below Lollipop a click does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toggleFlashlight();
        }
    }

    /**
     * 闪光灯的长按事件
     */
    private boolean onFlashLongClick(View view) {
        // On R and later, the long click counts as consumed only if showFlashlightDialog returns
        // true; on older versions it is always reported as consumed, and no dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return isFlashlightOn();
        }
        return true;
    }

    private void setupColorCorrectorTip() {
        if (colorCorrectorTip != null) {
            colorCorrectorTip.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onSingleClick(View v) {
                    Logger.info(TAG, "llColorCorrectorTip onclick");
                    // Outside NORMAL mode, the tip from the current mode config goes to the status
                    // bar and the activity is not started.
                    if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL) {
                        Logger.info(TAG, "current mode is not normal");
                        String tip = ModeManager.getInstance().getCurrentConfig().unSupportEditTip();
                        EventBus.getDefault().post(new StatusBarTipEvent(tip));
                        return;
                    }
                    Intent i = new Intent(getContext(), ColorCorrectorActivity.class);
                    startActivity(i);
                }
            });
        }
    }

    private void refreshColorCorrectorVisibility() {
        if (colorCorrectorTip == null) {
            Logger.info(TAG, "llColorCorrectorTip is null");
            return;
        }
        try {
            // getInt without a default throws when the setting does not exist, which the catch
            // below handles.
            int status = Settings.Secure.getInt(getContext().getContentResolver(),
                    "accessibility_display_daltonizer_enabled");
            // A value of 1 shows the entry; 0 or any other value hides it.
            colorCorrectorTip.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            // 读取失败时保持当前可见性
        }
    }

    private void loadModuleSwitch() {
        RxUtils.runOnMain(this::checkModuleEnabled);
    }

    private void checkModuleEnabled() {
        // The flashlight icon is enabled only when both FeatureFlags.isFeature90001() and the
        // PolicyHelper check for module 3160 return true.
        boolean enabled = FeatureFlags.isFeature90001() && PolicyHelper.isEnabled(getContext(), 3160, true);
        RxUtils.runInBackground(() -> {
            updateFlashViews(enabled);
        });
    }

    private void updateFlashViews(boolean enabled) {
        // Returns without changes if any of the three views is still null, for example when a
        // switch change arrives before onViewCreated has found them.
        if (flashLightBackupView == null || watchEnduranceLottie == null || flashLightView == null) {
            return;
        }
        // When enabled, the flashlight and long endurance icons are visible and the backup is
        // hidden; when disabled, the backup is the only one of the three that is visible.
        flashLightBackupView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        watchEnduranceLottie.setVisibility(enabled ? View.VISIBLE : View.GONE);
        flashLightView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 打开闪光灯的设置页面
     */
    private void toggleFlashlight() {
        // Reached only from onFlashClick, on Lollipop and later; after opening the page it records
        // the click as a pull-down event.
        flashlight.openFlashlightPage(context);
        ModeBehaviorUtils.pullDownClickEvent(getContext(), "ringFunc", "flashFunc");
    }

    /**
     * 闪光灯长按的处理
     */
    private boolean isFlashlightOn() {
        // The boolean returned here becomes the long-click result in onFlashLongClick.
        return flashlight.showFlashlightDialog(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        flashlight.handleResume();
        // The color-correction setting is read again on each resume, so a change made while the
        // page was away, for example in ColorCorrectorActivity, shows up.
        if(null != colorCorrectorTip){
            refreshColorCorrectorVisibility();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放各功能设置的资源
        for (BaseFuncSetting controller : controllers) {
            controller.release();
        }
        flashlight.handleDestroy();
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
        SingletonRegistry.get(ModuleSwitchManager.class).removeModuleSwitchListener(this);
    }
    /**
     * 纵向位移的回弹动画
     */
    private PropertyAnimator createScaleAnimator(View view, float scale) {
        // The damping ratio is 1.0 and the scale argument becomes the stiffness; callers pass
        // ANIM_DURATIONS entries, so a larger entry gives a stiffer spring.
        SpringForce springForce = new SpringForce()
                .setDampingRatio(1.0f)
                .setStiffness(scale);
        PropertyAnimator myAnimator =
                new PropertyAnimator(view, SpringAnimationUtils.TRANSLATION_Y);
        myAnimator.setSpring(springForce);
        return myAnimator;
    }

    /**
     * 多tap拖动的控制及动画
     *
     * @param state     状态
     * @param positionY 当前view的位置
     */
    public void onDrawerScrolled(int state, int positionY) {
        // Calls made before the view exists or after it is gone are ignored, because every field
        // used below comes from that view.
        if (getView() == null) {
            return;
        }
        //屏幕高度
        int screenHeight = ScreenUtil.getScreenHeight(context);
        // Without a positive screen height no progress can be derived, so the call returns and
        // drawerState keeps its old value.
        if (screenHeight <= 0) {
            return;
        }
        //拖动中，模糊图片跟随拖动
        if (state == 1 || state == 4) {
            int height = screenHeight / 8;
            //拖动距离对应的透明度
            float progress = MathUtils.clamp(positionY * 1.0f / height, 0, 0.5f);
            if (progress < 0.5) {
                ViewUtils.setAlpha(blurBackground, progress, 1);
            }
            //拖动的范围，入场动画、
            boolean blurVisible = positionY >= height;
            // blurShown makes the fade-in run once per pull; states 3 and 0 reset it.
            if (!blurShown && blurVisible) {
                blurBackground.animate().alpha(1).start();

                //动画 直接执行的，然后执行动画
                statusBarView.animate().alpha(1).scaleX(1.0f).scaleY(1.0f).start();
                rootScrollView.animate().alpha(1).scaleX(1.0f).scaleY(1.0f).start();
                blurShown = true;
            }
            //继续下拉时各行按比例下移
            if (state == 4) {
                // Half of the distance pulled beyond height moves the status bar and list, and a
                // quarter of that moves the Wi-Fi row.
                int newDistance = (positionY - height) / 2;
                statusBarView.setTranslationY(newDistance);
                rootScrollView.setTranslationY(newDistance);
                int wifiTranslation = newDistance / 4;
                wifiBlueLayout.setTranslationY(wifiTranslation);
                // Each later row moves 25 pixels further than the one above, and a tip row adds
                // its step only while it is visible.
                wifiTranslation += 25;
                if (bleTip.getVisibility() == View.VISIBLE) {
                    bleTip.setTranslationY(wifiTranslation);
                    wifiTranslation += 25;
                }
                flashRemindModeLayout.setTranslationY(wifiTranslation);
                volumeSetting.setTranslationY(wifiTranslation);
                wifiTranslation += 25;
                if (volumeTip.getVisibility() == View.VISIBLE) {
                    volumeTip.setTranslationY(wifiTranslation);
                    wifiTranslation += 25;
                }
                // Example: with screenHeight 480 and positionY 140, newDistance is 40, the Wi-Fi
                // row 10, the Bluetooth tip 35 if visible, the flash/remind and volume rows 60,
                // the volume tip 85 if visible, and brightness 110. With both tips hidden, those
                // rows get 35 and brightness gets 60.
                brightnessSetting.setTranslationY(wifiTranslation);
            }
        }

        //动画，各行回弹到原位
        if (state == 3) {
            // Clearing blurShown lets the next drag fade the blur in again.
            blurShown = false;
            blurBackground.animate().alpha(1).start();
            statusBarView.animate().alpha(1).scaleX(1.0f).scaleY(1.0f).start();
            rootScrollView.animate().alpha(1).scaleX(1.0f).scaleY(1.0f).start();
            //动画的设置
            createScaleAnimator(statusBarView, ANIM_DURATIONS[0]).animateToFinalPosition(0);
            //动画下拉区的尾部
            createScaleAnimator(rootScrollView, ANIM_DURATIONS[1]).animateToFinalPosition(0);
            //wifi蓝牙的view
            createScaleAnimator(wifiBlueLayout, ANIM_DURATIONS[2]).animateToFinalPosition(0);
            createScaleAnimator(bleTip, ANIM_DURATIONS[3]).animateToFinalPosition(0);

            createScaleAnimator(volumeSetting, ANIM_DURATIONS[4]).animateToFinalPosition(0);
            createScaleAnimator(volumeTip, ANIM_DURATIONS[5]).animateToFinalPosition(0);
            //亮度的view
            createScaleAnimator(brightnessSetting, ANIM_DURATIONS[6]).animateToFinalPosition(0);
            createScaleAnimator(flashRemindModeLayout, ANIM_DURATIONS[7]).animateToFinalPosition(0);
        }
        //拖动的时候，模糊的背景等view的变化，透明度及放大变化
        if (state == 2) {
            // Example with screenHeight 480: quarter is 120. positionY 420 gives startPos 60 and
            // progress 0.5, so alpha is 0.5 and scale 0.85. positionY 360 or less gives 0 and
            // scale 0.7, and 480 gives 1 and scale 1.0.
            int quarter = screenHeight / 4;
            int startPos = screenHeight - positionY;
            float progress = MathUtils.clamp((quarter - startPos) * 1.0f / quarter, 0, 1);
            //模糊背景及状态栏、下拉区尾部的view透明度变化
            ViewUtils.setAlpha(blurBackground, progress, 1);
            ViewUtils.setAlpha(statusBarView, progress, 1);
            ViewUtils.setAlpha(rootScrollView, progress, 1);

            //控制放大的变化的
            float scale = progress * (1 - SCALE_SMALL) + SCALE_SMALL;
            ViewUtils.setScale(statusBarView, scale);
            ViewUtils.setScale(rootScrollView, scale);
        }
        if (state == 0) {
            //收起时渐隐并缩小
            blurShown = false;
            blurBackground.animate().alpha(0).start();
            statusBarView.animate().alpha(0).scaleX(SCALE_SMALL).scaleY(SCALE_SMALL).start();
            // Only this animation gets animatorListener and an 80 ms duration; its end triggers
            // the collapse steps.
            rootScrollView.animate().alpha(0).scaleX(SCALE_SMALL).scaleY(SCALE_SMALL).setDuration(80L).setListener(animatorListener).start();

        }
        //控制状态栏的显示隐藏，这部分的话是状态栏一同控制的
        if (state == 3) {
            statusBarView.setShowing(true, 0, false);
        } else if (state == 0) {
            statusBarView.setShowing(false, 0, false);
        }
        //拖动引起的变化，需要做一些主动作
        if ((this.drawerState == 1 || this.drawerState == 4) && state
                == 3) {
            // drawerState still holds the previous call's state here, so this block runs only on
            // the step from dragging (1 or 4) to the spring return (3), not on repeated state-3
            // calls.
            SystemBehaviorReporter.reportDropDownMenu(context);
            for (BaseShortCutView shortCutView : shortCutViews) {
                shortCutView.onVisibleChanged(true);
            }
            volumeFunc.setEditMode(true);
            remindModeController.refreshSilentSupport(true);

        }
        // Only a collapse that comes straight from state 2 turns shortcuts, volume edit mode and
        // silent support off; reaching 0 from any other state leaves them as they are.
        if (this.drawerState == 2 && state == 0) {
            for (BaseShortCutView shortCutView : shortCutViews) {
                shortCutView.onVisibleChanged(false);
            }
            volumeFunc.setEditMode(false);
            remindModeController.refreshSilentSupport(false);
        }
        // Stored last, so the checks above compare against the previous state.
        drawerState = state;
    }

    @Override
    public void onModeChanged(Mode mode) {
        // The mode argument goes only to the flashlight; the volume edit rule and its tip come
        // from ModeManager's current config.
        ModeConfig config = ModeManager.getInstance().getCurrentConfig();
        boolean supportEdit = config.supportEditMusicVolume();
        String unSupportEditTip = config.unSupportEditTip();
        // The null check is there because volumeSeekBar is assigned only in onViewCreated.
        if (volumeSeekBar != null) {
            volumeSeekBar.setEditSupport(supportEdit, unSupportEditTip);
        }
        flashlight.applyMode(mode);
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean ready) {

    }

    @Override
    public void onModuleSwitchChanged(DbModuleSwitch dbModuleSwitch) {
        if (dbModuleSwitch == null) {
            return;
        }

        // Only 3160, the module registered in onViewCreated, reloads the flashlight icons.
        if (dbModuleSwitch.getModule() == 3160) {
            Logger.info(TAG, "onModuleSwitchChanged ; " + dbModuleSwitch.getDisplay());
            loadModuleSwitch();
        }
    }
}
