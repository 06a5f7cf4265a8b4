package com.brirevan.smartpowersave.heat;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.ContextValidator;
import com.brirevan.i3launcher.PowerSaveConditionImpl;

/**
 * 智能省电组件：注册省电条件判断服务（ContextValidator），供 WatchDataProvider 查询
 */
public class SmartPowerSaveComponent extends BaseComponent {

    @Override
    public void configService(Context context) {
        addService(ContextValidator.class, new PowerSaveConditionImpl());
    }

    @Override
    public void configStartTask(Context context) {

    }
}
