/*
 * Reserve-emergency-power clock face that draws the time as four digit images, the weekday as text
 * and the battery as one of eleven level icons. initViews runs in the constructor and fills every
 * view field, so updateTime and updateBattery rely on construction having finished. updateTime
 * reads the current Calendar, picks 24- or 12-hour display through ClockDisplayUtil and maps each
 * decimal digit to a drawable through getDigitDrawable. updateBattery hands its two values to
 * setBatteryIcon, which picks the icon by comparing the level against fixed bands and a
 * caller-given threshold.
 */
package com.brirevan.clockwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.BaseDial;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ClockDisplayUtil;
import com.brirevan.i3launcher.FeatureSwitch2;

import java.util.Calendar;

/**
 * 预留应急电量模式的时钟显示
 */
public class PowerSaveClockView extends BaseDial {

    private ImageView mHourTenView; // 小时_十位
    private ImageView mHourUnitView; // 小时_个位
    private ImageView mMinuteTenView; // 分钟_十位
    private ImageView mMinuteUnitView; // 分钟_个位
    private TextView mDateText; // 星期
    private ImageView mBatteryIcon; // 电量
    /**
     * Indexed directly by Calendar.DAY_OF_WEEK (1 for Sunday to 7 for Saturday), so entry 0 is
     * never read and the array needs at least eight entries.
     */
    private String[] mWeekNames;

    public PowerSaveClockView(Context context) {
        this(context, null);
    }

