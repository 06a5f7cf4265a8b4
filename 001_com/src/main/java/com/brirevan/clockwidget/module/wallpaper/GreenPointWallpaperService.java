/*
 * Renders an animated analog clock dial, with weekday, month and day digits and a battery gauge,
 * onto the wallpaper surface from a dedicated HandlerThread. When the surface is created, and
 * again whenever the from_to_show broadcast arrives, the engine rewinds a step counter and sends a
 * short series of eased frames 30 ms apart. These frames sweep the hands from fixed start
 * positions toward the current time. Once the counter reaches 15 and the engine is visible, it
 * switches to one redraw per second, and the first such redraw after a reset also paints into an
 * offscreen bitmap. Becoming visible schedules that bitmap to be written as bg.png, at most once a
 * minute.
 */
package com.brirevan.clockwidget.module.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brirevan.clockwidget.module.engine.BaseWallpaperService;
import com.brirevan.common.WatchDataBase;
import com.brirevan.i3launcher.AppResources3;
import com.brirevan.i3launcher.DialConfigManager;
import com.brirevan.i3launcher.WeakHandler;
import com.brirevan.i3launcher.ContentUtils;
import com.brirevan.i3launcher.DialConstants;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Wallpaper service whose engine is a GreenEngine, handed to the base class's injectEngine before
 * being returned.
 */
public class GreenPointWallpaperService extends BaseWallpaperService {
    private static final String TAG = "GreenPointWallpaperService";

    public GreenPointWallpaperService(Context context) {
        super(context);
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return injectEngine(new GreenEngine());
    }


    /**
     * Drawing happens on one HandlerThread created per surface: posted runnables advance the
     * animation, and handleMessage locks the surface canvas and paints the dial.
     */
    class GreenEngine extends BaseEngine implements Handler.Callback {
        /**
         * What codes for the once-per-second redraw and for each intro animation frame;
         * handleMessage branches on them.
         */
        private final static int MESSAGE_DRAW = 1234567;
        private final static int MESSAGE_SHOW_WALLPAPER = 12345;
        /**
         * Hand positions in dial units of 0 to 59, where the hour hand moves 5 units per hour. src
         * is the animation start, object the current-time target and diff their gap.
         */
        private int srcHour, srcMinute, srcSecond;
        private int objectHour, objectMinute, objectSecond;
        private int diffHour, diffMinute, diffSecond;

        private WeakHandler handler;
        private HandlerThread handlerThread;

        /**
         * Eased animation progress from 0 to 1, produced by mInterpolator from index / 15 and
         * consumed by playAnim.
         */
        private float currentProcess;

        private BroadcastReceiver mBroadcastReceiver;
        /**
         * Mirrors the last onVisibilityChanged value and is cleared on surface destruction.
         * drawFrame and the MESSAGE_DRAW branch do nothing while it is false.
         */
        private boolean visible = false;

        private Matrix mMatrix;
        private AccelerateDecelerateInterpolator mInterpolator;
        private SurfaceHolder holder;

        /**
         * Offscreen 160 x 180 dp copy of the dial, painted by the first MESSAGE_DRAW after
         * hasSetBg is cleared and written out as bg.png.
         */
        private Bitmap background;
        private boolean hasSetBg;

        private Bitmap icBg;
        private Bitmap icBgTop;
        private Bitmap icBatteryBg;
        private Bitmap icBatteryLevel;
        private Bitmap icBatteryLow;
        private Bitmap icHour;
        private Bitmap icMinute;
        private Bitmap icSecond;
        /**
         * Ordered Sunday first so that Calendar.DAY_OF_WEEK minus 1 indexes it directly.
         */
        private int[] icWeekId = {
                AppResources3.DrawableIds.ic_z7_1_week_sun,
                AppResources3.DrawableIds.ic_z7_1_week_mon,
                AppResources3.DrawableIds.ic_z7_1_week_tue,
                AppResources3.DrawableIds.ic_z7_1_week_wed,
                AppResources3.DrawableIds.ic_z7_1_week_thu,
                AppResources3.DrawableIds.ic_z7_1_week_fri,
                AppResources3.DrawableIds.ic_z7_1_week_sat};

