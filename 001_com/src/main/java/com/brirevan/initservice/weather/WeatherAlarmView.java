package com.brirevan.initservice.weather;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.ClockDialSettings;
import com.brirevan.initservice.R;
import com.brirevan.initservice.behavior.MonitorBehavior;

/**
 * 表盘页上的天气预警提示：天气App发出预警时按预警颜色显示，点击查看预警，预警解除时隐藏
 */
public class WeatherAlarmView extends TextView implements WeatherAlarmReceiver.WeatherAlarmCallback,
        View.OnClickListener {

    public WeatherAlarmView(Context context) {
        super(context);
        setText(R.string.weather_alarm_tip);
        setGravity(Gravity.CENTER);
        // 显示在表盘之上
        setTranslationZ(1f);
        setOnClickListener(this);
        onWeatherAlarm(ClockDialSettings.isWeatherAlarmShow(context),
                ClockDialSettings.getWeatherAlarmColorType(context), null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WeatherAlarmReceiver.getInstance(getContext()).setWeatherAlarmCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WeatherAlarmReceiver.getInstance(getContext()).removeWeatherAlarmCallback(this);
    }

    /**
     * colorType 1 蓝色、2 黄色、3 橙色、4 红色预警
     */
    @Override
    public void onWeatherAlarm(boolean isShow, int colorType, String warnId) {
        MonitorBehavior.setWeatherAlarmWarnId(warnId);
        int[] colors = {R.color.weather_alarm_blue, R.color.weather_alarm_yellow,
                R.color.weather_alarm_orange, R.color.weather_alarm_red};
        int color = colorType >= 1 && colorType <= colors.length ? colors[colorType - 1] : colors[0];
        setBackgroundColor(getResources().getColor(color));
        setTextColor(getResources().getColor(colorType == 2 ? R.color.color_black : R.color.color_white));
        setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        MonitorBehavior.clickWeatherAlarmEvent(getContext());
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.brirevan.weather",
                "com.brirevan.weather.module.weather.view.activity.Weather4GActivity"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (getContext().getPackageManager().resolveActivity(intent, 0) != null) {
            getContext().startActivity(intent);
        }
    }
}
