/*
 * Shows a photo clock dial that draws the time, date and weekday with digit images over a rotating
 * set of photos read from a per-source "today" folder on external storage. The constructor
 * inflates the layout and loads the photo list, and each showNextPhoto call advances a saved
 * counter, loads the matching file through Glide and fades it in with PhotoTarget. updateTime
 * redraws the digits and, once per hour change, checkTomorrowImage either promotes a downloaded
 * "tomorrow" folder to "today" or starts the download service. The photo counter, the dial source
 * and the status record are persisted through ClockDialSettings, DialConfigManager and DialUtil,
 * so they outlive the view.
 */
package com.brirevan.clockwidget.view;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.clockwidget.data.HundredDial;
import com.brirevan.clockwidget.data.HundredStatus;
import com.brirevan.common.BaseDial;
import com.brirevan.i3launcher.AppResources3;
import com.brirevan.i3launcher.ClockDialSettings;
import com.brirevan.i3launcher.ClockDisplayUtil;
import com.brirevan.i3launcher.DialConfigManager;
import com.brirevan.i3launcher.DialConstants;
import com.brirevan.i3launcher.DialUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.util.Calendar;

public class HundredClockView extends BaseDial {
    private static final String TAG = "Store_Dial_HundredClockView";
    private static final String TODAY_FOLDER = "today";
    private static final String TOMORROW_FOLDER = "tomorrow";
    /**
     * Hour of the day on the 24-hour clock from which a tomorrow download is started without
     * requiring Wi-Fi.
     */
    private static final int NIGHT_HOUR = 21;
    private ImageView hourTen;
    private ImageView hourUnit;
    private ImageView minuteTen;
    private ImageView minuteUnit;
    private TextView weekText;
    private ImageView monthTen;
    private ImageView monthUnit;
    private ImageView dayTen;
    private ImageView dayUnit;
    private ImageView batteryView;
    private RelativeLayout rootLayout;
    private RequestOptions requestOptions;

    /**
     * Small digit drawables for month and day, indexed by the digit value 0 to 9.
     */
    private int[] smallNumberIds = new int[]{
            AppResources3.DrawableIds.ic_photo_clock_number_0_small,
            AppResources3.DrawableIds.ic_photo_clock_number_1_small,
            AppResources3.DrawableIds.ic_photo_clock_number_2_small,
            AppResources3.DrawableIds.ic_photo_clock_number_3_small,
            AppResources3.DrawableIds.ic_photo_clock_number_4_small,
            AppResources3.DrawableIds.ic_photo_clock_number_5_small,
            AppResources3.DrawableIds.ic_photo_clock_number_6_small,
            AppResources3.DrawableIds.ic_photo_clock_number_7_small,
            AppResources3.DrawableIds.ic_photo_clock_number_8_small,
            AppResources3.DrawableIds.ic_photo_clock_number_9_small
    };

    /**
     * Large digit drawables for hour and minute, indexed by the digit value.
     */
    private int[] numberIds = new int[]{
            AppResources3.DrawableIds.ic_photo_clock_number_0,
            AppResources3.DrawableIds.ic_photo_clock_number_1,
            AppResources3.DrawableIds.ic_photo_clock_number_2,
            AppResources3.DrawableIds.ic_photo_clock_number_3,
            AppResources3.DrawableIds.ic_photo_clock_number_4,
            AppResources3.DrawableIds.ic_photo_clock_number_5,
            AppResources3.DrawableIds.ic_photo_clock_number_6,
            AppResources3.DrawableIds.ic_photo_clock_number_7,
            AppResources3.DrawableIds.ic_photo_clock_number_8,
            AppResources3.DrawableIds.ic_photo_clock_number_9
    };
    private RequestManager imageLoader;
    private ImageView loadAnimView;
    /**
     * File names listed from the today folder; null until a listing succeeds, and left unchanged
     * when the folder is missing or cannot be listed.
     */
    private String[] photoNames;
    private String todayFolderPath;
    private DialConfig config;
    private Context context;
    /**
     * Hour seen on the previous updateTime call; it starts at 0, so the first tomorrow check runs
     * on the first update whose displayed hour is not 0.
     */
    private int lastHour;
    /**
     * Time of the last photo change in milliseconds, used to drop changes requested within 500 ms
     * of each other.
     */
    private long lastChangeTime;
    /**
     * Static, so the path of the photo that last finished fading in is shared by all instances and
     * read through getCurrentPath.
     */
    private static String currentPath;
    /**
     * Guards showRoot so the root layout is made visible only once.
     */
    private boolean rootShown;

