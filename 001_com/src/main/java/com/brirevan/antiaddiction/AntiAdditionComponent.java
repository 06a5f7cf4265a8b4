package com.brirevan.antiaddiction;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.AntiAddictionService;
import com.brirevan.i3launcher.AppFusionManager;

public class AntiAdditionComponent extends BaseComponent {

    @Override
    public void configService(Context context) {
        // The service registered is the object returned by AppFusionManager.getInstance for this
        // context.
        addService(AntiAddictionService.class, AppFusionManager.getInstance(context));
    }

    /**
     * There are no start tasks or init work; this component only registers the service.
     */
    @Override
    public void configStartTask(Context context) {

    }

    @Override
    public void init(Context context) {

    }
}
