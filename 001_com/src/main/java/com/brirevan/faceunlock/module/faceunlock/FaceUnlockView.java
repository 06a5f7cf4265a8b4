/*
 * Runs a face-unlock session on the lock screen and shows recognizing, success or failure prompts.
 * checkUnlockState is the gate called on focus, visibility and screen-on events; when its
 * conditions hold, startFaceUnlock marks the camera opened and calls startUnlock, which builds a
 * FaceUnlockPresenter, picks a preview size and posts the camera start to a worker handler.
 * Preview frames go to the presenter, which answers through onInitResult, onCompareResult and
 * onTimeout, and these notify the FaceEventListener. release, reached on lost conditions, GONE
 * visibility or detach, stops the camera and drops the presenter. setInitIv must run before any
 * start.
 */
package com.brirevan.faceunlock.module.faceunlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camerax.CameraView;
import com.brirevan.faceunlock.widget.CircleRotateView;
import com.brirevan.faceunlock.widget.SwitchTextView;
import com.brirevan.i3launcher.CameraHolder;
import com.brirevan.i3launcher.CameraSize;
import com.brirevan.i3launcher.CaptureListener;
import com.brirevan.i3launcher.FaceBehaviorReporter;
import com.brirevan.i3launcher.FaceCompareContract;
import com.brirevan.i3launcher.FaceEventListener;
import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.i3launcher.FaceUnlockPresenter;
import com.brirevan.i3launcher.LanguageUtil2;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.ParametersListener;
import com.brirevan.i3launcher.ProgressListener;
import rx.functions.Action1;
import com.brirevan.i3launcher.ReturnStatus;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.StateChecker;
import com.brirevan.i3launcher.AppResources8;
import com.brirevan.i3launcher.UnlockCommonUtil;
import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.WorkerHandler;
import com.brirevan.i3launcher.Logger;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * description: “人脸解锁”的预览层
 * <p>
 * 主接口：
 * startUnlock()                                     开启人脸解锁
 * setFaceUnlockListener()                           设置人脸解锁结果监听器
 * release()                                         释放人脸解锁相关的变量和资源
 * setInitIv()                                       设置人脸解锁的view层控件，做动画和显示提示语
 */
public class FaceUnlockView extends RelativeLayout implements FaceCompareContract.CompareView {

    private static final String TAG = "FaceUnlockView";
    /**
     * Used for locale checks and for registering and unregistering the screen-on receiver, so both
     * calls go to the same object.
     */
    private Context context;
    private CameraView cameraView;
    private CameraSize previewSize;
    /**
     * Created lazily by startUnlock and never cleared here, so later sessions reuse it; camera
     * start and stop run as tasks posted to it.
     */
    private WorkerHandler cameraExecutor;
    private boolean waitingFirstFrame = false;   // 用于标记是否等待第一帧
    private long firstFrameTime;    // 相机首次回调时间
    private FaceUnlockPresenter unlockPresenter;  // 解锁的 Presenter
    private FaceEventListener faceUnlockListener;
    /**
     * Read once in the constructor. When true, initPreviewSize picks 640x480 instead of 360x320,
     * and the parameter setter enables the extra camera parameter and stretches the camera view's
     * layout.
     */
    boolean supportImproveFaceRatio;  //是否支持提高人脸占比识别
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Integer.MIN_VALUE means no result has been recorded since the current presenter was built;
     * otherwise it holds the sdkResult of the latest compare result, sent with each unlock report.
     */
    private int lastErrorCode = Integer.MIN_VALUE;   // 上次出错信息
    private int cameraId;
    /**
     * Mirrors onWindowFocusChanged; while it is false, preview frames and compare results are
     * ignored.
     */
    private boolean hasWindowFocus = false;
    private boolean faceAnimPending = false;    // 相机有数据才开始播放人脸解锁动画
    /**
     * Set only by startFaceUnlock and cleared by stopCamera; stopCamera does nothing while it is
     * false.
     */
    private boolean cameraOpened = false;

    // 动画
    private LottieAnimationView lottieView;
    private CircleRotateView circleRotateView;
    private SwitchTextView switchTextView;
    private TextView msgView;
    private TextView titleView;

