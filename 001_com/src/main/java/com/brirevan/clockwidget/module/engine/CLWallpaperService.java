/*
 * Renders a clock dial view, loaded through a plugin service, onto a live-wallpaper surface and
 * keeps it current. The engine builds the dial off the main thread and reads the dial's list of
 * method names to decide which data feeds (step, battery, weather) and which animations (Lottie,
 * SVGA, frame bursts) it needs. It redraws by sending one message to a main-looper handler, which
 * locks the surface canvas, then lays out and draws the dial. Static dials are throttled to one
 * frame per 100 ms, animated dials get bursts of frames 32 ms apart, and some dials get a
 * one-second timer. Visibility, screen-off and preview-change events start and stop these
 * animations, and touches on a few named dials become taps. The service also writes a full-screen
 * PNG snapshot of the dial shortly after the surface appears.
 */
package com.brirevan.clockwidget.module.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.common.BaseDial;
import com.brirevan.common.BaseDial2;
import com.brirevan.common.BaseDial3;
import com.brirevan.i3launcher.DexDialLoader;
import com.brirevan.i3launcher.DialConfigManager;
import com.brirevan.i3launcher.DialPluginService;
import com.brirevan.i3launcher.DialConstants;
import com.brirevan.i3launcher.DialUtil;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.ListenerManager;
import com.brirevan.i3launcher.Logger;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.ImageAssetDelegate;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SVGADrawable;
import com.brirevan.i3launcher.SVGAParser;
import com.brirevan.i3launcher.SVGAVideoEntity;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.functions.Func1;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.utils.storage.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The dial and the first-boot flag live on the service rather than the engine, so every engine
 * this service creates reads and replaces the same dial.
 */
public class CLWallpaperService extends BaseWallpaperService {

    private static final String TAG = "CLWallpaperService";

    /**
     * Current dial view; replaced only when an asynchronous load delivers a non-null dial, and
     * read by writeBg, the draw path and touch handling.
     */
    private BaseDial mBaseDial;

    /**
     * Snapshot of needDelay() taken when a dial finishes loading and cleared by resetMethod; it is
     * not recomputed when the flags change afterwards.
     */
    private boolean hasAnim;

    /**
     * Lets the first visible engine call fromPreviewToShow once; since it is held by the service,
     * later engines of the same service skip that call.
     */
    private boolean isFirstBoot = true;

    public CLWallpaperService(Context base) {
        super(base);
    }

    @Override
    public Engine onCreateEngine() {
        Logger.info(TAG, "onCreateEngine");
        // The engine passes through injectEngine before the framework receives it.
        return injectEngine(new ClEngine());
    }

    public WindowManager getWindowManager(){
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "service onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "service onDestroy: ");
    }

