/*
 * Shows a read-only debug dump of the anti-addiction state. onCreate writes the global values from
 * AntiAddictionPrefs into the first text view. It then lists every per-app config from
 * AntiAddictionConfigRepository in the second. Everything is read once, so the screen does not
 * refresh while it is open.
 */
package com.brirevan.antiaddiction.anti.view;

import com.brirevan.i3launcher.CollectionUtils2;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;
import com.brirevan.i3launcher.AntiAddictionConfigRepository;
import com.brirevan.i3launcher.AntiAddictionPrefs;
import com.brirevan.i3launcher.R;

import java.util.List;

public class AntiAddDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_debug);
        int antiAddictionSwitch = AntiAddictionPrefs.getAntiAddictionSwitch(this);
        long remindDuration = AntiAddictionPrefs.getRemindDuration(this);
        long antiAddictionDuration = AntiAddictionPrefs.getAntiAddictionDuration(this);
        boolean antiRemindSwitchOn = AntiAddictionPrefs.isAntiRemindSwitchOn(this);
        // The switch shows true only when its stored int is 1. Durations are printed raw in
        // minutes, so a stored -1 limit appears here as -1, unlike the 1440 the config provider
        // reports.
        long totalUsedDuration = AntiAddictionPrefs.getTotalUsedDuration(this);


        ((TextView) findViewById(R.id.tv_anti_info)).setText("限额总开关 : " + (antiAddictionSwitch == 1)
                + "\n限额总时长(m) : " + antiAddictionDuration
                + "\n已用总时长(m) : " + totalUsedDuration
                + "\n连续使用提醒时长(m) : " + remindDuration
                + "\n提前五分钟提醒开关 : " + antiRemindSwitchOn + "\n");


        List<DbAntiAddictionConfig> configs = AntiAddictionConfigRepository.getInstance(this).getConfigs();
        // With no configs, the second text view keeps its layout text and the method stops.
        if (CollectionUtils2.isEmpty(configs)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each config becomes a block of labelled lines ended by two blank lines. It covers the
        // package and class, the total-limit flag, the single-app limit flag and minutes, the
        // screen-off playback flag and minutes, and whether background play counts toward the
        // total.
        for (DbAntiAddictionConfig config : configs) {
            stringBuilder.append("包名 : ");
            stringBuilder.append(config.getPackageName());
            stringBuilder.append("\n");
            stringBuilder.append("className :   ");
            stringBuilder.append(config.getClassName());
            stringBuilder.append("\n");
            stringBuilder.append("总时长限额 :   ");
            stringBuilder.append(config.isTotalLimit());
            stringBuilder.append("\n");
            stringBuilder.append("应用限额 :   ");
            stringBuilder.append(config.getIsSingleLimit());
            stringBuilder.append("\n");
            stringBuilder.append("应用限额时长(m) :   ");
            stringBuilder.append(config.getSingleLimitDuration());
            stringBuilder.append("\n");
            stringBuilder.append("熄屏播放限额 :   ");
            stringBuilder.append(config.getIsMusicLimit());
            stringBuilder.append("\n");
            stringBuilder.append("熄屏播放限额时长(m) :   ");
            stringBuilder.append(config.getMusicDuration());
            stringBuilder.append("\n");
            stringBuilder.append("时长限额包括后台播放时长 :   ");
            stringBuilder.append(config.isTotalBgPlay());
            stringBuilder.append("\n\n\n");
        }
        ((TextView) findViewById(R.id.tv_anti_info2)).setText(stringBuilder.toString());
    }
}
