/*
 * Registers one ForbidListenerAdapter instance as the service for the ActionHandler type when the
 * component framework calls configService, while init and configStartTask leave their hooks empty.
 */
package com.brirevan.i3launcher.develop.external;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.ActionHandler;
import com.brirevan.i3launcher.ForbidListenerAdapter;

/**
 * description：注册禁用服务的组件
 */
public class ForbidComponent extends BaseComponent{
    private ForbidListenerAdapter mForbidService=new ForbidListenerAdapter();

    @Override
    public void init(Context context) {

    }

    @Override
    public void configService(Context context) {
        addService(ActionHandler.class,mForbidService);
    }

    @Override
    public void configStartTask(Context context) {

    }
}
