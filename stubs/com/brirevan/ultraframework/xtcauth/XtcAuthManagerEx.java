// Stand-in for the watch maker's "xtcauth" system service: the self-start white list is kept in the app's SelfStartManager store.
package com.brirevan.ultraframework.xtcauth;

import android.content.Context;

import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.os.SelfStartManager;

public class XtcAuthManagerEx {

    private static XtcAuthManagerEx sInstance;

    private final Context mContext;

    private XtcAuthManagerEx(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized XtcAuthManagerEx getInstance(Context context) throws NoSuchServiceException {
        if (sInstance == null) {
            sInstance = new XtcAuthManagerEx(context);
        }
        return sInstance;
    }

    /** 设置应用是否在自启动白名单中 */
    public boolean setSelfstartWhiteList(String packageName, boolean enable) {
        SelfStartManager.getInstance(mContext).updateWhiteListNew(packageName, enable);
        return true;
    }
}
