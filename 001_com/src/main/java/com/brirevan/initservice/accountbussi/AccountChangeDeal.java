/*
 * Reacts to a freshly synced watch account by comparing it with the account stored before. With no
 * earlier account it brings IM online, refreshes app versions and stores the new watch id. When
 * the migration flag is set it also clears the flag, resyncs function switches and launcher data,
 * and broadcasts a kill-app request. Otherwise a changed watch id on a bound watch hands off to
 * MigrateSystem and stops; any other case only brings IM online again.
 */
package com.brirevan.initservice.accountbussi;

import android.content.Context;
import android.content.Intent;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.initservice.SyncData;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.receiver.MigrateSystem;
import com.brirevan.initservice.serve.helper.ImInitHelper;
import com.brirevan.initservice.serve.impl.AppVersionServeImpl;

import java.util.Objects;

/**
 * Description : 手表账户信息由当前初始化后，点击重新初始化后的信息变更处理
 */
public class AccountChangeDeal {

    private static final String TAG = "AccountChangeDeal";
    /**
     * Kept as passed in and used for shared preferences, helpers and the broadcast; it is not
     * converted to the application context here.
     */
    private Context context;

    public AccountChangeDeal(Context context) {
        this.context = context;
    }

    /**
     * 更新或保存服务器返回用户数据
     */
    public void onAccountUpdate(DbWatchAccount oldAccount, DbWatchAccount newAccount) {
        // A null old account means no local account existed, so the first-init steps run.
        if (oldAccount == null) {
            //根据服务器返回数据更新watchId变化
            dealWatchIdChange(newAccount);
        } else if (InitSharedTool.isDataMigrated(context)) {
            //判断是否数据迁移
            Logger.debug(TAG, "数据迁移完成");
            // The flag is cleared first so that later updates skip this branch and do not repeat
            // the migration steps.
            InitSharedTool.saveDataMigrated(context, false);
            SingletonRegistry.get(FunSwitchManager.class).syncAllFunSwitches();
            SyncData.launcherSync(context);
            dealWatchIdChange(newAccount);
            //数据迁移，杀掉手表以上所有App
            sendKillAppBroadCast();

        } else {
            //watchId发生变化且已绑定时，进行解绑不重置操作
            if (!Objects.equals(newAccount.getWatchId(), oldAccount.getWatchId()) && WatchUtil.isBound()) {
                // Objects.equals tolerates null ids, so old null and new "A" counts as a change;
                // an unbound watch never takes this path even when ids differ.
                Logger.debug(TAG, "手表账户数据不一致，进行解绑不重置操作");

                Logger.info(TAG, "watchId变更 old:" + oldAccount.getWatchId() + ", new : " + newAccount.getWatchId());
                MigrateSystem.isResetSystem(context, 0, 0, true);
                // Returning here skips the IM upline below.
                return;
            }

            Logger.warning(TAG, "upline im once again if im is offline");
            // Reached when the ids match or the watch is not bound.
            ImInitHelper.uplineIm(context, newAccount.getWatchId());
        }
    }

    /**
     * Order matters: IM goes online with the new id, app version init runs, and only then is the
     * cached watch id refreshed.
     */
    private void dealWatchIdChange(final DbWatchAccount newAccount) {
        //上线Im
        ImInitHelper.uplineIm(context, newAccount.getWatchId());
        AppVersionServeImpl.getInstance(context).initAppVersion(true, true);
        WatchUtil.refreshWatchId(newAccount.getWatchId());
    }


    /**
     * 发送杀掉手表上层app的广播
     */
    private void sendKillAppBroadCast() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MIGRATION.KILL_APP");
        intent.putExtra("com.brirevan.setting.extra.MIGRATION", true);
        // Sent as an implicit broadcast, so any receiver registered for this action receives it,
        // with the migration extra set to true.
        context.sendBroadcast(intent);
    }

}