    public HundredClockView(Context context, DialConfig config) {
        super(context);
        this.context = context;
        this.config = config;
        // Glide is bound to the application context, so image requests are not tied to the
        // lifecycle of the hosting activity.
        imageLoader = Glide.with(context.getApplicationContext());
        // Disk caching is turned off so each load decodes the file now at the path, which matters
        // because the today folder is swapped in place by renaming.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        // initView must run before initData, because refreshPhotos can reach showRoot and
        // PhotoTarget, which use the views found there.
        initView();
        initData();
    }
    private void initData(){
        Logger.info(TAG, "initData = " + config);
        todayFolderPath = getTodayFolderPath();
        refreshPhotos();
    }

    /**
     * Reads the today folder and shows the next photo; with no photos it shows the layout over the
     * default background and, if a tomorrow folder exists, renames it to today and saves the
     * source, leaving the new photos for a later refresh.
     */
    private void refreshPhotos() {
        File file = new File(todayFolderPath);

        if (file.exists() && file.isDirectory()) {
            String[] list = file.list();
            if(list!=null){
                photoNames = list;
            }
        }
        // An empty directory gives an empty array and takes the else branch just as a missing
        // listing does.
        if(photoNames != null && photoNames.length > 0 ){
            showNextPhoto();
        }else {
            showRoot();
            setBackgroundResource(AppResources3.DrawableIds.bg_hundred_normal);
            File tomorrowFile = new File(getTomorrowFolderPath());
            if (tomorrowFile.exists()) {
                // Renaming makes the downloaded tomorrow photos the today set without copying; the
                // result is only logged.
                boolean reset = tomorrowFile.renameTo(file);
                DialConfigManager.getInstance(context).saveDialSource(config.getSourceName());
                Logger.debug(TAG, "rename tomorrow result = " + reset);
            }
        }

    }


    /**
     * Looks up each child view once; later updates use these fields instead of searching again.
     */
    private void initView() {
        Logger.info(TAG, "initView");
        LayoutInflater.from(context).inflate(AppResources3.LayoutIds.layout_hundred_clock, this);
        hourTen = (ImageView) findViewById(AppResources3.Ids.iv_photo_clock_hour_ten);
        hourUnit = (ImageView) findViewById(AppResources3.Ids.iv_photo_clock_hour_unit);
        minuteTen = (ImageView) findViewById(AppResources3.Ids.iv_photo_clock_minute_ten);
        minuteUnit = (ImageView) findViewById(AppResources3.Ids.iv_photo_clock_minute_unit);
        weekText = (TextView) findViewById(AppResources3.Ids.tv_photo_clock_week);
        monthTen = (ImageView) findViewById(AppResources3.Ids.iv_photo_clock_month_ten);
        monthUnit = (ImageView) findViewById(AppResources3.Ids.iv_photo_clock_month_unit);
        dayTen = (ImageView) findViewById(AppResources3.Ids.iv_photo_clock_day_ten);
        dayUnit = (ImageView) findViewById(AppResources3.Ids.iv_photo_clock_day_unit);
        batteryView = (ImageView) findViewById(AppResources3.Ids.iv_photo_clock_baterry);
        loadAnimView = findViewById(AppResources3.Ids.iv_load_anim);
        rootLayout = findViewById(AppResources3.Ids.rl_root);
    }


    @Override
    public String[] getMethodString() {
        return new String[]{"battery"};
    }

    @Override
    public void updateTime() {

        Calendar instance = Calendar.getInstance();
        // 时
        int hour, month, day, minute;
        // In 12-hour mode Calendar.HOUR gives 0 for noon and midnight, so 0 is shown as 12; e.g.,
        // 00:30 shows as 12:30.
        if(DateFormat.is24HourFormat(context)){
            hour = instance.get(Calendar.HOUR_OF_DAY);
        }else {
            hour = instance.get(Calendar.HOUR);
            if(hour == 0){
                hour = 12;
            }
        }
        // 月
        month = instance.get(Calendar.MONTH) + 1;
        // 日
        day = instance.get(Calendar.DAY_OF_MONTH);
        // 分
        minute = instance.get(Calendar.MINUTE);
        // 星期
        int week = instance.get(Calendar.DAY_OF_WEEK);
        // Each two-digit value is split into tens and units; e.g., 9:05 picks digits 0, 9, 0 and
        // 5, and 7 March gives month digits 0, 7 and day digits 0, 7.
        hourTen.setImageResource(ClockDisplayUtil.getDigitImageRes(hour / 10, numberIds));
        hourUnit.setImageResource(ClockDisplayUtil.getDigitImageRes(hour % 10, numberIds));
        minuteTen.setImageResource(ClockDisplayUtil.getDigitImageRes(minute / 10, numberIds));
        minuteUnit.setImageResource(ClockDisplayUtil.getDigitImageRes(minute % 10, numberIds));
        monthTen.setImageResource(ClockDisplayUtil.getDigitImageRes(month / 10, smallNumberIds));
        monthUnit.setImageResource(ClockDisplayUtil.getDigitImageRes(month % 10, smallNumberIds));
        dayTen.setImageResource(ClockDisplayUtil.getDigitImageRes(day / 10, smallNumberIds));
        dayUnit.setImageResource(ClockDisplayUtil.getDigitImageRes(day % 10, smallNumberIds));
        weekText.setText(ClockDisplayUtil.getWeekdayName(context, week));
        // Runs the tomorrow check only when the displayed hour changes, so about once an hour
        // rather than on every tick.
        if(lastHour != hour){
            lastHour = hour;
            Logger.debug(TAG, "check tomorrow image!");
            // Passes HOUR_OF_DAY rather than the displayed hour, so the NIGHT_HOUR comparison uses
            // the 24-hour value in both display modes; day is the day of month compared with the
            // saved end time.
            checkTomorrowImage(instance.get(Calendar.HOUR_OF_DAY), day);
        }


    }

