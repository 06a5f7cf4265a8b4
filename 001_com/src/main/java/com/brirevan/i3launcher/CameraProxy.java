/*
 * Runs a burst of photos with the legacy Camera API and then hands off to the external camera app.
 * start() opens and configures the camera on the worker handler. startPreview() either begins the
 * preview there or parks the texture until the camera is ready. The first preview frame then
 * triggers either autofocus-then-capture or a direct capture. captureShot() runs on the main
 * thread and chains itself through takePicture callbacks until SNAP_COUNT JPEGs sit in
 * pictureBuffer; then the snap animation starts (when a helper is set) and the pictures are
 * written on an Rx IO thread. When the animation ends, or when the flip angle check fails, the
 * camera is released on the worker and the camera app is launched, while destroy() frees the
 * sound, audio focus and buffered data on the main thread. The volatile interrupted flag is
 * rechecked before opening, previewing, each capture and the launch, so setting it stops the flow
 * at the next check.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;
import rx.schedulers.Schedulers;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.brirevan.i3launcher.other.camera.FlipSnapService;
import com.brirevan.i3launcher.other.camera.snapshot.CameraTextureView;
import com.brirevan.i3launcher.other.camera.snapshot.FlipSnapMode;
import com.brirevan.i3launcher.other.camera.snapshot.FocusIndicatorView;
import com.brirevan.ultraframework.hardware.CameraParametersEx;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

/**
 * 快拍相机控制类
 */
public class CameraProxy implements SnapShotAnimHelper.AnimEndListener {

    private static final String TAG = "CameraProxy";

    private static final String CAMERA_DIR_NAME = "Camera"; // 相机文件夹名

    /**
     * Photos go into the Camera subfolder of the public DCIM directory; the trailing separator
     * lets savePictureFiles append file names directly.
     */
    private static final String SAVE_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + CAMERA_DIR_NAME
                    + File.separator;

    /**
     * Shots per burst; captureShot stops chaining once its count equals this value and then
     * animates and saves.
     */
    private static final int SNAP_COUNT = 3;

    /**
     * Brightness applied when the first preview frame arrives; the level before it is kept in
     * savedBrightness.
     */
    private static final int MAX_BRIGHTNESS = 255;

    /**
     * Reason key passed when hiding the unlock UI on the first preview frame.
     */
    private static final String HIDE_UNLOCK_KEY = "com.brirevan.i3launcher.snapshot.hideUnlock";

    /**
     * Texture handed to startPreview before the camera was ready; start() replays it once
     * openCamera finishes, and it is cleared after a preview starts or the camera is released.
     */
    private SurfaceTexture previewTexture;
    private Camera camera;
    private Camera.Parameters cameraParams;
    private ObjectAnimator alphaAnimator;

    private CameraTextureView textureView;

    /**
     * Preview uses the small configured size and still pictures the large one; both are read once
     * in the constructor and applied in configureParameters.
     */
    private Size2 previewSize;
    private Size2 pictureSize;

    /**
     * Brightness read just before forcing the maximum; stays 100 until the first preview frame
     * overwrites it, and is exposed through getSavedBrightness.
     */
    private int savedBrightness = 100;

    /**
     * Worker that serializes camera open, preview start and release off the main thread; UI work
     * and the capture chain go through mainHandler instead.
     */
    private WorkerHandler2 executor;
    private Handler mainHandler;

    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Context appContext;

    private PictureBuffer pictureBuffer = new PictureBuffer();

    private AudioManager audioManager;
    private MediaActionSound shutterSound;

    private View snapView;
    private FocusIndicatorView focusIndicator;

    /**
     * Set only after openCamera has opened and configured the camera, cleared by start() and
     * releaseCamera; startPreview uses it to choose between starting now and parking the texture.
     */
    private volatile boolean previewStarted;// 相机是否已初始化完成
    private boolean watermarkEnabled;// 是否开启水印

    /**
     * Written from other threads through setInterrupted, hence volatile; besides captures,
     * openCamera, start(), releaseAndStartCameraApp and startCameraApp also check it.
     */
    private volatile boolean interrupted = false;// 是否被中断进入解锁界面，每次拍照前都要检查

    private SnapShotAnimHelper snapAnimHelper; // 动画帮助类
    /**
     * Supplies the flip angle check; when it is null, snapImmediately always falls back to the
     * camera app, and the autofocus path does too unless in unlimited mode.
     */
    private FlipSnapService.SnapShotBinder flipAngleChecker;