        /**
         * Digit images 0 to 9 indexed by value, with the separator drawn between month and day at
         * index 10.
         */
        private int[] icDateId = {AppResources3.DrawableIds.ic_z7_1_clock_date_0,
                AppResources3.DrawableIds.ic_z7_1_clock_date_1,
                AppResources3.DrawableIds.ic_z7_1_clock_date_2,
                AppResources3.DrawableIds.ic_z7_1_clock_date_3,
                AppResources3.DrawableIds.ic_z7_1_clock_date_4,
                AppResources3.DrawableIds.ic_z7_1_clock_date_5,
                AppResources3.DrawableIds.ic_z7_1_clock_date_6,
                AppResources3.DrawableIds.ic_z7_1_clock_date_7,
                AppResources3.DrawableIds.ic_z7_1_clock_date_8,
                AppResources3.DrawableIds.ic_z7_1_clock_date_9,
                AppResources3.DrawableIds.ic_z7_1_clock_date_eperator};

        /**
         * Decode caches parallel to icWeekId and icDateId, filled slot by slot by getBitmap.
         */
        private Bitmap[] icWeek;
        private Bitmap[] icDate;

        /**
         * Current hand positions in dial units; drawAnim turns each into degrees by multiplying by
         * 6.
         */
        private float secondValue, minuteValue, hourValue;

        /**
         * Value shown until the watch battery level is read or updateBattery delivers one.
         */
        private int batteryLevel = 60;
        /**
         * Animation step counter: 0 after fromPreviewToShow, advanced by drawWallpaper up to 16.
         * At 15 or more the per-second redraw is allowed.
         */
        private int index;
        /**
         * Time of the last scheduled bg.png save, used to space saves at least a minute apart.
         */
        private long lastTime;
        private Paint paint;

