/*
 * Shows a permission-consent dialog before an app is opened, listing the requested permissions in
 * a RecyclerView, and then acts on the user's choice. start packs the target component, display
 * name, permissions, launch intent, start type and a JSON copy of the DbApp into extras. onCreate
 * builds the list and stores presetIcon, which onClick reads later to pick a branch. On agreement
 * the permissions are allowed and a package is whitelisted. Preset icons then trigger a local
 * download broadcast, and other apps are either redirected to a binding or SIM prompt or launched
 * through DefaultActivityLauncher.
 */
package com.brirevan.i3launcher.module.home.view.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.CtaPermissionAdapter;
import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.DefaultActivityLauncher;
import com.brirevan.i3launcher.DisplayHelper;
import com.brirevan.i3launcher.LauncherToneUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * <p>应用首次启动前展示的CTA权限说明弹窗</p>
 * 同意后调用{@link ForbidListener#setWhitePackageNameNew(Context, String)} 将应用加入白名单，再启动应用
 */
public class CtaPermissionActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "CtaPermissionActivity";

    /**
     * apk 包名
     */
    public static final String EXTRA_PKG_NAME = "pkg_name";
    /**
     * activity 名字
     */
    public static final String EXTRA_ACTIVITY_NAME = "activity_name";
    /**
     * app 名字
     */
    public static final String EXTRA_NAME = "name";
    /**
     * 权限集合
     */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * 预装应用
     */
    public static final String EXTRA_IS_PRESET_ICON = "is_preset_icon";
    /**
     * 启动应用的intent对象
     */
    public static final String EXTRA_INTENT = "extra_intent";
    /**
     * 应用启动方式
     */
    public static final String EXTRA_START_TYPE = "EXTRA_APP_START_TYPE";
    /**
     * {@link DbApp} 的JSON
     */
    public static final String EXTRA_DB_APP = "EXTRA_DB_APP";
    /**
     * Set from the extras in onCreate and read again in onClick to choose between the download
     * branch and the launch branch. It is false when the extra is absent.
     */
    private boolean presetIcon;

    /**
     * 开启CTA弹框
     */
    public static void start(Context from, String name, ArrayList<String> permissions,
        ComponentName componentName, boolean presetIcon, DbApp dbApp, Intent intent, String startType) {
        // componentName must not be null, since its package and class names are read here. The
        // DbApp travels as a JSON string and is rebuilt with JSONUtil.fromJSON when the app is
        // launched.
        Intent target = new Intent(from, CtaPermissionActivity.class);
        target.putExtra(EXTRA_PKG_NAME, componentName.getPackageName());
        target.putExtra(EXTRA_ACTIVITY_NAME, componentName.getClassName());
        target.putExtra(EXTRA_NAME, name);
        target.putExtra(EXTRA_IS_PRESET_ICON, presetIcon);
        target.putExtra(EXTRA_INTENT, intent);
        target.putExtra(EXTRA_START_TYPE, startType);
        target.putExtra(EXTRA_DB_APP, JSONUtil.toJSON(dbApp));
        target.putStringArrayListExtra(EXTRA_PERMISSIONS, permissions);
        from.startActivity(target);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cta_permisson);
        DoubleFlatButton dfbOperateView = findViewById(R.id.dfib_operate);
        dfbOperateView.setRightBgColorIdArray(new int[] {R.color._FF6A63, R.color._F6436B});
        // The left button and the whole right area both report to onClick, which tells them apart
        // by view id (btn_left and ll_right).
        dfbOperateView.getLeftButton().setOnClickListener(this);
        dfbOperateView.getRightArea().setOnClickListener(this);
        dfbOperateView.getLeftButton().setText(R.string.cancel);
        dfbOperateView.getRightButton().setText(R.string.string_agree);
        Intent intent = getIntent();
        String name = intent.getStringExtra(EXTRA_NAME);
        presetIcon = intent.getBooleanExtra(EXTRA_IS_PRESET_ICON, false);
        // For preset icons the passed name is replaced by the app_app_update text filled with the
        // name stored for the package. If no DbApp is found for the package, an empty name is
        // inserted.
        if (presetIcon) {
            DbApp dbApp = AppServeImpl.getInstance(this)
                .getAppByPackage(intent.getStringExtra(EXTRA_PKG_NAME));
            String appName = dbApp != null ? dbApp.getName() : "";
            name = String.format(getString(R.string.app_app_update), appName);
        }
        // MessageFormat inserts the name into the cta_allow_permission text, and the result is
        // handed to the adapter.
        String format = MessageFormat.format(getString(R.string.cta_allow_permission),
            name);
        ArrayList<String> permissions = intent.getStringArrayListExtra(EXTRA_PERMISSIONS);
        // With no permissions the list gets no adapter, but the buttons are already wired above,
        // so the dialog can still be accepted or cancelled.
        if (CollectionUtils2.isEmpty(permissions)) {
            return;
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.lv_permission);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(new CtaPermissionAdapter(this, permissions, format));

        // Only the last row gets a bottom gap. With 3 items, positions 0 and 1 get 0 and position
        // 2 gets 10 dp converted to pixels.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = DisplayHelper.dpToPx(CtaPermissionActivity.this, 10.0F);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                Logger.info(TAG, "onClick() v = [不允许]");
                finish();
                break;
            case R.id.ll_right:
                Logger.info(TAG, "onClick() v = [允许]");
                Intent intent = getIntent();
                // Permissions are allowed before the branch split, so both preset and normal apps
                // get them.
                CtaPermissionUtil.allowPermission(this, intent.getStringExtra(EXTRA_PKG_NAME),
                    intent.getStringExtra(EXTRA_ACTIVITY_NAME));
                Logger.info(TAG, "the is preset icon " + presetIcon);
                // Preset icons are not launched. The acceptance flag is set, and the update
                // package named below is whitelisted rather than the target app. The dialog closes
                // whether or not whitelisting returns true.
                if (presetIcon) {
                    CtaPermissionUtil.setCtaAccepted(true);
                    // 设置白名单成功后发送广播，开始下载应用
                    if (ForbidListener.setWhitePackageNameNew(this, "com.brirevan.appupdate")) {
                        Intent sendIntent = new Intent("com.brirevan.ACTION_START_DOWNLOAD_AFTER_CTA");
                        sendIntent.putExtra("EXTRA_START_DOWNLOAD_AFTER_CTA", intent.getStringExtra(EXTRA_DB_APP));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
                    }
                    finish();
                } else {
                    // The target package is whitelisted here, and the boolean result is ignored.
                    ForbidListener.setWhitePackageNameNew(this, intent.getStringExtra(EXTRA_PKG_NAME));
                    // A special package is not launched while the persist.sys.bindstatus property
                    // is false or unset. With a ready SIM or an available network, the QR-code
                    // binding pop window is shown with a throttled tone; otherwise the
                    // insert-SIM-and-reboot pop window is shown. The return then skips the launch
                    // below.
                    if (LauncherToneUtil.isSpecialPackage(intent.getStringExtra(EXTRA_PKG_NAME))
                        && !SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
                        if (SimCardUtil.isSimReady(this) || NetworkUtils.isNetworkAvailable(this)) {
                            PopWindowManager.getInstance(this).showQrCodeBind();
                            LauncherToneUtil.playToneThrottled(this);
                        } else {
                            PopWindowManager.getInstance(this).showInsertSimReboot(false);
                        }
                        finish();
                        return;
                    }
                    // Otherwise the original launch intent, the package, the rebuilt DbApp and the
                    // start type go to DefaultActivityLauncher, and then the dialog closes.
                    Intent activityIntent = intent.getParcelableExtra(EXTRA_INTENT);
                    DefaultActivityLauncher.getInstance(this).launchApp(
                        this,
                        activityIntent,
                        intent.getStringExtra(EXTRA_PKG_NAME),
                        JSONUtil.fromJSON(intent.getStringExtra(EXTRA_DB_APP),
                            DbApp.class),
                        intent.getStringExtra(EXTRA_START_TYPE)
                    );
                    finish();
                }
                break;
            // Any other view id closes the dialog without allowing permissions.
            default:
                finish();
                break;
        }
    }

}
