/*
 * Draws a static photo wallpaper: a background bitmap with a date, weekday, time and battery-icon
 * strip drawn on top. Dial types 2, 3, 4 and 6 are handled. The outer service holds a bitmap cache
 * and the current path and background, which StaticEngine fills and reads. In the engine, onCreate
 * resets stored photo indexes, refreshDial reads the current dial, and initData loads its
 * background. drawFrame then repaints on surface, visibility, time and battery events, throttled
 * to one draw per 100 ms. Types 3 and 6 step through several photos on a tap or offScreen; type 4
 * cycles a daily folder of photos, records usage, and checks each hour whether the next day's set
 * should be downloaded or swapped in.
 */
package com.brirevan.clockwidget.module.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;

import com.brirevan.clockwidget.data.EventDialEditing;
import com.brirevan.clockwidget.data.HundredDial;
import com.brirevan.clockwidget.data.HundredStatus;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.TodayFortunePresenter;
import com.brirevan.i3launcher.WallpaperBehavior;
import com.brirevan.i3launcher.DialConfigManager;
import com.brirevan.i3launcher.ClockDisplayUtil;
import com.brirevan.i3launcher.DialUtil;
import com.brirevan.i3launcher.BitmapUtil;
import com.brirevan.i3launcher.DensityBitmapLoader;
import com.brirevan.i3launcher.ClockDialSettings;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.DialBackgroundPaths;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.functions.Action1;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述: 中式钟 婚纱 电子相册
 */
public class StaticWallpaperService extends BaseWallpaperService {
    private static final String TAG = "StaticWallpaperService";
    /**
     * Keyed by file path. LruCache's default sizeOf counts each entry as 1, so this holds at most
     * 10 bitmaps whatever their byte size; it lives on the service and is emptied only in the
     * service's onDestroy.
     */
    private final LruCache<String, Bitmap> backgroundCache = new LruCache<>(10);

    /**
     * Path of the background currently shown. It is written by initData, switchPhoto and
     * changeHundredPhoto, and drawFrame reads it only to decide whether type 4 needs the built-in
     * default image.
     */
    private String mPath;
    /**
     * True when DialUtil.listBackgroundPhotos returns more than one photo for the dial;
     * switchPhoto does nothing while it is false.
     */
    private boolean isMultiPhoto;
    /**
     * Bitmap that drawFrame paints; while it is null drawFrame paints nothing on the locked
     * canvas.
     */
    private Bitmap background;

