/*
 * Styles the earthquake alert view from the magnitude: a feeling text, the background colour and
 * window drawable, and the data-source line with its colour. Each method is a chain of threshold
 * checks against EarthquakeConstants. The bands differ from method to method, so a magnitude of
 * 5.0 gets the fourth feeling text but the orange background.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevan.i3launcher.module.widget.MarqueeTextView;
import com.brirevan.utils.storage.SharedManager;

public class EarthquakeViewStyler {

    /**
     * 根据震级设置地震感觉描述
     *
     * @param warningFeeling
     * @param magnitude
     */
    public static void setFeelingText(MarqueeTextView warningFeeling, float magnitude) {
        // Uses an exact float comparison, so only 0.0 gets the first text; any value up to 2
        // inclusive, negatives included, gets the second. Examples: 3.0 gives the third, 4.9 and
        // 5.0 the fourth, 6.9 the fifth, and 7.0 or more the sixth.
        if (magnitude == EarthquakeConstants.MAGNITUDE_0) {
            warningFeeling.setText(AppResources14.StringRes.earthquake_feeling_1);
        } else if (magnitude <= EarthquakeConstants.MAGNITUDE_2) {
            warningFeeling.setText(AppResources14.StringRes.earthquake_feeling_2);
        } else if (magnitude <= EarthquakeConstants.MAGNITUDE_3) {
            warningFeeling.setText(AppResources14.StringRes.earthquake_feeling_3);
        } else if (magnitude <= EarthquakeConstants.MAGNITUDE_5) {
            warningFeeling.setText(AppResources14.StringRes.earthquake_feeling_4);
        } else if (magnitude < EarthquakeConstants.MAGNITUDE_7) {
            warningFeeling.setText(AppResources14.StringRes.earthquake_feeling_5);
        } else {
            warningFeeling.setText(AppResources14.StringRes.earthquake_feeling_6);
        }
    }

    /**
     * 震级在3-5级之间时设置文本颜色
     *
     * @param magnitude
     * @param warningSource
     */
    public static void setMagnitudeTextColor(Context context, TextView warningSource, float magnitude) {
        // Half-open range [3, 5); outside it the text colour stays as it was.
        if (magnitude >= EarthquakeConstants.MAGNITUDE_3
                && magnitude < EarthquakeConstants.MAGNITUDE_5) {
            warningSource.setTextColor(ContextCompat.getColor(context, AppResources14.ColorRes.color_90ffffff));
        }
    }

    /**
     * 根据震级设置背景
     *
     * @param warningLayout
     * @param magnitude
     * @param llWarningWindow
     */
    public static void setBackgroundByMagnitude(Context context, ScrollView warningLayout,
                                                LinearLayout llWarningWindow, float magnitude) {
        // Four bands: below 3 blue, from 3 to below 5 yellow, from 5 to below 7 orange, and 7 or
        // more red. The layout colour and the window drawable always change together.
        if (magnitude < EarthquakeConstants.MAGNITUDE_3) {
            warningLayout.setBackgroundColor(ContextCompat.getColor(context, AppResources14.ColorRes.color_3E85FF));
            llWarningWindow.setBackgroundResource(AppResources14.DrawableIds.bg_tv_earthquake_blue);
        } else if (magnitude < EarthquakeConstants.MAGNITUDE_5) {
            warningLayout.setBackgroundColor(ContextCompat.getColor(context, AppResources14.ColorRes.color_FFB200));
            llWarningWindow.setBackgroundResource(AppResources14.DrawableIds.bg_tv_earthquake_yellow);
        } else if (magnitude < EarthquakeConstants.MAGNITUDE_7) {
            warningLayout.setBackgroundColor(ContextCompat.getColor(context, AppResources14.ColorRes.color_FF7700));
            llWarningWindow.setBackgroundResource(AppResources14.DrawableIds.bg_tv_earthquake_orange);
        } else {
            warningLayout.setBackgroundColor(ContextCompat.getColor(context, AppResources14.ColorRes.color_F53F3F));
            llWarningWindow.setBackgroundResource(AppResources14.DrawableIds.bg_tv_earthquake_red);
        }
    }

    /**
     * 设置数据来源
     * @param warningSource
     * @param magnitude
     */
    public static void setSourceText(Context context, TextView warningSource, float magnitude) {
        // Reads the same "signature" key as EarthquakeConstants.SIGNATURE_KEY, with an empty
        // string as the default.
        String sourceStr = SharedManager.getInstance(context).getString("signature", "");
        if (StringUtil2.isEmpty(sourceStr)) {
            // An empty source hides the line; the other branch only sets the text and the colour.
            warningSource.setVisibility(View.GONE);
        } else {
            // Uses the resource string as a format pattern with the source as its argument; the
            // colour step then applies only for magnitudes in [3, 5).
            warningSource.setText(String.format(context.getString(AppResources14.StringRes.earthquake_info_source), sourceStr));
            setMagnitudeTextColor(context, warningSource, magnitude);
        }
    }
}
