/*
 * Process-wide hub that holds one visibility listener and one position listener and forwards the
 * interface calls it implements to them. Setting a listener replaces the previous one, and calls
 * made while none is set are dropped.
 */
package com.brirevan.i3launcher;

/**
 * description: 负一屏商业模块回调管理，统一管理下多个视图的回调
 */

public class ShortcutListenerManager implements ShortcutPositionListener, ShortcutVisibilityListener {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile ShortcutListenerManager sInstance = null;
    private ShortcutVisibilityListener visibilityListener;
    private ShortcutPositionListener positionListener;

    public static ShortcutListenerManager getInstance() {
        if (null == sInstance) {
            synchronized (ShortcutListenerManager.class) {
                if (null == sInstance) {
                    sInstance = new ShortcutListenerManager();
                }
            }
        }

        return sInstance;
    }

    public void setVisibilityListener(ShortcutVisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setPositionListener(ShortcutPositionListener listener) {
        positionListener = listener;
    }

    public boolean isVisibilityListenerMissing() {
        return visibilityListener == null;
    }

    /**
     * Drops both listeners; later callbacks are ignored until new ones are set.
     */
    public void clearListeners() {
        visibilityListener = null;
        positionListener = null;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisibilityListenerMissing()) {
            return;
        }

        visibilityListener.onVisibilityChanged(isVisible);
    }

    @Override
    public void onPositionChanged(int from, int to) {
        if (null != positionListener) {
            positionListener.onPositionChanged(from, to);
        }
    }

    @Override
    public void onEditModeChanged(boolean isEditing) {
        // Edit-mode changes go to the position listener, not the visibility one.
        if (null != positionListener) {
            positionListener.onEditModeChanged(isEditing);
        }
    }
}
