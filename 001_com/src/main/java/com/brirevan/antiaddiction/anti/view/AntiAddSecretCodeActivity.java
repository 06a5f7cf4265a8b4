/*
 * Debug entry screen with two buttons that hold no state. One opens AntiAddDebugActivity to
 * inspect the limit settings, and the other opens DurationListActivity.
 */
package com.brirevan.antiaddiction.anti.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirevan.antiaddiction.time.view.DurationListActivity;
import com.brirevan.i3launcher.R;

/**
 * 防沉迷调试类
 */
public class AntiAddSecretCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_add_secret_code);
        // Method references keep the click handlers as private methods; the View argument they
        // receive is not used.
        findViewById(R.id.bt_anti_add).setOnClickListener(this::openAntiAddDebug);
        findViewById(R.id.bt_time).setOnClickListener(this::openDurationList);
    }

    private void openAntiAddDebug(View view) {
        startActivity(new Intent(this, AntiAddDebugActivity.class));
    }


    private void openDurationList(View view){
        startActivity(new Intent(this, DurationListActivity.class));
    }
}