    /**
     * Fixed in the constructor; unlimited mode moves the shutter sound into captureShot, restarts
     * the preview between shots, shortens the gap between shots and skips the angle check after
     * autofocus.
     */
    private final FlipSnapMode snapMode;


    public CameraProxy(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        executor = new WorkerHandler2();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            snapMode = FlipSnapMode.UNLIMITED_MODE;
        } else {
            snapMode = FlipSnapMode.NORMAL_MODE;
        }


        initSizes();
    }

    private void initSizes() {
        previewSize = SizeConfigManager.getInstance().getSmallSize();
        pictureSize = SizeConfigManager.getInstance().getLargeSize();
    }

    /**
     * 启动Camera
     */
    public void start() {
        // Cleared before posting so that a startPreview call arriving meanwhile parks its texture
        // instead of using a camera that is not yet configured.
        previewStarted = false;

        executor.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker; openCamera does nothing if a camera is already open or an
                // interrupt is set.
                openCamera();

                if (interrupted) {// 被中断则不再预览
                    return;
                }

                // Replays a texture parked by an earlier startPreview; that call posts again to
                // the worker, so it runs after this task and, if openCamera succeeded, finds
                // previewStarted set.
                if (previewTexture != null) {
                    startPreview(previewTexture);// 预览纹理已就绪则开始预览
                }

            }
        });

        // Runs on the calling thread right after posting, so sound loading does not wait for the
        // camera to open.
        initSoundAndAudio();

    }

    /**
     * 开启相机
     */
    public void openCamera() {
        // Class-level lock shared with releaseCamera, so an open and a release never interleave,
        // even across instances.
        synchronized (CameraProxy.class) {
            if (camera == null && !interrupted) {
                Logger.debug(TAG, "openCamera");
                OtsCompatStub.onStopWithTag("openCamera start");
                // Any exception from Camera.open propagates out of this method, leaving camera
                // null and previewStarted false.
                camera = Camera.open(cameraId);
                OtsCompatStub.onStopWithTag("openCamera");

                // configureParameters catches and logs its own failures, so previewStarted is
                // still set after a bad parameter.
                configureParameters();
                OtsCompatStub.onStopWithTag("initConfig");

                previewStarted = true;// 相机初始化设置好
            }
        }
    }

    /**
     * 异步释放相机并启动相机应用
     */
    public void releaseAndStartCameraApp() {
        // Release runs on the worker, queued behind any pending open or preview task; the app
        // launch follows only if no interrupt arrived meanwhile.
        executor.post(new Runnable() {
            @Override
            public void run() {
                releaseCamera();

                if (!interrupted) {
                    startCameraApp();
                }
            }
        });

        // Posted separately to the main thread, so destroy may run before or after the worker has
        // released the camera.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        });


    }

    /**
     * 释放掉所有资源
     */
    public void destroy(){

        // Nulled after release so that initSoundAndAudio builds a fresh instance on the next
        // start().
        if (shutterSound != null) {// 释放系统音
            shutterSound.release();
            shutterSound = null;
        }

        abandonAudioFocus();// 释放音频焦点

        mainHandler.removeCallbacks(null);
        mainHandler.removeMessages(0);

        // Empties the shared burst list in place; the list object itself is kept for the next
        // burst.
        pictureBuffer.clearPictures();
    }

    /**
     * 释放相机
     */
    public void releaseCameraAsync() {
        executor.post(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
            }
        });
    }

    /**
     * 释放相机
     */
    public void releaseCamera() {
        synchronized (CameraProxy.class) {
            if (camera != null) {
                Logger.debug(TAG, "releaseCamera");
                // The preview callback is detached and the preview stopped before release; both
                // flags are reset, so a later start() reopens from scratch and any parked texture
                // is discarded.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;

                previewStarted = false;
                previewTexture = null;
            }
        }
    }

    /**
     * 开始预览
     *
     * @param texture SurfaceTexture
     */
    public synchronized void startPreview(final SurfaceTexture texture) {
        // Posted to the worker so it is ordered after any pending openCamera from start(); the
        // method's lock only covers the posting itself.
        executor.post(new Runnable() {
            @Override
            public void run() {
                if (previewStarted && camera != null) {
                    Logger.debug(TAG, "startPreview");
                    try {
                        // One-shot: only the first frame after this call reaches previewCallback,
                        // which starts the focus and capture sequence once per preview start.
                        camera.setOneShotPreviewCallback(previewCallback);
                        camera.setPreviewTexture(texture);
                        camera.startPreview();
                    } catch (IOException e) {
                        // If setting the texture fails, startPreview is skipped and no frame
                        // callback arrives, so no capture follows.
                        Logger.debug(TAG, e);
                    }
                    // Consumed here, so start() will not replay it.
                    previewTexture = null;
                } else {
                    // Camera not ready yet: keep the texture so start() can begin the preview once
                    // openCamera completes.
                    previewTexture = texture;
                }
            }
        });
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        // Runs directly on the caller's thread, outside the worker and the class lock.
        if (camera != null) {
            Logger.debug(TAG, "stopPreview");
            camera.stopPreview();
        }
    }

    /**
     * 初始化相机参数
     */
    private void configureParameters() {
        Logger.debug(TAG, "initConfig");
        try {
            // Edits the camera's current parameters and writes them back in a single setParameters
            // call; if any step throws, the error is logged and the camera keeps its previous
            // settings.
            cameraParams = camera.getParameters();

            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            cameraParams.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
            cameraParams.setPreviewFormat(ImageFormat.NV21);
            cameraParams.setPictureFormat(ImageFormat.JPEG);
            cameraParams.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
            cameraParams.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());

            Logger.debug(TAG, "previewWidth: " + previewSize.getWidth() + ", previewHeight: " + previewSize.getHeight());
            Logger.debug(TAG, "pictureWidth: " + pictureSize.getWidth() + ", pictureHeight: " + pictureSize.getHeight());
            cameraParams.setJpegQuality(100);
            // JPEG rotation here and the display orientation below are both fixed at 90 degrees,
            // regardless of how the device is held.
            cameraParams.setRotation(90);
            cameraParams.setPreviewFrameRate(30);
            cameraParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            cameraParams.setColorEffect(Camera.Parameters.EFFECT_NONE);
            cameraParams.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            cameraParams.setZoom(0);
            CameraParametersEx.setZSLMode(cameraParams, "on");// 设置ZSL模式

            // The watermark is on only when both provider checks pass; watermarkEnabled later
            // decides whether takeSnapShot reports a watermark event.
            if (WatermarkProviderUtil.isWatermarkShow(appContext) &&
                    WatermarkProviderUtil.queryFunctionSwitch(appContext)) {
                Logger.debug(TAG, "watermark is supported and the switch is true");
                cameraParams.set("xtc-watermark", 1);
                watermarkEnabled = true;
            } else {
                watermarkEnabled = false;
            }

            camera.setDisplayOrientation(90);
            camera.setParameters(cameraParams);


        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
    }

    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Logger.debug(TAG, "onPreviewFrame 相机预览完成");

            UnlockControllerProvider.getInstance(appContext).hideWithReason(HIDE_UNLOCK_KEY);// 隐藏解锁

            // 保存之前的亮度，将亮度调至最高
            savedBrightness = DisplayUtil.getScreenBrightness(appContext);
            DisplayUtil.setScreenBrightness(appContext, MAX_BRIGHTNESS);

            OtsCompatStub.onStopWithTag("拿到预览帧");

            //预览完成后进行对焦和拍照
            if (PolicyHelper.isEnabled(appContext, 2710, true)) {
                Logger.debug(TAG, "onPreviewFrame: 主动对焦快拍");
                focusThenSnap();
            } else {
                Logger.debug(TAG, "onPreviewFrame: 直接快拍");
                snapImmediately();
            }
        }
    };

    /**
     * Decides after focus whether to capture: unlimited mode always captures, normal mode only
     * when the flip angle check passes; otherwise the indicator resumes its animation and control
     * moves to the camera app.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Logger.debug(TAG, "自动对焦完成 autoFocus callback =" + success);
            OtsCompatStub.onStopWithTag("自动对焦完成：");

            //isCanSnapShot 可以判断是否已经翻转最高角50度了
            if (isUnlimitedMode() || (flipAngleChecker != null
                    && flipAngleChecker.isCanSnapShot())) {// 翻转最高时，将对焦点隐藏，拍照
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        focusIndicator.hide();
                    }
                });
                // Called on the autofocus callback thread; takeSnapShot itself posts the capture
                // to the main thread.
                takeSnapShot();
            } else {
                //对焦完成，翻转角度未达到50度，恢复对焦点闪烁动画
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        focusIndicator.resumeLoop();
                    }
                });

                //对焦完成，翻转角度未达到50度，启动相机
                Logger.debug(TAG, "自动对焦完成，此时翻转角度未达到50度，快拍失败，启动相机");
                releaseAndStartCameraApp();

            }

            // Uses the field rather than the callback argument, so nothing is called once
            // releaseCamera has nulled it.
            if (CameraProxy.this.camera != null) {
                CameraProxy.this.camera.cancelAutoFocus();
            }
        }
    };

    /**
     * In normal mode the sound plays here on the shutter; unlimited mode plays it in captureShot
     * before takePicture instead, so each shot sounds once in either mode.
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
            // 拍照的系统音
            if (!isUnlimitedMode() && shutterSound != null) {
                shutterSound.play(0);
            }
        }
    };

    /**
     * Returns the live instance, which is null before openCamera and after releaseCamera.
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 开始快拍
     */
    public void takeSnapShot() {
        if (interrupted) {// 是否翻转被打断
            Logger.debug(TAG, "snap shot interrupt");
            return;
        }

        Logger.debug(TAG, "snapshot start");
        OtsCompatStub.onStartWithTag("翻转拍照总耗时：");

        // A burst always starts at shot 1; captureShot clears the buffer for that shot and counts
        // up to SNAP_COUNT.
        final int count = 1;

        // Transient focus is held for the whole burst and given back in the final-shot task or in
        // destroy.
        requestAudioFocus(); // 抢音频焦点

        // takePicture and the flash animator are driven from the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                captureShot(count);
            }
        });

        //埋点 拍照和水印上报
        BehaviorEventReporter.reportSnapShot(appContext);
        // Reported once per burst, based on the setting read in configureParameters.
        if (watermarkEnabled) {
            BehaviorEventReporter.reportAddWatermark(appContext);
        }

    }

    /**
     * 拍照，每张拍完后继续拍下一张，直到 SNAP_COUNT 张
     */
    private void captureShot(final int count) {

        // Checked before each shot, so an interrupt mid-burst leaves the shots already taken in
        // the buffer and nothing is saved.
        if (interrupted) {// 是否翻转被打断
            Logger.debug(TAG, "snap shot interrupt count = " + count);
            return;
        }
        Logger.debug(TAG, "snap shot count = " + count);

        // Flash effect: the view fades from 0 to 0.8 and back to 0 over 250 ms, using the animator
        // built in setSnapView, which must therefore have been called.
        snapView.setVisibility(View.VISIBLE);// 利用视图进行闪烁
        alphaAnimator.start();

        // Only the first shot resets the buffer, so all JPEGs of one burst collect together.
        if (count == 1) {
            pictureBuffer.clearPictures();
        }

        final long startTime = System.currentTimeMillis();

        try {

            //系统音播放
            if (isUnlimitedMode() && shutterSound != null) {
                shutterSound.play(0);
            }

            // The raw callback is null and only the JPEG callback is used; each shot's callback
            // schedules the next, so shots never overlap.
            camera.takePicture(shutterCallback, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Logger.debug(TAG, "thread debug onPictureTaken jpeg length:" + data.length + " thread:" + Thread.currentThread().getName());
                    Logger.debug(TAG, " XtcPwrTakePicture:" + (System.currentTimeMillis() - startTime) + "ms");
                    pictureBuffer.addPicture(data);

                    Logger.debug(TAG, "snapshot take picture count = " + count);

                    // Example in normal mode: shot 1 stored, 300 ms, shot 2, 300 ms, shot 3 equals
                    // SNAP_COUNT, 300 ms, then animation, save and focus release; counts above
                    // SNAP_COUNT schedule nothing.
                    if (count == SNAP_COUNT) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug(TAG, "snapshot start animation");
                                //用预览画面播放快拍动画
                                if (snapAnimHelper != null) {
                                    // The animation image is the current preview frame from the
                                    // texture view, not one of the saved JPEGs.
                                    snapAnimHelper.startSnapAnimation(textureView.getBitmap());
                                }

                                // Saving starts right after the animation begins, while the camera
                                // is only released later, when the animation ends.
                                savePictureBuffer(pictureBuffer);

                                abandonAudioFocus();// 释放音频焦点
                            }
                        }, 300);
                    } else if (count < SNAP_COUNT) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The legacy API stops the preview after takePicture; unlimited
                                // mode restarts it here before the next shot, and stops the chain
                                // if the camera was already released.
                                if (isUnlimitedMode()){
                                    Camera currentCamera = CameraProxy.this.camera;
                                    if (currentCamera == null) {
                                        return;
                                    }
                                    currentCamera.startPreview();//无限模式下拍照后需要重新启动预览
                                }
                                captureShot(count + 1);
                            }
                        }, isUnlimitedMode() ? 50:300);
                    }
                }
            });
        } catch (Exception e) {
            // A failed shot ends the burst: no further shot is scheduled and nothing is saved.
            Logger.error(TAG, "camera takePicture failed ");
            Logger.debug(TAG, e);
        }
    }

    /**
     * 主动对焦
     */
    private void focusThenSnap() {
        // The focus result arrives in autoFocusCallback; the indicator appears 50 ms later at the
        // screen centre, whatever the focus outcome.
        camera.autoFocus(autoFocusCallback);

        //设置对焦点在屏幕中心位置
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusIndicator.setFocusPoint(ScreenUtil.getScreenWidth(appContext) / 2, ScreenUtil.getScreenHeight(appContext) / 2);
                focusIndicator.show();
            }
        }, 50);
    }

    /**
     * 直接拍照
     */
    private void snapImmediately() {
        // Without autofocus there is no unlimited-mode bypass: capture needs a bound checker that
        // reports the angle reached, and then waits 150 ms.
        if (flipAngleChecker!= null && flipAngleChecker.isCanSnapShot()) {// 是否翻转到最高
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    takeSnapShot();
                }
            }, 150);
        } else {// 翻转角度没有到最高
            Logger.debug(TAG, "immediatelySnapShot 此时翻转角度未达到50度，快拍失败，启动相机");
            releaseAndStartCameraApp();
        }
    }

    public void setTextureView(CameraTextureView textureView) {
        this.textureView = textureView;
    }

    public void setSnapView(View snapView) {
        this.snapView = snapView;
        // Must be set before any capture, because captureShot starts this animator without a null
        // check.
        alphaAnimator = ObjectAnimator.ofFloat(snapView, "alpha", 0, 0.8f, 0);
        alphaAnimator.setDuration(250);
    }

    public void setFocusIndicator(FocusIndicatorView focusIndicator) {
        this.focusIndicator = focusIndicator;
    }

    /**
     * 相机保存图片
     */
    private void savePictureBuffer(PictureBuffer pictureBuffer) {
        // With too little space the burst is discarded and the space screen is opened instead of
        // saving.
        if (!StorageUtil.hasEnoughSpace()) {// 空间不足
            jumpToCameraApp();
        } else {
            Logger.debug(TAG, "saveSnapShotPictures");

            savePictureFiles(pictureBuffer.getPictures(), Bitmap.CompressFormat.JPEG);
        }
    }

    /**
     * 存储空间不足时跳转，并隐藏快拍窗口
     */
    private void jumpToCameraApp() {
        Intent spaceIntent = new Intent("com.brirevan.space.jump");
        spaceIntent.putExtra("curAppName", appContext.getResources().getString(R.string.camera_title));
        appContext.startActivity(spaceIntent);

        pictureBuffer.clearPictures();

        // Buffered shots are dropped and the snapshot window is hidden.
        SnapshotWindowManager.getInstance(appContext).hide();
    }

    /**
     * 保存图片
     */
    public void savePictureFiles(final List<byte[]> pictures, Bitmap.CompressFormat imgFmt) {
        // Each picture is written to its own timestamped file on the Rx IO scheduler, and the
        // result is logged on the main thread.
        final String saveSuffix = getFileExtension(imgFmt);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                boolean isSaved = false;
                for (byte[] data : pictures) {// 按快拍的张数循环进行保存
                    // The file name is the current time in milliseconds plus the extension, for
                    // example <millis>.jpg under SAVE_DIR.
                    String realSavePath = SAVE_DIR + System.currentTimeMillis() + saveSuffix;
                    Logger.debug(TAG, "snapshot realSavePath = " + realSavePath);

                    // The first failed write stops the loop and false is emitted, so later
                    // pictures are skipped; an empty list also emits false.
                    isSaved = writeFile(data, realSavePath);

                    if (!isSaved) {
                        break;
                    }

                    // The watermark EXIF step and media registration run only for files that were
                    // written.
                    WatermarkProviderUtil.addWatermarkExif(realSavePath);

                    MediaFileHelper.onFileSaved(appContext, realSavePath, true);
                }

                subscriber.onNext(isSaved);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "savePicture failed! e:" + e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                logResult(aBoolean);
            }

            public void logResult(Boolean aBoolean) {
                Logger.debug(TAG, "savePicture result = " + aBoolean);
            }
        });
    }

    /**
     * 退出桌面进入相机
     */
    private void startCameraApp() {
        // The explicit action plus package targets the camera app's snap entry; NEW_TASK is needed
        // to start an activity from an application context, and CLEAR_TASK replaces any existing
        // task of that app.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction("com.brirevan.camera.app.FlipSnapShot.TargetActivity");
        intent.setPackage("com.brirevan.camera.app");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("xtc_show_menu", true);
        intent.putExtra("snap_shot", true);
        intent.putExtra("xtc_hall_open", true);

        boolean isHallOpen = HallStatusChecker.isHallOpen();
        Logger.debug(TAG, "startCameraApp isInterrupt = " + interrupted + ", isHallOpen = " + isHallOpen);

        if (!interrupted && isHallOpen) {// 只有没有被中断且霍尔打开时，才能启动相机
            appContext.startActivity(intent);
            // The launch event is posted only when the activity was actually started.
            EventBus.getDefault().post(new StartCameraAppEvent());
        }
    }

    /**
     * 初始化快门声音，音频服务等
     */
    private void initSoundAndAudio() {
        // Loading is timed and logged; the instance is kept across bursts until destroy releases
        // it.
        if (shutterSound == null) {
            long startTime = SystemClock.elapsedRealtime();
            shutterSound = new MediaActionSound();
            shutterSound.load(MediaActionSound.SHUTTER_CLICK);
            Logger.info(TAG,
                    "initMediaSound: init cost time: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        }
        // Refreshed on every start(); requestAudioFocus and abandonAudioFocus do nothing while it
        // is null.
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Maps the compress format to an extension; JPEG and any format not listed fall back to .jpg.
     */
    private static String getFileExtension(Bitmap.CompressFormat imgFmt) {
        String extension = ".jpg";

        switch (imgFmt) {
            case PNG:
                extension = ".png";
                break;
            case WEBP:
                extension = ".webp";
                break;
            default:
                break;
        }

        return extension;
    }

    /**
     * Returns true only if the whole array was written and the stream closed without error; any
     * exception is printed and reported as false.
     */
    private static boolean writeFile(byte[] data, String saveFilePath) {
        try {
            File saveFile = new File(saveFilePath);

            FileUtils.createOrExistsFile(saveFile);

            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                fos.write(data, 0, data.length);
                fos.flush();
            } finally {
                // Closed in finally so a failed write still releases the stream; a failure on
                // close also yields false.
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置是否中断
     */
    public void setInterrupted(boolean interrupted) {
        // Clearing the flag lets a later start() open and preview again.
        this.interrupted = interrupted;
    }

    /**
     * 申请焦点
     */
    private void requestAudioFocus() {
        if (audioManager != null) {
            // Transient gain on the music stream with no listener, so focus changes during the
            // burst are not observed.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * 释放焦点
     */
    private void abandonAudioFocus() {
        if (audioManager != null) {
            // The null listener matches the null used in requestAudioFocus.
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * 设置动画播放帮助类
     */
    public void setSnapAnimHelper(SnapShotAnimHelper snapAnimHelper) {
        // Registers this proxy as the end listener, which links the end of the animation to the
        // camera hand-off.
        this.snapAnimHelper = snapAnimHelper;
        this.snapAnimHelper.setAnimEndListener(this);
    }

    private boolean isUnlimitedMode() {
        return snapMode == FlipSnapMode.UNLIMITED_MODE;
    }


    /**
     * 动画播放完毕，释放相机并启动相机应用
     */
    @Override
    public void onSnapAnimationEnd() {
        releaseAndStartCameraApp();
    }

    /**
     * 获取之前的屏幕亮度
     */
    public int getSavedBrightness() {
        return savedBrightness;
    }

    public void setFlipAngleChecker(FlipSnapService.SnapShotBinder flipAngleChecker) {
        this.flipAngleChecker = flipAngleChecker;
    }
}
