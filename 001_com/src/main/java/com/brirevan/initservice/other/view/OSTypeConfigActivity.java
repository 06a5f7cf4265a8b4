/*
 * Settings screen for overriding which OS type is used: force "primary", force "junior", or go
 * back to following the server. The current override is read from OsTypeCheckImpl's backdoor value
 * to disable the button that would change nothing. A click stores the new override there, passes
 * the same value to OsTypeController, and closes the screen.
 */
package com.brirevan.initservice.other.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brirevan.initservice.OsTypeController;
import com.brirevan.initservice.R;
import com.brirevan.initservice.other.juniorschool.OsTypeCheckImpl;

/**
 * Description：模式设置页面
 */
public class OSTypeConfigActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "OSTypeConfigActivity";

    private Button forcePrimaryModeBtn;
    private Button forceJuniorModeBtn;
    private Button forceServerModeBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_os_type_config);

        forcePrimaryModeBtn = (Button) findViewById(R.id.btn_force_primary_mode);
        forceJuniorModeBtn = (Button) findViewById(R.id.btn_force_junior_mode);
        forceServerModeBtn = (Button) findViewById(R.id.btn_follor_server);

        // The button for the active override is disabled. With no override set (null or empty),
        // both force buttons stay enabled.
        forcePrimaryModeBtn.setEnabled((!TextUtils.equals(OsTypeCheckImpl.getInstance(this).getBackdoor(), "primary")));
        forceJuniorModeBtn.setEnabled((!TextUtils.equals(OsTypeCheckImpl.getInstance(this).getBackdoor(), "junior")));
        // Following the server is only offered when some override is stored.
        forceServerModeBtn.setEnabled((!TextUtils.isEmpty(OsTypeCheckImpl.getInstance(this).getBackdoor())));

        forcePrimaryModeBtn.setOnClickListener(this);
        forceJuniorModeBtn.setOnClickListener(this);
        forceServerModeBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The backdoor value and the OS type are always written as a pair, so the two stay in
        // step.
        if (id == R.id.btn_force_primary_mode) {
            OsTypeCheckImpl.getInstance(this).setBackdoor("primary");
            OsTypeController.setOsType(this, "primary");
            finish();
        } else if (id == R.id.btn_force_junior_mode) {
            OsTypeCheckImpl.getInstance(this).setBackdoor("junior");
            OsTypeController.setOsType(this, "junior");
            finish();
        } else if (id == R.id.btn_follor_server) {
            // Clearing the override with null, then running the threshold check, lets the OS type
            // be decided again without a forced value.
            OsTypeCheckImpl.getInstance(this).setBackdoor(null);
            OsTypeController.setOsType(this, null);

            OsTypeCheckImpl.getInstance(this).checkOSTypeModeWithThreshold();

            finish();
        }
    }

}
