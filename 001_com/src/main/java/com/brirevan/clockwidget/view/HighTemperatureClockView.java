/*
 * High-temperature mode dial whose tip is always the same warning with its prefix phrase colored;
 * tapping the tip rebuilds that same text.
 */
package com.brirevan.clockwidget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.brirevan.i3launcher.AppResources3;

public class HighTemperatureClockView extends BaseModeClockView {

  public HighTemperatureClockView(Context context) {
    super(context);
  }

  @Override
  protected void setupMode() {
    updateTime();
    refreshTip();
  }

  @Override
  protected int getBackgroundId() {
    return AppResources3.DrawableIds.ic_bg_temperature;
  }

  @Override
  void refreshTip() {
    // The prefix string is read twice, once as the format argument and once below for the span
    // length.
    SpannableStringBuilder word = new SpannableStringBuilder((wrapText(
        String.format(getContext().getString(AppResources3.StringIds.high_temp_tip),
            getContext().getString(AppResources3.StringIds.high_temp_tip_prefix)))));
    // The span covers as many leading characters as the prefix has, so it lines up with the prefix
    // only when the template places the prefix first.
    word.setSpan(
        new ForegroundColorSpan(Color.parseColor("#ffc04e")),
        0, getContext().getString(AppResources3.StringIds.high_temp_tip_prefix).length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    tipText.setText(word);
  }

  @Override
  protected String getLogTag() {
    return "HighTemperatureClockView";
  }
}
