/*
 * Shows a disabled-app popup and closes at once: the "appName" intent extra, which may be null,
 * goes to the PopWindowManager singleton, then finish() runs inside onCreate.
 */
package com.brirevan.i3launcher.module.fun;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brirevan.systemui.pop.PopWindowManager;

/**
 * 显示应用被禁用的弹窗后立即关闭
 */
public class DisabledForbidActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appName = getIntent().getStringExtra("appName");
        PopWindowManager.getInstance((Context) this).showDisabledForbid(appName);
        finish();
    }
}
