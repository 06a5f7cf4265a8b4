/*
 * Shows a background-playback reminder containing a duration passed by the caller, and closes when
 * the user taps the button or the screen stops. FeatureSwitch is turned on in onCreate and off in
 * onStop. An AntiAddictionRecordDao is created as the presenter through BaseActivity's
 * createPresenter hook.
 */
package com.brirevan.antiaddiction.anti.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.AntiAddictionHost;
import com.brirevan.i3launcher.AntiAddictionRecordDao;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;

public class BgPlayAntiAddictionActivity extends BaseActivity implements AntiAddictionHost {
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The package name is stored under the extra key appName, and onCreate reads back only
     * duration.
     */
    public static void start(Context context, String packageName,String duration) {
        Intent intent = new Intent(context, BgPlayAntiAddictionActivity.class);
        intent.putExtra("duration",duration);
        intent.putExtra("appName",packageName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_play_anti_addiction);
        String time = getIntent().getStringExtra("duration");
        // The "" + time concatenation turns a missing duration extra into the text null instead of
        // throwing.
        String repplace = String.format(getResources().getString(R.string.bg_play_anti_addition_remind_use_time_text), "" + time);
        ((TextView)findViewById(R.id.tv_time)).setText(repplace);
        findViewById(R.id.tv_know).setOnClickListener(this::onKnowClick);
        FeatureSwitch.getInstance().setEnabled(true);
    }

    private void onKnowClick(View view) {
        Logger.debug("BgPlayAntiAddictionActivity","click button i konw");
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Paired with setEnabled(true) in onCreate. Finishing here means the reminder does not
        // come back once it leaves view.
        FeatureSwitch.getInstance().setEnabled(false);
        finish();
    }

    public AntiAddictionRecordDao newPresenter() {
        return new AntiAddictionRecordDao(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
