package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.WindowCallbackWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

/**
 * {@link ActionBar} implementation for {@link Toolbar}.
 */
public class ToolbarActionBar extends ActionBar {
    DecorToolbar decorToolbar;
    Window.Callback windowCallback;
    private boolean menuVisible;
    boolean menuPrepared;
    private ArrayList<OnMenuVisibilityListener> visibilityListeners = new ArrayList<>();
    /**
     * f_2 posts this runnable and d_4 removes it, so at most one menu rebuild is queued.
     */
    private final Runnable menuUpdater  = new Runnable() {
        @Override
        public void run() {
            updateMenu();
        }
    };
    private final Toolbar.OnMenuItemClickListener menuItemClickListener =
            new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean a(MenuItem item) {
                    // Toolbar menu clicks are forwarded to the window callback as options-panel
                    // selections.
                    return windowCallback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                }
            };
    private boolean menuCreated;

    public ToolbarActionBar(Toolbar toolbar, CharSequence title,
                            Window.Callback callback) {
        decorToolbar = new ToolbarWidgetWrapper(toolbar, false);
        // The callback is wrapped so that onPreparePanel can set menuPrepared and the options
        // panel gets a placeholder view.
        windowCallback = new ToolbarWindowCallback(callback);
        decorToolbar.a(windowCallback);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        decorToolbar.a(title);
    }

    public Window.Callback getWindowCallback() {
        return windowCallback;
    }

    @Override
    public void a(View view) {
        // Defaults to wrap_content in both directions.
        a(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void a(View view, LayoutParams layoutParams) {
        // A null view is passed on without layout params.
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
        decorToolbar.a(view);
    }

    @Override
    public void a_11(int resId) {
        // Inflated with the toolbar view as parent for layout params but not attached. Attaching
        // is left to a(View).
        a(LayoutInflater.from(decorToolbar.a_4()).inflate(resId,
                decorToolbar.a_8(), false));
    }

    @Override
    public void b(int resId) {
        decorToolbar.a(resId);
    }

    @Override
    public void a(Drawable drawable) {
        decorToolbar.a(drawable);
    }

    @Override
    public void c(int logoRes) {
        decorToolbar.b(logoRes);
    }

    @Override
    public void c(Drawable background) {
        decorToolbar.e(background);
    }

    @Override
    public void b(Drawable logo) {
        decorToolbar.b(logo);
    }

    @Override
    public void a(float elevation) {
        ViewCompat.setElevation(decorToolbar.a_8(), elevation);
    }

    @Override
    public float a() {
        return ViewCompat.getElevation(decorToolbar.a_8());
    }

    @Override
    public Context a_5() {
        return decorToolbar.a_4();
    }

    @Override
    public boolean b_7() {
        return super.b_7();
    }

    @Override
    public void f(Drawable background) {
        decorToolbar.c(background);
    }

    @Override
    public void j(int resId) {
        decorToolbar.g(resId);
    }

    @Override
    public void c(CharSequence title) {
        decorToolbar.d(title);
    }

    @Override
    public void k(int resId) {
        decorToolbar.h(resId);
    }

    @Override
    public void a(Configuration newConfig) {
        super.a(newConfig);
    }

    @Override
    public void a(SpinnerAdapter adapter,
                  OnNavigationListener listener) {
        decorToolbar.a(adapter, new ItemSelectedListener(listener));
    }

    @Override
    public void d(int position) {
        // A selection index is only valid in list navigation mode. Any other mode throws
        // IllegalStateException.
        if (decorToolbar.b() != NAVIGATION_MODE_LIST) {
            throw new IllegalStateException(
                    "setSelectedNavigationIndex not valid for current navigation mode");
        }
        decorToolbar.e(position);
    }

    @Override
    public void a(CharSequence title) {
        decorToolbar.b(title);
    }

    @Override
    public void e(int resId) {
        // resId 0 gives a null title instead of a resource lookup.
        CharSequence title = resId != 0 ? decorToolbar.a_4().getText(resId) : null;
        decorToolbar.b(title);
    }

    @Override
    public void d(CharSequence title) {
        decorToolbar.a(title);
    }

    @Override
    public boolean h_3() {
        ViewGroup view = decorToolbar.a_8();

        // If the toolbar doesn't already have focus, request focus and return true.
        if (view != null && !view.hasFocus()) {
            view.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void b(CharSequence subtitle) {
        decorToolbar.c(subtitle);
    }

    @Override
    public void f(int resId) {
        CharSequence subtitle = resId != 0 ? decorToolbar.a_4().getText(resId) : null;
        decorToolbar.c(subtitle);
    }

    @Override
    public void g(int options) {
        // Mask -1 has every bit set, so options replace all display flags.
        a(options, -1);
    }

    @Override
    public void a(int options, int mask) {
        // Only bits inside mask change. For example, current 0b1010, options 0b0100 and mask
        // 0b0110 give 0b0100 | 0b1000 = 0b1100.
        int current = decorToolbar.a();
        decorToolbar.c((options & mask) | (current & ~mask));
    }

    @Override
    public void a(boolean useLogo) {
        // Each of these setters changes one flag through the mask and leaves the others as they
        // were.
        int changeBits = DISPLAY_USE_LOGO;
        a(useLogo ? changeBits : 0, changeBits);
    }

    @Override
    public void b(boolean show) {
        int changeBits = DISPLAY_SHOW_HOME;
        a(show ? changeBits : 0, changeBits);
    }

    @Override
    public void c(boolean set) {
        int changeBits = DISPLAY_HOME_AS_UP;
        a(set ? changeBits : 0, changeBits);
    }

    @Override
    public void d(boolean show) {
        int changeBits = DISPLAY_SHOW_TITLE;
        a(show ? changeBits : 0, changeBits);
    }

    @Override
    public void e(boolean enable) {
        int changeBits = DISPLAY_SHOW_CUSTOM;
        a(enable ? changeBits : 0, changeBits);
    }

    /**
     * These setters deliberately do nothing for a toolbar action bar.
     */
    @Override
    public void d(Drawable indicator) {
        // Do nothing
    }

    @Override
    public void e(Drawable upIndicator) {
        // Do nothing
    }

    @Override
    public void f(boolean allowCollapse) {
        // Do nothing
    }

    @Override
    public void h(boolean enabled) {
        // Do nothing
    }

    @Override
    public View a_8() {
        return decorToolbar.a_7();
    }

    @Override
    public CharSequence a_9() {
        return decorToolbar.a_9();
    }

    @Override
    public CharSequence b_5() {
        return decorToolbar.b_4();
    }

    @Override
    public void h(int mode) {
        // Tab mode is rejected with IllegalArgumentException. Other modes are passed on.
        if (mode == NAVIGATION_MODE_TABS) {
            throw new IllegalArgumentException("Tabs not supported in this configuration");
        }
        decorToolbar.d(mode);
    }

    @Override
    public int d() {
        return decorToolbar.a();
    }

    @Override
    public Tab a_7() {
        // Every tab operation throws, and e() reports 0 tabs.
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void a(Tab tab) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void a(Tab tab, boolean setSelected) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void a(Tab tab, int position) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void a(Tab tab, int position, boolean setSelected) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void b(Tab tab) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void i(int position) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void a_10() {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void c(Tab tab) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public Tab b_4() {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public Tab a(int index) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public int e() {
        return 0;
    }

    @Override
    public int f_3() {
        return decorToolbar.e();
    }

    @Override
    public void b_6() {
        decorToolbar.j(View.VISIBLE);
    }

    @Override
    public void c_4() {
        decorToolbar.j(View.GONE);
    }

    @Override
    public boolean a_12() {
        return decorToolbar.f() == View.VISIBLE;
    }

    @Override
    public void i(boolean hideOnContentScroll) {
        // Do nothing
    }

    @Override
    public boolean d_5() {
        return decorToolbar.g();
    }

    @Override
    public boolean e_3() {
        return decorToolbar.h();
    }

    @Override
    public boolean f_2() {
        // Delay the menu update until the next animation frame.
        decorToolbar.a_8().removeCallbacks(menuUpdater);
        // The removal above keeps at most one rebuild queued, however often this is called within
        // a frame.
        ViewCompat.postOnAnimation(decorToolbar.a_8(), menuUpdater);
        return true;
    }

    @Override
    public boolean g_2() {
        if (decorToolbar.a_11()) {
            decorToolbar.a_10();
            return true;
        }
        return false;
    }

    void updateMenu() {
        // Rebuilds the menu from scratch through the window callback.
        Menu menu = ensureMenu();
        MenuBuilder mb = (menu instanceof MenuBuilder) ? (MenuBuilder) menu : null;
        // Hold back item change dispatching while the menu is rebuilt

        if (mb != null) {
            mb.c();
        }
        try {
            menu.clear();
            if (!windowCallback.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
                    || !windowCallback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                // If create returns false, prepare is not called. Either one failing leaves the
                // menu empty.
                menu.clear();
            }
        } finally {
            // In finally, so it is paired with mb.c() even when a callback throws.
            if (mb != null) {
                mb.d();
            }
        }
    }

    @Override
    public boolean a(KeyEvent event) {
        // The event is consumed for both down and up, but the action runs once per key press.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Only do this once, for the ACTION_UP
            d_5();
        }
        return true;
    }

    @Override
    public boolean a(int keyCode, KeyEvent event) {
        Menu menu = ensureMenu();
        if (menu != null) {
            // A null event falls back to the virtual keyboard's map. A numeric keyboard turns
            // qwerty mode off.
            final int deviceId = event != null ? event.getDeviceId() : KeyCharacterMap.VIRTUAL_KEYBOARD;
            final KeyCharacterMap kmap = KeyCharacterMap.load(deviceId);
            menu.setQwertyMode(kmap.getKeyboardType() != KeyCharacterMap.NUMERIC);

            return menu.performShortcut(keyCode, event, 0);
        }
        return false;
    }

    @Override
    public int a_4() {
        return -1;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public int c() {
        return 0;
    }

    @Override
    public void d_4() {
      // Drops any queued menu rebuild.
      decorToolbar.a_8().removeCallbacks(menuUpdater);
    }

    @Override
    public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        visibilityListeners.add(listener);
    }

    @Override
    public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        visibilityListeners.remove(listener);
    }


    @Override
    public void j(boolean isVisible) {
        // Listeners hear only real changes, so repeating the same value does nothing. The size is
        // read once, so a listener added during dispatch is not called in this pass.
        if (isVisible == menuVisible) {
            return;
        }
        menuVisible = isVisible;

        final int count = visibilityListeners.size();
        for (int i = 0; i < count; i++) {
            visibilityListeners.get(i).onMenuVisibilityChanged(isVisible);
        }
    }

    private Menu ensureMenu() {
        // The menu callbacks are installed once, on first use. Later calls only fetch the menu.
        if (!menuCreated) {
            decorToolbar.a(
                    new MenuPresenterCallback(), new MenuBuilderCallback());
            menuCreated = true;
        }
        return decorToolbar.a_5();
    }

    final class MenuBuilderCallback implements MenuBuilder.Callback {

        @Override
        public boolean a(MenuBuilder menu, MenuItem item) {
            return false;
        }

        @Override
        public void a(MenuBuilder menu) {
            // With no window callback, menu mode changes are ignored.
            if (windowCallback != null) {
                // 108 is the support action bar panel feature id
                if (decorToolbar.e_4()) {
                    windowCallback.onPanelClosed(108, menu);
                } else if (windowCallback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                    windowCallback.onMenuOpened(108, menu);
                }
            }
        }
    }

    final class MenuPresenterCallback implements MenuPresenter.Callback {
        private boolean closing;

        @Override
        public boolean a(MenuBuilder subMenuBuilder) {
            if (windowCallback != null) {
                windowCallback.onMenuOpened(108, subMenuBuilder);
                return true;
            }
            return false;
        }

        @Override
        public void a(MenuBuilder menu, boolean allMenusAreClosing) {
            // Guards against re-entry. If the calls below lead back here, the nested call returns
            // at once, so onPanelClosed fires once per close.
            if (closing) {
                return;
            }
            closing = true;
            decorToolbar.e_3();
            if (windowCallback != null) {
                windowCallback.onPanelClosed(108, menu);
            }
            closing = false;
        }
    }
    class ToolbarWindowCallback extends WindowCallbackWrapper {
        public ToolbarWindowCallback(Window.Callback callback) {
            super(callback);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            if (featureId == Window.FEATURE_OPTIONS_PANEL) {
                // The options panel gets an empty View instead of one from the wrapped callback.
                return new View(decorToolbar.a_4());
            }
            return super.onCreatePanelView(featureId);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            final boolean result = super.onPreparePanel(featureId, view, menu);
            // Set on the first successful prepare, so the decorToolbar call below runs only once.
            if (result && !menuPrepared) {
                decorToolbar.d_4();
                menuPrepared = true;
            }
            return result;
        }

    }
}
