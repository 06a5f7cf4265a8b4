/*
 * Shows a prompt offering to download an app from the market when it receives
 * ACTION_SHOW_INSTALL_DIALOG carrying both a package name and a display name. onReceive checks the
 * action and then both extras in turn, and returns silently if any of them is missing. It then
 * checks the watch bind status. When the watch is unbound it only calls
 * LauncherToneUtil.onLauncherShown; otherwise it builds the dialog with the context given at
 * construction. The right area dismisses the dialog and starts an activity for a market URI built
 * from the package name, while the cancel button only dismisses it.
 */
package com.brirevan.i3launcher.other.negativeScreen.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.CommonDialog2;
import com.brirevan.i3launcher.LauncherToneUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.DoubleFlatBtnWithTitleBean;
import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import java.net.URISyntaxException;

/**
 * Description : 负一屏小部件相关广播接收
 */
public class XtcAppWidgetReceiver extends BroadcastReceiver {

    private static final String TAG = "XtcAppWidgetReceiver";

    /** 显示安装应用提示框 */
    public static final String ACTION_SHOW_INSTALL_DIALOG = "ACTION_SHOW_INSTALL_DIALOG";

    public static final String EXTRA_PACKAGE_NAME = "packageName";

    public static final String EXTRA_SHOW_INSTALL_NAME = "showInstallName";

    /** 应用商店uri前缀 */
    private static final String MARKET_URI_PREFIX = "market://details.uri.activity?id=";

    private Context context;

    /**
     * With no no-argument constructor, the receiver can't be declared in the manifest; it has to
     * be created in code and registered at runtime. The context passed here, not the one onReceive
     * gets, is the one the dialog is built with.
     */
    public XtcAppWidgetReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (!ACTION_SHOW_INSTALL_DIALOG.equals(intent.getAction())) {
            return;
        }

        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        String showInstallName = intent.getStringExtra(EXTRA_SHOW_INSTALL_NAME);
        if (TextUtils.isEmpty(showInstallName)) {
            return;
        }

        // An unbound watch gets no dialog at all; the launcher tone hook is called instead and
        // handling of the broadcast ends here.
        if (!WatchDataBase.getWatchBindStatus(context)) {
            LauncherToneUtil.onLauncherShown(context);
            return;
        }
        showInstallDialog(this.context, showInstallName, packageName);
    }

    /**
     * 弹窗提示是否去商店下载应用
     */
    private void showInstallDialog(Context context, String showInstallName, String packageName) {
        DoubleFlatBtnWithTitleBean bean = new DoubleFlatBtnWithTitleBean(context, true,
                context.getString(R.string.app_download_description),
                context.getString(R.string.str_download_description_content, showInstallName),
                R.string.cancel, R.string.str_go_download);
        CommonDialog2 dialog = new CommonDialog2(context, bean.isForbidSwipeToDismiss());
        if (null != dialog.getWindow()) {
            // Clearing FLAG_SHOW_WALLPAPER stops the wallpaper from being shown behind the dialog
            // window.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
        dialog.bindData(bean);
        DoubleFlatButton doubleFlatButton = dialog.getButtonBar();
        doubleFlatButton.getLeftButton().setOnClickListener(v -> {
            DialogUtils.dismissDialog(dialog);
        });

        doubleFlatButton.getRightArea().setOnClickListener(v -> {
            // The dialog is dismissed before the market is opened, so it is already gone even if
            // the parse or the launch below fails.
            DialogUtils.dismissDialog(dialog);
            try {
                // Encoding the package name keeps characters such as '&' or '#' from changing the
                // parsed URI; a parse failure, or no app to open it, is only logged.
                Intent intent = Intent.parseUri(MARKET_URI_PREFIX + Uri.encode(packageName), 0);
                context.startActivity(intent);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                Logger.e(TAG, "showInstallDialog URISyntaxException ", e);
            }
        });
        dialog.setBackgroundColorRes(R.color.color_000000);
        DialogUtils.showDialog(dialog);
    }

}
