package com.brirevan.more.external;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.AppListProvider;
import com.brirevan.i3launcher.DbAppService;

/**
 * 应用列表组件：注册应用列表服务（AppListProvider），数据来自 i3launcher.db 的 DbApp 表
 */
public class DbAppComponent extends BaseComponent {

    @Override
    public void configService(Context context) {
        addService(AppListProvider.class, new DbAppService());
    }

    @Override
    public void configStartTask(Context context) {

    }
}
