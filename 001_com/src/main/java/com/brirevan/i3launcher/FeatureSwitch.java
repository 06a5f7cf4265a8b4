package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;

public class FeatureSwitch {

    private boolean enabled;

    public static FeatureSwitch getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Posts the singleton itself on every call, even when the value is unchanged.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        EventBus.getDefault().post(InstanceHolder.INSTANCE);
    }

    /**
     * Class initialisation creates exactly one instance, on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final FeatureSwitch INSTANCE = new FeatureSwitch();
    }
}
