/*
 * Shows the chat plugin page, passing the plugin package plus a different chat package as the
 * plugin id, with isHostProcess true. Its callback logs each message the base callback does not
 * handle, and one of them enables the chat permission through IMWatch; every such message is
 * answered with null. On becoming visible it posts the same verification events as
 * PersonalCenterFragment.
 */
package com.brirevan.i3launcher.module.home.view.fragment;

import android.support.v4.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;
import com.brirevan.im.watch.IMWatch;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.initservice.event.ShowVerifyEvent;

import java.util.Arrays;

/**
 *微聊页面
 */
public class WeichatPluginFragment extends DynamicPluginFragment {

    /**插件包名*/
    public static final String PLUGIN_PACKAGE = "com.brirevan.osweichat";

    /** 微聊包名 */
    public static final String WEICHAT_PACKAGE = "com.brirevan.weichat";
    private static final String TAG = "WeichatPluginFragment";

    public WeichatPluginFragment() {
        super(PLUGIN_PACKAGE, WEICHAT_PACKAGE,true);
        setTitle("WEICHAT");
        Logger.debug(TAG,"WeichatPluginFragment:");
    }

    @Override
    public PluginMessageCallback createMessageCallback() {
        return new PluginMessageCallback() {
            @Override
            public Object onPluginMessage(int message,Object... data) {
                Logger.debug(TAG,"fromPlugin:key=0x" + Integer.toHexString(message) + ",data=" + Arrays.toString(data));
                FragmentActivity activity = getActivity();
                switch (message) {
                    // Enables the chat permission for the current activity without reading data;
                    // the answer is still null.
                    case 21: {
                        IMWatch.getInstance(activity).setWeiChatPermissionEnable(activity, true);
                        break;
                    } default:
                }
                return null;
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A secret-key error posts ShowVerifyEvent(true) and a not-bound error posts false; both
        // can fire on one call.
        if(isVisibleToUser && RsaAuthManager.getInstance().isSecretKeyAuthError()){
            EventBus.getDefault().post(new ShowVerifyEvent(true));
        }
        //是否为未绑定私钥错误
        if(isVisibleToUser && RsaAuthManager.getInstance().isNotBindKeyAuthError()){
            EventBus.getDefault().post(new ShowVerifyEvent(false));
        }
    }
}
