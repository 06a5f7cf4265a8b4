/*
 * Process-wide listener that receives account sync callbacks and routes each one to a handler
 * built per call. Sync success sets the SyncData success flag before delegating to
 * AccountSyncDeal; errors also go there; completion only sets the completed flag; pushed updates
 * go to AccountUpdateDeal; the RSA key question is answered by RsaAuthManager.
 */
package com.brirevan.initservice.accountbussi;

import android.content.Context;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchAccountSyncListener;
import com.brirevan.initservice.SyncData;
import com.brirevan.initservice.auth.RsaAuthManager;

/**
 * Description : 账户信息相关监听
 */
public class AccountUpdateDealService implements WatchAccountSyncListener {

    private static final String TAG = "AccountInfoDispatcher";
    private Context context;
    /**
     * volatile makes the double-checked locking below publish a fully constructed instance to
     * other threads.
     */
    private static volatile AccountUpdateDealService accountUpdateDealService;

    /**
     * Only the first caller's context is used; context arguments on later calls are ignored.
     */
    public static AccountUpdateDealService getInstance(Context context) {
        if (accountUpdateDealService == null) {
            synchronized (AccountUpdateDealService.class) {
                if (accountUpdateDealService == null) {
                    accountUpdateDealService = new AccountUpdateDealService(context);
                }
            }
        }
        return accountUpdateDealService;
    }

    private AccountUpdateDealService(Context context) {
        // The application context is stored, so the singleton holds no reference to a
        // shorter-lived component.
        this.context = context.getApplicationContext();
    }

        @Override
        public void onSyncSuccess(DbWatchAccount oldAccount, DbWatchAccount newAccount) {
            Logger.info(TAG, "onSyncSuccess");
            // The flag is set before delegation, so it stays true even if the handler throws.
            SyncData.setSyncSuccess(true);
            new AccountSyncDeal(context).onSyncSuccess(oldAccount, newAccount);
        }

    @Override
    public void onSyncError(Throwable e) {
        Logger.info(TAG, "onSyncError");
        new AccountSyncDeal(context).onSyncError(e);
    }

    @Override
    public void onSyncCompleted() {
        // Set whether the sync succeeded or failed.
        SyncData.setSyncCompleted(true);
    }

    @Override
    public void onUpdate(DbWatchAccount update) {
        Logger.info(TAG, "onUpdate");
        new AccountUpdateDeal(context).onUpdate(update);
    }

    @Override
    public boolean isNeedInitRsaKey() {
        // Answered entirely by RsaAuthManager's own check.
        return RsaAuthManager.getInstance().checkIfNeedGetRsaKey();
    }

}
