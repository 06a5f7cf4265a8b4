/*
 * Drives a long-endurance clock face: each data source is read and its value pushed into the
 * ClockView. Time comes from Calendar and steps from the MotionContract step provider. Remaining
 * time comes from the WATCH_LONG_ENDURANCE mode presenter, and weather from WeatherServiceImpl,
 * with codes mapped to clock icons. Steps, battery and weather are handed to RxUtils, and weather
 * and steps make a second RxUtils hop before touching the view. recordTouchDown and handleClick
 * share the stored touch point, and a click within the tolerance refreshes weather and steps at
 * most once every ten minutes.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.Cursor;

import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.IWatchLongEndurancePresenter;
import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

import java.util.Calendar;

public class WatchLongEnduranceClockPresenter implements ClockPresenter {
    private static final String TAG = "WatchLongEnduranceClockPresenter";
    private final ClockView view;
    private final Context context;
    /**
     * Last touch-down point from recordTouchDown. Both start at 0, so a click before any
     * touch-down is compared with the origin.
     */
    private float lastTouchX;
    private float lastTouchY;
    String gradeProviderUri = "content://com.brirevan.grade.provider";
    /**
     * Epoch milliseconds of the last accepted click. Its initial 0 lets the first click through,
     * since the current time is far beyond ten minutes.
     */
    private long lastClickTime;

    public WatchLongEnduranceClockPresenter(Context context, ClockView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void refresh() {
        // Only updateTime sets the view directly here. The other three go through RxUtils, so
        // their results may reach the view after refresh returns.
        updateTime();
        updateSteps();
        updateBattery();
        updateWeather();
    }

    @Override
    public void recordTouchDown(float x, float y) {
        lastTouchX = x;
        lastTouchY = y;
    }

    @Override
    public void handleClick(float x, float y) {
        // Counts as a click only when the release is less than 5 units from the touch-down on both
        // axes. Down at (100, 100) and up at (104, 96) passes, but up at (105, 100) fails, since 5
        // is not less than 5.
        if (Math.abs(lastTouchX - x) < 5 && Math.abs(lastTouchY - y) < 5) {
            Logger.info(TAG, "click");
            long now = System.currentTimeMillis();
            // 10 * 60 * 1000 is 600000 ms, ten minutes. A click 9:59 after the last accepted one
            // is logged but refreshes nothing.
            if (now - lastClickTime > 10 * 60 * 1000) {
                // Stamped before the updates start, so a second click right after is throttled
                // even while the first refresh is still under way.
                lastClickTime = now;
                updateWeather();
                updateSteps();
            }
        }
    }

    @Override
    public void updateWeather() {
        // Only schedules fetchWeather through RxUtils.runOnMain; the view is changed later, when
        // fetchWeather posts showWeather through runInBackground.
        RxUtils.runOnMain(this::fetchWeather);
    }

    private void fetchWeather() {
        // A null entity returns early and leaves the shown weather unchanged.
        WeatherEntity weatherEntity = WeatherServiceImpl.getInstance(getContext()).getWeatherEntity();
        Logger.info(TAG, "updateWeather : " + weatherEntity);
        if (weatherEntity == null) {
            return;
        }
        int weatherIcon = getWeatherIcon(weatherEntity.getCode());
        int temperature = 0;
        // parseInt accepts only whole numbers. A value such as "23.5", or null, throws
        // NumberFormatException, which is logged, and the icon is then shown with temperature 0.
        try {
            temperature = Integer.parseInt(weatherEntity.getTemperature());
        } catch (Exception exception) {
            Logger.error(TAG, "showWeatherInfo:", exception);
        }
        // Copied into an effectively final local so the lambda below can capture it; temperature
        // itself is reassigned above.
        int finalTemperature = temperature;
        RxUtils.runInBackground(() -> showWeather(finalTemperature, weatherIcon));
    }

    private void showWeather(int temperature, int weatherIcon) {
        getView().setWeather(temperature, weatherIcon);
    }

    // Maps a weather code ("0".."36") to its clock icon; unknown codes get the fallback icon.
    public int getWeatherIcon(String weatherCode) {
        char codeIndex;
        int weatherIcon;
        // Matches weatherCode through nested hashCode switches, so weatherCode must be non-null. A
        // one-character string hashes to its char value, so "0".."9" give 48..57. A two-character
        // string hashes to 31 * first + second, so "10" gives 31 * 49 + 48 = 1567. Every case also
        // checks equals, because distinct strings can share a hash. A hash outside one level's
        // cases drops into the next level through its default.
        switch (weatherCode.hashCode()) {
            case 48:
                if (weatherCode.equals("0")) {
                    codeIndex = 0;
                    break;
                }
                codeIndex = '\uffff';
                break;
            case 49:
                if (weatherCode.equals("1")) {
                    codeIndex = 2;
                    break;
                }
                codeIndex = '\uffff';
                break;
            case 50:
                if (weatherCode.equals("2")) {
                    codeIndex = 1;
                    break;
                }
                codeIndex = '\uffff';
                break;
            case 51:
                if (weatherCode.equals("3")) {
                    codeIndex = 3;
                    break;
                }
                codeIndex = '\uffff';
                break;
            case 52:
                if (weatherCode.equals("4")) {
                    codeIndex = 4;
                    break;
                }
                codeIndex = '\uffff';
                break;
            case 53:
                if (weatherCode.equals("5")) {
                    codeIndex = 5;
                    break;
                }
                codeIndex = '\uffff';
                break;
            case 54:
                if (weatherCode.equals("6")) {
                    codeIndex = 7;
                    break;
                }
                codeIndex = '\uffff';
                break;
            case 55:
                if (weatherCode.equals("7")) {
                    codeIndex = 6;
                    break;
                }
                codeIndex = '\uffff';
                break;
            case 56:
                if (weatherCode.equals("8")) {
                    codeIndex = 8;
                    break;
                }
                codeIndex = '\uffff';
                break;
            case 57:
                if (weatherCode.equals("9")) {
                    // Char literals here are only small numbers: '\t' is 9, '\n' 10, '\f' 12 and
                    // '\r' 13. Further down, ' ', '!', '"', '#' and '$' are 32 to 36.
                    codeIndex = '\t';
                    break;
                }
                codeIndex = '\uffff';
                break;
            default:
                // "10" to "19" hash to 1567..1576 (for "19", 31 * 49 + 57 = 1576); any other hash
                // drops to the next nested switch.
                switch (weatherCode.hashCode()) {
                    case 1567:
                        if (weatherCode.equals("10")) {
                            codeIndex = 14;
                            break;
                        }
                        codeIndex = '\uffff';
                        break;
                    case 1568:
                        if (weatherCode.equals("11")) {
                            codeIndex = 20;
                            break;
                        }
                        codeIndex = '\uffff';
                        break;
                    case 1569:
                        if (weatherCode.equals("12")) {
                            codeIndex = '\n';
                            break;
                        }
                        codeIndex = '\uffff';
                        break;
                    case 1570:
                        if (weatherCode.equals("13")) {
                            codeIndex = 15;
                            break;
                        }
                        codeIndex = '\uffff';
                        break;
                    case 1571:
                        if (weatherCode.equals("14")) {
                            codeIndex = 16;
                            break;
                        }
                        codeIndex = '\uffff';
                        break;
                    case 1572:
                        if (weatherCode.equals("15")) {
                            codeIndex = 17;
                            break;
                        }
                        codeIndex = '\uffff';
                        break;
                    case 1573:
                        if (weatherCode.equals("16")) {
                            codeIndex = 11;
                            break;
                        }
                        codeIndex = '\uffff';
                        break;
                    case 1574:
                        if (weatherCode.equals("17")) {
                            codeIndex = '\f';
                            break;
                        }
                        codeIndex = '\uffff';
                        break;
                    case 1575:
                        if (weatherCode.equals("18")) {
                            codeIndex = '\r';
                            break;
                        }
                        codeIndex = '\uffff';
                        break;
                    case 1576:
                        if (weatherCode.equals("19")) {
                            codeIndex = 18;
                            break;
                        }
                        codeIndex = '\uffff';
                        break;
                    default:
                        // "20" to "29" hash to 1598..1607, since "2" contributes 31 * 50 = 1550,
                        // plus the second digit's 48..57.
                        switch (weatherCode.hashCode()) {
                            case 1598:
                                if (weatherCode.equals("20")) {
                                    codeIndex = 19;
                                    break;
                                }
                                codeIndex = '\uffff';
                                break;
                            case 1599:
                                if (weatherCode.equals("21")) {
                                    codeIndex = 23;
                                    break;
                                }
                                codeIndex = '\uffff';
                                break;
                            case 1600:
                                if (weatherCode.equals("22")) {
                                    codeIndex = 21;
                                    break;
                                }
                                codeIndex = '\uffff';
                                break;
                            case 1601:
                                if (weatherCode.equals("23")) {
                                    codeIndex = 22;
                                    break;
                                }
                                codeIndex = '\uffff';
                                break;
                            case 1602:
                                if (weatherCode.equals("24")) {
                                    codeIndex = 24;
                                    break;
                                }
                                codeIndex = '\uffff';
                                break;
                            case 1603:
                                if (weatherCode.equals("25")) {
                                    codeIndex = 25;
                                    break;
                                }
                                codeIndex = '\uffff';
                                break;
                            case 1604:
                                if (weatherCode.equals("26")) {
                                    codeIndex = 26;
                                    break;
                                }
                                codeIndex = '\uffff';
                                break;
                            case 1605:
                                if (weatherCode.equals("27")) {
                                    codeIndex = 27;
                                    break;
                                }
                                codeIndex = '\uffff';
                                break;
                            case 1606:
                                if (weatherCode.equals("28")) {
                                    codeIndex = 28;
                                    break;
                                }
                                codeIndex = '\uffff';
                                break;
                            case 1607:
                                if (weatherCode.equals("29")) {
                                    codeIndex = 29;
                                    break;
                                }
                                codeIndex = '\uffff';
                                break;
                            default:
                                switch (weatherCode.hashCode()) {
                                    case 1629:
                                        if (weatherCode.equals("30")) {
                                            codeIndex = 30;
                                            break;
                                        }
                                        codeIndex = '\uffff';
                                        break;
                                    case 1630:
                                        if (weatherCode.equals("31")) {
                                            codeIndex = 31;
                                            break;
                                        }
                                        codeIndex = '\uffff';
                                        break;
                                    case 1631:
                                        if (weatherCode.equals("32")) {
                                            codeIndex = ' ';
                                            break;
                                        }
                                        codeIndex = '\uffff';
                                        break;
                                    case 1632:
                                        if (weatherCode.equals("33")) {
                                            codeIndex = '!';
                                            break;
                                        }
                                        codeIndex = '\uffff';
                                        break;
                                    case 1633:
                                        if (weatherCode.equals("34")) {
                                            codeIndex = '\"';
                                            break;
                                        }
                                        codeIndex = '\uffff';
                                        break;
                                    case 1634:
                                        if (weatherCode.equals("35")) {
                                            codeIndex = '#';
                                            break;
                                        }
                                        codeIndex = '\uffff';
                                        break;
                                    case 1635:
                                        if (weatherCode.equals("36")) {
                                            codeIndex = '$';
                                            break;
                                        }
                                        codeIndex = '\uffff';
                                        break;
                                    default:
                                        codeIndex = '\uffff';
                                        break;
                                }
                        }
                }
        }
        // codeIndex is an intermediate index, not the code itself: "1" maps to 2, "2" to 1 and "12" to 10.
        // Several indexes share one icon, and "11" reaches weather_11 through index 20.
        switch (codeIndex) {
            // Examples: "17" hashes to 1574, becomes '\f' (12) and shows weather_10. "33" hashes
            // to 1632, becomes '!' (33) and shows weather_32. "6" hashes to 54, becomes 7 and
            // shows weather_6.
            case 0:
            case 1:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_0;
                break;
            case 2:
            case 3:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_1;
                break;
            case 4:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_4;
                break;
            case 5:
            case 6:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_5;
                break;
            case 7:
            case 8:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_6;
                break;
            case '\t':
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_9;
                break;
            case '\n':
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_12;
                break;
            case 11:
            case '\f':
            case '\r':
            case 14:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_10;
                break;
            case 15:
            case 16:
            case 17:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_13;
                break;
            case 18:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_19;
                break;
            case 19:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_20;
                break;
            case 20:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_11;
                break;
            case 21:
            case 22:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_22;
                break;
            case 23:
            case 24:
            case 25:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_21;
                break;
            case 26:
            case 27:
            case 28:
            case 29:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_26;
                break;
            case 30:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_30;
                break;
            case 31:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_31;
                break;
            case ' ':
            case '!':
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_32;
                break;
            case '\"':
            case '#':
            case '$':
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_34;
                break;
            default:
                weatherIcon = AppResources3.DrawableIds.ic_nfc_clock_weather_99;
                break;
        }
        return weatherIcon;
    }

    @Override
    public void updateBattery() {
        // Unlike weather and steps, the battery path makes a single RxUtils hop and calls
        // setBattery from inside that task.
        RxUtils.runInBackground(this::fetchBattery);
    }

    private void fetchBattery() {
        // The long-endurance mode presenter comes from ModeManager; when it is null, the view is
        // left as it is.
        IWatchLongEndurancePresenter service = (IWatchLongEndurancePresenter) ModeManager.getInstance().getPresenter(Mode.WATCH_LONG_ENDURANCE);
        if (service == null) {
            Logger.info(TAG, "service null");
            return;
        }
        int availableTime = service.getAvailableTime();
        // needCharge is true from 60 upward: 59 gives false and 60 gives true. availableTime
        // itself is passed as the minutes value.
        boolean needCharge = (availableTime >= 60);
        getView().setBattery(needCharge, availableTime);
    }

    @Override
    public void updateSteps() {
        // fetchSteps is scheduled with RxUtils.runOnMain and posts showSteps with runInBackground,
        // the same two-step pattern as weather.
        RxUtils.runOnMain(this::fetchSteps);
    }

    private void fetchSteps() {
        // A one-element array so the lambda can capture the count. -1 means no row was read, and
        // showSteps skips it.
        final int[] stepCount = {-1};
        // Queried with no projection, selection or sort order; a null cursor returns early with no
        // view update.
        Cursor query = getContext().getContentResolver().query(MotionContract.STEP_URI, null, null, null, null);
        if(query == null){
            return;
        }
        if(query.moveToNext()){
            // Only the first row counts. The cursor must have a step column, since getColumnIndex
            // returns -1 for a missing one and getInt then fails.
            stepCount[0] = query.getInt(query.getColumnIndex("step"));
        }
        // Closed here before the view task is scheduled, so showSteps uses only the copied count.
        query.close();
        RxUtils.runInBackground(() -> showSteps(stepCount));
    }

    private void showSteps(int[] stepCount) {
        int[] step = stepCount;
        // Negative counts, including the -1 marker, leave the view unchanged. Counts above 99999
        // are clamped, so 123456 shows as 99999.
        if (step[0] >= 0) {
            int i = step[0];
            if (i > 99999) {
                i = 99999;
            }
            getView().setSteps(i);
        }
    }

    @Override
    public void updateTime() {
        Calendar instance = Calendar.getInstance();
        // ClockDisplayUtil returns the hour mode. 1 selects HOUR_OF_DAY (0..23), and any other
        // value selects the 12-hour HOUR field.
        int hourMode = ClockDisplayUtil.getHourMode(getContext(), instance);
        // Calendar values are passed raw: MONTH counts from 0 for January and DAY_OF_WEEK from 1
        // for Sunday, so the view has to convert them.
        int month = instance.get(Calendar.MONTH);
        int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
        int dayOfMonth = instance.get(Calendar.DAY_OF_MONTH);
        instance.get(Calendar.SECOND);
        int minute = instance.get(Calendar.MINUTE);
        int hour;
        if (hourMode == 1) {
            hour = instance.get(Calendar.HOUR_OF_DAY);
        } else {
            hour = instance.get(Calendar.HOUR);
            // HOUR is 0..11, so both midnight and noon give 0, shown as 12. 00:05 and 12:05 both
            // yield 12, while 13:05 yields 1.
            if (hour == 0) {
                hour = 12;
            }
        }
        getView().setTime(month, dayOfMonth, dayOfWeek, hour, minute);
    }

    public ClockView getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }
}
