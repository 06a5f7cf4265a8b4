/*
 * Launch filter that blocks an app the current mode disallows, showing the mode's tip as a toast;
 * returning true means the launch is intercepted. For the "App_Start_Type_Duer" app type it first
 * sends a message naming the app, even when the launch is then blocked.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.utils.ModeUtils;
import com.brirevan.more.data.dao.DbApp;

public class ModeInterceptFilter implements LaunchFilter<DbApp> {

    @Override
    public boolean accept(Context context, String apptype, DbApp dbApp){
        if ("App_Start_Type_Duer".equals(apptype) && dbApp != null) {
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(context,
                    String.format(context.getString(R.string.assistant_start_app), dbApp.getName()),
                    "000002");
        }

        // A null app is never intercepted.
        if (null == dbApp) {
            return false;
        }

        if(ModeUtils.isIntercept(context,dbApp.getPackageName())){
            ToastUtil.show(context.getApplicationContext(), ModeManager.getInstance().getCurrentConfig().upSupportUseAppTip());
            return true;
        }

        return false;
    }
}
