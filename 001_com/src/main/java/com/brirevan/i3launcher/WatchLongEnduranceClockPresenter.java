package com.brirevan.i3launcher;

import android.content.Context;
import android.database.Cursor;

import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.IWatchLongEndurancePresenter;
import com.brirevan.weather.module.weather.service.aidl.WeatherEntity;

import java.util.Calendar;

/**
 * Fills a ClockView with time, steps, battery and weather; time is set directly and the other
 * three go through RxUtils tasks.
 */
public class WatchLongEnduranceClockPresenter implements ClockPresenter {
    private static final String TAG = "WatchLongEnduranceClockPresenter";
    private final ClockView view;
    private final Context context;
    private float lastTouchX;
    private float lastTouchY;
    String gradeProviderUri = "content://com.brirevan.grade.provider";
    private long lastClickTime;

    public WatchLongEnduranceClockPresenter(Context context, ClockView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void refresh() {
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
        // A touch counts as a click only if the finger moved less than 5 px on both axes since
        // recordTouchDown. Down at (100,100) and up at (104,96) passes; up at (105,100) does not.
        if (Math.abs(lastTouchX - x) < 5 && Math.abs(lastTouchY - y) < 5) {
            Logger.info(TAG, "click");
            long now = System.currentTimeMillis();
            // Refreshes at most once every 10 minutes (600 000 ms). lastClickTime starts at 0, so
            // the first click always refreshes, and clicks inside the window do not extend it.
            if (now - lastClickTime > 10 * 60 * 1000) {
                lastClickTime = now;
                updateWeather();
                updateSteps();
            }
        }
    }

    @Override
    public void updateWeather() {
        RxUtils.runOnMain(this::fetchWeather);
    }

    private void fetchWeather() {
        WeatherEntity weatherEntity = WeatherServiceImpl.getInstance(getContext()).getWeatherEntity();
        Logger.info(TAG, "updateWeather : " + weatherEntity);
        // Without an entity the view keeps the weather it already showed.
        if (weatherEntity == null) {
            return;
        }
        int weatherIcon = getWeatherIcon(weatherEntity.getCode());
        int temperature = 0;
        // A temperature that does not parse as an integer, such as "" or "12.5", is logged and
        // shown as 0.
        try {
            temperature = Integer.parseInt(weatherEntity.getTemperature());
        } catch (Exception exception) {
            Logger.error(TAG, "showWeatherInfo:", exception);
        }
        // Copied into an effectively final local so the lambda can capture it.
        int finalTemperature = temperature;
        RxUtils.runInBackground(() -> showWeather(finalTemperature, weatherIcon));
    }

    private void showWeather(int temperature, int weatherIcon) {
        getView().setWeather(temperature, weatherIcon);
    }

    // Maps a weather code ("0".."36") to its clock icon; unknown codes get the fallback icon.
    public int getWeatherIcon(String str) {
        char c;
        int weatherIcon;
        // Switches on String.hashCode() and then confirms with equals(), because two strings can
        // share a hash. A one-digit code hashes to its character value ("0" is 48); a two-digit
        // code hashes to 31 * first + second, so "10" is 49 * 31 + 48 = 1567. A null code throws
        // NullPointerException here.
        switch (str.hashCode()) {
            case 48:
                if (str.equals("0")) {
                    c = 0;
                    break;
                }
                // Same hash but different text, so the code is treated as unknown.
                c = '\uffff';
                break;
            case 49:
                if (str.equals("1")) {
                    c = 2;
                    break;
                }
                c = '\uffff';
                break;
            case 50:
                if (str.equals("2")) {
                    c = 1;
                    break;
                }
                c = '\uffff';
                break;
            case 51:
                if (str.equals("3")) {
                    c = 3;
                    break;
                }
                c = '\uffff';
                break;
            case 52:
                if (str.equals("4")) {
                    c = 4;
                    break;
                }
                c = '\uffff';
                break;
            case 53:
                if (str.equals("5")) {
                    c = 5;
                    break;
                }
                c = '\uffff';
                break;
            case 54:
                if (str.equals("6")) {
                    c = 7;
                    break;
                }
                c = '\uffff';
                break;
            case 55:
                if (str.equals("7")) {
                    c = 6;
                    break;
                }
                c = '\uffff';
                break;
            case 56:
                if (str.equals("8")) {
                    c = 8;
                    break;
                }
                c = '\uffff';
                break;
            case 57:
                if (str.equals("9")) {
                    c = '\t';
                    break;
                }
                c = '\uffff';
                break;
            default:
                switch (str.hashCode()) {
                    case 1567:
                        if (str.equals("10")) {
                            c = 14;
                            break;
                        }
                        c = '\uffff';
                        break;
                    case 1568:
                        if (str.equals("11")) {
                            c = 20;
                            break;
                        }
                        c = '\uffff';
                        break;
                    case 1569:
                        if (str.equals("12")) {
                            c = '\n';
                            break;
                        }
                        c = '\uffff';
                        break;
                    case 1570:
                        if (str.equals("13")) {
                            c = 15;
                            break;
                        }
                        c = '\uffff';
                        break;
                    case 1571:
                        if (str.equals("14")) {
                            c = 16;
                            break;
                        }
                        c = '\uffff';
                        break;
                    case 1572:
                        if (str.equals("15")) {
                            c = 17;
                            break;
                        }
                        c = '\uffff';
                        break;
                    case 1573:
                        if (str.equals("16")) {
                            c = 11;
                            break;
                        }
                        c = '\uffff';
                        break;
                    case 1574:
                        if (str.equals("17")) {
                            c = '\f';
                            break;
                        }
                        c = '\uffff';
                        break;
                    case 1575:
                        if (str.equals("18")) {
                            c = '\r';
                            break;
                        }
                        c = '\uffff';
                        break;
                    case 1576:
                        if (str.equals("19")) {
                            c = 18;
                            break;
                        }
                        c = '\uffff';
                        break;
                    default:
                        switch (str.hashCode()) {
                            case 1598:
                                if (str.equals("20")) {
                                    c = 19;
                                    break;
                                }
                                c = '\uffff';
                                break;
                            case 1599:
                                if (str.equals("21")) {
                                    c = 23;
                                    break;
                                }
                                c = '\uffff';
                                break;
                            case 1600:
                                if (str.equals("22")) {
                                    c = 21;
                                    break;
                                }
                                c = '\uffff';
                                break;
                            case 1601:
                                if (str.equals("23")) {
                                    c = 22;
                                    break;
                                }
                                c = '\uffff';
                                break;
                            case 1602:
                                if (str.equals("24")) {
                                    c = 24;
                                    break;
                                }
                                c = '\uffff';
                                break;
                            case 1603:
                                if (str.equals("25")) {
                                    c = 25;
                                    break;
                                }
                                c = '\uffff';
                                break;
                            case 1604:
                                if (str.equals("26")) {
                                    c = 26;
                                    break;
                                }
                                c = '\uffff';
                                break;
                            case 1605:
                                if (str.equals("27")) {
                                    c = 27;
                                    break;
                                }
                                c = '\uffff';
                                break;
                            case 1606:
                                if (str.equals("28")) {
                                    c = 28;
                                    break;
                                }
                                c = '\uffff';
                                break;
                            case 1607:
                                if (str.equals("29")) {
                                    c = 29;
                                    break;
                                }
                                c = '\uffff';
                                break;
                            default:
                                switch (str.hashCode()) {
                                    case 1629:
                                        if (str.equals("30")) {
                                            c = 30;
                                            break;
                                        }
                                        c = '\uffff';
                                        break;
                                    case 1630:
                                        if (str.equals("31")) {
                                            c = 31;
                                            break;
                                        }
                                        c = '\uffff';
                                        break;
                                    case 1631:
                                        if (str.equals("32")) {
                                            c = ' ';
                                            break;
                                        }
                                        c = '\uffff';
                                        break;
                                    case 1632:
                                        if (str.equals("33")) {
                                            c = '!';
                                            break;
                                        }
                                        c = '\uffff';
                                        break;
                                    case 1633:
                                        if (str.equals("34")) {
                                            c = '\"';
                                            break;
                                        }
                                        c = '\uffff';
                                        break;
                                    case 1634:
                                        if (str.equals("35")) {
                                            c = '#';
                                            break;
                                        }
                                        c = '\uffff';
                                        break;
                                    case 1635:
                                        if (str.equals("36")) {
                                            c = '$';
                                            break;
                                        }
                                        c = '\uffff';
                                        break;
                                    default:
                                        c = '\uffff';
                                        break;
                                }
                        }
                }
        }
        // c is an intermediate index, not the code itself: "1" maps to 2, "2" to 1 and "12" to 10.
        // Several indexes share one icon, and "11" reaches weather_11 through index 20.
        switch (c) {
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
        RxUtils.runInBackground(this::fetchBattery);
    }

    private void fetchBattery() {
        // If ModeManager has no long-endurance presenter, the battery view is left unchanged.
        IWatchLongEndurancePresenter service = (IWatchLongEndurancePresenter) ModeManager.getInstance().getPresenter(Mode.WATCH_LONG_ENDURANCE);
        if (service == null) {
            Logger.info(TAG, "service null");
            return;
        }
        int availableTime = service.getAvailableTime();
        // needCharge becomes true from 60 upward, so 59 gives false and 60 gives true;
        // availableTime reaches the view unchanged as its minutes.
        boolean needCharge = (availableTime >= 60);
        getView().setBattery(needCharge, availableTime);
    }

    @Override
    public void updateSteps() {
        RxUtils.runOnMain(this::fetchSteps);
    }

    private void fetchSteps() {
        // An array so the lambda can capture the result; -1 means no row was read.
        final int[] stepCount = {-1};
        Cursor query = getContext().getContentResolver().query(MotionContract.STEP_URI, null, null, null, null);
        // A null cursor returns before anything is shown.
        if(query == null){
            return;
        }
        // Only the first row is read.
        if(query.moveToNext()){
            stepCount[0] = query.getInt(query.getColumnIndex("step"));
        }
        query.close();
        RxUtils.runInBackground(() -> showSteps(stepCount));
    }

    private void showSteps(int[] stepCount) {
        int[] step = stepCount;
        // A negative value means nothing was read, so the view keeps its previous step count.
        if (step[0] >= 0) {
            int i = step[0];
            // Capped at five digits, so 123456 is shown as 99999.
            if (i > 99999) {
                i = 99999;
            }
            getView().setSteps(i);
        }
    }

    @Override
    public void updateTime() {
        Calendar instance = Calendar.getInstance();
        // hourMode 1 selects the 24-hour clock; any other value uses the 12-hour clock.
        int hourMode = ClockDisplayUtil.getHourMode(getContext(), instance);
        // MONTH is zero-based (January is 0) and DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7);
        // both reach the view unchanged.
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
            // HOUR is 0 at both midnight and noon, and the 12-hour clock shows 12 instead, so
            // 00:30 and 12:30 both display as 12:30.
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
