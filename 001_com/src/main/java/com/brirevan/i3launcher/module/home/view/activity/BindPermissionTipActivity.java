/*
 * Shows a tip screen with two buttons: one opens a pop window through PopWindowManager and then
 * closes this screen after a delay, the other simply closes it. onCreate runs initView before
 * setListeners because the listeners use the button fields that initView fills.
 */
package com.brirevan.i3launcher.module.home.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

public class BindPermissionTipActivity extends BaseActivity {
    private static final String TAG = "BindPermissionTipActivity";
    private LongHollowButton gotoPermissionButton;
    private LongHollowButton knowButton;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BindPermissionTipActivity.class));
    }

    @Override
    public BasePresenter createPresenter() {
        // A generic presenter, since nothing in this screen calls the presenter.
        return new BasePresenter<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_permission_tip);
        initView();
        initData();
        setListeners();
    }

    @Override
    public void initView() {
        gotoPermissionButton = findViewById(R.id.btn_goto_permission);
        knowButton = findViewById(R.id.btn_i_know);
        gotoPermissionButton.getTv().setText(R.string.goto_permission);
        knowButton.getTv().setText(R.string.string_i_know);
    }

    @Override
    public void initData() {
    }

    public void setListeners() {
        gotoPermissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopWindowManager.initPopWindow(BindPermissionTipActivity.this, false);
                // Finishing is posted with a delay of 100 instead of being done at once, after the
                // pop window call. When it runs it finishes only if the screen is not already
                // finishing or destroyed, for example after the other button or the Back key
                // closed it in the meantime.
                RxUtils.runAfterBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            finish();
                        }
                    }
                }, 100);
            }
        });
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
