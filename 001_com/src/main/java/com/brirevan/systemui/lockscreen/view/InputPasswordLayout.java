/*
 * Full-screen lock layout that lets the wearer unlock with a numeric keyboard, shows an error page
 * after wrong entries, and can swap to a camera face-unlock view. switchView moves between the
 * three states and records currentView, which onWindowFocusChanged reads to decide whether to show
 * the keyboard. Completed keyboard input goes to LockPasswordManager, and the results update
 * LockPasswordAttempts, the face failure counter and the MomentRouter that hosts the window. The
 * error page and the face views start as ViewStubs and are inflated on first use, so their fields
 * stay null until then.
 */
package com.brirevan.systemui.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.faceunlock.module.faceunlock.FaceUnlockBaseView;
import com.brirevan.faceunlock.module.faceunlock.FaceUnlockView;
import com.brirevan.i3launcher.AppResources14.ColorRes;
import com.brirevan.i3launcher.AppResources14.IdRes;
import com.brirevan.i3launcher.AppResources14.LayoutRes;
import com.brirevan.i3launcher.AppResources14.StringRes;
import com.brirevan.i3launcher.AppSettingsStore;
import com.brirevan.i3launcher.FaceEventListener;
import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.i3launcher.LockPasswordAttempts;
import com.brirevan.i3launcher.LockPasswordManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MomentRouter;
import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.UnlockUtil;
import com.brirevan.i3launcher.WearDetectManager;
import com.brirevan.systemui.lockscreen.widget.NumKeyboard;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 手表锁屏密码输入
 */
public class InputPasswordLayout extends FrameLayout {

    Context context;
    private static final String TAG = "InputPasswordLayout";
    /*输入解锁密码View*/
    public static final int VIEW_KEYBOARD = 0;
    /* 密码输入错误*/
    public static final int VIEW_ERROR = 1;
    /* 人脸解锁View*/
    public static final int VIEW_FACE_UNLOCK = 2;

    /**
     * 120000 ms; isLimited compares it with the time since the last application time to choose
     * between a popup and an unlock activity.
     */
    private static final int LOCK_TIMEOUT_MS = 2 * 60 * 1000; //锁屏超时时间
    /**
     * Defaults to 0, which equals VIEW_KEYBOARD, so the first focus gain shows the keyboard even
     * if switchView was never called.
     */
    private int currentView;//输入密码View或者错误界面
    private PasswordErrorLayout passwordErrorLayout;//密码输入错误界面
    private FaceUnlockView faceUnlockView;
    private FaceUnlockBaseView faceUnlockBaseView;

    private NumKeyboard numKeyboard;//数字键盘
    // 标识是否关闭人脸解锁功能
    private boolean faceUnlockDisabled = true;

    /**
     * Refers to this layout so the face listener can pass it to WindowManager.updateViewLayout.
     */
    private InputPasswordLayout selfLayout;

    private WindowManager windowManager;
    /**
     * 输入密码View是否打开
     */
    private boolean lockViewOpen = false;

    public InputPasswordLayout(Context context) {
        super(context);
        init(context);
    }

    public InputPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputPasswordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void updateLockViewState(boolean lockViewOpen) {
        Logger.info(TAG, "updateLockViewState = " + lockViewOpen);
        this.lockViewOpen = lockViewOpen;
    }

    public boolean isLockViewOpen(){
        Logger.info(TAG,"isLockViewOpen = " + lockViewOpen);
        return lockViewOpen;
    }

