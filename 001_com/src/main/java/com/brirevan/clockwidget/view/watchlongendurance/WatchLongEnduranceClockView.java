/*
 * Long-endurance watch face that draws the time, date, weekday, battery percentage, step count and
 * temperature as digit images, plus a weather icon and a text for the remaining use time. It is
 * the ClockView half of a WatchLongEnduranceClockPresenter, which it creates with itself as the
 * view. The presenter handles touch positions and time refreshes, and the overridden setters are
 * the entry points for the values it supplies. The constructor creates the presenter, inflates the
 * views and only then calls refresh, so the setters find their views in place. Small digits use
 * getSmallDigitRes, where -1 means blank, and the large clock digits use getDigitRes.
 */
package com.brirevan.clockwidget.view.watchlongendurance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.BaseDial;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ClockView;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchLongEnduranceClockPresenter;

import java.util.Locale;

public class WatchLongEnduranceClockView extends BaseDial implements ClockView {

    private static final String TAG = "WatchLongEnduranceClockView";

    /**
     * 星期对应的图标
     */
    protected static int[] weekIcons = new int[]{
        R.drawable.ic_watch_battery_sun,
        R.drawable.ic_watch_battery_mon,
        R.drawable.ic_watch_battery_tue,
        R.drawable.ic_watch_battery_wed,
        R.drawable.ic_watch_battery_thu,
        R.drawable.ic_watch_battery_fri,
        R.drawable.ic_watch_battery_sat
    };
    /**
     * Created before initViews but asked to refresh only after it, so any setter it triggers sees
     * filled view fields.
     */
    private final WatchLongEnduranceClockPresenter touchHelper;
    // 控件
    protected ImageView classHourTenView;    // 小时_十位
    protected ImageView classHourUnitView;   // 小时_个位
    protected ImageView classMinuteTenView;  // 分钟_十位
    protected ImageView classMinuteUnitView; // 分钟_个位
    protected ImageView batteryHundredView; // 电量百分比_百位
    protected ImageView batteryTenView;// 电量百分比_十位
    protected ImageView batteryUnitView;// 电量百分比_个位
    protected ImageView currentWeekView;// 星期
    /**
     * Shows the expected remaining time written by setBattery.
     */
    private TextView useTimeText;
    private ImageView dateMonthHundredView; // 月十位
    private ImageView dateMonthTenView; // 月个位
    private ImageView dateDayHundredView; // 天十位
    private ImageView dateDayTenView; // 天个位
    private ImageView stepUnitView;   // 步数,个位
    private ImageView stepTenView;   // 步数,十位
    private ImageView stepHundredView;   // 步数,百位
    private ImageView stepThousandView;   // 步数,千位
    private ImageView stepTenThousandView;   // 步数,万位
    private ImageView weatherHundredView;//温度百位
    private ImageView weatherTenView;//温度十位
    private ImageView weatherUnitView;//温度个位
    private ImageView batteryWeatherView; // 天气

    public WatchLongEnduranceClockView(Context context) {
        this(context, null);
    }

    public WatchLongEnduranceClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here; the order presenter, views, then refresh must be kept.
     */
    public WatchLongEnduranceClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchHelper = new WatchLongEnduranceClockPresenter(context, this);
        initViews(); // 初始化各个控件
        touchHelper.refresh();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits, so only a plain down and a final up are
        // forwarded; multi-touch pointer events fall into the default branch.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 手指按下
                touchHelper.recordTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP: // 手指抬起
                touchHelper.handleClick(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Consuming every event, including the first down, is what keeps the matching up event
        // coming to this view so handleClick can run.
        return true;
    }

