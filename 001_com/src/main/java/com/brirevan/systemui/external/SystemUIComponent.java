/*
 * A component whose service-configuration step registers its single PopWindowService instance
 * under the ContextChecker key; its init and start-task hooks are empty, so that is all it
 * configures.
 */
package com.brirevan.systemui.external;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.ContextChecker;
import com.brirevan.i3launcher.PopWindowService;

public class SystemUIComponent extends BaseComponent {

    private PopWindowService popWindowService = new PopWindowService();

    @Override
    public void init(Context context) {

    }

    @Override
    public void configService(Context context) {
        addService(ContextChecker.class, popWindowService);
    }

    @Override
    public void configStartTask(Context context) {

    }

}