    /**
     * Renders the current dial onto an opaque black bitmap the size of the real display and saves
     * it as a PNG at the shared wallpaper path. Nothing is written when no dial is loaded or the
     * display reports a zero size, and exceptions are only logged. The quality value has no effect
     * on PNG output, which is lossless.
     */
    private void writeBg() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics includes the system bar areas, so the bitmap covers the whole
            // physical screen.
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            if (mBaseDial != null && screenWidth > 0 && screenHeight > 0) {
                Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.BLACK);
                // The dial is neither measured nor laid out here, so it draws with whatever layout
                // it last received.
                mBaseDial.draw(canvas);
                boolean isSuccess = FileUtils.writeBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, DialConstants.WALLPAPER_BITMAP_PATH);
                Logger.debug(TAG, "writeBg result:" + isSuccess);
            }
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
    }

    /**
     * Engine that owns the rendering of one dial on the wallpaper surface. It is its own Handler
     * callback, so draw messages sent to mHandler arrive in handleMessage. It is also the
     * DexDialLoader that receives each newly loaded dial.
     */
    class ClEngine extends BaseEngine implements Handler.Callback,DexDialLoader {
        /**
         * Dial source names whose touch events onTouchEvent forwards to dealButtonClick.
         */
        private static final String COMPATIBLE_DIAL1 = "frozen1";
        private static final String COMPATIBLE_DIAL2 = "frozen4";
        private static final String COMPATIBLE_DIAL3 = "anna";
        /**
         * Dial that needDelay always treats as animated, whatever its method list says.
         */
        private static final String NEED_ANIM_CLOCK = "dragonfang";

        private static final String LOTTIE_NAME = "/lottie/";
        private static final String LOTTIE_IMAGE = "images/";
        private static final String LOTTIE_JSON = "data.json";

        /**
         * Only identifies draw requests in handleMessage.
         */
        private static final int MESSAGE_SHOW_WALLPAPER = 12345;
        /**
         * The delay values double as modes for drawDelayTime: exactly DELAY_TIME asks for one
         * throttled frame, and any other value starts a burst of frames DELAY_TIME_ANIM ms apart.
         * DRAW_TIME_ANIM and DRAW_TIME_PHOTO only set the throttle window, while the burst length
         * comes from drawCount.
         */
        private static final int DELAY_TIME = 100;
        private static final int DELAY_TIME_ANIM = 32;
        private static final int DRAW_TIME_ANIM = 5000;
        private static final int DRAW_TIME_PHOTO = 500;

        /**
         * A press held this long (ms) or longer is not treated as a tap.
         */
        private static final int LONG_CLICK_TIME = 1000;
        /**
         * Cache key passed to the SVGA parser; the same key is used for every dial.
         */
        private static final String SVGA_CACHE_KEY = "dialSvga";
        private static final String SDCARD_SVGA_PATH = "/svga/anim.svga";

        /**
         * Bound to the main looper with this engine as its callback, so frames, posted redraws and
         * timer ticks all run on the main thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
        private boolean visible = false;
        private boolean isNeedAnim;
        private boolean isNeedLottie;
        private boolean isNeedSvga;
        /**
         * Stays on until onCreate reads the feature switch; it gates the zodiac dial's fortune
         * element and taps on it.
         */
        private boolean fortuneSwitch = true;
        private String currentDialName;
        private int currentDialType;
        private int mWidth;
        private int mHeight;
        /**
         * Time of the last draw request that drawDelayTime accepted, used for throttling.
         */
        private long lastDrawTime;
        /**
         * Last step values received, kept so initMethod can replay them to a newly loaded dial.
         */
        private int step;
        private int targetStep;
        /**
         * Burst counters: drawDelayRunner keeps drawing frames until index reaches drawCount.
         */
        private int index;
        private int drawCount;
        private SVGAImageView svgaImageView;
        /**
         * Cached Lottie JSON for the current dial; null means it still has to be read from disk.
         */
        private JSONObject jsonObject;
        private LottieAnimationView lottieAnimationView;
        private LottieAnimationView sdCardLottieAnim;
        /**
         * True once a composition has been set on sdCardLottieAnim, so later plays only restart
         * it.
         */
        private boolean sdcardLottieInit;
        /**
         * True once a parsed SVGA entity has been set on svgaImageView, so later shows restart it
         * instead of parsing again.
         */
        private boolean initSvgaAnim;
        /**
         * Last weather map received, replayed to a new dial whose method list asks for weather.
         */
        private HashMap<Object, Object> objectObjectHashMap;
        private String[] methodString;
        /**
         * Per-second timer for dials that show seconds or rotate hands; null while stopped.
         */
        private Timer mTimer;
        /**
         * Called when ListenerManager signals a change and restarts the dial's preview-to-show
         * transition.
         */
        private ListenerManager.Listener mPreview = new ListenerManager.Listener() {
            @Override
            public void onChanged() {
                fromPreviewToShow();
            }
        };

        //SVGA
        private SVGAParser parser;

        /**
         * Posted repeatedly by drawDelayRunner to produce the frames of a burst.
         */
        private final Runnable drawWallpaperRunner = new Runnable() {
            @Override
            public void run() {
                drawDelayRunner();
            }
        };

        // 相册触摸事件
        private long downTime;

        /**
         * State of one gesture: the position at ACTION_DOWN, whether the finger moved beyond
         * touchSlop, and a long-press flag, all reset on each down.
         */
        private float downX;
        private float downY;

        private boolean move;
        private boolean longClick;
        private int touchSlop;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            // refreshDial must run before loadClDial so that currentDialName is taken from the
            // current dial config before the asynchronous load starts. The listener added here is
            // removed in onDestroy.
            super.onCreate(surfaceHolder);
            Logger.info(TAG, "onCreate:");
            refreshDial();
            ListenerManager.getInstance(getApplicationContext()).addListener(mPreview);
            loadClDial(currentDialName);
            Logger.debug(TAG, "initData:sourceName = " + currentDialName);
            // The loaded dial arrives later through the main-thread scheduler, so this value is
            // normally in place before loadDexDial runs.
            fortuneSwitch = FeatureSwitch2.isFeatureEnabled(CLWallpaperService.this, 2262, true);
        }

        private boolean refreshDial() {
            // Takes the source name and clock type from the dial config manager. Returns true only
            // when a config exists and its source name differs from the one already held;
            // otherwise both fields keep their old values.
            DialConfig dialConfig = DialConfigManager.getInstance(CLWallpaperService.this).getCurrentDial();
            if (dialConfig == null) {
                return false;
            }
            if (currentDialName != null && currentDialName.equals(dialConfig.getSourceName())) {
                return false;
            }
            currentDialName = dialConfig.getSourceName();
            currentDialType = dialConfig.getClockType();
            return true;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            Logger.info(TAG, "onSurfaceCreated:");
            // The snapshot waits 500 ms to give the asynchronous dial load time to deliver; if the
            // dial is still null by then, writeBg writes nothing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeBg();
                }
            }, 500);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Stores the surface size that drawFrame uses to lay out a measured dial, then asks
            // for one throttled frame.
            Logger.info(TAG, "surfaceChanged: width = " + width + ", height = " + height);
            mHeight = height;
            mWidth = width;
            drawDelayTime(DELAY_TIME);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Only the visible flag changes here; the dial and the timer are left running.
            super.onSurfaceDestroyed(surfaceHolder);
            Logger.info(TAG, "onSurfaceDestroyed:" + visible);
            this.visible = false;
        }

        @Override
        public void onDestroy() {
            // The preview listener is removed so it no longer calls into this engine.
            super.onDestroy();
            Logger.info(TAG, "onDestroy:" + visible);
            this.visible = false;
            ListenerManager.getInstance(getApplicationContext()).removeListener(mPreview);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {

            // A zero size is only logged and drawing still goes ahead; drawFrame falls back to the
            // display size when the dial itself is unmeasured.
            if (mWidth <= 0 || mHeight <= 0) {
                Logger.debug(TAG, "viewWidth = " + mWidth + ",  viewHeight = " + mHeight);
            }
            super.onVisibilityChanged(visible);

            this.visible = visible;

            // On show, the dial is marked shown, the time is refreshed, and the first show of the
            // service also runs fromPreviewToShow; one frame is requested afterwards. On hide, the
            // dial is marked hidden and the timer is cancelled.
            if (visible) {
                if (mBaseDial != null && !TextUtils.isEmpty(currentDialName)) {

                    mBaseDial.setShow(true);

                    // The shuttle dial and dials matched by needRealTimeSecond get the one-second
                    // timer; other dials are redrawn through updateTime.
                    if ("shuttle".equals(currentDialName) || needRealTimeSecond(mBaseDial)) {
                        setTime();
                    } else {
                        if (DialUtil.isZodiacDial(currentDialName)) {
                            try {
                                // The fortune element is taken as child 11 of the dial's first
                                // child and follows fortuneSwitch; a layout without that child
                                // throws, and the exception is caught and printed.
                                if(fortuneSwitch){
                                    ((ViewGroup)mBaseDial.getChildAt(0)).getChildAt(11).setVisibility(View.VISIBLE);
                                }else {
                                    ((ViewGroup)mBaseDial.getChildAt(0)).getChildAt(11).setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    dealUpdateTime();
                    // 第一启动
                    if (isFirstBoot) {
                        // isFirstBoot is cleared right after, so later shows skip this transition.
                        fromPreviewToShow();
                        isFirstBoot = false;
                    }
                }
                // A frame is requested even with no dial loaded; drawFrame then posts the canvas
                // without drawing on it.
                drawDelayTime(DELAY_TIME);
            } else {
                if (mBaseDial != null && !TextUtils.isEmpty(currentDialName)) {
                    mBaseDial.setShow(false);
                }
                resetTimer();
            }
        }

        /**
         * 处理触摸事件
         *
         * @param event
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            // && binds tighter than ||, so the null check guards only the three named dials, and
            // zodiac dials are routed on the name test alone. The "anna" dial passes this test,
            // but dealButtonClick has no branch for it.
            if (mBaseDial != null && (COMPATIBLE_DIAL1.equals(currentDialName) || COMPATIBLE_DIAL2.equals(currentDialName) || COMPATIBLE_DIAL3.equals(currentDialName))
                    || DialUtil.isZodiacDial(currentDialName)) {
                dealButtonClick(event);
            }
        }

        @Override
        public void loadDexDial(final BaseDial baseDial) {
            // Runs on the main thread once an asynchronous load delivers a non-null dial. The
            // order matters: initMethod must read the method list before hasAnim and showWallpaper
            // consult the need flags. The timer is chosen only after mBaseDial is set, because
            // needRealTimeSecond inspects the dial's class. A final frame is requested 100 ms
            // later.
            mBaseDial = baseDial;
            dealUpdateTime();
            initMethod();
            hasAnim = needDelay();
            initListener();
            updateData();
            fromPreviewToShow();
            showWallpaper();
            if ("shuttle".equals(currentDialName) || needRealTimeSecond(mBaseDial)) {
                setTime();
            } else {
                resetTimer();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawDelayTime(DELAY_TIME);
                }
            }, DELAY_TIME);
        }

        public void loadDexDialSync(final DexDialLoader dialLoader, final String dialName) {
            // Builds the dial on an IO thread through the plugin service and delivers it on the
            // main thread to the given loader. A null name yields a null dial, which onDialLoaded
            // drops, so nothing changes. Errors while creating the dial are only logged.
            Observable.just(dialName).map(new Func1() {
                @Override
                public Object call(Object dialName) {
                    return createDial((String) dialName);
                }

                public BaseDial createDial(String dialName) {
                    BaseDial baseDial = null;
                    if (dialName != null) {
                        DialConfig dialConfig = new DialConfig();
                        dialConfig.setSourceName(dialName);
                        baseDial = DialPluginService.getInstance(
                                getApplicationContext()).getDialView(dialConfig);
                    }
                    return baseDial;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.debug(TAG, "loadClDial,onError:", e);
                        }

                        @Override
                        public void onNext(Object mBaseDial) {
                            onDialLoaded((BaseDial) mBaseDial);
                        }

                        public void onDialLoaded(BaseDial baseDial) {
                            if (dialLoader != null && baseDial != null) {
                                dialLoader.loadDexDial(baseDial);
                            }
                        }
                    });
        }

        private synchronized void loadClDial(String dialName) {
            // Clears all need flags and animation views and removes the old dial's children before
            // the new load starts. mBaseDial keeps pointing at the emptied old dial until
            // loadDexDial replaces it, so draws in between use that view.
            Logger.info(TAG, "loadClDial currentDialName:" + currentDialName + ", currentDialType : " + currentDialType);
            resetMethod();
            resetAnim();
            if (mBaseDial != null) {
                try {
                    mBaseDial.removeAllViews();
                    mBaseDial.clearAnimation();
                    mBaseDial.dealScreenOff();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadDexDialSync(this, dialName);
        }

        private void initMethod() {
            // Maps each method name from the dial to a feature flag. For data feeds, it
            // immediately pushes the last cached value so the new dial does not have to wait for
            // the next update. Any name containing "lottie_" also enables Lottie. Flags are only
            // set here; resetMethod clears them before each load.
            if (mBaseDial != null) {
                methodString = mBaseDial.getMethodString();
            }
            if (methodString != null) {
                for (int i = 0; i < methodString.length; i++) {
                    Logger.info(TAG, "methodString = " + methodString[i]);
                    switch (methodString[i]) {
                        case "step":
                        case "targetStep":
                            isNeedStep = true;
                            updateStep(step, targetStep);
                            break;
                        case "battery":
                            isNeedBattery = true;
                            // The battery level is read on the main thread, then updateBattery is
                            // called with that value on a background thread.
                            RxUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    final int batteryLevel = WatchDataBase.getWatchBatteryLevel(getApplicationContext());
                                    RxUtils.runInBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateBattery(batteryLevel);
                                        }
                                    });
                                }
                            });

                            break;
                        case "weather":
                            // The cached map is still null if no weather update has arrived yet,
                            // and it is passed to the dial as it is.
                            isNeedWeather = true;
                            updateWeather(objectObjectHashMap);
                            break;
                        case "lottie2":
                            isNeedLottie = true;
                            break;
                        case "svga":
                            isNeedSvga = true;
                            break;
                        case "anim":
                            isNeedAnim = true;
                            break;
                        default:
                            if (!TextUtils.isEmpty(methodString[i]) && methodString[i].contains("lottie_")) {
                                isNeedLottie = true;
                            }
                            break;
                    }
                }
            }
        }

        private void resetMethod() {
            // Clears the SVGA-ready mark, the animation, battery and step flags and hasAnim, so a
            // newly loaded dial starts from its own method list.
            initSvgaAnim = false;
            isNeedAnim = false;
            isNeedSvga = false;
            isNeedLottie = false;
            isNeedBattery = false;
            isNeedStep = false;
            hasAnim = false;
        }

        private void dealUpdateTime() {
            // Exceptions from the dial's time update, including the one from a null dial, are
            // logged and do not propagate.
            try {
                mBaseDial.updateTime();
            } catch (Exception e) {
                Logger.error(TAG, "dealUpdateTime：" + e);
            }
        }

        @Override
        public void updateTime() {
            // Dials matched by needRealTimeSecond are skipped because the one-second timer redraws
            // them; for every other dial the time is updated and one frame is requested.
            if (mBaseDial == null || needRealTimeSecond(mBaseDial)) {
                return;
            }
            dealUpdateTime();
            drawDelayTime(DELAY_TIME);
        }

        @Override
        public void updateBattery(int batteryLevel) {
            // The level is passed along with the low-battery threshold; a frame is requested even
            // when no dial is loaded.
            if (mBaseDial != null) {
                mBaseDial.updateBattery(batteryLevel, BatteryHelper.BATTERY_POWER_LOWER);
            }
            drawDelayTime(DELAY_TIME);
        }

        @Override
        public void updateStep(int step, int targetStep) {
            // The values are always cached so initMethod can replay them, but the dial is updated
            // only when its method list asked for steps.
            this.step = step;
            this.targetStep = targetStep;
            if (isNeedStep && mBaseDial != null) {
                mBaseDial.updateStep(step);

                // The two-argument form needs BaseDial2. Other dials throw ClassCastException,
                // which is logged after the single-argument update has already been applied.
                try {
                    // 更新步数新接口
                    ((BaseDial2) mBaseDial).updateStep(step, targetStep);
                } catch (ClassCastException e) {
                    Logger.info(TAG, "onRefreshStep 不支持更新步数");
                }

                drawDelayTime(DELAY_TIME);
            }
        }

        @Override
        public void updateWeather(HashMap<Object, Object> objectObjectHashMap) {
            // The map is cached even when weather is not needed, so initMethod can replay it to a
            // later dial.
            this.objectObjectHashMap = objectObjectHashMap;
            if (isNeedWeather && mBaseDial != null) {
                mBaseDial.dealUpdateWeather(objectObjectHashMap);// 天气
                drawDelayTime(DELAY_TIME);
            }
        }

        private void initSvga() {
            // Creates the SVGA view and parser once per dial; the view plays one loop and keeps
            // its last frame after stopping. The view is added at child index 1 only when the dial
            // has no parent. Later calls leave a running animation alone, restart an entity that
            // was already parsed, and otherwise parse the file.
            Logger.debug(TAG, "init svga anim!");
            if (svgaImageView == null) {
                svgaImageView = new SVGAImageView(getApplicationContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                svgaImageView.setLayoutParams(layoutParams);
                svgaImageView.setLoops(1);
                svgaImageView.setClearsAfterStop(false);
                parser = new SVGAParser(getApplicationContext());
                if (mBaseDial.getParent() == null) {
                    mBaseDial.addView(svgaImageView, 1);
                }
            }
            if (svgaImageView.isAnimating()) {
                Logger.debug(TAG, "svga image view is animating!");
            } else if (initSvgaAnim) {
                svgaImageView.startAnimation();
            } else {
                playSdcardSvga();
            }

        }

        private void playSdcardSvga() {
            // The dial's external directory is tried first. If the file is missing there, the
            // system theme path is used without checking it, and a file missing there too ends in
            // the caught FileNotFoundException.
            String path = DialConstants.EXTERNAL_DIAL_PATH + currentDialName + SDCARD_SVGA_PATH;
            File file = new File(path);
            if (!file.exists()) {
                path = DialConstants.SYSTEM_THEME_RES_DIR + currentDialName + SDCARD_SVGA_PATH;
            }
            try {
                FileInputStream fs = new FileInputStream(path);
                // Parsing completes through the callback, where onComplete hands the entity to
                // startSvgaAnim.
                parser.parse(fs, SVGA_CACHE_KEY, new SVGAParser.ParseCallback() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        startSvgaAnim(svgaVideoEntity);
                    }

                    @Override
                    public void onError() {
                        Logger.debug(TAG, "parse svga error!");
                    }
                }, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.debug(TAG, "parse svga error = " + e);
            }
        }

        private void startSvgaAnim(SVGAVideoEntity svgaVideoEntity) {
            // If resetAnim dropped the view while parsing was running, this entity is discarded
            // and initSvga starts over with a new view and a new parse. Otherwise the entity is
            // wrapped in a drawable, marked ready and played.
            if (svgaImageView == null) {
                Logger.debug(TAG, "svgaImageView = null,initSvga");
                initSvga();
            } else {
                initSvgaAnim = true;
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
                Logger.debug(TAG, "play svga anim!");
            }
        }

        // sdcard下的lottie动画
        private void initSdcardLottie() {
            // Looks for the dial's lottie directory, first external and then system theme, and
            // returns if neither exists. The view is created once per dial with a delegate that
            // loads image assets from disk. The JSON is read on an IO thread the first time and
            // cached in jsonObject; playback then starts on the main thread.
            Logger.debug(TAG, "init sdcard lottie!");
            String path = DialConstants.EXTERNAL_DIAL_PATH + currentDialName + LOTTIE_NAME;
            File lotaieFile = new File(path);
            if (!lotaieFile.exists()) {
                path = DialConstants.SYSTEM_THEME_RES_DIR + currentDialName + LOTTIE_NAME;
                lotaieFile = new File(path);
            }
            if (!lotaieFile.exists()) {
                Logger.debug(TAG, "lottie not exist!");
                return;
            }
            if (sdCardLottieAnim == null) {
                sdCardLottieAnim = new LottieAnimationView(getApplicationContext());
                if (sdCardLottieAnim.getParent() == null) {
                    // Inserted at child position 1, so it is drawn after the dial's first child.
                    mBaseDial.addView(sdCardLottieAnim, 1);
                    sdCardLottieAnim.setImageAssetDelegate(new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                            return getSdcardLottieBitmap(lottieImageAsset);
                        }
                    });
                }
            }
            if (jsonObject != null) {
                playSdcardLottie();
            } else {
                Observable.just(true).map(new Func1() {
                    @Override
                    public Object call(Object aBoolean) {
                        return getJson((Boolean) aBoolean);
                    }

                    public JSONObject getJson(Boolean isCacheNull) {
                        return getSdcardLottieJson();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object json) {
                                onJsonLoaded((JSONObject) json);
                            }

                            public void onJsonLoaded(JSONObject json) {
                                // A failed read yields null, which is stored as it is;
                                // playSdcardLottie then does nothing, and the next call reads the
                                // file again.
                                jsonObject = json;
                                playSdcardLottie();
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object e) {
                                onJsonError((Throwable) e);
                            }

                            public void onJsonError(Throwable throwable) {
                                Logger.debug(TAG, "get lottie JSON error = " + throwable);
                            }
                        });
            }
        }

        private Bitmap getSdcardLottieBitmap(LottieImageAsset lottieImageAsset) {
            // Loads one image asset named by Lottie from the images directory, first external and
            // otherwise system theme. Any failure, including a null decode that makes the size log
            // throw, is logged by asset name. In that case a 1×1 alpha-only bitmap is returned, so
            // Lottie always receives a bitmap.
            Bitmap bitmap = null;
            FileInputStream bitmapFile = null;
            try {
                String path = DialConstants.EXTERNAL_DIAL_PATH + currentDialName + LOTTIE_NAME + LOTTIE_IMAGE;
                File imageFile = new File(path);
                if (!imageFile.exists()) {
                    path = DialConstants.SYSTEM_THEME_RES_DIR + currentDialName + LOTTIE_NAME + LOTTIE_IMAGE;
                }
                bitmapFile = new FileInputStream(path + lottieImageAsset.getFileName());
                bitmap = BitmapFactory.decodeStream(bitmapFile);
                // For a 100×50 ARGB_8888 image the logged size is 400 row bytes × 50 = 20000
                // bytes.
                Logger.debug(TAG, lottieImageAsset.getFileName() + "bitmap size = " + bitmap.getRowBytes() * bitmap.getHeight());
            } catch (Exception e) {
                Logger.debug(TAG, "getSdcardLottieBitmap error = " + lottieImageAsset.getFileName());
            } finally {
                if (bitmapFile != null) {
                    try {
                        bitmapFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            }
            return bitmap;
        }

        private void playSdcardLottie() {
            // Does nothing until both the JSON and the view exist. A running animation is left
            // alone, a view that already has its composition simply restarts, and the first call
            // builds the composition from the JSON string.
            if (jsonObject != null) {
                if (sdCardLottieAnim != null) {
                    if (sdCardLottieAnim.isAnimating()) {
                        // already playing
                    } else if (sdcardLottieInit) {
                        sdCardLottieAnim.playAnimation();
                    } else {
                        LottieCompositionFactory.fromJsonString(jsonObject.toString(), null).addListener(new LottieListener<LottieComposition>() {
                            @Override
                            public void onResult(LottieComposition composition) {
                                // The view is checked again because resetAnim may have dropped it
                                // before the composition was ready.
                                if (composition != null && sdCardLottieAnim != null) {
                                    sdcardLottieInit = true;
                                    sdCardLottieAnim.setProgress(0f);
                                    sdCardLottieAnim.setComposition(composition);
                                    sdCardLottieAnim.playAnimation();
                                }
                            }
                        });
                    }
                }
            }
        }

        private JSONObject getSdcardLottieJson() {
            // Reads the whole data.json, first external and otherwise system theme, joining lines
            // without separators. Returns null on any read or JSON error. It is called on an IO
            // thread from initSdcardLottie.
            Logger.debug(TAG, "start init sdcard lottie json!");
            String path = DialConstants.EXTERNAL_DIAL_PATH + currentDialName + LOTTIE_NAME + LOTTIE_JSON;
            File lottieFile = new File(path);
            if (!lottieFile.exists()) {
                path = DialConstants.SYSTEM_THEME_RES_DIR + currentDialName + LOTTIE_NAME + LOTTIE_JSON;
            }
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            StringBuilder stringBuilder = new StringBuilder();
            JSONObject jsonObject = null;
            String line;
            try {
                fileReader = new FileReader(path);
                bufferedReader = new BufferedReader(fileReader);
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                jsonObject = new JSONObject(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return jsonObject;
        }

        private void fromPreviewToShow() {
            // Only dials that implement BaseDial3 have this transition. The long frame burst is
            // started before the dial begins the transition, so its motion reaches the surface.
            if (mBaseDial instanceof BaseDial3) {
                Logger.debug(TAG, "fromPreviewToShow");
                drawDelayTime(DRAW_TIME_ANIM);
                ((BaseDial3) mBaseDial).fromPreviewToShow();
            }
        }

        @Override
        public void offScreen() {
            // After the inherited screen-off handling, all dial animations are stopped.
            super.offScreen();
            closeWallpaper();
        }

        @Override
        public void showWallpaper() {
            // Starts the dial's own animation and any Lottie or SVGA layer its method list asked
            // for. Animated dials also get a frame burst so the motion is drawn. Returns early
            // when no dial is loaded.
            Logger.debug(TAG, "showWallpaper");
            if (mBaseDial == null) {
                Logger.debug(TAG, "mBaseDial == null");
                return;
            }
            if (needDelay()) {
                Logger.debug(TAG, "needDelay, drawDelayTime anim");
                drawDelayTime(DRAW_TIME_ANIM);
            }
            mBaseDial.startAnim();
            if (isNeedLottie) {
                initSdcardLottie();
            }
            if (isNeedSvga) {
                initSvga();
            }
        }

        private void closeWallpaper() {
            // Tells the dial the screen is off, stops the Lottie and SVGA layers and rewinds both
            // to their first frame, so the next show starts from the beginning. The views are kept
            // and can be replayed.
            if (mBaseDial != null){
                mBaseDial.dealScreenOff();
            }
            if (sdCardLottieAnim != null) {
                if (sdCardLottieAnim.isAnimating()) {
                    sdCardLottieAnim.cancelAnimation();
                }
                sdCardLottieAnim.setProgress(0f);
            }
            if (svgaImageView != null) {
                if (svgaImageView.isAnimating()) {
                    svgaImageView.stopAnimation();
                }
                svgaImageView.stepToFrame(0, false);
            }
        }

        void resetAnim() {
            // Stops the animations, then drops the views and the cached JSON so the next dial
            // builds its own. loadClDial removes the old views from the dial right after this
            // call.
            closeWallpaper();
            sdCardLottieAnim = null;
            jsonObject = null;
            sdcardLottieInit = false;
            lottieAnimationView = null;
            svgaImageView = null;
        }

        void drawFrame() {
            // Draws only for clock types -1 and 1; for any other type the locked canvas is posted
            // without drawing. The canvas is cleared to transparent, then the dial is measured and
            // laid out before drawing. The canvas is posted only if locking succeeded, and
            // exceptions while drawing are printed.
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null && mBaseDial != null && (currentDialType == -1 || currentDialType == 1)) {
                    c.drawColor(0, PorterDuff.Mode.CLEAR);
                    int width = mBaseDial.getWidth();
                    int height = mBaseDial.getHeight();
                    // Both sides must be zero for the dial to get the full real display size. A
                    // dial with only one zero side takes the other branch and is laid out to the
                    // surface size from onSurfaceChanged.
                    if (width == 0 && height == 0) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int screenHeight = metrics.heightPixels;
                        mBaseDial.requestLayout();
                        mBaseDial.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
                        mBaseDial.layout(0, 0, screenWidth, screenHeight);
                        mBaseDial.draw(c);
                    } else {
                        mBaseDial.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
                        mBaseDial.layout(0, 0, mWidth, mHeight);
                        mBaseDial.draw(c);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
        }

        private void dealButtonClick(MotionEvent event) {
            // For frozen1 and frozen4, the gesture is tracked as kind 1 and also passed to the
            // dial's own touch handling. On release, the dial's first child is restored to full
            // opacity and scale 240 ms later. Zodiac dials are tracked as kind 2 only.
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            if (currentDialName != null && (currentDialName.equals("frozen1") || currentDialName.equals("frozen4"))) {
                dealClickAction(action, event, 1);

                mBaseDial.onTouchEvent(event);

                if (action == MotionEvent.ACTION_UP) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mBaseDial.getChildAt(0).setAlpha(1f);
                                mBaseDial.getChildAt(0).setScaleX(1f);
                                mBaseDial.getChildAt(0).setScaleY(1f);
                            } catch (Exception e) {
                                Logger.error(TAG, "多相片表盘 error：", e);
                            }
                        }
                    }, 240L);
                }
            }
            if (currentDialName != null && DialUtil.isZodiacDial(currentDialName)) {
                Logger.debug(TAG, "onTouchEvent action = " + action);
                dealClickAction(action, event, 2);
            }
        }

        private void dealClickAction(int action, MotionEvent event, int dialIndex) {
            // Only down, move and up are acted on; other actions such as cancel fall to the
            // default and leave the gesture state for the next down to overwrite.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    dealDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    dealMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    judgeClickView(dialIndex);
                    break;
                default:
                    break;
            }
        }

        private void dealDown(MotionEvent event) {
            move = false;
            longClick = false;
            downX = event.getX();
            downY = event.getY();
            downTime = System.currentTimeMillis();
        }

        private void dealMove(MotionEvent event) {
            // Marks a move once the finger leaves a square of touchSlop pixels around the down
            // point on either axis; the mark stays set until the next down.
            float currentX = event.getX();
            float currentY = event.getY();
            if (Math.abs(downX - currentX) > touchSlop
                    || Math.abs(downY - currentY) > touchSlop) {
                move = true;
            }
        }

        private void judgeClickView(int dialIndex) {
            // A gesture that moved or was marked as a long press is ignored. Kind 1 counts as a
            // tap when released within 1000 ms and starts a frame burst. Kind 2 clicks the fortune
            // element only if the switch is on, the release comes within 1000 ms, and the down
            // point had x above 148 and y below 64. For example, down at (160, 40) and up 300 ms
            // later clicks it, while down at (100, 40) or a press held 1200 ms does not.
            if (move || longClick) {
                return;
            }
            if (dialIndex == 1 && System.currentTimeMillis() - downTime < LONG_CLICK_TIME) {
                Logger.debug(TAG, "click multi photo!");
                DialUtil.noop();
                drawDelayTime(DRAW_TIME_PHOTO);
            } else if (dialIndex == 2) {
                Logger.debug(TAG, "click fortune!");
                if (fortuneSwitch && System.currentTimeMillis() - downTime < LONG_CLICK_TIME
                        && downX > 148
                        && downY < 64) {
                    Logger.debug(TAG, "click fortune!");
                    // The fortune element is child 11 of the dial's first child; if that child is
                    // missing, the exception is logged.
                    try {
                        ((ViewGroup) mBaseDial.getChildAt(0)).getChildAt(11).performClick();
                    } catch (Exception e) {
                        Logger.debug(TAG, "not start activity = " + e);
                    }
                }
            }
        }

        private void setTime() {
            // Replaces any running timer with one that fires at once and then every 1000 ms on the
            // timer's own thread, with each tick posted to the main handler. Dials matched by
            // needRealTimeSecond just redraw; all other dials go to setTimePointer.
            Logger.info(TAG, "setTime");
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // getService reads the service's dial at tick time, so a dial loaded
                            // later is the one checked.
                            if (needRealTimeSecond(getService().mBaseDial)) {
                                drawDelayTime(DELAY_TIME);
                            } else {
                                setTimePointer();
                            }
                        }
                    });
                }
            }, 0L, 1000L);
        }

        public void resetTimer() {
            // Cancels and drops the timer, and does nothing when none is running.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
        }

        private void setTimePointer() {
            // Computes hand angles from local time on a 12-hour face: 30° per hour and 6° per
            // minute and per second, with the hour and minute hands moving continuously. For
            // 3:30:15, hour = (3 + 0.5 + 0.0042) × 30 ≈ 105.1°, minute = 30.25 × 6 = 181.5°, and
            // second = 15 × 6 = 90°. Only the shuttle dial is rotated, using children 11, 12 and
            // 13 of its first child.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            float hourAngle = ((float) hour + (float) minute / 60f + (float) second / 3600f) * 30f;
            float minuteAngle = ((float) minute + (float) second / 60f) * 6f;
            float secondAngle = (float) second * 6;
            if (currentDialName.equals("shuttle")) {
                try {
                    ((ViewGroup) mBaseDial.getChildAt(0)).getChildAt(11).setRotation(hourAngle);
                    ((ViewGroup) mBaseDial.getChildAt(0)).getChildAt(12).setRotation(minuteAngle);
                    ((ViewGroup) mBaseDial.getChildAt(0)).getChildAt(13).setRotation(secondAngle);
                    drawDelayTime(DELAY_TIME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void drawDelayTime(int delayTime) {
            // A request within delayTime of the last accepted one is dropped unless the dial is
            // animated or shows real-time seconds. For example, for a static dial a second
            // single-frame request 40 ms after the first is dropped.
            long curTime = System.currentTimeMillis();
            boolean hasSecond = needRealTimeSecond(mBaseDial);
            if (curTime - lastDrawTime < delayTime && !needDelay() && !hasSecond) {
                return;
            }
            lastDrawTime = curTime;

            // Exactly DELAY_TIME queues one frame, and any other delay starts a burst. The burst
            // is 168 frames 32 ms apart (about 5.3 s) for animated dials or dials without
            // real-time seconds. It is 61 frames (about 1.9 s) for a static dial with seconds.
            // Resetting index restarts a burst already in progress from zero.
            if (delayTime == DELAY_TIME) {
                drawRunner();
            } else {
                if (needDelay() || !hasSecond) {
                    drawCount = 167;
                } else {
                    drawCount = 60;
                }
                index = 0;
                drawDelayRunner();
            }
        }

        private boolean needDelay() {
            // True when the dial asked for any animation or is the dragonfang dial; this both
            // bypasses the throttle and selects the long burst.
            return isNeedAnim || isNeedLottie || isNeedSvga || NEED_ANIM_CLOCK.equals(currentDialName);
        }

        /**
         * 绘制屏保
         */
        public boolean handleMessage(Message msg) {
            // Runs on the main looper. A draw message draws one frame and is consumed, and any
            // other message is returned unhandled so the handler's default handling gets it.
            switch (msg.what) {
                case MESSAGE_SHOW_WALLPAPER:
                    drawFrame();
                    break;
                default:
                    return false;
            }
            return true;
        }

        private void drawDelayRunner() {
            // Draws one frame and reposts itself every 32 ms until index reaches drawCount.
            // Removing pending callbacks first keeps a single chain alive when a burst is
            // restarted.
            mHandler.removeCallbacks(drawWallpaperRunner);
            drawRunner();
            if (index < drawCount) {
                index++;
                mHandler.postDelayed(drawWallpaperRunner, DELAY_TIME_ANIM);
            } else {
                mHandler.removeCallbacks(drawWallpaperRunner);
            }
        }

        private void drawRunner() {
            // Drops any draw message still queued before sending a new one, so several requests in
            // one pass of the looper collapse into a single drawFrame.
            final Message message = Message.obtain();
            message.what = MESSAGE_SHOW_WALLPAPER;
            mHandler.removeMessages(MESSAGE_SHOW_WALLPAPER);
            mHandler.sendMessage(message);
        }

        /**
         * 通过类名对当前要显示的表盘进行适配，支持时间动画的表盘需要返回 true
         *
         * @param baseDial 当前表盘实例
         * @return 是否需要显示秒
         */
        public boolean needRealTimeSecond(BaseDial baseDial) {
            // Decides by the dial's canonical class name, which must match the whole pattern. It
            // matches any class beneath one of the listed package segments, or one of the listed
            // view classes. A null dial counts as not needing seconds.
            if (baseDial == null) {
                return false;
            }
            String className = baseDial.getClass().getCanonicalName();
            Pattern regex = Pattern.compile("com\\.brirevan\\.(((tomcat2|frozen6|pointpink|pointblue|darkphantom|darkphantom1|frozen3|nationalday" +
                    "|turbine|motor|spider1|girltwo|girlone|newyearthree|aofeitwo|bumblebeestore1|bumblebeedynamics" +
                    "|halloween|psygreen|gentleman|simpletime)\\..+?)" +
                    "|(clockwidget\\.module\\.view\\.((i13\\.BumblebeeDynamicsView)|(i18\\.SpiderDialViewImpl)|(dialView\\.(GreenPointerClockView|PointerClockView|Q1PointClockView|Q2PointClockView)))))");
            Matcher matcher = regex.matcher(className);
            return matcher.matches();
        }

        final CLWallpaperService getService() {
            // Gives the anonymous classes inside the engine a handle on the enclosing service.
            return CLWallpaperService.this;
        }

    }
}
