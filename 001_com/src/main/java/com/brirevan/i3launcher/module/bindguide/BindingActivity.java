/*
 * Hosts the binding guide, one page at a time in a single container, chosen by the integer
 * "guide_type" intent extra. handleIntent reads the extra on create and on each new intent.
 * replaceFragment swaps pages only when the type changes, and createFragment builds each page and
 * sets whether swiping back is allowed on it. The current and previous types live in static
 * fields; onBackPressed reads them to pick the popup shown after finishing, and onDestroy resets
 * the current one. While resumed, a wake lock keeps the screen on for up to two minutes, and a
 * system property stays false until onDestroy.
 */
package com.brirevan.i3launcher.module.bindguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.LauncherToneUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.module.bindguide.fragment.AutoStartDescriptionFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.BaseFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.BindMethodFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.BindSuccessFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.CarrierServiceDescriptionFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.GuideShowFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.InsertSimRebootFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.KnowHelloFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.LauncherPermissionFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.PermissionRemindFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.QRBindFragment;
import com.brirevan.i3launcher.module.bindguide.fragment.WelcomeUseFragment;
import com.brirevan.i3launcher.module.bindguide.swipebacklayout.SwipeBackActivity;
import com.brirevan.initservice.SyncData;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.initbind.LoopView;
import com.brirevan.ultraframework.os.SystemProperties;

import java.lang.ref.WeakReference;

public class BindingActivity extends SwipeBackActivity {

    private static final String TAG = "BindingActivity";

    /**
     * Built in onCreate with ACQUIRE_CAUSES_WAKEUP, so acquiring it in onResume also turns the
     * screen on.
     */
    private PowerManager.WakeLock wakeLock;
    private static final int MSG_RELEASE_WAKE_LOCK = 100;
    /**
     * 2 * 60 * 1000 = 120000 ms, so the screen stays awake for at most two minutes per resume
     * unless the activity pauses first.
     */
    private static final int WAKE_HOLD_TIMEOUT_MS = 2 * 60 * 1000; //Unit:ms


    /**
     * Delivers the delayed release message; it holds the activity only weakly, so a pending
     * message does not keep a finished activity in memory.
     */
    private Handler handler = new WakeHandler(this);
    /**
     * Static, so the current type and the one before it outlive a single instance and are shared
     * with any caller of getGuideType; -1 means no page has been shown yet.
     */
    private static int previousGuideType = -1;
    private static int guideType = -1;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        // Lets the device lock while this window is keeping the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        Logger.debug(TAG, "禁用装置联动功能");
        initFragmentManager();
        handleIntent();

