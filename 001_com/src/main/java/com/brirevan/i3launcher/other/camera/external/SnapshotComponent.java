/*
 * Registers a CameraFeatureChecker instance as the StateChecker service when the base component
 * asks for service configuration; the init and start-task hooks do nothing.
 */
package com.brirevan.i3launcher.other.camera.external;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.CameraFeatureChecker;
import com.brirevan.i3launcher.StateChecker;

public class SnapshotComponent extends BaseComponent {

    /**
     * One instance is created per component and handed out through the service registry.
     */
    private CameraFeatureChecker snapshotServiceImpl = new CameraFeatureChecker();

    @Override
    public void configService(Context context) {
        addService(StateChecker.class, snapshotServiceImpl);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void configStartTask(Context context) {

    }
}
