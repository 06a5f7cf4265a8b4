/*
 * Night-mode window delegate whose window callback also answers keyboard-shortcut requests.
 * wrapWindowCallback wraps each callback in ShortcutAwareCallback, which passes the options
 * panel's menu to the parent implementation when getPanelState returns a panel with a menu, and
 * passes the menu it was given otherwise.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.Window;

import java.util.List;

public class ShortcutAwareWindowDelegate extends NightModeDelegate {

    public ShortcutAwareWindowDelegate(Context context, Window window, ListenerRegistry listenerRegistry) {
        super(context, window, listenerRegistry);
    }

    @Override
    Window.Callback wrapWindowCallback(Window.Callback callback) {
        return new ShortcutAwareCallback(callback);
    }

    class ShortcutAwareCallback extends NightModeWindowCallback {

        ShortcutAwareCallback(Window.Callback callback) {
            super(callback);
        }

        @Override
        public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
            // Prefer the options panel menu for keyboard shortcuts when it exists
            final AppCompatDelegateImplV9.PanelFeatureState st = getPanelState(Window.FEATURE_OPTIONS_PANEL, true);
            // A missing panel, or a panel without a menu, falls back to the caller's menu.
            if (st != null && st.menu != null) {
                super.onProvideKeyboardShortcuts(data, st.menu, deviceId);
            } else {
                super.onProvideKeyboardShortcuts(data, menu, deviceId);
            }
        }
    }
}
