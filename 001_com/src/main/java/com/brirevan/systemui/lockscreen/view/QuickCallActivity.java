/*
 * Hosts the quick-call screen: onCreate sets the activity_quick_call layout and then calls
 * initViews and initListeners, whose bodies are empty, so only the inflated layout is shown.
 */
package com.brirevan.systemui.lockscreen.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brirevan.i3launcher.AppResources14;

public final class QuickCallActivity extends AppCompatActivity {
    private static final String TAG = "QuickCallActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources14.LayoutRes.activity_quick_call);
        initViews();
        initListeners();
    }

    private void initViews() {

    }

    private void initListeners() {
    }
}
