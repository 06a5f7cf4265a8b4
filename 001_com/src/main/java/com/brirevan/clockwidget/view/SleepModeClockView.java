/*
 * Sleep-mode clock screen on top of BaseModeClockView. setupMode loads the account name, draws the
 * time and shows the first tip. Each updateTime also refreshes the battery state. refreshTip
 * rotates through three tips, one per call, and the first of them highlights the account name when
 * there is one. Tapping the clock-tip area clears the stored one-time hint flag and opens the
 * alarm list of a separate package when it is installed.
 */
package com.brirevan.clockwidget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.brirevan.i3launcher.PackageUtils;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.initservice.util.ShareUtil;

/**
 * 休眠模式的时钟显示
 */

public class SleepModeClockView extends BaseModeClockView {

    /**
     * Index of the tip the next refreshTip call will show; it stays within 0–2.
     */
    private int tipIndex = 0;//当前要显示的tip索引

    /**
     * Cached by initExtraViews from stored preferences; it controls both the hint's visibility and
     * whether a tap saves the flag.
     */
    private boolean showClockTip;

    public SleepModeClockView(Context context) {
        super(context);
    }

    @Override
    protected void setupMode() {
        // Must run before refreshTip, because tip 0 picks its text from the account name.
        getLocalWatchAccountName(); // 获取当前的watch账号名称
        updateTime();
        refreshTip();
    }

    @Override
    public void updateTime() {
        super.updateTime();
        refreshBatteryState();
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.ic_bg_sleep;
    }

    @Override
    void refreshTip() {
        switch (tipIndex) {
            case 0:
                if (TextUtils.isEmpty(getAccountName())) {
                    Logger.info(tag, "mAccountName is null");
                    tipText.setText(wrapText(getContext().getString(R.string.sleep_mode_tip_content_2)));
                } else {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wrapText(String.format(getContext().getString(R.string.sleep_mode_tip_content_1), getAccountName())));
                    // The colour span covers indexes 0 to name length inclusive: a 4-character
                    // name colours the first five characters. It lands on the name only if the
                    // formatted, wrapped text starts with it.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc04e")),0, getAccountName().length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    tipText.setText(spannableStringBuilder);
                }
                break;
            case 1:
                tipText.setText(wrapText(getContext().getString(R.string.sleep_mode_tip_content_3)));
                break;
            case 2:
                tipText.setText(wrapText(getContext().getString(R.string.sleep_mode_tip_content_4)));
                break;
        }

        // Advances after display, so the sequence is 0, 1, 2, 0 and so on.
        tipIndex++;
        if (tipIndex > 2) {
            tipIndex = 0;
        }
    }

    @Override
    protected void initExtraViews() {
        clockTipLayout.setVisibility(VISIBLE);
        showClockTip = ShareUtil.getShowClockTipInSleepClock(getContext());
        clockTipText.setVisibility(showClockTip?VISIBLE:GONE);
    }

    @Override
    protected void onClockTipClick() {
        if (showClockTip) {
            // Saves the flag, then re-runs initExtraViews so the stored value is read again and
            // the hint's visibility follows it.
            ShareUtil.saveShowClockTipInSleepClock(getContext());
            initExtraViews();
        }
        // If the alarm package is missing, the user gets a toast and no launch is attempted.
        if (!PackageUtils.isPackageInstalled(getContext(), "com.brirevan.alarmclock")) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.clock_not_install));
            Logger.info(tag, "闹钟未安装");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.brirevan.alarmclock", "com.brirevan.alarmclock.module.alarmlist.AlarmListActivity");
        // A failed launch is logged and swallowed, so a tap never crashes the clock.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.error(tag, "startClock", e);
        }
    }

    @Override
    protected String getLogTag() {
        return "[slp]SleepModeClockView";
    }

}
