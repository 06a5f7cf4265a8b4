/*
 * Turns a weather code string into the URL of a background image on one image host. Both methods
 * use the same code-to-image grouping and differ only in file names, the second adding a V2
 * suffix. Matching is exact string equality, so only the codes "0" through "36" as written pick an
 * image other than the null one.
 */
package com.brirevan.initservice.weather;

import android.text.TextUtils;

/**
 * @description :天气代码工具类
 */
public class WeatherCodeHelper {

    /**
     * Base prefix of every returned URL; it ends with a slash, so file names are appended
     * directly.
     */
    public static final String WEATHER_IMAGE_HOST = "http://watchcdn.example/weather_view/";
    /**
     * 根据天气代码设置背景图
     *
     * @param weatherCode 天气代码
     */
    public static String getBackgroundDrawableIdByWeatherCode(String weatherCode) {
        // TextUtils.isEmpty is true for both null and "", and this check must come first because a
        // switch on a null String throws NullPointerException. Empty input gets the cloudy image,
        // not the null image the default case gives.
        if (TextUtils.isEmpty(weatherCode)) {
            return WEATHER_IMAGE_HOST + "weather_bg_cloudy.png";
        }
        String url;
        switch (weatherCode) {
            case "0":
            case "1":
            case "2":
            case "3":
                url = WEATHER_IMAGE_HOST + "weather_bg_sunny.png";
                break;

            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
                url = WEATHER_IMAGE_HOST + "weather_bg_cloudy.png";
                break;

            case "9":
                url = WEATHER_IMAGE_HOST + "weather_bg_overcast.png";
                break;

            // Case order does not matter in a String switch: "12" alone maps to hail, while "10"
            // and "13" to "19" share the rain image below, and "11" gets the separate shower
            // image.
            case "12":
                url = WEATHER_IMAGE_HOST + "weather_bg_hail.png";
                break;

            case "10":
            case "13":
            case "14":
            case "15":
            case "16":
            case "17":
            case "18":
            case "19":
                url = WEATHER_IMAGE_HOST + "weather_bg_rain.png";
                break;

            case "11":
                url = WEATHER_IMAGE_HOST + "weather_bg_shower.png";
                break;

            case "20":
                url = WEATHER_IMAGE_HOST + "weather_bg_sleet.png";
                break;

            case "21":
            case "22":
            case "23":
            case "24":
            case "25":
                url = WEATHER_IMAGE_HOST + "weather_bg_snow.png";
                break;

            case "26":
            case "27":
            case "28":
            case "29":
                url = WEATHER_IMAGE_HOST + "weather_bg_dust.png";
                break;

            case "30":
                url = WEATHER_IMAGE_HOST + "weather_bg_foggy.png";
                break;

            case "31":
                url = WEATHER_IMAGE_HOST + "weather_bg_haze.png";
                break;

            case "32":
            case "33":
            case "34":
            case "35":
                url = WEATHER_IMAGE_HOST + "weather_bg_windy.png";
                break;

            case "36":
                url = WEATHER_IMAGE_HOST + "weather_bg_tornado.png";
                break;

            // Catches numbers above 36, negatives, and padded or zero-prefixed forms. Example:
            // "05" does not equal "5", so it yields weather_bg_null.png.
            default:
                url = WEATHER_IMAGE_HOST + "weather_bg_null.png";
                break;
        }
        return url;
    }


    /**
     * 根据天气代码设置背景图
     *
     * @param weatherCode 天气代码
     */
    public static String getWeatherShorCutBackground(String weatherCode) {
        if (TextUtils.isEmpty(weatherCode)) {
            return WEATHER_IMAGE_HOST + "weather_bg_cloudyV2.png";
        }
        String url;
        switch (weatherCode) {
            case "0":
            case "1":
            case "2":
            case "3":
                url =  WEATHER_IMAGE_HOST + "weather_bg_sunnyV2.png";
                break;

            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
                url = WEATHER_IMAGE_HOST + "weather_bg_cloudyV2.png";
                break;

            case "9":
                url = WEATHER_IMAGE_HOST + "weather_bg_overcastV2.png";
                break;

            case "12":
                url = WEATHER_IMAGE_HOST + "weather_bg_hailV2.png";
                break;

            case "10":
            case "13":
            case "14":
            case "15":
            case "16":
            case "17":
            case "18":
            case "19":
                url = WEATHER_IMAGE_HOST + "weather_bg_rainV2.png";
                break;

            case "11":
                url = WEATHER_IMAGE_HOST + "weather_bg_showerV2.png";
                break;

            case "20":
                url = WEATHER_IMAGE_HOST + "weather_bg_sleetV2.png";
                break;

            case "21":
            case "22":
            case "23":
            case "24":
            case "25":
                url = WEATHER_IMAGE_HOST + "weather_bg_snowV2.png";
                break;

            case "26":
            case "27":
            case "28":
            case "29":
                url = WEATHER_IMAGE_HOST + "weather_bg_dustV2.png";
                break;

            case "30":
                url = WEATHER_IMAGE_HOST + "weather_bg_foggyV2.png";
                break;

            case "31":
                url = WEATHER_IMAGE_HOST + "weather_bg_hazeV2.png";
                break;

            case "32":
            case "33":
            case "34":
            case "35":
                url = WEATHER_IMAGE_HOST + "weather_bg_windyV2.png";
                break;

            case "36":
                url = WEATHER_IMAGE_HOST + "weather_bg_tornadoV2.png";
                break;

            // Unmatched codes get weather_bg_nullV2.png, while null or empty input has already
            // returned the cloudy V2 image above.
            default:
                url = WEATHER_IMAGE_HOST + "weather_bg_nullV2.png";
                break;
        }
        return url;
    }

}
