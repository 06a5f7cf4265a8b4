package com.brirevan;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.AppPatternService;
import com.brirevan.i3launcher.AuthorityServiceImpl;
import com.brirevan.i3launcher.FunManagerServiceImpl;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.GdprSwitchInitTask;
import com.brirevan.i3launcher.ModuleSwitchManager;
import com.brirevan.i3launcher.ModuleSwitchManager2;
import com.brirevan.i3launcher.Startable;

public class FunCtrlComponent extends BaseComponent {
    /**
     * Each service is registered under its interface class, so callers look it up by that type.
     * The GDPR task is registered as a Startable.
     */
    @Override
    public void configService(Context context) {
        //添加authority
        addService(AppPatternService.class, new AuthorityServiceImpl());
        //添加开关服务
        addService(FunSwitchManager.class, new FunManagerServiceImpl(context));
        //添加功能模块开关
        addService(ModuleSwitchManager.class, new ModuleSwitchManager2(context));
        //添加gdpr
        addService(Startable.class, new GdprSwitchInitTask(context));
    }

    /**
     * There are no start tasks; this component only supplies the services above.
     */
    @Override
    public void configStartTask(Context context) {

    }
}
