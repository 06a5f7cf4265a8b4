/*
 * Full-screen black overlay for battery overheating: it shows a clock made of digit images with
 * the weekday, a battery-level icon, and a countdown ring whose fill shows how much room is left
 * before the shutdown temperature. Temperature readings arrive through a BatteryHelper callback.
 * Readings below the lowest threshold hide the ring and go to the high-temperature mode presenter.
 * Other readings become a remaining percentage through computeProgress. Battery changes drive the
 * icon, and minute ticks from TimeChangeAlarm drive the clock. Listeners are added on attach and
 * removed on detach, but the temperature callback is also registered during construction, so
 * readings can arrive before the view is attached.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.common.widget.CountDownCircleView;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.DayUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TimeChangeAlarm;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.highTemp.IHighTempServicePresenter;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Calendar;

public class HighTemperatureLayout extends RelativeLayout {
    private static final String TAG = "HighTemperatureLayout";

    /**
     * The thresholds use the same units as the temperature passed to onTemperatureChanged. Below
     * minTemp the ring hides, from warnTemp it is forced visible, and at shutdownTemp the progress
     * reaches 0. loadThresholds can override warnTemp and shutdownTemp.
     */
    private int minTemp = 400;
    private int warnTemp = 460;
    private int shutdownTemp = 480;
    private TextView dateText;

    private ImageView hourTenView;
    private ImageView hourUnitView;
    private ImageView minuteTenView;
    private ImageView minuteUnitView;
    private ImageView batteryView;
    /**
     * Countdown ring that starts visible with progress 0. Only the temperature callback shows or
     * hides it after that.
     */
    private CountDownCircleView restTimeView;

    /**
     * Weekday labels, indexed directly by Calendar.DAY_OF_WEEK in formatWeekday.
     */
    private String[] weekNames;

    public HighTemperatureLayout(Context context) {
        this(context, null);
    }

    public HighTemperatureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighTemperatureLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated with this view as its root, so the findViewById calls below find
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_high_temperature, this);

        setBackgroundColor(getResources().getColor(R.color.color_black));

        dateText = (TextView) findViewById(R.id.tv_high_temperature_date);

        hourTenView = (ImageView) findViewById(R.id.iv_high_temperature_hour_ten);
        hourUnitView = (ImageView) findViewById(R.id.iv_high_temperature_hour_unit);
        minuteTenView = (ImageView) findViewById(R.id.iv_high_temperature_minute_ten);
        minuteUnitView = (ImageView) findViewById(R.id.iv_high_temperature_minute_unit);
        batteryView = (ImageView) findViewById(R.id.iv_high_temperature_battery);

        restTimeView =
                (CountDownCircleView) findViewById(R.id.sc_high_temperature_rest_time);
        restTimeView.setVisibility(VISIBLE);
        restTimeView.setProgress(0);

        weekNames = getResources().getStringArray(
                R.array.string_array_week_chinese);

        // Thresholds are loaded before the temperature callback is registered, because every
        // reading is compared against them.
        loadThresholds();

        Logger.debug("HighTemperatureClockView", "setBatteryTemperatureCallback");
        // The callback field is already set here, because instance field initializers run before
        // the constructor body. It is registered again in onAttachedToWindow and removed in
        // onDetachedFromWindow.
        BatteryHelper.getInstance(getContext()).setBatteryTemperatureCallback(temperatureCallback);
        // Draws the first battery icon from the current level, so the icon is correct before any
        // battery-change callback arrives.
        updateBattery(BatteryHelper.getInstance(getContext()).getBatteryLevel(),
                BatteryHelper.BATTERY_POWER_LOWER);
    }

    /**
     * Reads persisted system properties. A value of 0, which is also what getInt returns for an
     * unset property, keeps the current value, so warnTemp stays 460 and shutdownTemp stays 480
     * unless overridden. minTemp is reset to 400 every time and cannot be configured.
     */
    private void loadThresholds() {
        int bt_shutdown = SystemProperties.getInt("persist.sys.bt.shutdown", 0);
        if (bt_shutdown != 0) {
            shutdownTemp = bt_shutdown;
        }

        int bt_warn = SystemProperties.getInt("persist.sys.bt.warn", 0);
        if (bt_warn != 0) {
            warnTemp = bt_warn;
        }

        minTemp = 400;
    }

    private BatteryHelper.BatteryTemperatureCallback temperatureCallback =
            new BatteryHelper.BatteryTemperatureCallback() {
                public void onTemperatureChanged(boolean isPluggedIn, int temperature) {
                    Logger.debug("[module_mode]HighTemperatureLayout",
                            "onTemperatureChanged:isPluggedIn=" + isPluggedIn + ",temperature="
                                    + temperature);
                    // Below minTemp the ring is hidden and the reading goes to the HIGH_TEMP mode
                    // presenter, if ModeManager has one, so it can act on it. The ring's progress
                    // is not updated in this band.
                    if (temperature < minTemp) {
                        restTimeView.setVisibility(View.GONE);
                        IHighTempServicePresenter iHighTempServicePresenter =
                                (IHighTempServicePresenter) ModeManager.getInstance()
                                        .getPresenter(Mode.HIGH_TEMP);
                        if (iHighTempServicePresenter != null) {
                            iHighTempServicePresenter.checkTemperature(temperature);
                        }
                    } else if (temperature >= warnTemp) {
                        // Only this band makes the ring visible again. A reading between minTemp
                        // and warnTemp updates the progress but leaves a hidden ring hidden. So
                        // after the temperature drops below minTemp, the ring reappears only once
                        // warnTemp is reached.
                        if (restTimeView.getVisibility() == View.GONE) {
                            restTimeView.setVisibility(View.VISIBLE);
                        }
                        int progress = computeProgress(temperature);
                        updateProgress(progress);
                    } else {
                        int progress = computeProgress(temperature);
                        updateProgress(progress);
                    }
                }
            };

    private void updateProgress(int value) {
        if (restTimeView != null) {
            restTimeView.setProgress(value);
        }
    }

    // Percentage of the range between minTemp and shutdownTemp that is still left
    private int computeProgress(int temperature) {
        int range = shutdownTemp - minTemp;

        // Readings above shutdownTemp return 0 early. A reading exactly at shutdownTemp also gives
        // 0 through the formula below.
        if (temperature > shutdownTemp) {
            return 0;
        }

        // Example with the default thresholds, where range is 80: a reading of 460 gives (460 -
        // 400) * 100 / 80 = 75 percent used, so 25 is returned. A reading of 420 gives 25 used and
        // returns 75. The cast truncates toward zero. A reading below minTemp would give a
        // negative percent, which is clamped so 100 is returned.
        int percent = (int) (100.0f * (temperature - minTemp) / range);
        if (percent < 0) {
            percent = 0;
        }
        return (100 - percent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedFromWindow this=" + this);

        // These registrations pair with the removals in onDetachedFromWindow, so a view that is
        // attached again resumes clock, battery and temperature updates.
        TimeChangeAlarm.getInstance(getContext()).addListener(timeChangeListener);
        BatteryHelper.getInstance(getContext()).setBatteryChangedCallback(batteryCallback);
        BatteryHelper.getInstance(getContext()).setBatteryTemperatureCallback(temperatureCallback);
    }

    private BatteryHelper.BatteryChangedCallback batteryCallback =
            new BatteryHelper.BatteryChangedCallback() {
                // Raw readings, plug-state changes and fast-charge events are not used by this
                // view.
                public void onRawChanged(int level, int voltage, int temperature, int healthStatus,
                                         boolean isPowerOn,
                                         boolean isUsbOn, boolean isAcOn, boolean isWirelessOn,
                                         boolean isRoyoleOn) {
                }

                public void onBatteryChanged(int percent, boolean isPowerOn, boolean isUsbOn,
                                             boolean isAcOn, boolean isWirelessOn) {
                    // Only the percentage is used. The charging flags are ignored, and the low
                    // threshold is always BatteryHelper.BATTERY_POWER_LOWER.
                    updateBattery(percent, BatteryHelper.BATTERY_POWER_LOWER);
                }

                public void onPluggedInStatusChanged(boolean isPluggedIn) {
                }

                public void onQuickCharge(boolean isfastCharge) {
                }
            };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow this=" + this);
        // Removes the same listener objects that were added on attach. For the temperature
        // callback, this is also the object registered in the constructor.
        TimeChangeAlarm.getInstance(getContext()).removeListener(timeChangeListener);
        BatteryHelper.getInstance(getContext()).removeBatteryChangedCallback(batteryCallback);
        BatteryHelper.getInstance(getContext())
                .removeBatteryTemperatureCallback(temperatureCallback);
    }

    private TimeChangeAlarm.TimeChangeListener timeChangeListener = new TimeChangeAlarm.TimeChangeListener() {
        @Override
        public void onTimeChange() {
            Logger.debug(TAG, "onTimeChange");
            refreshTime();
        }
    };

    /**
     * Public way to redraw the clock on demand. The constructor never calls refreshTime, so the
     * digits keep the layout's initial images until this method or a time-change event runs.
     */
    public void refreshUi() {
        Logger.debug(TAG, "refreshUi called");
        refreshTime();
    }

    private void refreshTime() {
        Logger.debug(TAG, "updateTime called");

        // Calendar.getInstance uses the default time zone and locale, so the weekday and digits
        // follow the system settings.
        Calendar c = Calendar.getInstance();

        dateText.setText(formatWeekday(c));

        int timeFormatType = DayUtil.getTimeFormatType(getContext(), c);

        int hour;
        int min;

        // Format type 1 shows the 24-hour HOUR_OF_DAY (0-23). Any other value uses HOUR (0-11)
        // with 0 shown as 12, so 00:05 displays as 12:05 and 13:40 as 01:40.
        if (timeFormatType == 1) {
            hour = c.get(Calendar.HOUR_OF_DAY);
        } else {
            hour = c.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
        }
        min = c.get(Calendar.MINUTE);

        // Each value is split into two digit images; for example, hour 9 gives tens 0 and unit 9.
        // Hours never exceed 23 and minutes never exceed 59, so every digit stays between 0 and 9.
        hourTenView.setImageResource(getDigitIcon(hour / 10));
        hourUnitView.setImageResource(getDigitIcon(hour % 10));
        minuteTenView.setImageResource(getDigitIcon(min / 10));
        minuteUnitView.setImageResource(getDigitIcon(min % 10));
    }

    private String formatWeekday(Calendar c) {
        StringBuilder builder = new StringBuilder();
        if (weekNames != null) {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is used as the index as is.
            // A null array gives an empty string.
            builder.append(weekNames[c.get(Calendar.DAY_OF_WEEK)]);
        }
        return builder.toString();
    }

    /**
     * Maps one decimal digit to its clock drawable. Any value outside 0-9 falls back to the zero
     * image.
     */
    private int getDigitIcon(int number) {
        int resId = R.drawable.ic_common_clock_0;
        switch (number) {
            case 0:
                resId = R.drawable.ic_common_clock_0;
                break;
            case 1:
                resId = R.drawable.ic_common_clock_1;
                break;
            case 2:
                resId = R.drawable.ic_common_clock_2;
                break;
            case 3:
                resId = R.drawable.ic_common_clock_3;
                break;
            case 4:
                resId = R.drawable.ic_common_clock_4;
                break;
            case 5:
                resId = R.drawable.ic_common_clock_5;
                break;
            case 6:
                resId = R.drawable.ic_common_clock_6;
                break;
            case 7:
                resId = R.drawable.ic_common_clock_7;
                break;
            case 8:
                resId = R.drawable.ic_common_clock_8;
                break;
            case 9:
                resId = R.drawable.ic_common_clock_9;
                break;
        }
        return resId;
    }

    public void updateBattery(int percent, int lowThreshold) {
        updateBatteryIcon(percent, lowThreshold, batteryView);
    }

    /**
     * Picks one of eleven backgrounds in 10-percent bands from the top. Exactly 100 uses
     * battery_11, 90-99 uses battery_10, and so on down to 20-29, which uses battery_3. Below 20,
     * the caller's lowThreshold decides between battery_2 and battery_1. Example: 57 gives
     * battery_6; with a threshold of 10, 15 gives battery_2 and 5 gives battery_1. Values above
     * 100 fall into the 90 band. If lowThreshold is 20 or more, every value below 20 gets
     * battery_1. The drawable is set as the background, not as the image source.
     */
    public void updateBatteryIcon(int percent, int lowThreshold, ImageView batteryView) {
        Resources resource = getResources();
        if (percent == 100) {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_11));
        } else if (percent >= 90) {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_10));
        } else if (percent >= 80) {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_9));
        } else if (percent >= 70) {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_8));
        } else if (percent >= 60) {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_7));
        } else if (percent >= 50) {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_6));
        } else if (percent >= 40) {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_5));
        } else if (percent >= 30) {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_4));
        } else if (percent >= 20) {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_3));
        } else if (percent >= lowThreshold) {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_2));
        } else {
            batteryView.setBackground(resource.getDrawable(
                    R.drawable.ic_common_clock_battery_1));
        }
    }

}
