/*
 * On the OS-type-changed action, shows the changing tip and starts the home intent. It then
 * refreshes theme action state, OS style config and dynamic page state, and reloads the app list,
 * so the launcher follows the new OS type.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.ActionHandler;
import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.OsStyleConfigManager;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.initservice.other.view.OSTypeChangingTip;

public class OSTypeChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "OSTypeChangeReceiver";

    public static final String ACTION_OS_TYPE_CHANGED = "com.brirevan.i3launcher.ACTION_OS_TYPE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "action: " + action);
        if (ACTION_OS_TYPE_CHANGED.equals(action)) {
            // Both the tip and the home intent use the application context rather than the
            // receiver's context.
            new OSTypeChangingTip().showTip(context.getApplicationContext());

            // 切换后前往桌面
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            launcherIntent.putExtra("intent_tag", "com.brirevan.clock");
            context.getApplicationContext().startActivity(launcherIntent);

            // 校验主题内容是否更新
            SingletonRegistry.get(ActionHandler.class).checkAction(context, "com.brirevan.theme", false);
            // Runs after the theme check, and is followed by the dynamic page reset with true and
            // then the app list refresh.
            OsStyleConfigManager.getInstance().refresh();
            //动态页面状态重置
            DynamicPageManager.getInstance().changePageState(context, true);
            AppServeImpl.getInstance(context).refreshApps();
        }
    }

}