    private void initViews() {
        // Attaches the inflated layout to this view so the lookups below resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_watch_long_endurance_clock_view, this);
        useTimeText = (TextView) findViewById(R.id.tv_use_time);
        classHourTenView = (ImageView) findViewById(R.id.iv_class_mode_clock_hour_ten);
        classHourUnitView = (ImageView) findViewById(R.id.iv_class_mode_clock_hour_unit);
        classMinuteTenView = (ImageView) findViewById(R.id.iv_class_mode_clock_minute_ten);
        classMinuteUnitView = (ImageView) findViewById(R.id.iv_class_mode_clock_minute_unit);
        batteryHundredView = (ImageView) findViewById(R.id.iv_watch_battery_hundred_unit);
        batteryTenView = (ImageView) findViewById(R.id.iv_watch_battery_ten_unit);
        batteryUnitView = (ImageView) findViewById(R.id.iv_watch_battery_unit);
        currentWeekView = (ImageView) findViewById(R.id.iv_current_week);
        dateMonthHundredView = (ImageView) findViewById(R.id.iv_watch_date_month_hundred);
        dateMonthTenView = (ImageView) findViewById(R.id.iv_watch_date_month_ten);
        dateDayHundredView = (ImageView) findViewById(R.id.iv_watch_date_day_hundred);
        dateDayTenView = (ImageView) findViewById(R.id.iv_watch_date_day_ten);
        stepUnitView = (ImageView) findViewById(R.id.iv_watch_step_unit);
        stepTenView = (ImageView) findViewById(R.id.iv_watch_step_unit_ten);
        stepHundredView = (ImageView) findViewById(R.id.iv_watch_step_unit_hundred);
        stepThousandView = (ImageView) findViewById(R.id.iv_watch_step_unit_thousand);
        stepTenThousandView = (ImageView) findViewById(R.id.iv_watch_step_unit_ten_thousand);
        weatherHundredView = (ImageView) findViewById(R.id.iv_watch_weather_hundred_unit);
        weatherTenView = (ImageView) findViewById(R.id.iv_watch_weather_ten_unit);
        weatherUnitView = (ImageView) findViewById(R.id.iv_watch_weather_unit);
        batteryWeatherView = (ImageView) findViewById(R.id.iv_watch_battery_weather);

    }

    @Override
    public void setWeather(int temperature, int weatherResId) {
        Logger.info(TAG, "onGetWeatherSuccess ; " + temperature + " ; " + weatherResId);

        //显示温度
        if (temperature < 0) {
            weatherHundredView.setVisibility(VISIBLE);
        } else {
            weatherHundredView.setVisibility(GONE);
        }
        // The tens position is blank when the magnitude is below 10, so 23 draws 2, 3 and 7 and -7
        // draw blank, 7. The extra leading view is visible only for temperatures below zero.
        weatherTenView.setImageResource(Math.abs(temperature) < 10 ?
                getSmallDigitRes(-1) :
                getSmallDigitRes(Math.abs(temperature) / 10 % 10));
        // Only the last two digits of the magnitude are drawn, so 123 shows 2 and 3.
        weatherUnitView.setImageResource(getSmallDigitRes(Math.abs(temperature) % 10));
        //显示天气
        batteryWeatherView.setImageResource(weatherResId);
    }

    @Override
    public void setBattery(boolean isShowHour, int useTime) {
        Logger.info(TAG, "onGetAvailableTime ; " + isShowHour + " ; " + useTime);
        if (isShowHour) {
            // useTime is in minutes and rounded to the nearest hour: 90 gives 1.5, shown as 2,
            // while 89 gives 1. Locale.ROOT keeps the number format the same whatever the device
            // language.
            useTimeText.setText(String.format(Locale.ROOT, getContext().getString(R.string.expect_available_time), (int)Math.round(useTime/60.0)));
        } else {
            // In minute mode the raw value is shown unchanged.
            useTimeText.setText(String.format(Locale.ROOT, getContext().getString(R.string.expect_available_time_minute), useTime));
        }
    }

    @Override
    public String[] getMethodString() {
        return new String[]{
            "battery"
        };
    }

    @Override
    public void updateBattery(int power, int chargingState) {
        Logger.info(TAG, "updateBattery : " + power);
        // Leading places are blank below 100 and below 10, so 57 reads blank, 5, 7. For 100, power
        // / 10 is 10, which getSmallDigitRes maps through its default to the 0 image, so it reads
        // 1, 0, 0.
        batteryHundredView.setImageResource(getSmallDigitRes(power < 100 ? -1 : power / 100));
        batteryTenView.setImageResource(getSmallDigitRes(power < 10 ? -1 : power / 10));
        batteryUnitView.setImageResource(getSmallDigitRes(power % 10));
    }