    /**
     * Runs from every constructor. It inflates the keyboard layout, wires the keyboard callbacks
     * and sets the first tip text, so numKeyboard is non-null after construction.
     */
    private void init(Context context) {
        this.context = context;
        selfLayout = this;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setBackgroundResource(ColorRes.color_black);
        LayoutInflater.from(getContext()).inflate(LayoutRes.layout_input_password, this);
        numKeyboard = findViewById(IdRes.num_lock);
        numKeyboard.setInputListener(new NumKeyboard.InputListener() {
            @Override
            public void onPasswordComplete(String password) {
                // Input is cleared before verification starts, so the next entry begins empty
                // whatever the result.
                numKeyboard.clearInput();
                checkPassword(password);
            }

            @Override
            public void onInputCleared() {
                MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                // Without a router nothing is hidden and no switch to face unlock happens.
                if (momentRouter == null) {
                    return;
                }
                momentRouter.showText("reshow");
                momentRouter.hide();
                if (!faceUnlockDisabled) {
                    int lockState = LockPasswordAttempts.getLockState(context);
                    Logger.debug(TAG, "人脸解锁失败次数：" + FaceUnlockManager.getInstance(context).getFailedCount() + ", 密码解锁限制：" + lockState);
                    // Face unlock is offered only while no password lock is active and fewer than
                    // five face failures are recorded. For example, lockState 0 with four failures
                    // goes to the face view, while five failures fall back to the keyboard.
                    if (lockState == 0 &&
                            FaceUnlockManager.getInstance(context).getFailedCount() < 5) {
                        switchView(VIEW_FACE_UNLOCK);
                    } else {
                        switchView(VIEW_KEYBOARD);
                    }
                }
            }
        });
        numKeyboard.setCheckLimitCallback(new NumKeyboard.CheckLimitCallback() {
            @Override
            public boolean isLimited() {
                // Any nonzero lock state counts as limited; with state 0 the keyboard accepts
                // input normally.
                boolean isLocked = LockPasswordAttempts.getLockState(context) != 0;
                if (!isLocked) {
                    return false;  // 如果没有密码锁定，直接返回 false
                }

                MomentRouter service = RouterFactory.getService(MomentRouter.class);

                // With no router the keyboard is treated as unlimited, even while locked.
                if (service == null) {
                    return false;
                }

                // When locked, the time since the last application time picks the route. For
                // example, 90000 ms is under LOCK_TIMEOUT_MS, so an unlock activity starts: last
                // unlock type 0 picks the verification-success screen and any other type picks the
                // local unlock screen. At 120000 ms or more only the find-password popup appears.
                long lastApplicationTime = AppSettingsStore.getLastApplicationTime(context);
                // 0 代表通过短信验证码解锁
                boolean isSms = AppSettingsStore.getLastUnlockType(context) == 0;

                // 如果当前时间与上次应用时间的差大于等于锁定超时时间，
                // 则显示弹窗但不启动解锁 Activity
                if (System.currentTimeMillis() - lastApplicationTime >= LOCK_TIMEOUT_MS) {
                    PopWindowManager.getInstance(context).showFindPassword(context);
                } else {
                    // 启动相应的解锁 Activity
                    UnlockUtil.startUnlockActivity(context, isSms ? "com.brirevan.setting.module.lockscreen.view.SendVerificationCodeSuccessActivity"
                            : "com.brirevan.setting.module.lockscreen.view.LocalUnlockActivity");
                }

                // Returning true reports the input as limited whichever route was taken.
                return true;
            }
        });

        // Lock state 1 shows the wait message with the remaining minutes filled into the string's
        // placeholder; any other state shows the plain prompt. updateTipText repeats this choice
        // and adds a face-unlock case.
        if (LockPasswordAttempts.getLockState(context) == 1) {
            numKeyboard.setInputPasswordTipText(
                    MessageFormat.format(context.getString(StringRes.try_after_five_minutes),
                            LockPasswordAttempts.getRemainingMinutes(context)));
        } else {
            numKeyboard.setInputPasswordTipText(getContext().getString(StringRes.input_password));
        }
    }

