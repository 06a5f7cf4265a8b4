/*
 * Registers one CtaTaskProvider, created with the component, as the TaskQueueProvider service when
 * configService runs. init and configStartTask are empty, so this registration is the component's
 * only effect.
 */
package com.brirevan.i3launcher.module.home.delayinit.external;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.CtaTaskProvider;
import com.brirevan.i3launcher.TaskQueueProvider;

public class CtaTaskComponent extends BaseComponent {

    private TaskQueueProvider ctaTaskService = new CtaTaskProvider();

    @Override
    public void init(Context context) {

    }

    @Override
    public void configService(Context context) {
        addService(TaskQueueProvider.class, ctaTaskService);
    }

    @Override
    public void configStartTask(Context context) {

    }
}