    @Override
    public void setTime(int month, int dayOfMonth, int dayOfWeek, int hourOfDay, int minute) {
        // Skips the whole update while the clock views are still null, as before initViews has
        // run.
        if (null != currentWeekView && null != classHourTenView && null != classHourUnitView && null != classMinuteTenView && null != classMinuteUnitView) {
            // dayOfWeek follows Calendar numbering, 1 for Sunday to 7 for Saturday, so 2 selects
            // the Monday icon. A value outside 1–7 throws.
            currentWeekView.setImageResource(weekIcons[dayOfWeek-1]);
            // month is zero-based and shifted by one: 0 shows 0, 1 and 11 shows 1, 2.
            dateMonthHundredView.setImageResource(getSmallDigitRes((month + 1) / 10));
            dateMonthTenView.setImageResource(getSmallDigitRes((month + 1) % 10));
            // The day keeps a leading zero image rather than a blank, so the 5th reads 0, 5.
            dateDayHundredView.setImageResource(getSmallDigitRes(dayOfMonth / 10));
            dateDayTenView.setImageResource(getSmallDigitRes(dayOfMonth % 10));
            // The hour is shown in 24-hour form with large digits: 9:07 reads 0, 9, 0, 7.
            classHourTenView.setImageResource(getDigitRes(hourOfDay / 10));
            classHourUnitView.setImageResource(getDigitRes(hourOfDay % 10));
            classMinuteTenView.setImageResource(getDigitRes(minute / 10));
            classMinuteUnitView.setImageResource(getDigitRes(minute % 10));
        }
    }

    @Override
    public void updateTime() {
        // This view never reads the clock itself; the presenter works out the time values.
        touchHelper.updateTime();
    }

    @Override
    public void setShow(boolean isShow) {

    }

    @Override
    public void setSteps(int step) {
        Logger.info(TAG, "onGetStepSuccess ; " + step);
        // Each higher place is blank until the step count reaches it, so 3456 reads blank, 3, 4,
        // 5, 6. The top place uses step / 10000 without a modulo, which gives one digit for counts
        // up to 99999.
        stepTenThousandView.setImageResource(step < 10000 ?
                getSmallDigitRes(-1) :
                getSmallDigitRes(step / 10000));
        stepThousandView.setImageResource(step < 1000 ?
                getSmallDigitRes(-1) :
                getSmallDigitRes(step / 1000 % 10));
        stepHundredView.setImageResource(step < 100 ?
                getSmallDigitRes(-1) :
                getSmallDigitRes(step / 100 % 10));
        stepTenView.setImageResource(step < 10 ?
                getSmallDigitRes(-1) :
                getSmallDigitRes(step / 10 % 10));
        // The unit place always shows a digit, so 0 steps reads as a single 0.
        stepUnitView.setImageResource(getSmallDigitRes(step % 10));
    }

    /**
     * 获取当前数字对应的drawable
     * <p>
     * -1 为空白
     */
    private int getSmallDigitRes(int digit) {
        // Values outside -1 to 9 fall through to the default and keep the 0 image.
        int resourceId = R.drawable.watch_battery_time_small_0;
        switch (digit) {
            case -1:
                resourceId = R.drawable.watch_battery_time_small_blank;
                break;

            case 0:
                resourceId = R.drawable.watch_battery_time_small_0;
                break;

            case 1:
                resourceId = R.drawable.watch_battery_time_small_1;
                break;

            case 2:
                resourceId = R.drawable.watch_battery_time_small_2;
                break;

            case 3:
                resourceId = R.drawable.watch_battery_time_small_3;
                break;

            case 4:
                resourceId = R.drawable.watch_battery_time_small_4;
                break;

            case 5:
                resourceId = R.drawable.watch_battery_time_small_5;
                break;

            case 6:
                resourceId = R.drawable.watch_battery_time_small_6;
                break;

            case 7:
                resourceId = R.drawable.watch_battery_time_small_7;
                break;

            case 8:
                resourceId = R.drawable.watch_battery_time_small_8;
                break;

            case 9:
                resourceId = R.drawable.watch_battery_time_small_9;
                break;

            default:
                break;
        }
        return resourceId;
    }

    /**
     * 获取当前数字对应的drawable
     * <p>
     * 大字体
     */
    private int getDigitRes(int digit) {
        // There is no blank case here, so -1 or any value outside 0–9 draws the large 0.
        int resourceId = R.drawable.watch_battery_time_0;
        switch (digit) {
            case 0:
                resourceId = R.drawable.watch_battery_time_0;
                break;

            case 1:
                resourceId = R.drawable.watch_battery_time_1;
                break;

            case 2:
                resourceId = R.drawable.watch_battery_time_2;
                break;

            case 3:
                resourceId = R.drawable.watch_battery_time_3;
                break;

            case 4:
                resourceId = R.drawable.watch_battery_time_4;
                break;

            case 5:
                resourceId = R.drawable.watch_battery_time_5;
                break;

            case 6:
                resourceId = R.drawable.watch_battery_time_6;
                break;

            case 7:
                resourceId = R.drawable.watch_battery_time_7;
                break;

            case 8:
                resourceId = R.drawable.watch_battery_time_8;
                break;

            case 9:
                resourceId = R.drawable.watch_battery_time_9;
                break;

            default:
                break;
        }
        return resourceId;
    }

}