    public PowerSaveClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initViews always runs after the base view is
     * built and before any update call can reach the fields.
     */
    public PowerSaveClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(); // 初始化各个控件
    }

    @Override
    public String[] getMethodString() {
        // A new one-element array is built on every call.
        return new String[]{
                "battery"
        };
    }

    @Override
    public void setShow(boolean isShow) {

    }

    private void initViews() {
        // Inflating with this as the root attaches the layout to the view, which is what lets the
        // findViewById calls below find the children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_clock_reserve_emergency_power, this);
        setBackgroundResource(R.color.color_black);
        mDateText = (TextView) findViewById(R.id.tv_reserve_emergency_power_clock_date);
        mHourTenView = (ImageView) findViewById(R.id.iv_reserve_emergency_power_clock_hour_ten);
        mHourUnitView = (ImageView) findViewById(R.id.iv_reserve_emergency_power_clock_hour_unit);
        mMinuteTenView = (ImageView) findViewById(R.id.iv_reserve_emergency_power_clock_minute_ten);
        mMinuteUnitView = (ImageView) findViewById(R.id.iv_reserve_emergency_power_clock_minute_unit);
        mBatteryIcon = (ImageView) findViewById(R.id.iv_reserve_emergency_power_clock_battery);
        // Loaded once here; getWeekdayText only reads it.
        mWeekNames = getResources().getStringArray(R.array.string_array_week_chinese);
        TextView tvCharging = (TextView) findViewById(R.id.tv_powersave_hint);
        // The hint text is chosen once, at construction, so a later change of the feature state is
        // not reflected until the view is created again.
        if (FeatureSwitch2.isFeatureEnabled(getContext(), 2488, false)) {
            tvCharging.setText(R.string.string_reserve_emergency_power_2);
        } else {
            tvCharging.setText(R.string.string_reserve_emergency_power);
        }
    }
    @Override
    public void updateBattery(int power, int chargingState) {
        // chargingState becomes setBatteryIcon's second parameter, the threshold compared against
        // the level in its two lowest bands.
        setBatteryIcon(power, chargingState, mBatteryIcon); // 更新电池图标
    }

    /**
     *
     * @param level 当前电量百分比
     * @param batteryLowBatteryLevel 低电量百分比
     * @param imageView 待设置电池图标的ImageView
     */
    public void setBatteryIcon(int level, int batteryLowBatteryLevel, ImageView imageView) {
        // 电量
        if(level == 100){
            // Bands are tested top-down and the first match wins: 100 gives icon 11, 90–99 gives
            // 10, and so on down to 20–29 giving 3. For example, 47 falls into the ">= 40" branch
            // and gets icon 5. Any level above 100 gets icon 10.
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_11));
        }else if(level >= 90){
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_10));
        }else if(level >= 80){
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_9));
        }else if(level >= 70){
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_8));
        }else if(level >= 60){
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_7));
        }else if(level >= 50){
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_6));
        }else if(level >= 40){
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_5));
        }else if(level >= 30){
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_4));
        }else if(level >= 20){
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_3));
        }else if(level >= batteryLowBatteryLevel){
            // Below 20, the threshold splits the last two icons: with a threshold of 10, a level
            // of 15 gets icon 2 and a level of 5 gets icon 1. If the threshold is 20 or higher,
            // this branch can never be reached.
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_2));
        }else{
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_common_clock_battery_1));
        }
    }

    @Override
    public void updateTime() {
        // Current time in the default time zone; it is read once, so the date and all four digits
        // come from the same instant.
        Calendar calendar = Calendar.getInstance();
        int hourMode = ClockDisplayUtil.getHourMode(getContext(), calendar);
        String date = getWeekdayText(calendar);  // 星期
        mDateText.setText(date);
        // 1 表示24小时制,否则为12小时制
        int hour = hourMode == 1 ?
                calendar.get(Calendar.HOUR_OF_DAY) :
                calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        // In 12-hour mode Calendar.HOUR runs 0–11 and 0 is shown as 12. So 13:05 gives an hour of
        // 1, and because the tens digit is not blanked, it is drawn as 0, 1, 0, 5.
        int minute = calendar.get(Calendar.MINUTE);
        // 更新小时_十位
        mHourTenView.setImageResource(getDigitDrawable(hour / 10));
        // 更新小时_个位
        mHourUnitView.setImageResource(getDigitDrawable(hour % 10));
        // 更新分钟_十位
        mMinuteTenView.setImageResource(getDigitDrawable(minute / 10));
        // 更新分钟_个位
        mMinuteUnitView.setImageResource(getDigitDrawable(minute % 10));
    }
    /** 获取当前的星期几 */
    private String getWeekdayText(Calendar calendar) {
        // Returns an empty string when the names were not loaded, so setText never gets null.
        StringBuilder weekdayText = new StringBuilder();
        if (null != mWeekNames) {
            // For example, a Tuesday gives DAY_OF_WEEK 3, which reads mWeekNames[3].
            weekdayText.append(mWeekNames[calendar.get(Calendar.DAY_OF_WEEK)]);
        }
        return weekdayText.toString();
    }

    /**
     * 获取当前数字对应的drawable
     */
    private int getDigitDrawable(int digit) {
        // Starting at the zero drawable means any value outside 0–9 falls through the default
        // branch and shows as 0.
        int resourceId = R.drawable.ic_common_clock_0;
        switch (digit) {
            case 0:
                resourceId = R.drawable.ic_common_clock_0;
                break;

            case 1:
                resourceId = R.drawable.ic_common_clock_1;
                break;

            case 2:
                resourceId = R.drawable.ic_common_clock_2;
                break;

            case 3:
                resourceId = R.drawable.ic_common_clock_3;
                break;

            case 4:
                resourceId = R.drawable.ic_common_clock_4;
                break;

            case 5:
                resourceId = R.drawable.ic_common_clock_5;
                break;

            case 6:
                resourceId = R.drawable.ic_common_clock_6;
                break;

            case 7:
                resourceId = R.drawable.ic_common_clock_7;
                break;

            case 8:
                resourceId = R.drawable.ic_common_clock_8;
                break;

            case 9:
                resourceId = R.drawable.ic_common_clock_9;
                break;

            default:
                break;
        }
        return resourceId;
    }

}
