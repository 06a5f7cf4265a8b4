/*
 * Draws an always-on-display screen with an analog clock: a background dial, hour and minute hands
 * drawn as rotated bitmaps, image digits for the time, a date line, a battery level and a
 * notification count. Images come from files under the directory given to setSourcePath. They are
 * decoded on the io scheduler and set on views on the main thread. The shared bitmap fields are
 * filled by initViewSource, or by the hand-drawing methods if they are still null. enterAod,
 * refreshClock, exitAod and closeAodView switch between the clock-only state and the
 * slide-to-unlock state, and moveByDirection shifts the content by an offset.
 */
package com.brirevan.keyguard.aod;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.WatchDataBase;
import com.brirevan.i3launcher.DayUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Completable;
import rx.Observable;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import com.brirevan.i3launcher.UnlockView;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.keyguard.SlideUnlockView;
import com.brirevan.keyguard.UnlockGui;
import com.brirevan.systemui.statusbar.NotificationCountView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * <p>'指针'锁屏静态视图界面</p>
 *
 */

public class PointerClockAodLayout extends RelativeLayout implements UnlockView {

    private static final String TAG = "PointerClockAodLayout";

    private TextView wakeupTipView;
    private TextView batteryTextView;
    private TextView dateView;
    private NotificationCountView notificationCountView;

    private ImageView clockBgView;
    private ImageView batteryView;

    private ImageView minutePointerView;
    private ImageView hourPointerView;

    private View maskView;

    /**
     * Hidden at construction; exitAod shows it with its animation and enterAod hides it again.
     */
    private final SlideUnlockView slideUnlockView;

    /**
     * Stored by setSlideUnlockCallback and attached to slideUnlockView only between exitAod and
     * the next enterAod or closeAodView.
     */
    private SlideUnlockView.TriggerCallback slideUnlockCallback;

    /**
     * Latest mask fade started by fadeOutMask; onDetachedFromWindow cancels it and drops its
     * listeners.
     */
    private ObjectAnimator animator;

    /**
     * Lets the first scrollContentTo skip the reset to the origin before scrolling.
     */
    private boolean isFirstScroll = true;

    private View contentView;
    /**
     * Content position read in the constructor; moveByDirection scrolls back here for direction 0
     * or any unknown direction.
     */
    private int originX;
    private int originY;

    /**
     * Written by initViewSource on the io scheduler and read on the main thread; the two hand
     * bitmaps are also decoded lazily by the angle computations when still null.
     */
    private Bitmap charactersBitmap;
    private Bitmap batteryBitmap;
    private Bitmap minutePointerBitmap;
    private Bitmap hourPointerBitmap;

    /**
     * Directory holding the image files; setSourcePath replaces it only with a non-empty path.
     */
    private String sourcePath = "";

    /**
     * Cleared in onDetachedFromWindow, while setSourcePath and the time update both dereference
     * it, so they rely on running before detach.
     */
    private TimeDigitViews timeDigits;
    /**
     * Starts true; enterAod sets it to false and isInteractive reports it.
     */
    private boolean isInteractive = true;

