package com.brirevan.initservice;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.initservice.accountbussi.AccountUpdateDealService;

public class ServiceInitComponent extends BaseComponent {

    @Override
    public void init(Context context) {
        // Makes the account update handler the sync listener of WatchAccountService. The other two
        // hooks do nothing.
        SingletonRegistry.get(WatchAccountService.class).setSyncListener(
                AccountUpdateDealService.getInstance(context));
    }

    @Override
    public void configService(Context context) {

    }

    @Override
    public void configStartTask(Context context) {

    }
}
