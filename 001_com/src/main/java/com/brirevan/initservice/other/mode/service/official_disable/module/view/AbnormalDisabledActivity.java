/*
 * Shows a notice explaining why the device was disabled abnormally, using text passed in the
 * launching intent, and closes when the user taps the button. The onCreate flow reads the "remark"
 * extra, inflates the layout, binds views, and then has initData copy the remark into the text
 * view.
 */
package com.brirevan.initservice.other.mode.service.official_disable.module.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.service.official_disable.module.presenter.AbnormalDisabledPresenter;

public class AbnormalDisabledActivity extends BaseActivity<IAbnormalDisabledActivityView, AbnormalDisabledPresenter> implements IAbnormalDisabledActivityView {

    private static final String TAG = "AbnormalDisabledActivit";
    private TextView tvAbnormalDisabled;
    private Button btnIKnow;

    private String remark;
    private boolean isAllVersion;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read before the layout is set so that initData can use it; if the extra is absent,
        // remark stays null.
        remark = intent.getStringExtra("remark");
        setContentView(R.layout.activity_abnormal_disabled);
        tvAbnormalDisabled = findViewById(R.id.tv_abnormal_disabled);
        btnIKnow = findViewById(R.id.btn_i_know);
        // Must come after both findViewById calls, because initData writes to tvAbnormalDisabled.
        initData();
        btnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "click button i konw");
                // Closing the screen is the button's only effect; no state or presenter call is
                // involved.
                finish();
            }
        });
    }

    @Override
    public AbnormalDisabledPresenter createPresenter() {
        return new AbnormalDisabledPresenter(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        Logger.info(TAG, "remark:" + remark);
        tvAbnormalDisabled.setText(remark);
    }
}
