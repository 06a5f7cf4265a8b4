/*
 * Maps a single decimal digit to an Android drawable resource id, in either a big or a small image
 * set. Each method is a self-contained switch with no shared state. Values 0 through 9 pick the
 * matching digit drawable, and every other int falls to that set's null drawable, so a caller
 * showing a multi-digit number must pass one digit per call.
 */
package com.brirevan.initservice.weather;

import com.brirevan.initservice.R;

public class TemperatureHelper {
    /**
     * Returns an id from the big set, and always some R.drawable id rather than an error. Example:
     * 7 yields weather_number_big_7, while 10 or -1 match no case and yield
     * weather_number_big_null.
     */
    public static int getTemperatureBigImage(int number) {
        final int temperatureResourceId;
        switch (number) {
            case 0:
                temperatureResourceId = R.drawable.weather_number_big_0;
                break;
            case 1:
                temperatureResourceId = R.drawable.weather_number_big_1;
                break;
            case 2:
                temperatureResourceId = R.drawable.weather_number_big_2;
                break;
            case 3:
                temperatureResourceId = R.drawable.weather_number_big_3;
                break;
            case 4:
                temperatureResourceId = R.drawable.weather_number_big_4;
                break;
            case 5:
                temperatureResourceId = R.drawable.weather_number_big_5;
                break;
            case 6:
                temperatureResourceId = R.drawable.weather_number_big_6;
                break;
            case 7:
                temperatureResourceId = R.drawable.weather_number_big_7;
                break;
            case 8:
                temperatureResourceId = R.drawable.weather_number_big_8;
                break;
            case 9:
                temperatureResourceId = R.drawable.weather_number_big_9;
                break;
            // Catches every value outside 0 to 9, including negatives, so no input leaves the
            // final local unassigned.
            default:
                temperatureResourceId = R.drawable.weather_number_big_null;
                break;
        }
        return temperatureResourceId;
    }

    /**
     * Same mapping as getTemperatureBigImage but over the small set, and the two switches share no
     * code, so editing one table leaves the other unchanged. Example: 3 yields
     * weather_number_small_3, and 12 yields weather_number_small_null.
     */
    public static int getTemperatureSmallImage(int number) {
        final int temperatureResourceId;
        switch (number) {
            case 0:
                temperatureResourceId = R.drawable.weather_number_small_0;
                break;
            case 1:
                temperatureResourceId = R.drawable.weather_number_small_1;
                break;
            case 2:
                temperatureResourceId = R.drawable.weather_number_small_2;
                break;
            case 3:
                temperatureResourceId = R.drawable.weather_number_small_3;
                break;
            case 4:
                temperatureResourceId = R.drawable.weather_number_small_4;
                break;
            case 5:
                temperatureResourceId = R.drawable.weather_number_small_5;
                break;
            case 6:
                temperatureResourceId = R.drawable.weather_number_small_6;
                break;
            case 7:
                temperatureResourceId = R.drawable.weather_number_small_7;
                break;
            case 8:
                temperatureResourceId = R.drawable.weather_number_small_8;
                break;
            case 9:
                temperatureResourceId = R.drawable.weather_number_small_9;
                break;
            default:
                temperatureResourceId = R.drawable.weather_number_small_null;
                break;
        }
        return temperatureResourceId;
    }
}