    /**
     * Decides what to do with tomorrow's photos from the HundredDial record for this source; h is
     * the 24-hour value and today the day of month.
     */
    private void checkTomorrowImage(final int h, final int today) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                HundredDial hd = DialConfigManager.getInstance(context).getHundredDial(config.getSourceName());
                Logger.debug(TAG, "hundred dial is = " + hd);
                // When tomorrow's photos are downloaded and the current set ended on a day other
                // than today, the old today folder is replaced by the tomorrow folder.
                if(hd.isTomorrowDownload()  && hd.isChangeEnd() && hd.getEndTime() != today){
                    File todayFile = new File(todayFolderPath);
                    // The old folder is deleted first so the rename has a free target path.
                    FileUtils.deleteDir(todayFile);
                    String tomorrowFolderPath = getTomorrowFolderPath();
                    boolean reset = new File(tomorrowFolderPath).renameTo(todayFile);
                    Logger.debug(TAG, "rename tomorrow to today result = " + reset);
                    DialConfigManager.getInstance(context).saveDialSource(config.getSourceName());
                    // Saving -1 makes the next showNextPhoto increment to 0 and start from the
                    // first photo of the new set.
                    ClockDialSettings.saveHundredDial(context, -1);
                    // refreshPhotos touches views, so it is posted to the view's message queue,
                    // which runs on the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            refreshPhotos();
                        }
                    });

                    return;
                }
                // A finished tomorrow download whose set has not ended, or ended today, needs no
                // action.
                if(hd.isTomorrowDownload()){
                   return;
                }else {
                    // With no tomorrow download yet, it is started at once if the set ended on
                    // another day; otherwise before 21:00 only on Wi-Fi, and from 21:00 on any
                    // network.
                    if(hd.isChangeEnd() && hd.getEndTime() != today){
                        Logger.debug(TAG, "yesterday not download!");
                        startDownloadService();
                    }else if(h < NIGHT_HOUR){
                        // 下载明天的图片
                        if(NetworkUtils.isWifiConnected(context)) {
                            startDownloadService();
                        }else {
                            Logger.debug(TAG, "not connect wifi!");
                        }
                    }else {
                        startDownloadService();
                    }
                }
            }
        });



    }

    /**
     * Starts the download service by explicit package, passing the dial source name as the
     * "sourceName" extra.
     */
    private void startDownloadService() {
        Logger.debug(TAG, "start download hundred service!");
        Intent intent = new Intent("com.brirevan.service.HUNDRED_DIAL");
        intent.setPackage("com.brirevan.theme");
        intent.putExtra("sourceName", config.getSourceName());
        context.startService(intent);
    }

    @Override
    public void updateBattery(int batteryLevel, int isCharging) {
        // Picks a battery drawable by level: 100 uses _01, and each ten-point band from 90–99 down
        // to 20–29 uses the next one, e.g. level 57 falls in the 50 band and shows _06.
        if (batteryLevel == 100) {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_01));
        } else if (batteryLevel >= 90) {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_02));
        } else if (batteryLevel >= 80) {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_03));
        } else if (batteryLevel >= 70) {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_04));
        } else if (batteryLevel >= 60) {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_05));
        } else if (batteryLevel >= 50) {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_06));
        } else if (batteryLevel >= 40) {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_07));
        } else if (batteryLevel >= 30) {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_08));
        } else if (batteryLevel >= 20) {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_09));
        } else if (batteryLevel >= isCharging) {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_10));
        } else {
            batteryView.setBackground(getResources().getDrawable(AppResources3.DrawableIds.ic_photo_clock_baterry_11));
        }
    }

    @Override
    public int getWeatherAlarmType() {
        return 2;
    }

    @Override
    public void setShow(boolean show) {

    }

    /**
     * The saved counter plus one, taken modulo the number of photos, picks the file; e.g., a saved
     * value of 4 with 3 photos gives 5 and index 2.
     */
    private void showNextPhoto() {
        if(photoNames == null || photoNames.length == 0){
            Logger.debug(TAG, "hundred photo path is empty!!");
            // With no photo list the folder is read again; refreshPhotos calls back here only when
            // it finds photos, so this does not loop.
            initData();
            return;
        }
        long now = System.currentTimeMillis();
        // A change within 500 ms of the previous one is ignored; a negative difference, as after
        // the clock is set back, is let through.
        if(now - lastChangeTime >= 0 && now - lastChangeTime < 500){
            return;
        }
        lastChangeTime = now;
        int i = ClockDialSettings.getHundredDial(context);
        i++;
        int length = photoNames.length;
        int index = i % length;
        String photoName = photoNames[index];
        final String imageId = getImageId(photoName);
        // todayFolderPath ends with a separator, so the name is appended directly.
        final String photoPath = todayFolderPath + photoName;
        Logger.debug(TAG, "change hundred photo path " + photoPath);
        // Saved as the new counter; this is the value before the last-photo check below increments
        // it again.
        final int position = i;
        File file = new File(photoPath);
        // A file that has vanished since the listing is skipped without changing the saved
        // counter.
        if(file.exists()){
            imageLoader.load(photoPath).apply(requestOptions).into(new PhotoTarget(photoPath));
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Stores the counter and a status record holding the source, the image id
                    // parsed from the name and the current time.
                    ClockDialSettings.saveHundredDial(context, position);
                    TextUtils.isEmpty(imageId);
                    HundredStatus hundredStatus = DialUtil.getHundredStatus(context);
                    hundredStatus = new HundredStatus();
                    hundredStatus.setSourceName(config.getSourceName());
                    hundredStatus.setImageId(imageId);
                    hundredStatus.setUseTime(System.currentTimeMillis());
                    DialUtil.saveHundredStatus(context, hundredStatus);
                }
            });
            // 判断是否是最后一张图片
            i++;
            // Counter plus one equals the length only when the shown index is the last and the
            // counter has not wrapped; e.g., counter 2 with 3 photos shows index 2, and 3 equals
            // 3, so the dial is removed from DialConfigManager.
            if(i == length){
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DialConfigManager.getInstance(context).removeDial(config.getSourceName());
                    }
                });
            }
        }

    }

    /**
     * Returns the text between the first underscore and the first dot of the name, e.g.
     * "3_1024.jpg" gives "1024"; a name lacking either character gives "".
     */
    private String getImageId(String photoName) {
        if(!TextUtils.isEmpty(photoName)){
            int length = photoName.length();
            int underlineIndex = photoName.indexOf('_');
            int dotIndex = photoName.indexOf('.');
            if(underlineIndex >= 0 && underlineIndex < length && dotIndex >= 0 && dotIndex < length){
                return photoName.substring(underlineIndex + 1, dotIndex);
            }
        }
        return "";
    }

    private void showRoot() {
        if(!rootShown) {
            rootShown = true;
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both folder paths end with a separator and differ only in the last folder name.
     */
    private String getTodayFolderPath() {
        return DialConstants.EXTERNAL_DIAL_PATH + config.getSourceName() + File.separator + TODAY_FOLDER + File.separator;
    }

    private String getTomorrowFolderPath() {
        return DialConstants.EXTERNAL_DIAL_PATH + config.getSourceName() + File.separator + TOMORROW_FOLDER + File.separator;
    }

    public static String getCurrentPath() {
        return currentPath;
    }

    /**
     * Glide target that, once the photo is decoded, fades it in on an overlay image before making
     * it the view's background.
     */
    class PhotoTarget extends SimpleTarget<Drawable> {
        private String photoPath;

        PhotoTarget(String photoPath) {
            this.photoPath = photoPath;
        }

        @Override
        public void onResourceReady(final Drawable drawable, Transition<? super Drawable> transition) {
            showRoot();
            loadAnimView.setImageDrawable(drawable);
            // The background turns black while the overlay grows from 95% scale and 40% opacity to
            // full over 300 ms.
            setBackgroundColor(Color.BLACK);
            loadAnimView.setScaleY(0.95f);
            loadAnimView.setScaleX(0.95f);
            loadAnimView.setAlpha(0.4f);
            loadAnimView.animate().setDuration(300).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.debug(TAG, "multi photo dial anim finish!");
                    // After the animation the photo becomes the background and the overlay is
                    // cleared, so only one copy stays drawn; currentPath changes only at this
                    // point.
                    setBackground(drawable);
                    loadAnimView.setImageDrawable(null);
                    currentPath = photoPath;
                }
            });
        }
    }
}
