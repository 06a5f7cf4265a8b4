/*
 * Shows a reminder about downloading a preset app, with the app name inserted into the
 * description, and records the reminder for the package when the user taps the button. start
 * passes the name and package as extras, which setupViews reads.
 */
package com.brirevan.i3launcher.module.home.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * UI框架包括文案等见{@link R.layout#activity_preset_icon_remind}
 * <p>点击"我知道了"，记录已提醒并结束界面</p>
 * <p>启动方式为 {@link #start(Context, String, String)}</P>
 * @see CtaPermissionUtil#markDownloadRemind(Context, String)
 */
public class PresetIconRemindActivity extends Activity {
    private static final String TAG = "PresetIconRemindActivity";

    public static final String EXTRA_APP_NAME = "appName";
    public static final String EXTRA_PACKAGE_NAME = "packageName";

    /**
     * 开启提醒弹框
     */
    public static void start(Context from, String appName, String pkgName) {
        Intent intent = new Intent(from, PresetIconRemindActivity.class);
        intent.putExtra(EXTRA_APP_NAME, appName);
        intent.putExtra(EXTRA_PACKAGE_NAME, pkgName);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset_icon_remind);
        setupViews();
    }

    /**
     * 初始化界面的所有View
     */
    private void setupViews() {
        // String.format fills the app name into the description. A missing extra inserts the text
        // null.
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(
            String.format(
                getString(R.string.app_download_description_content_wlan),
                getIntent().getStringExtra(EXTRA_APP_NAME)
            )
        );
        LongHollowButton btnKnow = findViewById(R.id.btn_i_know);
        btnKnow.getTv().setText(R.string.i_know);
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button records the reminder for the package before closing. Leaving
                // any other way, such as with Back, records nothing.
                CtaPermissionUtil.markDownloadRemind(
                    getApplicationContext(),
                    getIntent().getStringExtra(EXTRA_PACKAGE_NAME)
                );
                finish();
            }
        });
    }
}
