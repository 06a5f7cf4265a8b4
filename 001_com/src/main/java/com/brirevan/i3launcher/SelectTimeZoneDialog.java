package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 确认选择时区的对话框：显示时区名称、当地时间和偏移
 */
public class SelectTimeZoneDialog extends Dialog {

    public interface SelectCallback {
        void onConfirm();

        void onCancel();
    }

    private final TextView areaNameView;
    private final TextView timeView;
    private final TextView offsetView;
    private SelectCallback callback;

    public SelectTimeZoneDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_select_time_zone);
        areaNameView = (TextView) findViewById(R.id.tv_zone_area_name);
        timeView = (TextView) findViewById(R.id.tv_zone_time);
        offsetView = (TextView) findViewById(R.id.tv_zone_offset);
        findViewById(R.id.btn_zone_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        findViewById(R.id.btn_zone_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public void setTimeInfo(String areaName, String time, String zoneName) {
        areaNameView.setText(areaName);
        timeView.setText(time);
        offsetView.setText(zoneName);
    }
}
