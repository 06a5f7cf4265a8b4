/*
 * Reports the feature as enabled only while SnapshotWindowManager says its window is showing.
 */
package com.brirevan.i3launcher;

public class CameraFeatureChecker implements StateChecker {
    @Override
    public boolean isEnabled() {
        return SnapshotWindowManager.isShowing();
    }
}
