/*
 * Registers one BindGuideLauncherImpl, built in the constructor, as the HeadViewProvider service
 * when configService runs; configStartTask and init do nothing, so this registration is the
 * component's only work.
 */
package com.brirevan.i3launcher.module.bindguide.external;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.BindGuideLauncherImpl;
import com.brirevan.i3launcher.HeadViewProvider;

public class BindingComponent extends BaseComponent {

    private BindGuideLauncherImpl mBindingService;

    public BindingComponent() {
        mBindingService = new BindGuideLauncherImpl();
    }

    @Override
    public void configStartTask(Context context) {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void configService(Context context) {
        addService(HeadViewProvider.class, mBindingService);
    }
}