    public StaticWallpaperService(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public Engine onCreateEngine() {
        Logger.info(TAG, "onCreateEngine");
        // The engine is passed through injectEngine before it is returned.
        return injectEngine(new StaticEngine());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "service onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every cached background bitmap when the service ends.
        backgroundCache.evictAll();
        Logger.info(TAG, "service onDestroy: ");
    }

    /**
     * Holds per-surface drawing and touch state. Photo changes go through loadDialBackground into
     * the outer service's fields, and drawFrame renders them.
     */
    class StaticEngine extends BaseEngine {
        /**
         * Time of the last draw that was not dropped; drawFrame compares against it to throttle to
         * 100 ms.
         */
        private long lastDrawTime;
        /**
         * Shared debounce stamp: switchPhoto skips calls within 400 ms of it and
         * changeHundredPhoto within 500 ms, so a change of either kind also blocks the other.
         */
        private long lastChange;
        /**
         * Last hour value drawFrame saw. It starts at 0, so the first rendered frame at any other
         * hour runs the type 4 tomorrow check.
         */
        private int preHour;

        private String currentSourceName;
        /**
         * Clock type read by refreshDial; every branch below keys off it (2, 3, 4, 6).
         */
        private int currentDialType;

        /**
         * Hour of day (24-hour). Before it, a tomorrow download needs Wi-Fi; from it on, the
         * download starts on any network state.
         */
        private static final int START = 21;
        /**
         * Counts frames drawn while isClicked is set; after 2 frames the scaled, translucent look
         * is undone.
         */
        private int clickFrameCount;
        /**
         * Set by an EventDialEditing event so that judgeClickView swallows the next short tap
         * instead of switching photos.
         */
        private boolean isDialEditing;
        /**
         * The no-argument Handler binds to the looper of the thread that builds the engine;
         * initData posts its delayed redraw here.
         */
        private final Handler mHandler;
        private DensityBitmapLoader watchBitmapUtils;
        /**
         * Tracks surface visibility; judgeClickView acts only while it is true.
         */
        private boolean visible = false;
        /**
         * One Paint serves both the bitmaps and the text. Its alpha and text size persist between
         * draws, so drawFrame sets the size before each text and restores alpha after a click
         * animation.
         */
        private Paint paint = new Paint();
        /**
         * Bare file names from the today folder, not full paths; changeHundredPhoto prefixes them
         * with todayFolderPath.
         */
        private String[] imagePathList;
        /**
         * Prefix joined directly to a file name in changeHundredPhoto, so it has to end with a
         * path separator for the result to point inside the folder.
         */
        private String todayFolderPath;

        private float downX;
        private float downY;
        private long downTime;
        private boolean move;
        private boolean isClicked;
        /**
         * Twice the system touch slop, in pixels; set in onCreate.
         */
        private int touchSlop;
        private Matrix matrix;
        /**
         * A press counts as a tap only when it is released less than this many milliseconds after
         * ACTION_DOWN.
         */
        private static final int LONG_CLICK_TIME = 1000;

        /**
         * Strip image drawn behind the date and time text.
         */
        private Bitmap top;
        private Bitmap[] icBattery;
        /**
         * Ordered from file 11 down to file 01; getBattery's index 0 (lowest charge) maps to the
         * first entry and index 10 (100 %) to the last.
         */
        private int[] icBatteryId = {
                R.drawable.ic_photo_clock_baterry_11, R.drawable.ic_photo_clock_baterry_10,
                R.drawable.ic_photo_clock_baterry_09, R.drawable.ic_photo_clock_baterry_08,
                R.drawable.ic_photo_clock_baterry_07, R.drawable.ic_photo_clock_baterry_06,
                R.drawable.ic_photo_clock_baterry_05, R.drawable.ic_photo_clock_baterry_04,
                R.drawable.ic_photo_clock_baterry_03, R.drawable.ic_photo_clock_baterry_02,
                R.drawable.ic_photo_clock_baterry_01
        };

        /**
         * Last reported charge, passed to getBattery on every frame.
         */
        private int batteryLevel;

        public StaticEngine() {
            matrix = new Matrix();
            clickFrameCount = 0;
            mHandler = new Handler();
            isClicked = false;
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Logger.info(TAG, "onCreate:");
            watchBitmapUtils = new DensityBitmapLoader();
            // Stored photo indexes are reset each time an engine is created. The hundred index
            // goes to -1 so that changeHundredPhoto's first pick, stored value + 1, is file 0.
            ClockDialSettings.saveCustomPhotoDial(getApplicationContext(), 0);
            ClockDialSettings.saveMultiPhotoDial(getApplicationContext(), 0);
            ClockDialSettings.saveHundredDial(getApplicationContext(), -1);
            // Clears both the fortune presenter's cache and the stored fortune value together.
            TodayFortunePresenter.clearCache();
            ClockDialSettings.saveClockTodayFortune(getApplicationContext(), null);
            // A usage record left over from an earlier run is logged as a duration once and then
            // erased, so it is not counted again.
            HundredStatus hundredStatus = DialUtil.getHundredStatus(getApplicationContext());
            if (hundredStatus != null) {
                WallpaperBehavior.logHundredDialDuration(getApplicationContext(), hundredStatus);
                DialUtil.saveHundredStatus(getApplicationContext(), null);
            }
            // The doubled slop makes small finger drift still count as a tap in dealMove.
            touchSlop = ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop() * 2;
            top = BitmapFactory.decodeResource(getResources(), R.drawable.bg_photo_clock_data);
            // Filled lazily by getBattery; 11 slots match the 11 ids in icBatteryId.
            icBattery = new Bitmap[11];
            // refreshDial must run before initData, which branches on the currentSourceName and
            // currentDialType it sets.
            refreshDial();
            initData();
            batteryLevel = WatchDataBase.getWatchBatteryLevel(getApplicationContext());
            // Registration is needed for updateDial to receive events; onDestroy unregisters it.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            isNeedBattery = true;
            super.onSurfaceCreated(holder);
            Logger.info(TAG, "onSurfaceCreated: ");
            // Draws at once so the new surface is not left blank; it may be dropped if another
            // draw happened within 100 ms.
            drawFrame();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.info(TAG, "onSurfaceChanged: ");
            // Redraws so the content fills the surface after a size or format change.
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            Logger.info(TAG, "onSurfaceDestroyed:" + visible);
            // Clearing the flag makes later taps do nothing until the surface becomes visible
            // again.
            visible = false;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger.info(TAG, "onDestroy:" + visible);
            visible = false;
            // Pairs with the register call in onCreate; without it the bus would keep delivering
            // events to a dead engine.
            EventBus.getDefault().unregister(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            Logger.info(TAG, "onVisibilityChanged:" + this.visible);
            // Nothing is drawn while hidden; the frame is refreshed when the wallpaper shows
            // again.
            if (this.visible) {
                drawFrame();
            }
        }

        @Override
        public void updateTime() {
            drawFrame();
        }

        @Override
        public void updateBattery(int batteryLevel) {
            // The level is stored first so that the redraw picks the matching battery icon.
            this.batteryLevel = batteryLevel;
            drawFrame();
        }

        @Override
        public void offScreen() {
            super.offScreen();
            // 仅类型 3 和 6 支持多图切换
            if (currentDialType != 3
                    && currentDialType != 6) {

                // Other types leave the photo alone when the screen goes off.
                Logger.debug(TAG, "not support multi photo, currentDialType is " + currentDialType);
                return;
            }
            // switchPhoto reads files and decodes a bitmap, so it runs off the main thread here;
            // it does not draw, so the new photo shows on the next drawFrame.
            RxUtils.runInBackground(this::switchPhoto);
        }

        private void switchPhoto() {
            // With a single photo there is nothing to cycle to.
            if (!isMultiPhoto) {
                return;
            }
            long current = System.currentTimeMillis();
            // A backwards jump of the clock makes the difference negative, which skips the
            // debounce instead of blocking changes; e.g. a call 250 ms after the last change
            // returns here, a call at 450 ms goes on.
            if (current - lastChange >= 0 && current - lastChange < 400) {
                return;
            }
            // Stamped before the slow work so that a second tap during loading is dropped.
            lastChange = current;
            DialConfig dialConfig = new DialConfig();
            dialConfig.setClockType(currentDialType);
            dialConfig.setSourceName(currentSourceName);
            // Type 3 uses the multi-photo index; after onCreate it is 0, so the first switch
            // stores 1 before the path is looked up for it.
            if (currentDialType == 3) {
                int index = ClockDialSettings.getMultiPhotoDial(getApplicationContext());
                ClockDialSettings.saveMultiPhotoDial(getApplicationContext(), ++index);
                mPath = DialBackgroundPaths.getBackgroundPathForIndex(getApplicationContext(), dialConfig);
            }
            if (currentDialType == 6) {
                int index = ClockDialSettings.getCustomPhotoDial(getApplicationContext());
                // Type 6 keeps its own counter and resolves the path through getBackgroundPath
                // rather than the index-based lookup.
                ClockDialSettings.saveCustomPhotoDial(getApplicationContext(), ++index);
                mPath = DialBackgroundPaths.getBackgroundPath(getApplicationContext(), dialConfig);
            }
            // The bitmap comes from the shared cache when this path was loaded before.
            background = loadDialBackground(mPath);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Masking strips the pointer-index bits, so the switch sees the bare action code.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            Logger.debug(TAG, "onTouchEvent action = " + action);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    dealDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    dealMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a release within one second of the press counts. For types 3 and 6
                    // judgeClickView also rejects presses that moved; type 4 takes no account of
                    // movement.
                    if (System.currentTimeMillis() - downTime < LONG_CLICK_TIME) {
                        if (currentDialType == 3
                                || currentDialType == 6) {
                            judgeClickView();
                        } else if (currentDialType == 4) {
                            // For type 4 a tap advances to the next photo of the day's set.
                            changeHundredPhoto();
                        }
                    }
                    break;
            }
            // The base engine receives every event after local handling.
            super.onTouchEvent(event);
        }

        /**
         * 处理按下事件
         */
        private void dealDown(MotionEvent event) {
            // Each new press clears the move flag left by the previous gesture.
            move = false;
            downX = event.getX();
            downY = event.getY();
            downTime = System.currentTimeMillis();
        }

        /**
         * 处理移动事件
         */
        private void dealMove(MotionEvent event) {
            // Moving beyond the slop on either axis alone marks the gesture as a drag.
            if (Math.abs(downX - event.getX()) > touchSlop
                    || Math.abs(downY - event.getY()) > touchSlop) {
                move = true;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void updateDial(EventDialEditing event) {
            // Runs on the main thread because of ThreadMode.MAIN, the same thread that handles
            // touch, so the flag needs no locking.
            isDialEditing = true;
        }

        /**
         * 点击表盘时切换照片，表盘编辑后的第一次点击忽略
         */
        private void judgeClickView() {
            // The flag is cleared on the first short release after editing, even when that release
            // ends a drag.
            if (isDialEditing) {
                isDialEditing = false;
                return;
            }
            // A drag or a hidden surface produces no photo change.
            if (!move && visible) {
                Logger.debug(TAG, "click clock!");
                // Here switchPhoto runs on the touch thread, unlike the background call in
                // offScreen.
                switchPhoto();
                drawAnim();
            }
        }

        /**
         * The interval emits every 100 ms for 1 s, which is about 10 redraws. drawFrame drops any
         * call made within 100 ms of the previous one, so some ticks may draw nothing.
         * DialUtil.noop runs at once, not after the ticks.
         */
        private void drawAnim() {
            Observable
                    .interval(100L, TimeUnit.MILLISECONDS)
                    .take(1L, TimeUnit.SECONDS)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onDrawDelay((Long) o);
                        }

                        public void onDrawDelay(Long delay) {
                            drawFrame();
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onDelayError((Throwable) o);
                        }

                        public void onDelayError(Throwable e) {
                            Logger.error(TAG, "drawDelayTime:" + e);
                        }
                    });
            DialUtil.noop();
        }

        private void initHundredFile() {
            // The folder may be missing; then the earlier imagePathList is kept.
            File todayDir = new File(todayFolderPath);
            if (todayDir.exists() && todayDir.isDirectory()) {
                String[] imagePathList = todayDir.list();
                // File.list returns null on an I/O error, and this keeps the previous list rather
                // than clearing it.
                if (imagePathList != null) {
                    this.imagePathList = imagePathList;
                }
            }
            // changeHundredPhoto calls back here only when the list is empty, and this calls it
            // only when the list is non-empty, so the two cannot recurse forever.
            if (imagePathList != null && imagePathList.length > 0) {
                changeHundredPhoto();
            } else {
                // With no photos, drawFrame falls back to the built-in default background for type
                // 4.
                drawFrame();
                File fileTomorrow = new File(DialUtil.getTomorrowDir(currentSourceName));
                if (fileTomorrow.exists()) {
                    // The renamed folder is not listed here; the next changeHundredPhoto finds the
                    // list empty and comes back to read it.
                    boolean result = fileTomorrow.renameTo(todayDir);
                    DialUtil.cleanHundredStatus(getApplicationContext(), currentSourceName);
                    Logger.debug(TAG, "rename tomorrow result = " + result);
                }
            }
        }

        private void changeHundredPhoto() {
            // An empty list triggers a reload of the folder instead of a photo change.
            if (imagePathList == null || imagePathList.length == 0) {
                Logger.debug(TAG, "hundred photo path is empty!!");
                todayFolderPath = DialUtil.getTodayDir(currentSourceName);
                initHundredFile();
                return;
            }
            long current = System.currentTimeMillis();
            // 500 ms debounce on the same stamp switchPhoto uses; a negative difference after a
            // clock change lets the call through.
            if (current - lastChange >= 0 && current - lastChange < 500) {
                return;
            }
            lastChange = current;
            // The stored index is advanced by one but saved only later, in the background task.
            final int id = ClockDialSettings.getHundredDial(getApplicationContext()) + 1;
            // The modulo wraps past the end; e.g. stored 4 with 3 files gives id 5 and picks name
            // index 2.
            String defaultPath = imagePathList[id % imagePathList.length];
            String imageId = DialUtil.extractDialName(defaultPath);

            // File.list gives names only, so the name is joined to the folder prefix here.
            String photoPath = todayFolderPath + defaultPath;
            Logger.debug(TAG, "change hundred photo path " + photoPath);
            // A vanished file returns before the index is saved, so the same id is tried on the
            // next tap.
            if (!new File(photoPath).exists()) {
                return;
            }
            // The new path and bitmap are set and drawn on the calling thread before any
            // bookkeeping.
            mPath = photoPath;
            background = loadDialBackground(mPath);
            drawFrame();
            DialUtil.noop();

            // Saving the index and writing usage records are moved off the calling thread. The
            // previous image's record is logged as a duration and then replaced by one for this
            // image, stamped with the current time.
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ClockDialSettings.saveHundredDial(getApplicationContext(), id);
                    if (!TextUtils.isEmpty(imageId)) {
                        WallpaperBehavior.logHundredDialUsing(getApplicationContext(), currentSourceName, imageId);
                    }

                    HundredStatus hundredStatus = DialUtil.getHundredStatus(getApplicationContext());
                    if (hundredStatus != null) {
                        WallpaperBehavior.logHundredDialDuration(getApplicationContext(), hundredStatus);
                    }

                    HundredStatus status = new HundredStatus();
                    status.setSourceName(currentSourceName);
                    status.setImageId(imageId);
                    status.setUseTime(System.currentTimeMillis());
                    DialUtil.saveHundredStatus(getApplicationContext(), status);
                }
            });

            // True only when the last name in the list has just been chosen; e.g. 3 files and id
            // 2. Later wrapped ids such as 5 do not mark the end again.
            if ((id + 1) == imagePathList.length) {
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        DialUtil.markHundredChangeEnd(getApplicationContext(), currentSourceName);
                    }
                });
            }
        }

        /**
         * The checks run in this order. If tomorrow's set is downloaded and today's set ended on
         * another day, the folders are swapped and the index is reset. If tomorrow's set is
         * downloaded otherwise, nothing happens. If the set ended on another day but nothing is
         * downloaded yet, a download starts at once. Before hour START, a download starts only
         * when NetworkUtils.isWifiConnected holds. From START on, it always starts.
         */
        private void checkTomorrowImage(final int hour, final int day) {
            // The whole decision runs in the background because it queries stored data, touches
            // files and may start a download.
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    HundredDial hundredDial = DialUtil.queryHundredDial(getApplicationContext(), currentSourceName);
                    Logger.debug(TAG, "hundred dial is = " + hundredDial);
                    // getEndTime is compared with the day of the month, so a set whose end was
                    // marked on an earlier day is treated as finished. hundredDial is dereferenced
                    // without a null check.
                    if (hundredDial.isTomorrowDownload() && hundredDial.isChangeEnd() && hundredDial.getEndTime() != day) {
                        File fileToday = new File(todayFolderPath);
                        FileUtils.deleteDir(fileToday);
                        String fileTomo = DialUtil.getTomorrowDir(currentSourceName);
                        File toDay = new File(fileTomo);
                        boolean reslut = toDay.renameTo(fileToday);
                        Logger.debug(TAG, "rename tomorrow to today result = " + reslut);
                        DialUtil.cleanHundredStatus(getApplicationContext(), currentSourceName);
                        // The index goes back to -1 so that the next pick in changeHundredPhoto is
                        // file 0 of the new set.
                        ClockDialSettings.saveHundredDial(getApplicationContext(), -1);
                        // initHundredFile draws and changes engine state, so it is sent back to
                        // the main thread.
                        RxUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                initHundredFile();
                            }
                        });
                        return;
                    }
                    // A downloaded set that is not yet due stays in the tomorrow folder.
                    if (hundredDial.isTomorrowDownload()) {
                        return;
                    }
                    if (hundredDial.isChangeEnd() && hundredDial.getEndTime() != day) {
                        Logger.debug(TAG, "yesterday not download!");
                        DialUtil.startHundredDownload(getApplicationContext(), currentSourceName);
                        return;
                    }
                    // The hour here is the 24-hour value from drawFrame, not the displayed 12-hour
                    // one.
                    if (hour < START) {
                        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
                            DialUtil.startHundredDownload(getApplicationContext(), currentSourceName);
                        } else {
                            Logger.debug(TAG, "not connect wifi!");
                        }
                        return;
                    }
                    DialUtil.startHundredDownload(getApplicationContext(), currentSourceName);
                }
            });
        }

        /**
         * 刷新表盘数据信息
         */
        private boolean refreshDial() {
            DialConfigManager configManager = DialConfigManager.getInstance(StaticWallpaperService.this);
            DialConfig dialConfig = configManager.getCurrentDial();
            // A change of source name, or any type 6 dial, updates the fields and returns true;
            // otherwise nothing changes and false is returned.
            if (currentSourceName == null || !currentSourceName.equals(dialConfig.getSourceName()) || dialConfig.getClockType() == 6) {
                currentSourceName = dialConfig.getSourceName();
                currentDialType = dialConfig.getClockType();
                return true;
            }
            return false;
        }

        private void initData() {
            Logger.info(TAG, "initData currentDialName:" + currentSourceName + ", currentDialType : " + currentDialType);
            // Type 4 loads from the daily folder; types 2, 3 and 6 load a single background path;
            // other types load nothing, so drawFrame draws nothing.
            if (currentDialType == 4) {
                todayFolderPath = DialUtil.getTodayDir(currentSourceName);
                initHundredFile();
            } else if (currentDialType == 3
                    || currentDialType == 2
                    || currentDialType == 6
                    ) {
                DialConfig dialConfig = new DialConfig();
                dialConfig.setClockType(currentDialType);
                dialConfig.setSourceName(currentSourceName);
                // The path is resolved without touching the stored index, which onCreate has just
                // reset.
                mPath = DialBackgroundPaths.getBackgroundPath(getApplicationContext(), dialConfig);
                background = loadDialBackground(mPath);
                // The same photo list decides whether switchPhoto is allowed later.
                if (DialUtil.listBackgroundPhotos(currentSourceName).size() > 1) {
                    isMultiPhoto = true;
                } else {
                    isMultiPhoto = false;
                }
            }
            Logger.debug(TAG, "mPath = " + mPath + ", isMultiPhoto : " + isMultiPhoto);
            // Posting 100 ms ahead moves this draw out of the throttle window of any draw made
            // during setup, such as the one in initHundredFile.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawFrame();
                }
            }, 100);
        }

        /*
         * 加载表盘的背景图
         */
        private Bitmap loadDialBackground(String dialBackgroundPath) {
            // For types other than 2, 3, 4 and 6 no bitmap is loaded and null is returned.
            if (currentDialType == 3
                    || currentDialType == 6
                    || currentDialType == 2
                    || currentDialType == 4) {
                // LruCache rejects null keys, so the path must be non-null for this call.
                Bitmap bitmap = backgroundCache.get(dialBackgroundPath);
                if (bitmap == null) {
                    bitmap = watchBitmapUtils.loadBitmap(dialBackgroundPath);
                    // A failed load is not cached, so the file is read again on the next request.
                    if (bitmap != null) {
                        backgroundCache.put(dialBackgroundPath, bitmap);
                    }
                }
                return bitmap;
            }
            return null;
        }


        /**
         * Maps a charge level to one of 11 icons and decodes each icon only on first use.
         */
        public Bitmap getBattery(int level) {
            int index;
            // Levels 20 and up map to their tens digit (20 to 109 give 2 to 10). For example 57
            // gives index 5, which is the file 06 icon. A level of 110 or more gives 11, outside
            // the 11 slots.
            if (level >= 20) {
                index = level / 10;
            } else if (level >= BatteryHelper.BATTERY_POWER_LOWER) {
                index = 1;
            } else {
                index = 0;
            }
            // A decoded icon stays in the array for the engine's life.
            if (icBattery[index] == null) {
                icBattery[index] = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        icBatteryId[index]);
            }
            return icBattery[index];
        }

        private void drawFrame() {
            long current = System.currentTimeMillis();
            // Calls within 100 ms of the last draw that was not dropped are lost, not delayed, so
            // a rapid burst draws once.
            if (current - lastDrawTime < 100) {
                return;
            }
            lastDrawTime = current;
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null, for example when no surface exists yet; then only
                // the finally block runs.
                c = holder.lockCanvas();
                if (c != null) {
                    // 百日图没有路径和背景时使用默认背景
                    if (4 == currentDialType) {
                        // The default image is decoded only when nothing has been loaded yet, and
                        // it then stays in background until a photo replaces it.
                        if (mPath == null && background == null) {
                            background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_hundred_normal);
                        }
                    }
                    // Without a background the locked canvas is posted unchanged and the hour
                    // check below is skipped.
                    if (background != null) {
                        c.drawColor(Color.BLACK);
                        if (isClicked) {
                            // In the click look the frame is cleared and drawn at 95 % scale
                            // around point (160, 180) with alpha 102 of 255, about 40 % opacity.
                            c.drawColor(0, PorterDuff.Mode.CLEAR);
                            matrix.setScale(0.95f, 0.95f, 160, 180.0f);
                            // 设置透明度
                            paint.setAlpha(102);
                            c.drawBitmap(background, matrix, paint);
                        } else {
                            c.drawBitmap(background, 0, 0, paint);
                        }

                        Calendar calendar = Calendar.getInstance();
                        int hour;
                        // In 12-hour mode Calendar.HOUR gives 0 at noon and midnight, which is
                        // shown as 12.
                        if (DateFormat.is24HourFormat(StaticWallpaperService.this.getApplicationContext())) {
                            hour = calendar.get(Calendar.HOUR_OF_DAY);
                        } else {
                            hour = calendar.get(Calendar.HOUR);
                            if (hour == 0) {
                                hour = 12;
                            }
                        }
                        // Calendar months are zero-based, so March (2) becomes 3.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int minute = calendar.get(Calendar.MINUTE);
                        int week = calendar.get(Calendar.DAY_OF_WEEK);
                        String wFullName = ClockDisplayUtil.getWeekdayName(getApplicationContext(), week);
                        c.drawBitmap(top, 0, getResources().getDimension(R.dimen.bg_photo_clock_data_top), paint);
                        paint.setTextSize(getResources().getDimension(R.dimen.photo_time0_text_size));
                        StringBuilder builder = new StringBuilder();
                        // Each value is written as two digits by tens and units; e.g. month 3, day
                        // 7 gives "03/07", and 9:05 gives "09:05".
                        builder.append(String.valueOf(month / 10));
                        builder.append(String.valueOf(month % 10));
                        builder.append("/");
                        builder.append(String.valueOf(day / 10));
                        builder.append(String.valueOf(day % 10));
                        c.drawText(builder.toString(), getResources().getDimension(R.dimen.photo_clock_month_left0), getResources().getDimension(R.dimen.photo_clock_week_top), paint);
                        // The weekday starts after the measured width of the date text plus a
                        // fixed offset, so it never overlaps the date at this text size.
                        float left = paint.measureText(String.valueOf(builder));
                        c.drawText(wFullName, getResources().getDimension(R.dimen.photo_clock_week_left) + left, getResources().getDimension(R.dimen.photo_clock_week_top), paint);
                        paint.setTextSize(getResources().getDimension(R.dimen.photo_time2_text_size));
                        StringBuilder timeBuilder = new StringBuilder();
                        timeBuilder.append(String.valueOf(hour / 10));
                        timeBuilder.append(String.valueOf(hour % 10));
                        timeBuilder.append(":");
                        timeBuilder.append(String.valueOf(minute / 10));
                        timeBuilder.append(String.valueOf(minute % 10));
                        c.drawText(timeBuilder.toString(), getResources().getDimension(R.dimen.photo_clock_time_left0), getResources().getDimension(R.dimen.photo_clock_time_top), paint);
                        // 动态计算电量图标位置
                        left = paint.measureText(timeBuilder.toString());
                        // The icon sits after the measured time text plus its left margin and a 5
                        // dp gap, so it moves with the width of the digits.
                        left = left + getResources().getDimension(R.dimen.photo_clock_time_left0) + getResources().getDimension(R.dimen.dp_5);
                        c.drawBitmap(getBattery(batteryLevel), left, getResources().getDimension(R.dimen.photo_clock_battery_top), paint);
                        // Runs once per change of displayed hour. In 12-hour mode the same
                        // displayed value covers two hours of the day, but each change still
                        // triggers.
                        if (preHour != hour) {
                            preHour = hour;
                            Logger.debug(TAG, "check tomorrow image!");
                            if (currentDialType == 4) {
                                // Only type 4 uses the tomorrow check, and it is given the 24-hour
                                // hour for the START comparison.
                                checkTomorrowImage(calendar.get(Calendar.HOUR_OF_DAY), day);
                            }
                        }
                    }
                }
            } finally {
                // The canvas is posted only while the surface is still valid; an exception while
                // drawing still reaches this unlock.
                if (c != null && holder.getSurface().isValid()) {
                    holder.unlockCanvasAndPost(c);
                }

                // The click look lasts two rendered frames. Because the Paint is shared, alpha and
                // scale have to be restored here, or every later frame would stay translucent and
                // shrunken.
                if (isClicked) {
                    clickFrameCount++;
                    if (clickFrameCount >= 2) {
                        clickFrameCount = 0;
                        isClicked = false;
                        matrix.setScale(1.0f, 1.0f, 160, 180.0f);
                        // 恢复不透明
                        paint.setAlpha(255);
                    }
                }

            }
        }
    }
}