        public GreenEngine() {

        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Sets the base engine's isNeedBattery flag, then prepares all fixed bitmaps and the
            // paint before any surface exists.
            isNeedBattery = true;
            initView();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
            // The thread and handler are recreated for each surface and stopped in
            // onSurfaceDestroyed. This engine is passed to the handler as its callback.
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new WeakHandler(handlerThread.getLooper(), this);
            // The intro animation starts 100 ms after the surface appears, on the handler thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fromPreviewToShow();
                }
            }, 100);
            // The receiver object is created once per engine but registered on every surface
            // creation. It replays the intro on the handler thread, or calls fromPreviewToShow
            // directly when no handler exists, in which case that method only clears state, logs
            // and returns.
            if (mBroadcastReceiver == null) {
                mBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("com.brirevan.clockwidget.action.from_to_show".equals(intent.getAction())) {
                            Logger.info(TAG, "receive BroadcastReceiver, fromPreviewToShow");
                            if (handler == null) {
                                fromPreviewToShow();
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fromPreviewToShow();
                                }
                            });
                        }
                    }
                };
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brirevan.clockwidget.action.from_to_show");
            registerReceiver(mBroadcastReceiver, filter);

        }

        private void initView() {
            Logger.info(TAG, Thread.currentThread().getId() + " current " +
                    Process.myPid());
            mMatrix = new Matrix();
            mInterpolator = new AccelerateDecelerateInterpolator();
            // Start the eased progress at the interpolator's value for 0.
            currentProcess = mInterpolator.getInterpolation(0f);

            icWeek = new Bitmap[7];
            icDate = new Bitmap[11];
            icBg = BitmapFactory.decodeResource(getResources(), AppResources3.DrawableIds.greenpoint);
            icBgTop = BitmapFactory.decodeResource(getResources(), AppResources3.DrawableIds.top_bg_z7_1_clock);
            icBatteryBg = BitmapFactory.decodeResource(getResources(), AppResources3.DrawableIds.ic_z7_1_battery_nor);
            icBatteryLevel = BitmapFactory.decodeResource(getResources(), AppResources3.DrawableIds.ic_z7_1_battery_hig);
            icBatteryLow = BitmapFactory.decodeResource(getResources(), AppResources3.DrawableIds.ic_z7_1_battery_dis);
            icHour = BitmapFactory.decodeResource(getResources(), AppResources3.DrawableIds.ic_z7_1_clock_hour);
            icMinute = BitmapFactory.decodeResource(getResources(), AppResources3.DrawableIds.ic_z7_1_clock_minute);
            icSecond = BitmapFactory.decodeResource(getResources(), AppResources3.DrawableIds.ic_z7_1_clock_second);
            // Sized to the dial area; drawAnim uses its centre, 80 x 90 dp, as the hand pivot.
            background = Bitmap.createBitmap(dp2px(160), dp2px(180), Bitmap.Config.ARGB_8888);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#ffffffff"));
            paint.setStrokeWidth(1);
            paint.setTextSize(40);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            if (visible) {
                // Refresh the battery level and redraw at once; drawFrame returns early while the
                // intro is still running (index below 15).
                batteryLevel = WatchDataBase.getWatchBatteryLevel(getApplicationContext());
                drawFrame();
                long currentTimeMillis = System.currentTimeMillis();
                // Example: becoming visible again 30 s after the last save gives 30000 < 60000, so
                // no new bg.png is scheduled; after 61 s one is.
                if (currentTimeMillis - lastTime < 60 * 1000) {
                    return;
                }
                lastTime = currentTimeMillis;
                // 延迟把当前表盘画面保存为 bg.png
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, Thread.currentThread().getId() +
                                " onVisibilityChanged, current " + Process.myPid());
                        String path = DialConfigManager.getInstance(getApplicationContext())
                                .getCurrentDefaultSourceName();
                        // The file lives in the directory named by the current default source
                        // under EXTERNAL_DIAL_PATH. An old copy is deleted before the PNG is
                        // written at quality 100, and write errors are only printed.
                        File file = new File(DialConstants.EXTERNAL_DIAL_PATH + path +
                                File.separator + "bg.png");
                        if (file.exists()) {
                            file.delete();
                        }
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            background.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            } else {
                // Hidden: drop queued draw messages and mark background for repainting.
                dealScreenOFF();
            }
        }

        /**
         * Per-second redraw loop: it first drops any queued repeat, so repeated calls leave a
         * single pending drawRunner. Once visible and past the intro (index at least 15), it
         * replaces any queued MESSAGE_DRAW with a new one and runs itself again after 1000 ms.
         */
        private void drawFrame() {
            if (handler != null) {
                handler.removeCallbacks(drawRunner);
            }
            if (!visible || index < 15) {
                return;
            }
            final Message message = Message.obtain();
            message.what = MESSAGE_DRAW;
            handler.removeMessages(MESSAGE_DRAW);
            handler.sendMessage(message);
            handler.postDelayed(drawRunner, 1000);
        }

        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void updateBattery(int battery) {
            super.updateBattery(battery);
            batteryLevel = battery;
        }

        /**
         * Restarts the intro: clears pending draw messages, rewinds index to 0, re-reads the
         * battery level and sends the first frame.
         */
        private void fromPreviewToShow() {
            Logger.info(TAG, "fromPreviewToShow");
            dealScreenOFF();
            index = 0;
            if (handler == null) {
                Logger.error(TAG, "handler == null");
                return;
            }
            batteryLevel = WatchDataBase.getWatchBatteryLevel(getApplicationContext());
            drawWallpaper();
        }

        /**
         * Sends one MESSAGE_SHOW_WALLPAPER frame, then schedules the next in 30 ms while index is
         * 15 or less. Trace: index 0 gives input 0; index 15 gives input 1 and index becomes 16;
         * the call at 16 sends the final frame and stops, leaving index at 16.
         */
        private void drawWallpaper() {
            if (handler == null) {
                return;
            }
            handler.removeCallbacks(drawWallpaperRunner);
            final Message message = Message.obtain();
            message.what = MESSAGE_SHOW_WALLPAPER;
            handler.removeMessages(MESSAGE_SHOW_WALLPAPER);
            handler.sendMessage(message);
            // Stops when the interpolator is missing or the animation has finished; the frame sent
            // above is still drawn.
            if (mInterpolator == null || index > 15) {
                if (index >= 15) {
                    Logger.debug(TAG, "drawWallpaper removeCallbacks");
                    handler.removeCallbacks(drawWallpaperRunner);
                }
                return;
            }
            Logger.debug(TAG, "drawWallpaper index = " + index);
            // Linear step fraction eased into currentProcess; for example, index 5 gives 5 / 15 =
            // 0.333 before easing.
            float input = (1f * index) / 15;
            currentProcess = mInterpolator.getInterpolation(input);
            index++;
            handler.postDelayed(drawWallpaperRunner, 30);

        }

        private final Runnable drawWallpaperRunner = new Runnable() {
            @Override
            public void run() {
                drawWallpaper();
            }
        };

        private void updatePointTime() {
            Calendar calendar = Calendar.getInstance();
            secondValue = calendar.get(Calendar.SECOND);
            minuteValue = calendar.get(Calendar.MINUTE);
            // Hour position in the same 0 to 59 units as minutes: 5 per hour plus the minute
            // share, truncated. Example: 15:30 gives 3 * 5 + (int) (30 * 5 / 60f) = 15 + 2 = 17,
            // drawn at 102 degrees.
            hourValue = (int) ((minuteValue * 5) / 60f) + (calendar.get(Calendar.HOUR_OF_DAY) % 12) * 5;
        }

        @Override
        public void offScreen() {
            dealScreenOFF();
        }

        /**
         * Clears hasSetBg so the next MESSAGE_DRAW repaints background, and removes queued draw
         * and animation messages. A posted drawRunner stays, but drawFrame ends the loop while not
         * visible or before index reaches 15.
         */
        private void dealScreenOFF() {
            hasSetBg = false;
            try {
                if (handler != null) {
                    handler.removeMessages(MESSAGE_DRAW);
                    handler.removeMessages(MESSAGE_SHOW_WALLPAPER);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Logger.info(TAG, "surfaceChanged");
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Stops all scheduled work and the drawing thread; a new thread and handler are
            // created on the next onSurfaceCreated.
            super.onSurfaceDestroyed(holder);
            visible = false;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handlerThread.quit();
            handlerThread = null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger.info(TAG, "onDestroy");
            visible = false;
            // Unregisters the from_to_show receiver and drops the reference.
            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (msg.what == MESSAGE_SHOW_WALLPAPER) {
                    if (canvas != null) {
                        drawBaseDial(canvas);
                        if (index >= 15 && visible) {
                            drawFrame();
                        }
                    }
                } else if (msg.what == MESSAGE_DRAW) {
                    if (canvas != null && visible && index >= 15) {
                        drawBaseDial(canvas);
                        // Redraws the whole dial into background so the saved image matches the
                        // screen; hasSetBg limits this to once per reset.
                        if (!hasSetBg) {
                            hasSetBg = true;
                            // 同时把表盘画到 background 上, 供保存 bg.png 使用
                            canvas.setBitmap(background);
                            drawBaseDial(canvas);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "draw handleMessage:" + e);
            } finally {
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {

                    }
                }
            }
            return false;
        }

        /**
         * Zero means not yet computed; set lazily to the dial centre in pixels.
         */
        private int pivotX, pivotY;

        /**
         * Draws the three hands about the dial centre. During the intro (index up to 15) it
         * refreshes the target time and lets playAnim overwrite the positions from
         * updatePointTime, starting from 35 s, 8 min and hour unit 50. Afterwards the hands show
         * the time read by updatePointTime.
         */
        private void drawAnim(Canvas canvas) {
            if (canvas == null) {
                return;
            }
            if (pivotX == 0 || pivotY == 0) {
                pivotX = dp2px(80);
                pivotY = dp2px(90);
            }
            if (index <= 15) {
                srcSecond = 35;
                srcMinute = 8;
                srcHour = 50;

                diffSecond = objectSecond - srcSecond;
                diffHour = objectHour - srcHour;
                diffMinute = objectMinute - srcMinute;
                Calendar calendar = Calendar.getInstance();
                objectSecond = calendar.get(Calendar.SECOND);
                objectMinute = calendar.get(Calendar.MINUTE);
                // Same unit as hourValue but with integer division; for example, 15:30 gives 15 +
                // 150 / 60 = 17.
                objectHour = (calendar.get(Calendar.HOUR_OF_DAY) % 12) * 5 + objectMinute * 5 / 60;
                playAnim(currentProcess);
            }
            // 6 degrees per unit, 60 units per turn. The second hand is drawn last, so it lies on
            // top.
            drawRotate(canvas, icMinute, minuteValue * 6, pivotX, pivotY);
            drawRotate(canvas, icHour, hourValue * 6, pivotX, pivotY);
            drawRotate(canvas, icSecond, secondValue * 6, pivotX, pivotY);

        }

        private void drawRotate(Canvas canvas, Bitmap bitmap, float degree, int pivotX, int pivotY) {
            mMatrix.setRotate(degree, pivotX, pivotY);
            canvas.drawBitmap(bitmap, mMatrix, paint);
        }

        /**
         * Moves each hand linearly from its start by diff times progress, then clamps it so it
         * never passes its target in the direction of travel. Example: seconds from 35 toward 20,
         * diff -15, progress 0.5 gives 27.5; a value below 20 would be set to 20.
         */
        private void playAnim(float currentProcess) {
            secondValue = srcSecond + diffSecond * currentProcess;
            minuteValue = srcMinute + diffMinute * currentProcess;
            hourValue = srcHour + diffHour * currentProcess;
            hourLimit:
            {
                if (diffHour < 0 && hourValue < objectHour) {
                    hourValue = objectHour;
                    break hourLimit;
                }

                if (diffHour > 0 && hourValue > objectHour) {
                    hourValue = objectHour;
                }
            }

            minuteLimit:
            {
                if (diffMinute < 0 && minuteValue < objectMinute) {
                    minuteValue = objectMinute;
                    break minuteLimit;
                }

                if (diffMinute > 0 && minuteValue > objectMinute) {
                    minuteValue = objectMinute;
                }
            }

            if (diffSecond < 0 && secondValue < objectSecond) {
                secondValue = objectSecond;
                return;
            }

            if (diffSecond > 0 && secondValue > objectSecond) {
                secondValue = objectSecond;
            }

        }

        /**
         * Paints one full frame in layers: refreshed hand times, background and top images,
         * weekday, month-separator-day digits, battery gauge, then hands. Example: 25 December
         * gives digit images 1, 2, separator, 2, 5.
         */
        private void drawBaseDial(Canvas canvas) {
            updatePointTime();
            if (canvas == null) {
                return;
            }
            canvas.drawBitmap(icBg, 0, 0, paint);
            canvas.drawBitmap(icBgTop, 0, 0, paint);

            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK is 1 for Sunday, hence pos = week - 1.
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            int date = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            int monthHigh = date / 10;
            int monthLow = date % 10;
            int dayHigh = day / 10;
            int dayLow = day % 10;
            int pos = week - 1;
            canvas.drawBitmap(getBitmap(pos, icWeek, icWeekId[pos]), dp2px(115), dp2px(83), paint);

            canvas.drawBitmap(getBitmap(monthHigh, icDate, icDateId[monthHigh]), dp2px(13), dp2px(84.5f), paint);
            canvas.drawBitmap(getBitmap(monthLow, icDate, icDateId[monthLow]), dp2px(22), dp2px(84.5f), paint);
            canvas.drawBitmap(getBitmap(10, icDate, icDateId[10]), dp2px(31), dp2px(84.5f), paint);
            canvas.drawBitmap(getBitmap(dayHigh, icDate, icDateId[dayHigh]), dp2px(38), dp2px(84.5f), paint);
            canvas.drawBitmap(getBitmap(dayLow, icDate, icDateId[dayLow]), dp2px(47), dp2px(84.5f), paint);
            canvas.drawBitmap(icBatteryBg, dp2px(56), dp2px(138), paint);
            // Below the threshold returned by ContentUtils.getDeviceType the low icon is drawn;
            // from there up to 19 a single level bar; otherwise one bar per full 10 percent, each
            // 5 dp further right. Example: 65 gives 6 bars at 56, 61 ... 81 dp.
            if (batteryLevel >= ContentUtils.getDeviceType(getApplicationContext())) {
                if (batteryLevel < 20) {
                    canvas.drawBitmap(icBatteryLevel, dp2px(56), dp2px(138), paint);
                } else {
                    int num = batteryLevel / 10;
                    for (int i = 0; i < num; i++) {
                        canvas.drawBitmap(icBatteryLevel, dp2px(56 + i * 5), dp2px(138), paint);
                    }
                }
            } else {
                canvas.drawBitmap(icBatteryLow, dp2px(56), dp2px(138), paint);
            }
            drawAnim(canvas);

        }

        /**
         * Decodes the resource into its cache slot on first use and returns the cached bitmap
         * afterwards.
         */
        private Bitmap getBitmap(final int pos, Bitmap[] bitmaps, int id) {
            try {
                if (bitmaps[pos] == null) {
                    bitmaps[pos] = BitmapFactory.decodeResource(getResources(), id);

                }
                return bitmaps[pos];
            } catch (Exception e) {
                Logger.error(TAG, "getBitmap:" + e);
                return Bitmap.createBitmap(0, 0, Bitmap.Config.ALPHA_8);
            }
        }

        /**
         * Converts density-independent units to pixels, using the service as context.
         */
        private int dp2px(float dp) {
            return DensityUtils.dpToPx(GreenPointWallpaperService.this, dp);
        }
    }
}
