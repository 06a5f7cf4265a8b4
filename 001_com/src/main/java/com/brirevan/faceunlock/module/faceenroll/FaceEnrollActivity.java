/*
 * Camera screen that feeds preview frames to the presenter until a face template is saved, then
 * returns the outcome to the caller. onResume starts the presenter and posts camera setup to a
 * worker. The parameter hook attaches the preview callback with a main-looper handler. The first
 * frame after each open starts a timed Lottie animation, and every frame is offered to saveFeature
 * while the manager is ready and no save is in flight. When that animation ends, onEnrollTimeout
 * decides success or failure, reports it and finishes. Broadcast-driven events and onPause can cut
 * the attempt short.
 */
package com.brirevan.faceunlock.module.faceenroll;

import android.animation.Animator;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.architecture.mvp.BaseFragmentActivity;
import com.brirevan.camerax.CameraView;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.faceunlock.constant.FaceUnlockConstant;
import com.brirevan.faceunlock.constant.FaceUnlockConstant.FaceConfig;
import com.brirevan.faceunlock.constant.FaceUnlockConstant.FaceSdkName;
import com.brirevan.faceunlock.widget.CircleProgressView;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.CameraHolder;
import com.brirevan.i3launcher.CameraSize;
import com.brirevan.i3launcher.CaptureListener;
import com.brirevan.i3launcher.FaceBehaviorReporter;
import com.brirevan.i3launcher.FaceEnrollPresenter;
import com.brirevan.i3launcher.FaceReceiverEvent;
import com.brirevan.i3launcher.FaceSaveContract;
import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ParametersListener;
import com.brirevan.i3launcher.ProgressListener;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ReturnStatus;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.UnlockCommonUtil;
import com.brirevan.i3launcher.WorkerHandler;
import com.brirevan.ultraframework.util.WindowFlagUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：人脸采集界面
 */