    /**
     * Hides the mask once the fade's animated alpha equals 0, which the 1.0 to 0 animation reaches
     * on its last frame, so the clear mask no longer sits over the clock.
     */
    private final ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedFraction = (Float) animation.getAnimatedValue();
            if (0 == animatedFraction) {
                maskView.setVisibility(View.GONE);
            }
        }
    };

    public PointerClockAodLayout(Context context) {
        this(context, null);
    }

    private PointerClockAodLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the pointer layout into this view, records the content origin and looks up every
     * child view; the slide unlock view starts hidden and the notification counter gets a
     * translucent black background.
     */
    private PointerClockAodLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Logger.info(TAG, "PointerClockAodLayout...");

        setBackgroundColor(getResources().getColor(R.color.color_black));
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.layout_aod_type_pointer, this);
        originX = contentView.getLeft();
        originY = contentView.getTop();
        // TimeDigitViews looks up its views inside the inflated content, so it has to be built
        // after inflate.
        timeDigits = new TimeDigitViews(contentView);

        wakeupTipView = (TextView) findViewById(R.id.tv_aod_wakeup_tip);
        notificationCountView = (NotificationCountView) findViewById(R.id.ncv_notification);
        notificationCountView.setBackgroundColor(Color.parseColor("#B2000000"));
        notificationCountView.setForegroundColor(0);
        notificationCountView.setTextColor(R.color.color_FF999999);
        notificationCountView.setMessageIcon(R.drawable.ic_notification_count_aod);
        slideUnlockView = (SlideUnlockView) findViewById(R.id.slide_unlock_view);
        slideUnlockView.setVisibility(GONE);
        slideUnlockView.setShowType(false);
        maskView = findViewById(R.id.view_mask);

        clockBgView = (ImageView) findViewById(R.id.iv_clock_bg);
        batteryView = (ImageView) findViewById(R.id.iv_battery);
        minutePointerView = (ImageView) findViewById(R.id.iv_minute_pointer);
        hourPointerView = (ImageView) findViewById(R.id.iv_hour_pointer);

        dateView = (TextView) findViewById(R.id.tv_date);
        batteryTextView = (TextView) findViewById(R.id.tv_battery);
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.info(TAG, "onAttachedToWindow...");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.info(TAG, "onDetachedFromWindow...");
        super.onDetachedFromWindow();
        // Cancels the running fade before dropping it, so its update listener stops touching the
        // mask after detach.
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator = null;
        }
        timeDigits = null;
    }

    @Override
    public boolean isInteractive() {
        return isInteractive;
    }

    @Override
    public void initViewSource() {
        Logger.info(TAG, "initViewSource...");
        Observable.fromCallable(new Callable<Pair<Bitmap, Bitmap>>() {
            @Override
            public Pair<Bitmap, Bitmap> call() throws Exception {
                return loadBitmaps();
            }

            Pair<Bitmap, Bitmap> loadBitmaps() throws Exception {
                charactersBitmap = BitmapFactory.decodeFile(sourcePath + File.separator + "aod_characters_oco.png");
                batteryBitmap = BitmapFactory.decodeFile(sourcePath + File.separator + "aod_battery.png");

                // The hand bitmaps are only stored here; drawMinutePointer and drawHourPointer
                // draw them later.
                minutePointerBitmap = BitmapFactory.decodeFile(sourcePath + File.separator + "aod_fenzhen.png");
                hourPointerBitmap = BitmapFactory.decodeFile(sourcePath + File.separator + "aod_shizhen.png");

                return new Pair<Bitmap, Bitmap>(charactersBitmap, batteryBitmap);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Pair<Bitmap, Bitmap>>() {

                    @Override
                    public void call(Pair<Bitmap, Bitmap> bitmapPair) {
                        onBitmapsLoaded(bitmapPair);
                    }

                    void onBitmapsLoaded(Pair<Bitmap, Bitmap> bitmapPair) {
                        if (null == bitmapPair) {
                            return;
                        }
                        clockBgView.setImageBitmap(bitmapPair.first);
                        batteryView.setImageBitmap(bitmapPair.second);
                        // This percentage comes from WatchDataBase, while enterAod and
                        // refreshClock later show the level from BatteryHelper.
                        batteryTextView.setText(String.valueOf(WatchDataBase.getWatchBatteryLevel(getContext())));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    void onLoadError(Throwable throwable) {
                        Logger.error(TAG, "initViewSource fail...", throwable);
                    }
                });

    }

    /**
     * Fades the mask from opaque to clear over 800 ms through the keyframes 1.0, 0.58, 0.42 and 0.
     * Each call replaces the animator field, so onDetachedFromWindow cancels only the latest fade.
     */
    public void fadeOutMask() {
        animator = ObjectAnimator.ofFloat(maskView, "alpha", 1.0f, 0.58f, 0.42f, 0f);
        animator.setDuration(800);
        animator.addUpdateListener(alphaUpdateListener);
        animator.start();
    }

    /**
     * Shows the level as plain digits; for example, a level of 57 is shown as "57".
     */
    private void showBatteryLevel(final int level) {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                batteryTextView.setText(String.valueOf(level));
            }
        });
    }

    @Override
    public void setSourcePath(String path) {
        Logger.info(TAG, "setSourcePath -> " + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        sourcePath = path;
        timeDigits.setBasePath(path);
    }

    @Override
    public void setSlideUnlockCallback(SlideUnlockView.TriggerCallback callback) {
        slideUnlockCallback = callback;
    }

    public void bindSlideUnlockCallback() {
        slideUnlockView.setOnTriggerCallback(slideUnlockCallback);
    }

    /**
     * With the callback removed, a drag on the hidden slide view cannot trigger unlock while the
     * clock is shown.
     */
    public void unbindSlideUnlockCallback() {
        slideUnlockView.setOnTriggerCallback(null);
    }

    /**
     * Runs a single time refresh. It builds the display hour and the calendar on the io scheduler
     * and starts both hand redraws from there. It then updates the digits and the date on the main
     * thread and logs the "showTime" key. enterAod and refreshClock each trigger one pass.
     */
    private void startTimeUpdates() {

        Observable.just("showTime")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Pair<String, Pair<Integer, Calendar>>>() {
                    @Override
                    public Pair<String, Pair<Integer, Calendar>> call(String s) {
                        return buildTimeInfo(s);
                    }

                    Pair<String, Pair<Integer, Calendar>> buildTimeInfo(String timeKey) {
                        Logger.info(TAG, timeKey);
                        Calendar calendar = Calendar.getInstance();
                        // A format type of 1 selects HOUR_OF_DAY (0-23); any other value uses HOUR
                        // (0-11).
                        int format = DayUtil.getTimeFormatType(getContext(), calendar);
                        int hour = format == 1 ? calendar.get(Calendar.HOUR_OF_DAY)
                                : calendar.get(Calendar.HOUR);
                        // 12小时制下 0 点显示为 12
                        if (format != 1 && 0 == hour) {
                            hour = 12;
                        }

                        // Each hand redraw starts its own chain with the same calendar, so it can
                        // finish before or after the digit update.
                        drawMinutePointer(calendar);
                        drawHourPointer(calendar);

                        return new Pair<String, Pair<Integer, Calendar>>(timeKey, new Pair<Integer, Calendar>(hour, calendar));
                    }
                })
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(new Action1<Pair<String, Pair<Integer, Calendar>>>() {
                    @Override
                    public void call(Pair<String, Pair<Integer, Calendar>> pair) {
                        updateClock(pair);
                    }

                    void updateClock(Pair<String, Pair<Integer, Calendar>> pair) {
                        Pair<Integer, Calendar> timePair = pair.second;
                        int hour = timePair.first;
                        Logger.info(TAG, "hour = " + hour);
                        Calendar calendar = timePair.second;
                        // Digits are split into tens and units; for example, 9:05 loads hour
                        // images 0 and 9 and minute images 0 and 5.
                        timeDigits.updateDigits(hour, calendar.get(Calendar.MINUTE));
                        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                        String strWeek = getWeekdayName(weekday);
                        // Calendar.MONTH is zero-based, so January goes from 0 to 1.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DATE);
                        // Fills the date template with month, day and weekday name, in that order.
                        dateView.setText(String.format(getResources().getString(R.string.aod_clock_pointer_date), month, day, strWeek));
                    }
                })
                .map(new Func1<Pair<String, Pair<Integer, Calendar>>, String>() {
                    @Override
                    public String call(Pair<String, Pair<Integer, Calendar>> timeInfo) {
                        return getTimeKey(timeInfo);
                    }

                    // Passes the original "showTime" key on, so the final subscriber logs it.
                    String getTimeKey(Pair<String, Pair<Integer, Calendar>> timeInfo) {
                        return timeInfo.first;
                    }
                })
                .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));

    }

    /**
     * Computes the hour-hand angle on the io scheduler, decoding the hand bitmap if initViewSource
     * has not set it yet. It then draws a rotated copy of the hand on the main thread.
     */
    private void drawHourPointer(final Calendar calendar) {

        Logger.info(TAG, "drawHourPointer...");

        Observable.just(calendar)
                .map(new Func1<Calendar, Integer>() {
                    @Override
                    public Integer call(Calendar c) {
                        return computeHourAngle(c);
                    }

                    Integer computeHourAngle(Calendar calendar) {
                        if (null == hourPointerBitmap) {
                            Logger.info(TAG, "hourPointerBitmap is null, decodeFile");
                            hourPointerBitmap = BitmapFactory.decodeFile(sourcePath + File.separator + "aod_shizhen.png");
                        }
                        // HOUR is 0-11, and the minutes add a fraction so the hand moves between
                        // hour marks; for example, 3:30 gives 3.5.
                        float hour = calendar.get(Calendar.HOUR);
                        float minute = calendar.get(Calendar.MINUTE);
                        hour += minute / 60.0f;

                        float degree;
                        // With the 300 offset, both branches come to 30 degrees per hour: the
                        // middle branch gives exactly 30*hour, and the other gives 30*hour or
                        // 30*hour+360. For example, 9:00 gives -30+300 = 270, 3:00 gives 150+300 =
                        // 450 (the same as 90) and 10:30 gives 15+300 = 315.
                        if (hour > 4.0f && hour <= 10.0f) {
                            degree = -30.0f * (10 - hour);
                        } else {
                            degree = 30.0f * (hour >= 10 ? hour - 10 : hour + 2);
                        }
                        // The cast truncates the degree toward zero before the offset is added, so
                        // the fractional part is lost.
                        return (int) degree + 300;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer degree) {
                        rotateHourPointer(degree);
                    }

                    // Puts the unrotated hand back into the view and reads it out again, so each
                    // rotation starts from the source image and not from the last rotated result.
                    void rotateHourPointer(Integer degree) {
                        hourPointerView.setImageBitmap(hourPointerBitmap);
                        Bitmap pointer = ((BitmapDrawable) hourPointerView.getDrawable()).getBitmap();

                        // The target keeps the source size and the hand turns about its centre, so
                        // any part swung past the bitmap's edges is clipped.
                        Bitmap target = Bitmap.createBitmap(pointer.getWidth(), pointer.getHeight(), pointer.getConfig());
                        Canvas canvas = new Canvas(target);
                        // The draw filter and the paint flags turn on anti-aliasing and bitmap
                        // filtering to smooth the rotated edges.
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                | Paint.FILTER_BITMAP_FLAG));
                        Matrix matrix = new Matrix();
                        matrix.setRotate(degree, pointer.getWidth() >> 1, pointer.getHeight() >> 1);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                        canvas.drawBitmap(pointer, matrix, paint);
                        hourPointerView.setImageBitmap(target);
                    }
                });

    }

    /**
     * Works the same way as drawHourPointer, but for the minute hand: the angle and any lazy
     * decode happen on the io scheduler, and the rotated copy is drawn on the main thread.
     */
    private void drawMinutePointer(final Calendar calendar) {

        Logger.info(TAG, "drawMinutePointer...");

        Observable.just(calendar)
                .map(new Func1<Calendar, Integer>() {
                    @Override
                    public Integer call(Calendar c) {
                        return computeMinuteAngle(c);
                    }

                    Integer computeMinuteAngle(Calendar calendar) {
                        if (null == minutePointerBitmap) {
                            Logger.info(TAG, "minutePointerBitmap is null, decodeFile");
                            minutePointerBitmap = BitmapFactory.decodeFile(sourcePath + File.separator + "aod_fenzhen.png");
                        }
                        // Seconds add a fraction; for example, 12 minutes 30 seconds gives 12.5.
                        float minute = calendar.get(Calendar.MINUTE);
                        float second = calendar.get(Calendar.SECOND);
                        minute += second / 60.0f;

                        float degree;
                        // With the 48 offset, both branches come to 6 degrees per minute: below 38
                        // the result is 6*minute, and from 38 up it is 6*minute-360. For example,
                        // 15:00 gives 42+48 = 90, and 45:00 gives -138+48 = -90 (the same as 270).
                        if (minute >= 38.0f) {
                            degree = -6.0f * (60 - Math.abs(minute - 8));
                        } else {
                            degree = 6.0f * (minute - 8);
                        }
                        return (int) degree + 48;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer degree) {
                        rotateMinutePointer(degree);
                    }

                    // Like rotateHourPointer, it starts from the unrotated minute bitmap each time
                    // and replaces the view's image with the rotated copy.
                    void rotateMinutePointer(Integer degree) {
                        minutePointerView.setImageBitmap(minutePointerBitmap);
                        Bitmap pointer = ((BitmapDrawable) minutePointerView.getDrawable()).getBitmap();

                        Bitmap target = Bitmap.createBitmap(pointer.getWidth(), pointer.getHeight(), pointer.getConfig());
                        Canvas canvas = new Canvas(target);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                                | Paint.FILTER_BITMAP_FLAG));
                        Matrix matrix = new Matrix();
                        matrix.setRotate(degree, pointer.getWidth() >> 1, pointer.getHeight() >> 1);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                        canvas.drawBitmap(pointer, matrix, paint);
                        minutePointerView.setImageBitmap(target);
                    }
                });

    }

    @Override
    public void enterAod(boolean withFadeAnimation) {
        Logger.info(TAG, "enterAod...");
        isInteractive = false;
        startTimeUpdates();
        showBatteryLevel(BatteryHelper.getInstance(getContext()).getBatteryLevel());
        // The mask is made visible and opaque before the layout appears, so the fade is the only
        // way the clock is revealed.
        maskView.setVisibility(View.VISIBLE);
        maskView.setAlpha(1.0f);
        setVisibility(View.VISIBLE);
        if (withFadeAnimation) {
            fadeOutMask();
        } else {
            maskView.setVisibility(View.GONE);
        }
        unbindSlideUnlockCallback();
        wakeupTipView.setVisibility(View.VISIBLE);
        // The handle is put back before hiding, so the next exitAod shows it at its start
        // position.
        slideUnlockView.recoverDraggableViewPosition();
        slideUnlockView.setVisibility(GONE);
        slideUnlockView.stopAnimation();
    }

    @Override
    public void exitAod() {
        Logger.info(TAG, "exitAod...");
        maskView.setAlpha(0.0f);
        maskView.setVisibility(View.GONE);
        bindSlideUnlockCallback();
        wakeupTipView.setVisibility(View.GONE);
        slideUnlockView.setVisibility(View.VISIBLE);
        slideUnlockView.playAnimation();
    }

    @Override
    public void refreshClock() {
        startTimeUpdates();
        showBatteryLevel(BatteryHelper.getInstance(getContext()).getBatteryLevel());
    }

    @Override
    public void closeAodView() {
        Logger.info(TAG, "closeAodView...");
        setVisibility(View.GONE);
        unbindSlideUnlockCallback();
    }


    /**
     * Maps a Calendar.DAY_OF_WEEK value to its string resource; any value outside SUNDAY to
     * SATURDAY returns an empty string.
     */
    public String getWeekdayName(int weekday) {
        String result = "";
        switch (weekday) {
            case Calendar.SUNDAY:
                result = getContext().getString(R.string.sunday);
                break;
            case Calendar.MONDAY:
                result = getContext().getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                result = getContext().getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                result = getContext().getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                result = getContext().getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                result = getContext().getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                result = getContext().getString(R.string.saturday);
                break;
        }
        return result;

    }

    @Override
    public void moveByDirection(int moveDirection, int offset) {
        switch (moveDirection) {
            case 0:
                scrollContentTo(originX, originY);
                break;
            case 1:
                scrollContentTo(offset, 0);
                break;
            case 2:
                scrollContentTo(0, offset);
                break;
            case 3:
                scrollContentTo(-offset, 0);
                break;
            case 4:
                scrollContentTo(0, -offset);
                break;
            default:
                scrollContentTo(originX, originY);
                break;
        }
    }

    /**
     * Scrolls contentView to an absolute position, first putting it back at the origin after the
     * first call. Completable.fromAction runs the action on the subscribing thread when
     * subscribed, and observeOn moves only the completion signal to the main thread.
     */
    private void scrollContentTo(final int x, final int y) {
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                if (!isFirstScroll) {
                    contentView.scrollTo(originX, originY);
                }
                isFirstScroll = false;
                contentView.scrollTo(x, y);
            }
        })
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe();
    }

    @Override
    public RelativeLayout getView() {
        return this;
    }

    /**
     * Holds the four time-digit views and the colon through weak references and loads their images
     * from basePath. Each image is decoded on the io scheduler and set on the main thread, and a
     * view that has been collected is skipped.
     */
    static class TimeDigitViews implements UnlockGui.VisibilityListener {

        private String basePath;
        private final WeakReference<ImageView> hourTenRef;
        private final WeakReference<ImageView> hourUnitRef;
        private final WeakReference<ImageView> minuteTenRef;
        private final WeakReference<ImageView> minuteUnitRef;
        private final WeakReference<ImageView> colonRef;

        TimeDigitViews(View view) {
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_unlock_time_hour_ten);
            hourTenRef = new WeakReference<ImageView>(imageView);
            imageView = (ImageView) view.findViewById(R.id.iv_unlock_time_hour_unit);
            hourUnitRef = new WeakReference<ImageView>(imageView);
            imageView = (ImageView) view.findViewById(R.id.iv_unlock_time_minute_ten);
            minuteTenRef = new WeakReference<ImageView>(imageView);
            imageView = (ImageView) view.findViewById(R.id.iv_unlock_time_minute_unit);
            minuteUnitRef = new WeakReference<ImageView>(imageView);
            imageView = (ImageView) view.findViewById(R.id.iv_time_colon);
            colonRef = new WeakReference<ImageView>(imageView);
        }

        /**
         * Stores the directory for updateDigits and loads the colon image right away.
         */
        public void setBasePath(String path) {
            basePath = path;
            if (null != colonRef.get()) {
                loadImage(path + File.separator + "aod_ys_hm.png", colonRef.get());
            }
        }

        /**
         * Each call starts its own decode on the io scheduler, so quick successive updates can
         * finish in any order.
         */
        private void loadImage(final String path, final ImageView view) {
            Observable.fromCallable(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    return decodeImage();
                }

                Bitmap decodeImage() throws Exception {
                    return BitmapFactory.decodeFile(path);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            setBitmap(bitmap);
                        }

                        void setBitmap(Bitmap bitmap) {
                            view.setImageBitmap(bitmap);
                        }
                    });
        }

        /**
         * The tens digit is loaded even when it is 0; for example, hour 12 and minute 7 load digit
         * files 1, 2, 0 and 7.
         */
        void updateDigits(int hour, int minute) {
            // basePath is set only by setBasePath, which has to run first for these paths to point
            // into the image directory.
            String prefix = basePath + File.separator;

            if (null != hourTenRef.get()) {
                loadImage(prefix + getDigitFileName(hour / 10), hourTenRef.get());
            }
            if (null != hourUnitRef.get()) {
                loadImage(prefix + getDigitFileName(hour % 10), hourUnitRef.get());
            }
            if (null != minuteTenRef.get()) {
                loadImage(prefix + getDigitFileName(minute / 10), minuteTenRef.get());
            }
            if (null != minuteUnitRef.get()) {
                loadImage(prefix + getDigitFileName(minute % 10), minuteUnitRef.get());
            }

        }

        /**
         * Returns the image file for one decimal digit; 0 and any value outside 1 to 9 give the
         * zero image.
         */
        private String getDigitFileName(int digit) {
            String name = "aod_ys_0.png";
            switch (digit) {
                case 1:
                    name = "aod_ys_1.png";
                    break;
                case 2:
                    name = "aod_ys_2.png";
                    break;
                case 3:
                    name = "aod_ys_3.png";
                    break;
                case 4:
                    name = "aod_ys_4.png";
                    break;
                case 5:
                    name = "aod_ys_5.png";
                    break;
                case 6:
                    name = "aod_ys_6.png";
                    break;
                case 7:
                    name = "aod_ys_7.png";
                    break;
                case 8:
                    name = "aod_ys_8.png";
                    break;
                case 9:
                    name = "aod_ys_9.png";
                    break;
                default:
                    break;
            }
            return name;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {

        }
    }

}