    /**
     * hasWindowFocus true的时候才会显示键盘
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.info(TAG, "onWindowFocusChanged() hasWindowFocus = [" + hasWindowFocus + "] mCurWhich = " + currentView);
        updateLockViewState(hasWindowFocus);
        // The keyboard appears 200 ms later through showKeyboardRunnable, and only while the
        // keyboard is the current view. Losing focus, or being on another view, hides it and
        // cancels any pending show.
        if (hasWindowFocus && currentView == VIEW_KEYBOARD) {
            numKeyboard.postDelayed(showKeyboardRunnable, 200);
            updateTipText();
        } else {
            hideKeyboard();
        }
    }

    /**
     * Posted through numKeyboard so hideKeyboard can remove it with removeCallbacks before it
     * runs.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            numKeyboard.setVisibility(VISIBLE);
            numKeyboard.playScaleAnimation();
        }
    };

    /**
     * Picks the keyboard prompt by priority: the lock-state-1 wait message first; then, when face
     * unlock is enabled and five or more face failures are recorded, the
     * input_password_start_face_unlock prompt; otherwise the plain prompt.
     */
    private void updateTipText() {
        if (LockPasswordAttempts.getLockState(context) == 1) {
            numKeyboard.setInputPasswordTipText(
                    MessageFormat.format(context.getString(StringRes.try_after_five_minutes),
                            LockPasswordAttempts.getRemainingMinutes(context)));
        } else if (FaceUnlockManager.getInstance(context).getFailedCount() >= 5 &&
                !faceUnlockDisabled) {
            numKeyboard.setInputPasswordTipText(getContext().getString(StringRes.input_password_start_face_unlock));
        } else {
            numKeyboard.setInputPasswordTipText(getContext().getString(StringRes.input_password));
        }
    }

    private void hideKeyboard() {
        // Cancels a pending delayed show first, so a late runnable can't make the keyboard visible
        // again after it was hidden; any partial input is dropped too.
        numKeyboard.removeCallbacks(showKeyboardRunnable);
        numKeyboard.clearInput();
        numKeyboard.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hiding on detach keeps a queued show runnable from running after the window is gone.
        hideKeyboard();
    }


    /**
     * 验证密码
     */
    private void checkPassword(String number) {
        // For success and failure alike, the callback first marks the lock view closed and reports
        // the result event. On success it force-hides the lock screen, resets the face failures
        // (only when face unlock is enabled) and the wrong-password counter, and resyncs wear
        // detection.
        LockPasswordManager.getInstance(context).verifyPassword(number, new LockPasswordManager.VerifyCallback() {
            @Override
            public void onResult(boolean success) {
                updateLockViewState(false);
                MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                reportPasswordUnlock(context, success);
                if (success) {
                    Logger.info(TAG, "checkPassword success...");
                    if (momentRouter != null) {
                        momentRouter.hideLockScreenPasswordLayoutInForce(true);
                    }
                    if (!faceUnlockDisabled) {
                        FaceUnlockManager.getInstance(context).resetFailedCount();
                    }
                    LockPasswordAttempts.reset(context);
                    WearDetectManager.getInstance().syncWearing();
                } else {
                    onPasswordError();
                }
            }
        });
    }

    /**
     * 埋点
     */
    public void reportPasswordUnlock(Context context, Boolean isSuccess) {
        HashMap<String, String> extraData = new HashMap<>();
        String keyIsSuccess = "isSuccess";
        // isSuccess becomes the text true or false, and a null Boolean becomes the text null
        // through String.valueOf.
        extraData.put(keyIsSuccess, String.valueOf(isSuccess));
        String behaviorEventPwdUnlock = "launcher_password_unlock";
        BehaviorUtil.reportEvent(context, behaviorEventPwdUnlock, extraData);
    }

    /**
     * Only sets the flag; the change shows up at the next tip update or input-cleared callback,
     * not in views already on screen.
     */
    public void setFaceUnlockDisabled(boolean faceUnlockDisabled) {
        this.faceUnlockDisabled = faceUnlockDisabled;
    }