public class FaceEnrollActivity extends
        BaseFragmentActivity<FaceSaveContract.SaveFeatureView, FaceEnrollPresenter>
        implements FaceSaveContract.SaveFeatureView {

    private static final String TAG = "FaceEnrollActivity";
    private static final String ENROLL_TIME_KEY = "enrollSuccessTime";
    private static final String RESULT_KEY = "result";
    /**
     * Behavior event name. resultParams carries RESULT_KEY and, after a success, ENROLL_TIME_KEY.
     */
    private static final String RESULT_EVENT_KEY = "face_enroll_result";

    private CameraView cameraView;
    private LottieAnimationView enrollAnimation;
    private CircleProgressView progressView;
    private ImageView resultImage;
    private TextView messageText;

    /**
     * Worker that receives the camera setup and teardown tasks. It is created lazily on the first
     * initData and reused on later resumes.
     */
    private WorkerHandler faceManager;
    private FaceReceiver faceReceiver;
    /**
     * Read from the camera view each time the camera opens, then passed with every frame to
     * saveFeature.
     */
    private int cameraRotation;
    boolean supportsImproveRatio;
    /**
     * True until the enroll animation reaches its end. It starts true so that a pause before any
     * frame still discards data. The first animation end clears it, which keeps the success tail
     * animation from triggering a second timeout.
     */
    private boolean animationPending = true;
    /**
     * 人脸管理初始化是否完成
     */
    private boolean managerReady = false;
    /**
     * 人脸特征录入是否成功
     */
    private boolean enrollSucceeded = false;
    /**
     * 相机打开后，收到第一帧预览时是否开始录入动画
     */
    private boolean canStartAnimation = true;
    /**
     * Main-looper handler handed to the camera session together with previewCallback, which
     * updates views and animations from its frames.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock time when the enroll animation began. onEnrollResult subtracts it to get the
     * duration; for example, a start of 1000 and a success at 3400 record "2400".
     */
    private long enrollStartTime = 0;
    private HashMap resultParams = new HashMap();

    @Override
    public FaceEnrollPresenter createPresenter() {
        return new FaceEnrollPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_enroll);
        // Keeps the display on for the whole capture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowFlagUtils.addFlagsEx(getWindow(), 1);
        // Must run before the camera is configured, because extraParamSetter reads
        // supportsImproveRatio when the parameters are set.
        initSupportImproveFaceRatio();
        initView();
        // 注册监听广播
        registerScreenReceiver();
        // 注册接收广播事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        cameraView = (CameraView) findViewById(R.id.cv_camera_view);
        cameraView.setPreviewSize(CameraSize.of(FaceConfig.PREVIEW_WIDTH,
                FaceConfig.PREVIEW_HEIGHT));
        // extraParamSetter is where the preview callback gets attached, so frames flow only after
        // the camera applies these parameters.
        cameraView.setExtraParamSetter(extraParamSetter);
        enrollAnimation = (LottieAnimationView) findViewById(R.id.lav_face_enroll);
        progressView = (CircleProgressView) findViewById(R.id.cpv_face_enroll);
        enrollAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.debug(TAG, "lavEnroll onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.debug(TAG, "lavEnroll onAnimationEnd");
                // The animation end acts as the enroll deadline. The flag makes it call
                // onEnrollTimeout once: the success branch replays frames 75–85, and that second
                // end finds the flag already cleared.
                if (animationPending) {
                    animationPending = false;
                    onEnrollTimeout();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.debug(TAG, "lavEnroll onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Logger.debug(TAG, "lavEnroll onAnimationRepeat");
            }
        });
        resultImage = (ImageView) findViewById(R.id.iv_enroll_result);
        messageText = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    public void initData() {
        // initData runs on every onResume, so the worker is kept instead of being recreated.
        if (faceManager == null) {
            faceManager = new WorkerHandler();
        }
        presenter.onStart();
        startPreview();
    }

    private void initSupportImproveFaceRatio() {
        supportsImproveRatio = UnlockCommonUtil.isFaceUnlockSupported();
        Logger.info(TAG, "initSupportImproveFaceRatio: isSupportImproveFaceRatio: "
                + supportsImproveRatio);
    }

    private void startPreview() {
        if (faceManager != null) {
            faceManager.post(new Runnable() {
                @Override
                public void run() {
                    // A camera that is already open is left as it is. Only a closed one gets
                    // cameraOpenCallback.
                    if (cameraView.isOpened()) {
                        return;
                    }
                    cameraView.setPictureCallback(cameraOpenCallback);
                }
            });
        }
    }

    private void stopPreview() {
        if (faceManager != null) {
            // Queued worker tasks are cancelled before the close task is posted, so a setup still
            // waiting from startPreview cannot run after it. waitUntilDone is called before
            // control returns to onPause.
            faceManager.cancelPending();
            faceManager.post(new Runnable() {
                @Override
                public void run() {
                    cameraView.setErrorListener(cameraCloseCallback);
                }
            });
            faceManager.waitUntilDone();
        }
    }

    CaptureListener cameraOpenCallback = new CaptureListener() {

        @Override
        public void onResult(int rotation) {
            // The rotation argument is not used; the value is read from the camera view instead.
            // Setting canStartAnimation re-arms the animation start for the first frame after
            // every open.
            cameraRotation = UnlockCommonUtil.getPreviewRotation(cameraView);
            canStartAnimation = true;
        }

        @Override
        public void onFailure(Throwable throwable) {
            Logger.error(TAG, "open camera fail");
            // Returns the current outcome, which is true only if a save already succeeded or the
            // presenter was marked paused.
            finishWithResult(enrollSucceeded || presenter.isPaused());
        }
    };

    ProgressListener cameraCloseCallback = new ProgressListener() {
        @Override
        public void onProgress(int progress) {
            Logger.debug(TAG, "camera close : " + progress);
        }
    };

    ParametersListener extraParamSetter = new ParametersListener() {
        @Override
        public void onParametersConfigured(final CameraHolder.CameraSession session,
                final Camera.Parameters parameters) {
            parameters.setRotation(FaceConfig.ROTATION_90);

            parameters.setPictureSize(FaceUnlockConstant.PictureSize.PICTURE_WIDTH,
                    FaceUnlockConstant.PictureSize.PICTURE_HEIGHT);
            session.setPreviewCallback(mainHandler, previewCallback);
            // EXTRA_KEY is set to FACE_LEVEL (2) on every configuration. RES_ENABLE_KEY is added
            // as 1 only when support was detected in onCreate.
            int value = FaceUnlockConstant.TimingParams.ExtraParamKeys.FACE_LEVEL;
            parameters.set(FaceUnlockConstant.TimingParams.ExtraParamKeys.EXTRA_KEY, value);
            Logger.info(TAG, "setExtraParam: "
                    + FaceUnlockConstant.TimingParams.ExtraParamKeys.EXTRA_KEY + " value: " + value);
            if (supportsImproveRatio) {
                parameters.set(FaceUnlockConstant.FaceConfig.RES_ENABLE_KEY, 1);
            }
        }
    };

    CameraHolder.PreviewFrameListener previewCallback =
            new CameraHolder.PreviewFrameListener() {
                @Override
                public void onPreviewFrame(byte[] data, CameraHolder.CameraSession session) {
                    // Only the first frame after the camera opens starts frames 1–75 at half
                    // speed, the progress ring and the start timestamp. setEnrolling(false)
                    // releases the gate that onEnrollTimeout and onPause close, so saveFeature can
                    // run again.
                    if (canStartAnimation) {
                        Logger.debug(TAG, "start enroll animation");
                        if (null != presenter) {
                            presenter.setEnrolling(false);
                        }
                        canStartAnimation = false;
                        animationPending = true;
                        enrollAnimation.setVisibility(View.VISIBLE);
                        enrollAnimation.setMinAndMaxFrame(1, 75);
                        enrollAnimation.setSpeed(0.5f);
                        enrollAnimation.playAnimation();
                        progressView.setVisibility(View.VISIBLE);
                        progressView.start();
                        enrollStartTime = System.currentTimeMillis();
                        // The enrolling message appears 1000 ms after the animation starts, posted
                        // on the message view.
                        messageText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                messageText.setText(R.string.enrolling);
                            }
                        }, 1000);
                    }
                    // A frame is submitted only when the manager has initialised, no save has
                    // succeeded yet and the presenter's enrolling flag is false. Other frames are
                    // dropped, not queued.
                    if (managerReady && !enrollSucceeded) {
                        if (!presenter.isEnrolling()) {
                            Logger.debug(TAG, "开始录入人脸");
                            presenter.saveFeature(session.getCamera(), data,
                                    FaceConfig.PREVIEW_WIDTH,
                                    FaceConfig.PREVIEW_HEIGHT, cameraRotation);
                        }
                    }
                }
            };

    @Override
    public void onInitManagerResult(int codeState) {
        Logger.debug(TAG, "initManagerResult = " + codeState);
        // A failed initialisation ends the screen at once, because with managerReady false no
        // frame would ever be submitted.
        if (codeState == FaceUnlockConstant.EnableState.ENABLED) {
            managerReady = true;
        } else {
            managerReady = false;
            finishWithResult(enrollSucceeded || presenter.isPaused());
        }
    }

    @Override
    public void onEnrollResult(ReturnStatus returnStatus) {
        Logger.debug(TAG, "face enroll status code is " + returnStatus.codeState
                + ",msg is " + returnStatus.message);
        // Success is recorded in enrollSucceeded, in the presenter's paused flag, and in the
        // persisted enroll flag plus vendor name. The screen does not finish here; it waits for
        // the animation end to reach onEnrollTimeout.
        if (returnStatus.codeState == FaceUnlockConstant.EnableState.ENABLED) {
            enrollSucceeded = true;
            presenter.setPaused(true);
            resultParams
                    .put(ENROLL_TIME_KEY, String.valueOf(System.currentTimeMillis() - enrollStartTime));
            FaceUnlockManager.getInstance(this).setEnrollFaceData(true);
            FaceUnlockManager.getInstance(this).setCurrentSdkName(presenter.getVendor());
        } else {
            // A failed attempt clears the paused flag, so the check in onEnrollTimeout still sees
            // failure. Later frames keep trying until the deadline.
            presenter.setPaused(false);
            if (!TextUtils.isEmpty(returnStatus.message)) {
                Logger.debug(TAG, "returnStatus.message: " + returnStatus.message);
            }
        }
    }

    @Override
    public void onEnrollTimeout() {
        Logger.info(TAG, "face enroll time out");
        if (null == presenter) {
            return;
        }
        // Closes the frame gate, so no further saveFeature calls start while the result is shown.
        presenter.setEnrolling(true);
        if (enrollSucceeded || presenter.isPaused()) {
            enrollAnimation.setMinAndMaxFrame(75, 85);
            enrollAnimation.setSpeed(1.0f);
            enrollAnimation.playAnimation();
            messageText.setText(R.string.enroll_succeed);
            resultParams.put(RESULT_KEY, 1);
        } else {
            // On failure all stored features are deleted, so nothing captured in this attempt is
            // kept.
            presenter.deleteAllFeature();
            progressView.setVisibility(View.GONE);
            enrollAnimation.setVisibility(View.GONE);
            resultImage.setVisibility(View.VISIBLE);
            messageText.setText(R.string.enroll_failed);
            messageText.setTextColor(getResources().getColor(R.color.face_enroll_fail));
            resultParams.put(RESULT_KEY, 0);
        }
        BehaviorUtil.reportEvent(getApplicationContext(), RESULT_EVENT_KEY, resultParams);
        // The finish is delayed by 500 ms and runs through RxUtils in the background, which gives
        // the result text time to show.
        RxUtils.runDelayedInBackground(500, TimeUnit.MILLISECONDS, new Runnable() {
            @Override
            public void run() {
                finishWithResult(enrollSucceeded || presenter.isPaused());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the presenter and the camera setup. onPause is the matching
        // teardown.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPreview();
        // If the screen is left before the animation has ended, the attempt is discarded even when
        // a save already succeeded: features are deleted, and the enroll flag, SDK name and unlock
        // switch are reset.
        if (animationPending) {
            presenter.deleteAllFeature();
            enrollSucceeded = false;
            presenter.setPaused(false);
            FaceUnlockManager.getInstance(this).setEnrollFaceData(false);
            FaceUnlockManager.getInstance(this).setCurrentSdkName(FaceSdkName.NONE);
            FaceUnlockManager.getInstance(this).setFaceUnlockSwitch(false);
        }
        // Closes the frame gate, so frames cannot be submitted while the screen is in the
        // background.
        presenter.setEnrolling(true);
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(faceReceiver);
        if (null != presenter) {
            presenter.onStop();
        }
        if (null != enrollAnimation) {
            enrollAnimation.cancelAnimation();
        }
        if (null != progressView) {
            progressView.stop();
        }
    }

    private void finishWithResult(boolean enrollStatus) {
        // The unlock switch follows the outcome: success turns face unlock on and any failure
        // turns it off. The result code is always RESULT_OK, with the outcome in the
        // ENROLL_STATUS_KEY extra.
        FaceUnlockManager.getInstance(this).setFaceUnlockSwitch(enrollStatus);
        FaceBehaviorReporter.reportEnrollResult(this, enrollStatus);
        Intent result = new Intent();
        result.putExtra(FaceUnlockConstant.ENROLL_STATUS_KEY, enrollStatus);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Registered only while this screen exists. FaceReceiver turns these broadcasts into
     * EventBus events that onMainEvent handles.
     */
    private void registerScreenReceiver() {
        faceReceiver = new FaceReceiver();
        IntentFilter filter = new IntentFilter();
        // 屏幕息屏
        filter.addAction(FaceReceiver.ACTION_SCREEN_OFF);
        // 来电
        filter.addAction(FaceReceiver.ACTION_PHONE_STATE);
        // 班级模式
        filter.addAction(FaceReceiver.ACTION_CLASS_MODE);
        // 省电模式
        filter.addAction(FaceReceiver.ACTION_POWER_SAVE_CHANGE);
        // 高温关机
        filter.addAction(FaceReceiver.ACTION_KILL_APP);
        // FaceReceiver maps this action to STATE_3, the same code as the high-temperature action.
        filter.addAction(FaceReceiver.ACTION_BT_SHUT_DOWN);
        // 电源插入（充电）
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        // 电源按键
        filter.addAction(FaceReceiver.ACTION_POWERKEY_EVENT);
        // 闹钟响
        filter.addAction(FaceReceiver.ACTION_ALARM_VIEW_SHOWING);
        // 工作计划响
        filter.addAction(FaceReceiver.ACTION_WORKPLAN_RING_START);
        // 视频电话来电
        filter.addAction(FaceReceiver.ACTION_VIDEOCHAT_CALL_IN);
        // Screen-off is in this filter, but FaceReceiver posts no event for it, so it does not end
        // enrollment by itself.
        registerReceiver(faceReceiver, filter);
    }

    /**
     * Delivered on the main thread by EventBus. Every listed code ends the attempt with a false
     * result, whatever its progress, and unlisted codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FaceReceiverEvent event) {
        int eventCode = event.getAction();
        Logger.debug(TAG, "FaceReceiverEvent: " + eventCode);
        switch (eventCode) {
            case FaceUnlockConstant.EventCode.STATE_1:
                // 班级模式
                finishWithResult(false);
                break;
            case FaceUnlockConstant.EventCode.STATE_2:
                // 省电模式
                finishWithResult(false);
                break;
            case FaceUnlockConstant.EventCode.STATE_3:
                // 高温
                finishWithResult(false);
                break;
            case FaceUnlockConstant.EventCode.STATE_5:
                // 电源插入（充电）
                finishWithResult(false);
                break;
            case FaceUnlockConstant.EventCode.STATE_6:
                // 电源按键
                finishWithResult(false);
                break;
            case FaceUnlockConstant.EventCode.STATE_7:
                // 视频电话
                finishWithResult(false);
                break;
            case FaceUnlockConstant.EventCode.STATE_8:
                // 来电
                finishWithResult(false);
                break;
            case FaceUnlockConstant.EventCode.STATE_9:
                // 闹钟响
                finishWithResult(false);
                break;
            case FaceUnlockConstant.EventCode.STATE_10:
                // 工作计划响
                finishWithResult(false);
                break;
            default:
                break;
        }
    }
}