    public FaceUnlockView(Context context) {
        this(context, null);
    }

    public FaceUnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        supportImproveFaceRatio = UnlockCommonUtil.isFaceUnlockSupported();
        initCameraView();
    }

    private void initCameraView() {
        setBackgroundColor(Color.BLACK);
        // Inflating with this view as root adds the camera layout to it. The camera view gets
        // extraParamSetter, which reads previewSize and the presenter, so both must be set before
        // the camera starts.
        View cameraLayout = LayoutInflater.from(getContext()).inflate(AppResources8.layout.layout_face_unlock, this);
        cameraView = cameraLayout.findViewById(AppResources8.id.camera_view);
        cameraView.setExtraParamSetter(extraParamSetter);
    }

    /**
     * 设置ui
     *
     * @param baseView 挂载的容器
     */
    public void setInitIv(FaceUnlockBaseView baseView) {
        // This method only looks the views up. It must run before startUnlock or any compare
        // callback, because showRecognizingUi, showUnlockResult and the first-frame animation use
        // these fields without null checks.
        msgView = baseView.findViewById(AppResources8.id.tv_msg);
        titleView = baseView.findViewById(AppResources8.id.tv_title);
        switchTextView = baseView.findViewById(AppResources8.id.view_switch_text);
        lottieView = baseView.findViewById(AppResources8.id.lav_face_unlock);
        circleRotateView = baseView.findViewById(AppResources8.id.cr_face_unlock_anim);
    }

    /**
     * 开启人脸解锁，使用同步调用
     */
    public synchronized void startUnlock() {
        // Synchronized with release and stopCamera, so on this object a start cannot interleave
        // with teardown.
        if (cameraExecutor == null) {
            cameraExecutor = new WorkerHandler();
        }

        // The presenter is created once per session; later startUnlock calls only re-post the
        // camera start. release nulls the presenter, so the next start resets the UI and
        // lastErrorCode and builds a new one. It is there before the camera starts, since
        // configuring the camera reads its SDK name.
        if (unlockPresenter == null) {
            showRecognizingUi();
            Logger.debug(TAG, "unlockPresenter == null");
            unlockPresenter = new FaceUnlockPresenter(getContext(), this);
            unlockPresenter.onStart();
            resetErrorCode();
        }

        // The preview size is set before the camera start is posted, so the parameter setter sees
        // the size for this session.
        initPreviewSize();
        startCamera();
    }

    public void setFaceUnlockListener(FaceEventListener faceUnlockListener) {
        this.faceUnlockListener = faceUnlockListener;
    }

    /**
     * 释放人脸解锁
     */
    public synchronized void release() {
        Logger.debug(TAG, "onRelease");
        stopCamera();

        if (faceUnlockListener != null) {
            // Undoes the window-flag request that startFaceUnlock made with true, passing the same
            // other arguments.
            faceUnlockListener.updateCurrentWindowFlags(false, 1, 128);
        }

        // 停止动画
        if (lottieView != null) {
            // Rewinding to progress 0 leaves the success animation ready for the next session.
            lottieView.cancelAnimation();
            lottieView.setProgress(0);
        }

        if (circleRotateView != null) {
            circleRotateView.cancelAnimation();
        }

        if (unlockPresenter != null) {
            // onStop runs before the reference is dropped. After that, previewCallback's null
            // check stops frames from being forwarded.
            unlockPresenter.onStop();
            unlockPresenter = null;
        }

        if (switchTextView != null) {
            switchTextView.cancelSwitch();
        }
    }

    @Override
    public void onInitResult(int initResult) {
        Logger.debug(TAG, "initManagerResult = " + initResult);
        // Any value other than 1 is reported to the listener as an SDK init failure; a result of 1
        // is only logged.
        if (initResult != 1) {
            if (faceUnlockListener != null) {
                faceUnlockListener.onInitSdkFail();
            }
        }
    }

    @Override
    public void onCompareResult(final ReturnStatus returnStatus) {
        // Results that arrive after focus, screen-on or visibility are lost are dropped, so
        // nothing is saved, shown or reported for them.
        if (!hasWindowFocus || !isScreenOn2() || !isShown()) {
            Logger.debug(TAG, "faceUnlock hasWindowFocus: " + hasWindowFocus + ", isScreenOn: " + isScreenOn2() + ", isShown: " + isShown());
            return;
        }

        // Saved before the success branch, so the report below carries this result's sdkResult.
        saveErrorCode(returnStatus);

        // codeState 3 is the only value handled as success here; any other state only updates
        // lastErrorCode and is logged.
        if (returnStatus.codeState == 3) {
            // With no subscribeOn, the callable runs at subscribe time on the calling thread, so
            // the success UI appears at once. The emission is then delayed 500 ms and observed on
            // the main thread, where the listener is told. Example: a result at t=0 shows the
            // success text and animation immediately, and onFaceUnlockSuccess fires near t=500 ms.
            Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Logger.info(TAG, "faceUnlock: unlock success spend time: " + (System.currentTimeMillis() - firstFrameTime) + " ms");
                    showUnlockResult(true);
                    return null;
                }
            }).delay(500, TimeUnit.MILLISECONDS).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (faceUnlockListener != null) {
                        faceUnlockListener.onFaceUnlockSuccess();
                    }
                }
            });
            // The report is sent right away, not after the delay, with the presenter's name and
            // the code saved above.
            FaceBehaviorReporter.reportUnlockResult(getContext(), true, unlockPresenter.getName(), lastErrorCode);
        }

        printUnlockResult(returnStatus);
    }

    @Override
    public void onTimeout() {
        Logger.info(TAG, "face unlock time out");
        // Follows the same pattern as success: the failure text shows now, and the listener gets
        // onFaceUnlockFail 500 ms later through the main handler.
        showUnlockResult(false);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceUnlockListener.onFaceUnlockFail();
            }
        }, 500);

        FaceBehaviorReporter.reportUnlockResult(getContext(), false, unlockPresenter.getName(), lastErrorCode);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow: ");
        // Registered on each attach and unregistered in onDetachedFromWindow, which keeps the pair
        // balanced.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenOnReceiver, filter);
    }

    /**
     * On screen-on it rechecks the start conditions with release set to true, so a screen-on that
     * fails them also stops any running session.
     */
    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            Logger.info(TAG, "onReceive " + intent.getAction());
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                checkUnlockState(true);
            }
        }
    };

    private void showUnlockResult(boolean success) {
        // Outside Chinese locales, the rotating switch text is stopped and hidden, and the title
        // takes its place to show the result.
        if (!LanguageUtil2.isChineseLocale(context)) {
            switchTextView.cancelSwitch();
            switchTextView.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
        }

        if (success) {
            // Success plays the Lottie animation and clears the message. Failure points the user
            // to password unlock.
            lottieView.playAnimation();
            titleView.setText(AppResources8.string.face_unlock_success);
            titleView.setTextColor(getResources().getColor(AppResources8.color.face_unlock_success));
            msgView.setText("");
        } else {
            titleView.setText(AppResources8.string.face_unlock_fail);
            titleView.setTextColor(getResources().getColor(AppResources8.color.face_unlock_fail));
            msgView.setText(AppResources8.string.switching_password_unlock);
        }
    }

    /**
     * Resets the prompts to the recognizing state. The Lottie and rotating views become visible in
     * every locale; Chinese locales show title and message, others show only the switching text.
     */
    private void showRecognizingUi() {
        titleView.setText(AppResources8.string.recognition);
        titleView.setTextColor(getResources().getColor(AppResources8.color.face_unlock_recognizing));
        msgView.setText(AppResources8.string.face_unlock_tip);

        lottieView.setVisibility(VISIBLE);
        circleRotateView.setVisibility(VISIBLE);
        // 隐藏语言不支持的控件
        if (LanguageUtil2.isChineseLocale(context)) {
            titleView.setVisibility(VISIBLE);
            msgView.setVisibility(VISIBLE);
            switchTextView.setVisibility(GONE);
        } else {
            titleView.setVisibility(GONE);
            msgView.setVisibility(GONE);
            switchTextView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Stored before the check, so checkUnlockState and the frame and result filters see the
        // new focus; losing focus leads to release.
        this.hasWindowFocus = hasWindowFocus;
        Logger.debug(TAG, "onWindowFocusChanged == " + hasWindowFocus);
        checkUnlockState(true);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.debug(TAG, "onVisibilityChanged == " + visibility);
        // Going GONE resets the prompts before releasing, so the next show starts from the
        // recognizing state.
        if (visibility == GONE) {
            showRecognizingUi();
            release();
        }

        if (visibility == VISIBLE) {
            // Passes release as false: becoming visible can start a session, but when the
            // conditions fail it does not tear one down.
            checkUnlockState(false);
        }
    }

    private void checkUnlockState(boolean release) {
        boolean snapShotViewShow = false;
        // When no StateChecker is registered, the listener is told of a camera failure, but the
        // check still goes on with snapShotViewShow false.
        if (SingletonRegistry.get(StateChecker.class) == null) {
            Logger.debug(TAG, "onWindowFocusChanged ServiceRouter.getService(ISnapshotService.class) == null");
            if (faceUnlockListener != null) {
                faceUnlockListener.onOpenCameraFail();
            }
        } else {
            snapShotViewShow = SingletonRegistry.get(StateChecker.class).isEnabled();
        }

        boolean outHallInterval = isOutHallInterval();
        Logger.debug(TAG, "updateCurrentWindowFlags " +
                "onWindowFocusChanged " +
                "hasWindowFocus: " + hasWindowFocus +
                ", isScreenOn: " + isScreenOn2() +
                ", isShown(): " + isShown() +
                ", isUnlockGuiShow: " + isUnlockGuiShow() +
                ", isOutHallInterval: " + outHallInterval +
                ", isEnabled : " + isEnabled() +
                ", isAttachedToWindow : " + isAttachedToWindow() +
                ", snapShotViewShow: " + snapShotViewShow);


        // Starts only when the screen is on, the view is shown and focused,
        // DeviceFeature.isAttached() is false and the StateChecker is not enabled. Inside the hall
        // interval the listener gets onOpenCameraFail instead.
        if (isScreenOn2() && isShown() && hasWindowFocus && !isUnlockGuiShow() && !snapShotViewShow) {
            if (outHallInterval) {
                startFaceUnlock();
            } else {
                if (faceUnlockListener != null) {
                    Logger.debug(TAG, "isOutHallInterval：false, just jump to lock screen");
                    faceUnlockListener.onOpenCameraFail();
                }
            }
        } else {
            // When the conditions fail, a caller passing true releases any session in progress.
            if (release) {
                release();
            }
        }
    }

    /**
     * 标记相机已打开并开始人脸解锁
     */
    private void startFaceUnlock() {
        // The flag is set first so that a later stopCamera has something to stop.
        // FaceUnlockManager's lockout end time is stamped with the current time before the start.
        setCameraOpened(true);
        FaceUnlockManager.getInstance(getContext()).setLockoutEndTime(System.currentTimeMillis());
        if (faceUnlockListener != null) {
            faceUnlockListener.updateCurrentWindowFlags(true, 1, 128);
        }
        // The animation waits for the first preview frame, where previewCallback clears this flag.
        faceAnimPending = true;
        startUnlock();
    }

    /**
     * 复位出错信息
     */
    private void resetErrorCode() {
        lastErrorCode = Integer.MIN_VALUE;
    }

    /**
     * 保存出错信息
     */
    private void saveErrorCode(ReturnStatus returnStatus) {
        lastErrorCode = returnStatus.sdkResult;
    }

    /**
     * 打印解锁返回结果
     */
    private void printUnlockResult(ReturnStatus returnStatus) {
        // Null or empty messages are not logged.
        if (TextUtils.isEmpty(returnStatus.message)) {
            return;
        }
        Logger.info(TAG, "printUnlockResultMsg: message: " + returnStatus.message + ", codeState: " + returnStatus.codeState);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
        // Releases first, then unregisters the receiver that onAttachedToWindow registered.
        release();
        context.unregisterReceiver(screenOnReceiver);
    }

    /**
     * 初始化预览原始数据的大小
     */
    private void initPreviewSize() {
        // The size chosen here is written into the camera parameters and passed with every onFrame
        // call.
        if (supportImproveFaceRatio) {
            previewSize = CameraSize.of(640, 480);
        } else {
            previewSize = CameraSize.of(360, 320);
        }

        Logger.info(TAG, "initPreviewSize: Preview size: " + previewSize);
    }

    /**
     * 相机预览帧回调
     */
    CameraHolder.PreviewFrameListener previewCallback = new CameraHolder.PreviewFrameListener() {
        @Override
        public void onPreviewFrame(byte[] data, CameraHolder.CameraSession session) {
            // Frames without window focus are dropped before any bookkeeping, so the first-frame
            // time comes from the first focused frame.
            if (!hasWindowFocus) {
                Logger.debug(TAG, "this is no window focus, don't start unlock");
                return;
            }

            //记录第一帧回调的时间
            if (waitingFirstFrame) {
                // cameraOpenCallback sets waitingFirstFrame; the time saved here is the starting
                // point for the success-duration log.
                waitingFirstFrame = false;
                firstFrameTime = System.currentTimeMillis();
                Logger.debug(TAG, "onPreviewFrame: first frame.");
            }

            // 相机有数据才开始播放人脸解锁动画
            if (faceAnimPending) {
                Logger.debug(TAG, "onPreviewFrame: start face unlock anim!");
                faceAnimPending = false;
                // Runs once per startFaceUnlock. The circle animation starts, and the prompt
                // becomes the keep-clear tip in Chinese locales or the switching text begins
                // cycling in others.
                circleRotateView.startAnimation();

                if (LanguageUtil2.isChineseLocale(context)) {
                    msgView.setText(AppResources8.string.keep_feature_clear);
                } else {
                    switchTextView.scheduleNextSwitch();
                    switchTextView.setVisibility(VISIBLE);
                }
            }

            // The presenter is null once release has run, so late frames are dropped. Each frame
            // is passed with previewSize and the stored cameraId.
            if (unlockPresenter != null) {
                unlockPresenter.onFrame(session.getCamera(), data, previewSize.width,
                        previewSize.height, cameraId);
            }
        }
    };

    /**
     * 打开摄像头回调
     */
    CaptureListener cameraOpenCallback = new CaptureListener() {
        @Override
        public void onResult(int result) {
            Logger.info(TAG, "onCameraOpened, id = " + result);
            // cameraId holds whatever UnlockCommonUtil.getPreviewRotation returns for the camera
            // view, and it is passed to onFrame with every frame.
            cameraId = UnlockCommonUtil.getPreviewRotation(cameraView);
            // Arms first-frame timing for the next focused frame.
            waitingFirstFrame = true;
        }

        @Override
        public void onFailure(Throwable e) {
            Logger.debug(TAG, "onCameraOpenError");
            // An open failure reaches the listener as onOpenCameraFail, the same call used in the
            // other cases where face unlock cannot start.
            if (faceUnlockListener != null) {
                faceUnlockListener.onOpenCameraFail();
            }
        }
    };

    /**
     * 关闭摄像头回调
     */
    ProgressListener cameraCloseCallback = new ProgressListener() {
        @Override
        public void onProgress(int progress) {
            Logger.debug(TAG, "camera close : " + progress);
        }
    };

    /**
     * 设置摄像头相关参数
     */
    ParametersListener extraParamSetter = new ParametersListener() {
        @Override
        public void onParametersConfigured(CameraHolder.CameraSession session, Camera.Parameters parameters) {
            // previewSize is non-null here because startUnlock sets it before posting the camera
            // start.
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            // 将图像旋转90度
            parameters.setRotation(90);
            // 设置拍照的图像大小
            parameters.setPictureSize(640, 480);
            // Frames are delivered to previewCallback, registered with mainHandler.
            session.setPreviewCallback(mainHandler, previewCallback);

            // 设置使用哪个摄像头
            int currCameraMode = UnlockCommonUtil.getCameraValue(unlockPresenter.getName());
            parameters.set("xtc-faceunlock", currCameraMode);
            Logger.info(TAG, "setExtraParam: xtc-faceunlock value: " + currCameraMode);

            Logger.debug(TAG, "isSupportImproveFaceRatio:" + supportImproveFaceRatio);
            if (supportImproveFaceRatio) {
                parameters.set("xtc_face_unlock_res_enable", 1);
                // The layout change is posted so it runs on the view's UI thread. Example: a
                // 640x480 preview gives stretchRate 0.75, and a 1080x1920 screen gives a ratio of
                // about 1.778. The width becomes 1080*0.75*1.778=1440 and the height 1920, a 3:4
                // box centred in the parent that matches the preview's height-to-width ratio.
                cameraView.post(new Runnable() {
                    @Override
                    public void run() {
                        //centerInside最大的宽高（自身）宽高比，以进行拉伸（压缩）之后的图像宽高。
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
                        int screenW = getResources().getDisplayMetrics().widthPixels;
                        int screenH = getResources().getDisplayMetrics().heightPixels;
                        layoutParams.height = screenH;
                        float stretchRate = (float) previewSize.height / previewSize.width;
                        float sceenHW = (float) screenH / screenW;
                        layoutParams.width = (int) (screenW * stretchRate * sceenHW);//宽自身拉伸（压缩）到图像比例
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        cameraView.setLayoutParams(layoutParams);
                    }
                });
            }
        }
    };

    /**
     * 摄像头启动操作，仅供内部实现调用
     */
    private void startCamera() {
        // Does nothing until startUnlock has created the executor. The posted task returns early
        // when the camera view is already open, so repeated starts leave it alone.
        if (cameraExecutor != null) {
            cameraExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraView.isOpened()) {
                        return;
                    }

                    Logger.debug(TAG, "cameraStart: ");
                    // Hands cameraOpenCallback to the camera view; the callback's onResult sets
                    // cameraId and arms first-frame timing.
                    cameraView.setPictureCallback(cameraOpenCallback);
                }
            });
        }
    }

    /**
     * 关闭摄像头操作
     */
    private synchronized void stopCamera() {
        if (isCameraOpened() && cameraExecutor != null) {
            // The flag is cleared before posting, so a second call does nothing. Pending tasks,
            // such as a queued start, are cancelled so the stop task does not run behind them.
            setCameraOpened(false);
            cameraExecutor.cancelPending();
            cameraExecutor.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "cameraStop: ");
                    cameraView.setErrorListener(cameraCloseCallback);
                }
            });
            // Called while holding this object's lock; release continues to the animations and
            // presenter only after waitUntilDone returns.
            cameraExecutor.waitUntilDone();
        }
    }

    /**
     * 判断解锁界面是否已显示
     */
    private boolean isUnlockGuiShow() {
        return DeviceFeature.isAttached();
    }

    public boolean isScreenOn2() {
        // PowerManager.isScreenOn reports whether the screen is interactive.
        return ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    /**
     * 判断霍尔插上时的时间间隔内不弹出人脸解锁
     */
    private boolean isOutHallInterval() {
        // -2 is the default when the property is unset; only -1 skips the timing check and always
        // allows a start.
        int funIndex = SystemProperties.getInt("persist.sys.hall.fun", -2);
        Logger.debug(TAG, "funIndex: " + funIndex);
        if (funIndex == -1) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        long lastHallTime = FaceUnlockManager.getInstance(getContext()).getLastFailureTime();
        // Math.abs makes the check symmetric, so a stored time in the future also counts. Example:
        // a last time 1500 ms ago gives an interval of 1500, within 2000, so the result is false
        // and the camera is not opened; 2500 ms ago gives true.
        long interval = Math.abs(currentTime - lastHallTime);
        boolean isOutHallInterval = !(interval <= 2000);
        Logger.debug(TAG, "currentTime: " + currentTime + ", lastHallTime: " + lastHallTime + ", interval: " + interval);
        return isOutHallInterval;
    }

    public boolean isCameraOpened() {
        return cameraOpened;
    }

    public void setCameraOpened(boolean cameraOpened) {
        this.cameraOpened = cameraOpened;
    }
}
