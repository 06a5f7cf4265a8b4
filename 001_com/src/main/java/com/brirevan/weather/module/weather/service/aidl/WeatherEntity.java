package com.brirevan.weather.module.weather.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 天气数据（天气服务返回，数值字段以字符串存放）
 */
public class WeatherEntity implements Parcelable {

    /** 城市 */
    private String cityName;
    /** 当前温度 */
    private String temperature;
    /** 天气代码 */
    private String code;
    /** 最低温 */
    private String low;
    /** 最高温 */
    private String high;
    /** 日期 */
    private String date;
    /** 空气质量 */
    private String airQuality;
    /** 穿衣指数 */
    private String dressIndex;
    /** 紫外线强度 */
    private String ultravioletRadiation;
    /** 感冒指数 */
    private String coldIndex;
    /** 运动指数 */
    private String exerciseIndex;
    /** 天气描述 */
    private String text;
    /** 天气提示语 */
    private String weatherText;
    /** 缓存日期 yyyyMMdd */
    private String cacheDate;

    public String getCityName() {
        return cityName;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getCode() {
        return code;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getDate() {
        return date;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public String getDressIndex() {
        return dressIndex;
    }

    public String getUltravioletRadiation() {
        return ultravioletRadiation;
    }

    public String getColdIndex() {
        return coldIndex;
    }

    public String getExerciseIndex() {
        return exerciseIndex;
    }

    public String getText() {
        return text;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public String getCacheDate() {
        return cacheDate;
    }

    public void setCacheDate(String cacheDate) {
        this.cacheDate = cacheDate;
    }

    public WeatherEntity() {
    }

    /**
     * 跨进程传递（天气服务回调）时按字段顺序读写
     */
    protected WeatherEntity(Parcel in) {
        cityName = in.readString();
        temperature = in.readString();
        code = in.readString();
        low = in.readString();
        high = in.readString();
        date = in.readString();
        airQuality = in.readString();
        dressIndex = in.readString();
        ultravioletRadiation = in.readString();
        coldIndex = in.readString();
        exerciseIndex = in.readString();
        text = in.readString();
        weatherText = in.readString();
        cacheDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeString(temperature);
        dest.writeString(code);
        dest.writeString(low);
        dest.writeString(high);
        dest.writeString(date);
        dest.writeString(airQuality);
        dest.writeString(dressIndex);
        dest.writeString(ultravioletRadiation);
        dest.writeString(coldIndex);
        dest.writeString(exerciseIndex);
        dest.writeString(text);
        dest.writeString(weatherText);
        dest.writeString(cacheDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeatherEntity> CREATOR = new Creator<WeatherEntity>() {
        @Override
        public WeatherEntity createFromParcel(Parcel in) {
            return new WeatherEntity(in);
        }

        @Override
        public WeatherEntity[] newArray(int size) {
            return new WeatherEntity[size];
        }
    };
}
