/*
 * Shows a confirmation screen asking whether the app named in the launching intent may use
 * contacts, with cancel and confirm buttons. onCreate sets the layout, then initData reads the
 * caller's package and app name from intent extras, and then initView fills the tip text and wires
 * the buttons. Each button passes the package name to the presenter, which createPresenter builds
 * from the application context. showAllowed and showRefused close the screen with RESULT_OK or
 * RESULT_CANCELED for the caller.
 */
package com.brirevan.contact.module.share.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.AppResources4;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ShareContactPermissionPresenter;
import com.brirevan.i3launcher.ShareContactPermissionView;
import com.brirevan.ui.widget.button.DoubleFlatButton;

public class ShareContactPermissionActivity extends BaseActivity implements ShareContactPermissionView {

    private DoubleFlatButton bottomButton;

    private TextView tipView;

    private String callingPkgName;

    private String appName;

    /**
     * Intent extra keys that whoever starts this screen must use for the package name and for the
     * app name shown to the user.
     */
    private String pkgNameExtra = "pkg_name_extra";

    private String appNameExtra = "app_name_extra";

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources4.layout.activity_share_conatc_permission);
        // initData must run before initView, because the tip text is formatted with appName.
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        callingPkgName = getIntent().getStringExtra(pkgNameExtra);
        appName = getIntent().getStringExtra(appNameExtra);
        // A missing or empty app name falls back to a localized placeholder, so the tip text does
        // not read null.
        if (TextUtils.isEmpty(appName)) {
            appName = getString(AppResources4.string.unknown_app);
        }
        Logger.debug("ShareContactPermissionActivity","callingPkgName:" + callingPkgName
                + " callingAppName:" + appName
                + " getCallingActivity:" + getCallingActivity()
                + " getPackageName:" + getPackageName()
                + " getIntent().getPackage:" + getIntent().getPackage()
                + " getParentActivityIntent().getPackage：" + getIntent().getCategories());
    }

    @Override
    public void initView() {
        tipView = (TextView) findViewById(AppResources4.id.tv_apply_tip);
        // The tip resource is used as a format pattern, with appName as its single argument.
        tipView.setText(String.format(getString(AppResources4.string.apply_contact_permission_tip), appName));
        bottomButton = (DoubleFlatButton) findViewById(AppResources4.id.dfb_bottom);
        bottomButton.getLeftButton().setText(AppResources4.string.string_cancel);
        bottomButton.getRightButton().setText(AppResources4.string.string_make_sure);

        // callingPkgName can be null if the extra was absent, and it is passed to the presenter
        // unchanged by both buttons.
        bottomButton.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShareContactPermissionPresenter) presenter).refusePackage(callingPkgName);
            }
        });
        bottomButton.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShareContactPermissionPresenter) presenter).allowPackage(callingPkgName);
            }
        });
    }

    public ShareContactPermissionPresenter buildPresenter() {
        return new ShareContactPermissionPresenter(getApplicationContext());
    }

    @Override
    public void showAllowed() {
        // The result code is set before finish so that the starting activity receives it in
        // onActivityResult.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showRefused() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