        // Cleared here and set back to true in onDestroy, so it stays false from creation until
        // destruction.
        SystemProperties.setBoolean("persist.sys.permit.use", false);
    }

    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Finishes first, then asks PopWindowManager for the next popup. Leaving the QR page (3) after
     * arriving from the bind method page (9) reopens the bind method popup. Leaving page 1 shows
     * nothing more, and any other page leads to the welcome popup. For example, guideType 14 with
     * previous type 9 fails the first check and shows welcome use.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        if (3 == guideType && previousGuideType == 9) {
            Logger.info(TAG, "quit qrcode bind");
            PopWindowManager.getInstance(this).showBindMethod();
        } else {
            Logger.info(TAG, "slide right exit");
            if (1 == guideType) {
                Logger.info(TAG, "welcome use not come ");
            } else {
                PopWindowManager.getInstance(this).showWelcomeUse();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * The first intent without the extra opens page 1. Later intents without the extra, or with
     * the type already on screen, change nothing. Example: with guideType 9, an intent with
     * guide_type 3 swaps in the QR page, then previousGuideType becomes 9 and guideType becomes 3.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            int type = intent.getIntExtra("guide_type", -1);
            Logger.info(TAG, "type:" + type + ", guideType:" + guideType);
            // -1 means nothing has been shown yet, so a page is always opened here, defaulting to
            // 1.
            if (guideType == -1) {
                if (type == -1) {
                    replaceFragment(1, getIntent());
                } else {
                    replaceFragment(type, getIntent());
                }
            } else {
                if (type != -1 && guideType != type) {
                    replaceFragment(type, getIntent());
                }
            }
            // Must run after replaceFragment, since it compares the requested type with guideType
            // before it changes. previousGuideType is what onBackPressed checks.
            if (type != -1 || guideType == -1) {
                previousGuideType = guideType;
                guideType = type == -1 ? 1 : type;
            }
        }
    }

    /**
     * Exposes the page type currently on screen, or -1 when none is, to code outside this
     * activity.
     */
    public static int getGuideType() {
        return guideType;
    }

    /**
     * Skips the transaction when the requested type is already shown; the tag "guide_fragment"
     * names the single page in bind_unslide_container.
     */
    private void replaceFragment(int type, Intent intent) {
        if (guideType != type) {
            Fragment fragment = createFragment(type, intent);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.bind_unslide_container, fragment, "guide_fragment");
            ft.commit();
        }
    }

    /**
     * Each case builds the page for one guide type and turns swipe-back on or off for it; types
     * with no case return null.
     */
    private Fragment createFragment(int type, Intent intent) {
        BaseFragment fragment = null;
        switch (type) {
            case 0:
                fragment = new LauncherPermissionFragment();
                setSwipeEnabled(false);
                break;
            case 1:
                fragment = new KnowHelloFragment();
                setSwipeEnabled(true);
                break;
            case 2:
                boolean isCheckWifi = false;
                boolean showNotConnectedNote = false;
                boolean forceInsertSim = false;
                boolean jumpToSimClickFinish = false;
                // All four flags default to false when there is no intent.
                if (intent != null) {
                    isCheckWifi = intent.getBooleanExtra("needcheckwifi", false);
                    showNotConnectedNote = intent.getBooleanExtra("showNotConnectedNote", false);
                    forceInsertSim = intent.getBooleanExtra("jumpToBindWhenFinished", false);
                    jumpToSimClickFinish = intent.getBooleanExtra("clickFinished", false);
                }
                fragment = InsertSimRebootFragment.newInstance(isCheckWifi, showNotConnectedNote, forceInsertSim, jumpToSimClickFinish);
                setSwipeEnabled(true);
                ((InsertSimRebootFragment) fragment).setOnCloseListener(new InsertSimRebootFragment.CloseListener() {
                    @Override
                    public void onClose() {
                        // Closing this page finishes the whole activity; the close listeners for
                        // types 3, 4, 7 and 13 do the same.
                        BindingActivity.this.finish();
                    }
                });
                break;
            // Type 14 shows the same QR page after a tone, but guideType stays 14, so
            // onBackPressed's check for type 3 does not match it.
            case 14:
                LauncherToneUtil.playToneThrottled(this);
                // 无 break：继续进入扫码绑定页
            case 3:
                fragment = new QRBindFragment();
                setSwipeEnabled(true);
                ((QRBindFragment) fragment).setOnCloseListener(new QRBindFragment.CloseListener() {
                    @Override
                    public void onClose() {
                        BindingActivity.this.finish();
                    }
                });
                break;
            case 4:
                fragment = new BindSuccessFragment();
                ((BindSuccessFragment) fragment).setOnCloseListener(new BindSuccessFragment.OnCloseListener() {
                    @Override
                    public void onClose() {
                        BindingActivity.this.finish();
                    }
                });
                setSwipeEnabled(false);
                // Turned on when the success page is built and turned off again in onDestroy.
                FeatureSwitch.getInstance().setEnabled(true);
                break;
            case 6:
                fragment = new WelcomeUseFragment();
                setSwipeEnabled(false);
                break;
            case 7:
                fragment = new GuideShowFragment();
                setSwipeEnabled(false);
                ((GuideShowFragment) fragment).setOnCloseListener(new LoopView.OnCloseListener() {
                    @Override
                    public void onClose() {
                        BindingActivity.this.finish();
                    }
                });
                break;
            case 9:
                setSwipeEnabled(true);
                fragment = new BindMethodFragment();
                break;
            case 10:
                fragment = new CarrierServiceDescriptionFragment();
                setSwipeEnabled(false);
                break;
            case 11:
                fragment = new AutoStartDescriptionFragment();
                setSwipeEnabled(false);
                break;
            case 12:
                // Types 12 and 13 share PermissionRemindFragment with different remind types; only
                // 13 finishes the activity when its page closes.
                fragment = new PermissionRemindFragment();
                ((PermissionRemindFragment) fragment).setRemindType(34);
                setSwipeEnabled(false);
                break;
            case 13:
                fragment = new PermissionRemindFragment();
                ((PermissionRemindFragment) fragment).setRemindType(35);
                ((PermissionRemindFragment) fragment).setOnCloseListener(new PermissionRemindFragment.CloseListener() {
                    @Override
                    public void onClose() {
                        BindingActivity.this.finish();
                    }
                });
                setSwipeEnabled(false);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        acquireWakeLock();
        // Schedules the release 120000 ms after each resume; because onPause removes the message,
        // a pause and resume starts a fresh two-minute window.
        handler.sendEmptyMessageDelayed(MSG_RELEASE_WAKE_LOCK, WAKE_HOLD_TIMEOUT_MS);
    }

    /**
     * Both lock methods check isHeld first, so a second call in a row does nothing.
     */
    public void releaseWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void acquireWakeLock() {
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause keeps the screen on only while the activity is in front.
        releaseWakeLock();
        handler.removeMessages(MSG_RELEASE_WAKE_LOCK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the property cleared in onCreate, through a Runnable handed to
        // RxUtils.runOnMain.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                SystemProperties.setBoolean("persist.sys.permit.use", true);
            }
        });
        // Resetting to -1 makes the next instance treat its first intent as a fresh start in
        // handleIntent.
        guideType = -1;

        if (handler != null) {
            // A null token removes every pending message, including a release still queued at
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        FeatureSwitch.getInstance().setEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is first reported to SyncData.touchWatchSync before normal dispatch.
        SyncData.touchWatchSync(this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only MSG_RELEASE_WAKE_LOCK is handled; messages that arrive after the activity has been
     * collected are dropped.
     */
    static class WakeHandler extends Handler {
        private final WeakReference<BindingActivity> activityRef;

        public WakeHandler(BindingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_RELEASE_WAKE_LOCK:
                        activity.releaseWakeLock();
                        break;
                }
            }
        }
    }
}
