/*
 * Screen shown when an app is blocked during class hours: it lists the two class periods from a
 * JSON intent extra and, on confirmation, stops the blocked app's process. onCreate reads the
 * extras, inflates the layout, and calls initData, which binds the views, parses the periods and
 * fills the text. Only after that does it attach the click listener, which needs the button that
 * initData looked up.
 */
package com.brirevan.initservice.other.mode.service.official_disable.module.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ProcessKiller;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.Period;
import com.brirevan.initservice.other.mode.service.official_disable.module.presenter.OfficialDisabledPresenter;
import com.brirevan.initservice.other.mode.service.official_disable.utils.OfficialDisabledUtil;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 上课禁用界面
 */
public class OfficialDisabledActivity extends BaseActivity<IOfficialDisabledActivityView, OfficialDisabledPresenter>
        implements IOfficialDisabledActivityView {
    /**
     * Intent extra key whose value is a JSON array of periods, each with start and end times.
     */
    public static final String PERIODS = "periods";
    /**
     * Intent extra key naming the package to stop when the user confirms.
     */
    public static final String PACKAGE_NAME = "packageName";
    private TextView tv1;
    private LongSolidButton btnIKnow;
    /**
     * 上课时间段
     */
    private String periods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        periods = intent.getStringExtra(PERIODS);
        // Kept as a local and captured by the click listener below rather than stored in a field.
        String packageName=intent.getStringExtra(PACKAGE_NAME);
        setContentView(R.layout.activity_official_disabled);
        // Must run before setOnClickListener, since btnIKnow is assigned inside initData and would
        // otherwise still be null.
        initData();
        btnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("OfficialDisabledActivity","click button i konw");
                // The process check and kill are handed to RxUtils.runOnMain, while finish() below
                // is called straight away without waiting for them.
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Only a package that is currently running is killed; otherwise nothing
                        // happens.
                        if(ProcessKiller.isProcessRunning(OfficialDisabledActivity.this,packageName)){
                            ActivityManager activityManager=(ActivityManager) getSystemService(Context
                                    .ACTIVITY_SERVICE);
                            ProcessKiller.killPackage(activityManager,packageName);
                        }
                    }
                });
                finish();
            }
        });
    }

    @Override
    public OfficialDisabledPresenter createPresenter() {
        return new OfficialDisabledPresenter(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        List<Period> list = JSONUtil.toCollection(periods, ArrayList.class, Period.class);
        tv1 = findViewById(R.id.text_view1);
        btnIKnow = findViewById(R.id.btn_i_know);
        String firstPeriods,secondPeriods;
        // The parsed periods are used only when there are exactly two; for example, a one-element
        // array like [{s:"08:00",e:"12:00"}] falls through to the fixed defaults below.
        if(periods!=null&&list.size()==2){
            firstPeriods = list.get(0).getS()
                    + "~"
                    + OfficialDisabledUtil.dealEndTime(list.get(0).getE());
            secondPeriods=list.get(1).getS()
                    + "~"
                    + OfficialDisabledUtil.dealEndTime(list.get(1).getE());
        }else{
            // These defaults give text such as "08:00~12:00" and "14:00~18:00" for the morning and
            // afternoon slots.
            firstPeriods="08:00~12:00";
            secondPeriods="14:00~18:00";
        }
        // The format string is filled with exactly two arguments, first the morning range and then
        // the afternoon range.
        String text1 = String.format(getString(R.string
                .string_offical_disabled_text1),firstPeriods,secondPeriods);
        tv1.setText(text1);
        btnIKnow.getTv().setText(R.string.i_know);
        btnIKnow.getTv().setTextSize(17);
    }

}
