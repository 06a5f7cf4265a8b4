/*
 * Names the database file and the string keys used for its tables and stored values, grouped in
 * nested interfaces by feature: photo dials, weather alarms and the clock weather entry.
 */
package com.brirevan.i3launcher;

/**
 * 使用到的数据库、表的key
 */
public interface DatabaseKeys {

    String DB_NAME = "i3launcher.db";

    interface PhotoDialKeys {

        String USED_PHOTO_DIAL = "used_photo_dial";
        String MULTI_PHOTO_DIAL = "multi_photo_dial";
        String CUSTOM_PHOTO_DIAL = "custom_photo_dial";
        String HUNDRED_DIAL = "hundred_dial";

    }

    /**
     * An intent action string, not a table key, though it sits among them.
     */
    String PHONE_BILL_QUERY_ACTION = "com.brirevan.message.QUERY_PHONE_BILL";

    /**
     * 天气预警数据库的key
     */
    interface WeatherAlarmKeys {

        //当前的天气预警类型key
        String WEATHER_ALARM_SHOW = "sp_weather_alarm_show";
        //当前的气象预警颜色类型key
        String WEATHER_ALARM_COLOR_TYPE = "sp_weather_alarm_color_type";
    }

    interface ClockWeatherKeys {

        String CLOCK_WEATHER = "ap_clock_weather";
    }

}
