/*
 * Registers a LauncherDelegate as the AppLauncher service when the component framework asks for
 * services; the init and start-task hooks do nothing.
 */
package com.brirevan.i3launcher.module.launchapp.external;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.AppLauncher;
import com.brirevan.i3launcher.LauncherDelegate;

public class LaunchAppComponent extends BaseComponent {

    /**
     * The instance created here is the one registered in configService.
     */
    private AppLauncher launchAppService = new LauncherDelegate();

    @Override
    public void init(Context context) {

    }

    @Override
    public void configStartTask(Context context) {
    }

    @Override
    public void configService(Context context) {
        addService(AppLauncher.class, launchAppService);
    }
}
