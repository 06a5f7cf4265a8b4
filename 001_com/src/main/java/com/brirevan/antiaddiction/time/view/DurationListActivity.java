package com.brirevan.antiaddiction.time.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brirevan.api.antiaddiction.bean.DbAppTime;
import com.brirevan.i3launcher.AppTimeRepository;
import com.brirevan.i3launcher.R;

import java.util.List;

/**
 * 防沉迷调试：列出记录的各应用每天的使用时长
 */
public class DurationListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duration_list);
        List<DbAppTime> appTimes = AppTimeRepository.getInstance(this).getAllAppTimes();
        StringBuilder stringBuilder = new StringBuilder();
        if (appTimes != null) {
            for (DbAppTime appTime : appTimes) {
                stringBuilder.append("日期 : ").append(appTime.getDate()).append("\n");
                stringBuilder.append("包名 : ").append(appTime.getPackageName()).append("\n");
                stringBuilder.append("别名 : ").append(appTime.getPackageAlias()).append("\n");
                stringBuilder.append("前台时长 : ").append(appTime.getFrontTime()).append("\n");
                stringBuilder.append("进程时长 : ").append(appTime.getProcessTime()).append("\n");
                stringBuilder.append("后台播放时长 : ").append(appTime.getBgPlayTime()).append("\n");
                stringBuilder.append("后台常驻时长 : ").append(appTime.getBgOngoingStateTime()).append("\n\n\n");
            }
        }
        ((TextView) findViewById(R.id.tv_duration_list)).setText(stringBuilder.toString());
    }
}
