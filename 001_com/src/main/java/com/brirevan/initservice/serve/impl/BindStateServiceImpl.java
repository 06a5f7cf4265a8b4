/*
 * Keeps the watch's bound or unbound state and reacts when it changes. The public updateBindState
 * compares the flag stored in the persist.sys.bindstatus system property with the server's
 * bound-phone count. It then handles an unbind, resyncs an existing binding, or records a new
 * binding and runs the first-bind steps. The private updateBindState writes one value to the
 * field, WatchUtil, the property and ScreenHelper together, so isBind() and the property agree.
 * First-bind work posts an event and turns on mobile data; ten seconds later, on the main thread,
 * it broadcasts that the first bind succeeded.
 */
package com.brirevan.initservice.serve.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.event.IdentifyCodeEvent;
import com.brirevan.initservice.event.InitServiceEvent;
import com.brirevan.initservice.receiver.MigrateSystem;
import com.brirevan.initservice.serve.IBindStateService;
import com.brirevan.initservice.serve.helper.ScreenHelper;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.List;

/**
 * IBindStateService 实现类
 */
public class BindStateServiceImpl implements IBindStateService {

    private static final String TAG = "BindStateServiceImpl";
    /**
     * Created eagerly when the class loads, so the constructor's property read happens at that
     * moment; callers share this one object through getInstance.
     */
    private static IBindStateService instance = new BindStateServiceImpl();

    /**
     * 延迟多少时间发送绑定成功，10秒
     */
    private static final long DELAY_SEND_BIND_SUCCESS = 10 * 1000l;

    /**
     * Bound to the main looper, so the delayed first-bind broadcast runs on the main thread
     * whatever thread called firstBind.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sent with no extras after each server sync that does not end in an unbind; see
     * dealBindStateSync.
     */
    public static final String BIND_STATUS_CHANGE = "com.brirevan.initservice.action.BIND_STATUS_CHANGE";

    //绑定状态
    private boolean isBind = false;


    /**
     * Seeds the cached flag from the persisted property, defaulting to unbound when it was never
     * written.
     */
    BindStateServiceImpl() {
        isBind = SystemProperties.getBoolean("persist.sys.bindstatus",false);
    }

    public static IBindStateService getInstance() {
        return instance;
    }

    /**
     * 初始化绑定状态
     *
     * @param context
     */
    @Override
    public void updateBindState(Context context, DbWatchAccount account, Integer mobileCount, int identifyType) {
        final String watchId = account.getWatchId();
        boolean newBind;
        // The previous state comes from the property rather than the isBind field, so it reflects
        // what was last persisted, including by an earlier process.
        boolean oldBind = SystemProperties.getBoolean("persist.sys.bindstatus",false);
        Logger.info(TAG, "已保存的绑定状态："+oldBind);
        // The SIM check runs on every call, before any bind-state decision is made.
        checkSim(context, account);

        // A null or zero phone count counts as unbound: a count of 2 gives newBind true, while
        // null or 0 gives false.
        if (mobileCount != null && mobileCount > 0) {
            newBind = true;
        } else {
            //手表解绑
            newBind = false;
        }

        // Only a bound-to-unbound change takes this path: it flags the unbind in
        // persist.sys.err.unbind, clears the stored state, then hands over to MigrateSystem;
        // BIND_STATUS_CHANGE is not sent on this path.
        if(oldBind && !newBind) {
            Logger.debug(TAG, "手表已解绑，进行解绑不重置操作");
            SystemProperties.setBoolean("persist.sys.err.unbind", true);
            updateBindState(context, false);
            MigrateSystem.isResetSystem(context, 0, 0, true);
        } else {
            // Bound before and still bound: the state is not rewritten, and only the WiFi settings
            // sync and the status broadcast are repeated.
            if(oldBind) {
                //已绑定
                dealWiFiSet(context, watchId);
                //已绑定则发送绑定完成
                dealBindStateSync(context);
            } else {
                //未绑定
                Logger.info(TAG, "新的绑定状态：" + newBind);
                // The new state is written before BIND_STATUS_CHANGE goes out; an
                // unbound-to-unbound sync rewrites false here.
                updateBindState(context, newBind);
                dealBindStateSync(context);

                // For a new binding, firstBind runs before the WiFi settings sync starts, and its
                // success broadcast follows ten seconds later.
                if (newBind) {
                    //新绑定
                    firstBind(context);
                    dealWiFiSet(context, watchId);
                } else {
                    //未绑定
                    if (identifyType == 1) {
                        // identifyType carries the server's lossSwitch value from
                        // InitDataServiceImpl; 1 posts an IdentifyCodeEvent with action 2, the
                        // same event that class posts after a failed sync.
                        IdentifyCodeEvent identifyCodeEvent = new IdentifyCodeEvent();
                        identifyCodeEvent.setAction(2);
                        EventBus.getDefault().post(identifyCodeEvent);
                    }
                }

            }
        }
    }

