/*
 * Registers the services this module supplies: configService binds WatchAccountService to the
 * instance WatchAccountManager.getInstance returns and KeyValueStore to a new
 * LockSettingsDbStorage, while init and configStartTask do nothing.
 */
package com.brirevan.basedata;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.KeyValueStore;
import com.brirevan.i3launcher.LockSettingsDbStorage;
import com.brirevan.i3launcher.WatchAccountManager;
import com.brirevan.i3launcher.WatchAccountService;

/**
 * 基础信息组件
 *
 */
public class BaseDataComponent extends BaseComponent {
    @Override
    public void configService(Context context) {
        addService(WatchAccountService.class, WatchAccountManager.getInstance(context));
        addService(KeyValueStore.class, new LockSettingsDbStorage(context));
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void configStartTask(Context context) {

    }
}
