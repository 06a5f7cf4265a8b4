/*
 * Displays a VoLTE reminder with a confirm button, where the intent's VOLTE_IS_FIRST_TIME extra
 * picks the layout: a centred message on the first showing, an unchecked checkbox otherwise.
 * Confirming always closes the screen, and on a non-first showing with the box ticked it also
 * stores false through InitSharedTool.saveVolteReminderTimes.
 */
package com.brirevan.i3launcher.other.telecomvolteremind;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * VoLTE提醒页面
 */

public class VolteReminderActivity extends BaseActivity {

    private static final String TAG = "VolteReminderActivity";
    private TextView contentView;
    private LongHollowButton confirmButton;
    private CheckBox checkBox;
    /**
     * Stays false when the intent is null or lacks the extra, which selects the checkbox layout.
     */
    private boolean isFirstTime;

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        contentView = (TextView) findViewById(R.id.tv_volte_reminder_content);
        confirmButton = (LongHollowButton) findViewById(R.id.btn_volte_reminder_confirm);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        confirmButton.getTv().setText(R.string.string_i_know);
        if (isFirstTime){
            contentView.setGravity(Gravity.CENTER);
        } else {
            // Shown unchecked, so opting out always requires an explicit tick.
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volte_reminder);
        // Must run before initView, because initView branches on isFirstTime.
        handleIntent(getIntent());
        initView();
        initData();
        // Runs after initView, since the listener uses confirmButton and checkBox found there.
        setupConfirmClick();
    }

    private void handleIntent(Intent data) {
        if(data != null){
            isFirstTime = data.getBooleanExtra("VOLTE_IS_FIRST_TIME", false);
        }
    }

    private void setupConfirmClick() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isNoLongerTips = checkBox.isChecked();
                // The checkbox is honoured only on non-first showings, where this code makes it
                // visible.
                if (!isFirstTime && isNoLongerTips){
                    InitSharedTool.saveVolteReminderTimes(VolteReminderActivity.this, false);
                }
                finish();
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