    private void checkSim(Context context, DbWatchAccount account) {
        Logger.info(TAG, "账户数据同步完成,检查卡");
        new SimServiceImpl(context).checkPhoneNumber(account);
    }

    private void dealBindStateSync(Context context) {
        Logger.info(TAG, "dealBindStateSync 绑定状态同步完成");
        Intent intent = new Intent(BIND_STATUS_CHANGE);
        context.sendBroadcast(intent);
    }

    private void dealWiFiSet(Context context, String watchId) {
        Logger.info(TAG, "启动WiFi设置同步");
        new SettingServiceImpl().sendSyncWiFiNotify(context, watchId);
    }

    /**
     * Marks the watch bound and runs the first-bind steps directly, skipping the server
     * comparison, the SIM check, the WiFi sync and the BIND_STATUS_CHANGE broadcast.
     */
    @Override
    public void adminBindEvent(Context context) {
        updateBindState(context,true);
        firstBind(context);
    }

    /**
     * Returns the cached field, which only the constructor and the private updateBindState write.
     */
    @Override
    public boolean isBind() {
        return isBind;
    }

    private void firstBind(final Context context) {
        EventBus.getDefault().post(new InitServiceEvent(4));
        //打开网络
        openNet(context);
        // The Runnable keeps the Context until it fires after DELAY_SEND_BIND_SUCCESS, 10 * 1000 =
        // 10000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBindWatchBroadcast(context);
            }
        }, DELAY_SEND_BIND_SUCCESS);
    }

    /**
     * Applies one value to all four holders in this order, so ScreenHelper receives the same value
     * that was just persisted.
     */
    private void updateBindState(Context context,boolean isBind) {
        this.isBind = isBind;
        WatchUtil.setBound(this.isBind);
        SystemProperties.setBoolean("persist.sys.bindstatus", isBind);
        ScreenHelper.getInstance(context).updateBindStatus(isBind);
    }

    /**
     * 发送绑定成功广播
     *
     * @param context
     */
    private void sendBindWatchBroadcast(Context context) {
        Logger.info(TAG, "sendBindWatchBroadcast");
        PackageManager pm = context.getPackageManager();
        // The action is sent once as an implicit broadcast, then again once per resolved receiver
        // with its component set; setComponent overwrites the previous target on each pass, so
        // each extra copy reaches exactly one receiver.
        Intent intent = new Intent("com.brirevan.initservice.action.FIRST_BIND_WATCH");
        context.sendBroadcast(intent);
        List<ResolveInfo> info = pm.queryBroadcastReceivers(intent, 0);
        for (ResolveInfo resolveInfo : info) {
            String packageName = resolveInfo.activityInfo.packageName;
            String receiverName = resolveInfo.activityInfo.name;
            intent.setComponent(new ComponentName(packageName, receiverName));
            context.sendBroadcast(intent);
        }
    }

    //打开网络
    private void openNet(Context context) {
        // Mobile data is only switched on here, never off; if it is already enabled nothing
        // changes.
        boolean dataEnabled = NetWorkUtil.getMobileDataEnabled(context);
        Logger.debug(TAG, "openNet:dataEnabled=" + dataEnabled);
        if (!dataEnabled) {
            NetWorkUtil.setMobileDataEnabled(context, true);
        }
    }
}