    /**
     * 切换密码输入界面、错误界面或者人脸解锁界面
     *
     * @param which 目前所显示的View,值为VIEW_KEYBOARD、VIEW_ERROR 或者VIEW_FACE_UNLOCK
     */
    public void switchView(@WhichView int which) {
        Logger.info(TAG, "switchView: " + which);
        // currentView is recorded before any view work, so onWindowFocusChanged sees the new state
        // even while inflation or delayed posts are pending.
        currentView = which;
        switch (which) {
            case VIEW_KEYBOARD:
                // The keyboard shows after 200 ms, but the face views are hidden and released at
                // once; the release is skipped if they were never inflated.
                if (numKeyboard != null) {
                    numKeyboard.postDelayed(showKeyboardRunnable, 200);
                    updateTipText();
                    if (faceUnlockView != null) {
                        faceUnlockView.setVisibility(GONE);
                        faceUnlockBaseView.setVisibility(GONE);
                        faceUnlockView.release();
                    }
                    if (passwordErrorLayout != null) {
                        passwordErrorLayout.setVisibility(GONE);
                    }
                }
                break;
            case VIEW_ERROR:
                // Inflating must come before updateErrorContent, because that method looks up the
                // error layout by id and would find nothing before the stub is inflated.
                inflatePasswordError();
                updateErrorContent();
                if (passwordErrorLayout != null) {
                    passwordErrorLayout.setVisibility(VISIBLE);
                }
                if (faceUnlockView != null) {
                    faceUnlockView.setVisibility(GONE);
                    faceUnlockBaseView.setVisibility(GONE);
                    faceUnlockView.release();
                }
                // Hiding the keyboard also cancels any pending show posted by an earlier switch to
                // the keyboard.
                hideKeyboard();
                break;
            case VIEW_FACE_UNLOCK:
                // The face views become visible 50 ms after inflation, and the keyboard and error
                // page are hidden in the same delayed step, so the previous view stays on screen
                // for that interval.
                inflateFaceUnlock();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (faceUnlockView != null) {
                            faceUnlockView.setVisibility(VISIBLE);
                            faceUnlockBaseView.setVisibility(VISIBLE);
                        }
                        if (passwordErrorLayout != null) {
                            passwordErrorLayout.setVisibility(GONE);
                        }
                        hideKeyboard();
                    }
                }, 50);
                break;
        }
    }

    /**
     * A ViewStub leaves the hierarchy once inflated, so later calls find no stub and leave
     * passwordErrorLayout as it is; this lets the method be called on every switch to the error
     * page.
     */
    private void inflatePasswordError() {
        ViewStub viewStub = findViewById(IdRes.vs_pel);
        if (viewStub != null) {
            viewStub.inflate();
            passwordErrorLayout = findViewById(IdRes.pel);
        }
    }

    /**
     * Inflates the two face stubs only when both are still present, then links the base view to
     * the face view and installs the listener; later calls find no stubs and do nothing.
     */
    private void inflateFaceUnlock() {
        ViewStub viewStubBase = findViewById(IdRes.vs_face_unlock_base_view);
        ViewStub viewStub = findViewById(IdRes.vs_face_unlock_view);
        if (viewStub != null && viewStubBase != null) {
            viewStubBase.inflate();
            viewStub.inflate();
            faceUnlockBaseView = findViewById(IdRes.face_unlock_base_view);
            faceUnlockView = findViewById(IdRes.face_unlock_view);
            faceUnlockView.setInitIv(faceUnlockBaseView);
            faceUnlockView.setFaceUnlockListener(new FaceEventListener() {
                @Override
                public void onInitSdkFail() {
                    Logger.debug(TAG, "initSdkFail");
                    // A failure of the SDK or the camera falls back to the keyboard without
                    // counting a face failure.
                    switchView(VIEW_KEYBOARD);
                }

                @Override
                public void onOpenCameraFail() {
                    Logger.debug(TAG, "openCameraFail");
                    switchView(VIEW_KEYBOARD);
                }

                @Override
                public void onFaceUnlockSuccess() {
                    Logger.debug(TAG, "face unlock success");
                    // The views are hidden and the camera released right away; the counter reset,
                    // lock-state update and router hide go through RxUtils.runOnMain.
                    faceUnlockView.setVisibility(GONE);
                    faceUnlockBaseView.setVisibility(GONE);
                    faceUnlockView.release();
                    RxUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            FaceUnlockManager.getInstance(context).resetFailedCount();
                            updateLockViewState(false);
                            WearDetectManager.getInstance().recheckWearing();
                            MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                            if (momentRouter != null) {
                                momentRouter.hideLockScreenPasswordLayoutInForce(true);
                            }
                        }
                    });
                }

                @Override
                public void onFaceUnlockFail() {
                    Logger.debug(TAG, "face unlock fail");
                    // Only a face mismatch increments the counter, which shuts off face unlock
                    // once it reaches five.
                    FaceUnlockManager.getInstance(context).increaseFailedCount();
                    switchView(VIEW_KEYBOARD);
                }

                @Override
                public void updateCurrentWindowFlags(boolean add, int flagShowWhenLocked, int flagKeepScreenOn) {
                    MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                    if (momentRouter != null) {
                        WindowManager.LayoutParams inputParams = momentRouter.getInputParams();
                        if (inputParams != null) {
                            Logger.debug(TAG, "updateCurrentWindowFlags add: " + add);
                            // WindowManager.updateViewLayout needs the view to be attached to the
                            // window manager, so flag changes are dropped while the layout is
                            // detached.
                            if (!selfLayout.isAttachedToWindow()) {
                                Logger.debug(TAG, "inputPasswordLayout.isAttachedToWindow(): " + selfLayout.isAttachedToWindow());
                                return;
                            }
                            if (add) {
                                // Both flags are set or cleared as a pair on the router's input
                                // params, which are then reapplied to this layout's window.
                                inputParams.flags |= flagShowWhenLocked;
                                inputParams.flags |= flagKeepScreenOn;
                                windowManager.updateViewLayout(selfLayout, inputParams);
                            } else {
                                inputParams.flags &= ~flagShowWhenLocked;
                                inputParams.flags &= ~flagKeepScreenOn;
                                windowManager.updateViewLayout(selfLayout, inputParams);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing before the face stubs are inflated.
     */
    public void setFaceUnlockViewVisibility(int visibility) {
        if (faceUnlockView != null) {
            faceUnlockView.setVisibility(visibility);
            faceUnlockBaseView.setVisibility(visibility);
        }
    }

    /**
     * Lock state 1 fills the error text with 5 and the remaining minutes and hides the reset
     * entry. State 2 picks its text from the persist.sys.bindstatus property and shows the reset
     * entry only when unbound. Any other state leaves the layout's defaults in place.
     */
    private void updateErrorContent() {
        int lockState = LockPasswordAttempts.getLockState(context);
        PasswordErrorLayout errorLayout = findViewById(IdRes.pel);

        if (lockState == 1) {
            int remainingMinutes = LockPasswordAttempts.getRemainingMinutes(context);
            errorLayout.setContentString(
                    MessageFormat.format(context.getString(StringRes.password_error_tip), 5,
                            remainingMinutes));
            errorLayout.setResetVisible(false);
        } else if (lockState == 2) {
            boolean bindStatus = SystemProperties.getBoolean("persist.sys.bindstatus", false);
            if (bindStatus) {
                errorLayout.setContentString(context.getString(StringRes.password_error_tip_2));
            } else {
                errorLayout.setContentString(context.getString(StringRes.password_error_tip_3));
                errorLayout.setResetVisible(true);
            }
        }
    }

    private void onPasswordError() {
        MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
        numKeyboard.shakeCircles();
        // recordWrongPassword returns a code: any nonzero code opens the find-password popup when
        // a router is available, while 0 only leaves the circles shaken.
        int loadToPopup = LockPasswordAttempts.recordWrongPassword(context);
//       可弹窗登录
        Logger.debug(TAG, "onPasswordError() code = " + loadToPopup);
        if (loadToPopup != 0 && momentRouter != null) {
            PopWindowManager.getInstance(context).showFindPassword(context);
        }
    }

    /**
     * Marks switchView's parameter, which takes the VIEW_ constants.
     */
    @interface WhichView {
    }

    public boolean isFaceUnlockActive() {
        // False until the face stubs are inflated; after that it follows whether the face view
        // reports its camera open.
        return faceUnlockView != null ? faceUnlockView.isCameraOpened() : false;
    }
}
