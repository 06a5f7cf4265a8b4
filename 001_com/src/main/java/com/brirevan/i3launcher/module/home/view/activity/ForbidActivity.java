/*
 * Tells the user an app is blocked, with the given app name inserted into the tip text, and offers
 * a button that opens the screen named by ACTION_BIND_MORE_SETTING. start passes the name as an
 * extra, which onCreate reads.
 */
package com.brirevan.i3launcher.module.home.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.button.LongHollowButton;

import java.text.MessageFormat;

/**
 * <p>提示应用被禁止使用</p>
 * <p>
 * {@link #EXTRA_NAME} 应用名字
 * {@link #onCreate(Bundle)} 显示一个{@link R.layout#activity_forbid} 并且点击按钮跳转到
 * {@link #ACTION_BIND_MORE_SETTING}
 * <p>
 */
public class ForbidActivity extends Activity {
    private final static String TAG = "ForbidActivity";
    public static final String EXTRA_NAME = "name";

    public static void start(Context from, String name) {
        Intent intent = new Intent(from, ForbidActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forbid);
        TextView tvTip = findViewById(R.id.tv_tip);
        // This is the same view that gets its click listener below.
        LongHollowButton centerText = findViewById(R.id.btn_i_know);
        centerText.getTv().setText(R.string.str_goto_open);
        // If the name extra is missing, MessageFormat inserts the text null.
        tvTip.setText(
            MessageFormat.format(
                getString(R.string.cta_forbid_please_goto),
                getIntent().getStringExtra(EXTRA_NAME)
            )
        );
        findViewById(
            R.id.btn_i_know).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is resolved first because startActivity throws when no activity
                    // matches. When nothing resolves, the click is only logged and the screen
                    // stays open. The screen finishes only after the settings screen was started.
                    Intent intent = new Intent(ACTION_BIND_MORE_SETTING);
                    ResolveInfo resolveInfo = getPackageManager()
                        .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo != null) {
                        startActivity(intent);
                        finish();
                    } else {
                        Logger.debug(TAG, "找不到BIND_MORE_SETTING");
                    }
                }
            });
    }

    /**
     * 跳转到绑定设置页面
     */
    public static final String ACTION_BIND_MORE_SETTING = "android.settings.BIND_MORE_SETTING";

}
