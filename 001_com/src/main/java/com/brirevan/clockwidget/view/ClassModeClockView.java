/*
 * Class-mode dial whose tip switches on each tap between a greeting for the watch account and a
 * second fixed message, and whose time updates also refresh the long-standby and date swap.
 */
package com.brirevan.clockwidget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.brirevan.i3launcher.AppResources3;
import com.brirevan.i3launcher.Logger;

public class ClassModeClockView extends BaseModeClockView {

  /**
   * This field has no initializer, so the value set by the first refreshTip during the base
   * constructor survives; the first tap therefore shows the second message.
   */
  private boolean showAltTip;

  @Override
  protected String getLogTag() {
    return "[cls]ClassModeClockView";
  }

  public ClassModeClockView(Context context) {
    super(context);
  }

  @Override
  protected void setupMode() {
    getLocalWatchAccountName();
    updateTime();
    refreshTip();
  }

  @Override
  public void updateTime() {
    // refreshBatteryState uses views found in initView, and here it runs after the base time
    // update.
    super.updateTime();
    refreshBatteryState();
  }

  @Override
  protected int getBackgroundId() {
    return AppResources3.DrawableIds.ic_class_bg;
  }

  @Override
  void refreshTip() {
    if (showAltTip) {
      tipText.setText(wrapText(getContext().getString(AppResources3.StringIds.class_mode_tip_content_2)));
    } else {
      // Without an account name, the fallback message replaces the greeting, and the toggle below
      // still flips.
      if (TextUtils.isEmpty(getAccountName())) {
        Logger.info(tag, "mAccountName is null");
        tipText.setText(wrapText(getContext().getString(AppResources3.StringIds.class_mode_tip_content_back)));
      } else {
        SpannableStringBuilder word = new SpannableStringBuilder(
            (wrapText(String.format(
                getContext().getString(AppResources3.StringIds.class_mode_tip_content), getAccountName()))));
        // Colors the first name length + 1 characters of the wrapped text; a 3-character name
        // colors indexes 0 to 3.
        word.setSpan(
            new ForegroundColorSpan(Color.parseColor("#ffc04e")),
            0, (getAccountName().length() + 1), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipText.setText(word);
      }
    }
    showAltTip = !showAltTip;
  }
}
