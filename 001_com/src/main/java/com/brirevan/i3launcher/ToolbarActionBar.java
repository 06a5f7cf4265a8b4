/*
 * Adapts a Toolbar to the ActionBar API by wrapping it in a DecorToolbar and forwarding most calls
 * to it. The caller's window callback is wrapped, so that options-panel preparation and panel
 * views pass through this class. The options menu is created lazily: ensureMenu installs the menu
 * callbacks once, invalidateOptionsMenu queues updateMenu, and updateMenu refills the menu from
 * the window callback. Tab operations throw, and tab and navigation-item counts report 0. Menu
 * visibility listeners are told only when visibility actually changes.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.WindowCallbackWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.DecorToolbar;
import android.support.v7.widget.ToolbarWidgetWrapper;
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
    /**
     * Package-private so the inner callback classes can use it.
     */
    DecorToolbar decorToolbar;
    Window.Callback windowCallback;
    private boolean menuVisible;
    /**
     * Becomes true after the first successful onPreparePanel, so decorToolbar.setMenuPrepared is
     * called only once.
     */
    boolean menuPrepared;
    private ArrayList<OnMenuVisibilityListener> visibilityListeners = new ArrayList<>();
    /**
     * invalidateOptionsMenu posts this runnable and onDestroy removes it, so at most one menu rebuild is queued.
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
                public boolean onMenuItemClick(MenuItem item) {
                    // windowCallback is the wrapping ToolbarWindowCallback, so toolbar item clicks
                    // reach the caller's callback as options-panel selections.
                    return windowCallback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                }
            };
    /**
     * Guards ensureMenu so the menu callbacks are installed once.
     */
    private boolean menuCreated;

    public ToolbarActionBar(Toolbar toolbar, CharSequence title,
                            Window.Callback callback) {
        decorToolbar = new ToolbarWidgetWrapper(toolbar, false);
        // The wrapper is created before the DecorToolbar receives it, so every panel callback from
        // the toolbar passes through ToolbarWindowCallback.
        windowCallback = new ToolbarWindowCallback(callback);
        decorToolbar.setWindowCallback(windowCallback);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        decorToolbar.setWindowTitle(title);
    }

    public Window.Callback getWindowCallback() {
        return windowCallback;
    }

    @Override
    public void setCustomView(View view) {
        setCustomView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setCustomView(View view, LayoutParams layoutParams) {
        // A null view skips the layout params but is still passed on to decorToolbar.
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
        decorToolbar.setCustomView(view);
    }

    @Override
    public void setCustomView(int resId) {
        // The toolbar's view group is the parent for layout params, but attachToRoot is false, so
        // the view is attached only through decorToolbar.setCustomView.
        setCustomView(LayoutInflater.from(decorToolbar.getContext()).inflate(resId,
                decorToolbar.getViewGroup(), false));
    }

    @Override
    public void setIcon(int resId) {
        decorToolbar.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable drawable) {
        decorToolbar.setIcon(drawable);
    }

    @Override
    public void setLogo(int logoRes) {
        decorToolbar.setLogo(logoRes);
    }

    @Override
    public void setStackedBackgroundDrawable(Drawable background) {
        decorToolbar.setBackgroundDrawable(background);
    }

    @Override
    public void setLogo(Drawable logo) {
        decorToolbar.setLogo(logo);
    }

    @Override
    public void setElevation(float elevation) {
        // Elevation is read and written on the toolbar's view group itself.
        ViewCompat.setElevation(decorToolbar.getViewGroup(), elevation);
    }

    @Override
    public float getElevation() {
        return ViewCompat.getElevation(decorToolbar.getViewGroup());
    }

    @Override
    public Context getThemedContext() {
        return decorToolbar.getContext();
    }

    @Override
    public boolean isTitleTruncated() {
        return super.isTitleTruncated();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        decorToolbar.setBackgroundDrawable(background);
    }

    @Override
    public void setHomeAsUpIndicator(int resId) {
        decorToolbar.setNavigationIcon(resId);
    }

    @Override
    public void setHomeActionContentDescription(CharSequence title) {
        decorToolbar.setNavigationContentDescription(title);
    }

    @Override
    public void setHomeActionContentDescription(int resId) {
        decorToolbar.setNavigationContentDescription(resId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter,
                  OnNavigationListener listener) {
        decorToolbar.setDropdownParams(adapter, new ItemSelectedListener(listener));
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        // Only list navigation has a selectable dropdown; any other mode throws.
        if (decorToolbar.getNavigationMode() != NAVIGATION_MODE_LIST) {
            throw new IllegalStateException(
                    "setSelectedNavigationIndex not valid for current navigation mode");
        }
        decorToolbar.setDropdownSelectedPosition(position);
    }

    @Override
    public void setTitle(CharSequence title) {
        decorToolbar.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        // A resId of 0 sets a null title rather than looking up a resource.
        CharSequence title = resId != 0 ? decorToolbar.getContext().getText(resId) : null;
        decorToolbar.setTitle(title);
    }

    @Override
    public void setWindowTitle(CharSequence title) {
        decorToolbar.setWindowTitle(title);
    }

    public boolean requestFocus() {
        ViewGroup view = decorToolbar.getViewGroup();

        // If the toolbar doesn't already have focus, request focus and return true.
        if (view != null && !view.hasFocus()) {
            view.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        decorToolbar.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        CharSequence subtitle = resId != 0 ? decorToolbar.getContext().getText(resId) : null;
        decorToolbar.setSubtitle(subtitle);
    }

    @Override
    public void setDisplayOptions(int options) {
        setDisplayOptions(options, -1);
    }

    @Override
    public void setDisplayOptions(int options, int mask) {
        int current = decorToolbar.getDisplayOptions();
        // Bits inside the mask come from options, and the rest keep their current value. Example:
        // options 0b0100, mask 0b0110, current 0b0011 gives 0b0100 | 0b0001 = 0b0101. The
        // one-argument form passes -1, so options replaces all bits.
        decorToolbar.setDisplayOptions((options & mask) | (current & ~mask));
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        // Passing the single flag as the mask changes only that bit and keeps every other display
        // option.
        int changeBits = DISPLAY_USE_LOGO;
        setDisplayOptions(useLogo ? changeBits : 0, changeBits);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean show) {
        int changeBits = DISPLAY_SHOW_HOME;
        setDisplayOptions(show ? changeBits : 0, changeBits);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean set) {
        int changeBits = DISPLAY_HOME_AS_UP;
        setDisplayOptions(set ? changeBits : 0, changeBits);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean show) {
        int changeBits = DISPLAY_SHOW_TITLE;
        setDisplayOptions(show ? changeBits : 0, changeBits);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean enable) {
        int changeBits = DISPLAY_SHOW_CUSTOM;
        setDisplayOptions(enable ? changeBits : 0, changeBits);
    }

    @Override
    public void setHomeAsUpIndicator(Drawable indicator) {
        // Do nothing
    }

    @Override
    public void setSplitBackgroundDrawable(Drawable upIndicator) {
        // Do nothing
    }

    @Override
    public void setHomeButtonEnabled(boolean allowCollapse) {
        // Do nothing
    }

    @Override
    public void setShowHideAnimationEnabled(boolean enabled) {
        // Do nothing
    }

    @Override
    public View getCustomView() {
        return decorToolbar.getCustomView();
    }

    @Override
    public CharSequence getTitle() {
        return decorToolbar.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return decorToolbar.getSubtitle();
    }

    @Override
    public void setNavigationMode(int mode) {
        // Tab mode is refused; any other mode is handed to decorToolbar.
        if (mode == NAVIGATION_MODE_TABS) {
            throw new IllegalArgumentException("Tabs not supported in this configuration");
        }
        decorToolbar.setNavigationMode(mode);
    }

    @Override
    public int getDisplayOptions() {
        return decorToolbar.getDisplayOptions();
    }

    @Override
    public Tab newTab() {
        // Every tab operation throws, and getTabCount() reports 0 tabs.
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void addTab(Tab tab) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void addTab(Tab tab, int position) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void removeTab(Tab tab) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void removeTabAt(int position) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void removeAllTabs() {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public void selectTab(Tab tab) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public Tab getSelectedTab() {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public Tab getTabAt(int index) {
        throw new UnsupportedOperationException("Tabs are not supported in toolbar action bars");
    }

    @Override
    public int getNavigationMode() {
        return 0;
    }

    @Override
    public int getHeight() {
        return decorToolbar.getHeight();
    }

    @Override
    public void show() {
        decorToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        decorToolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        // Only VISIBLE counts as showing; INVISIBLE or GONE both give false.
        return decorToolbar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setHideOnContentScrollEnabled(boolean hideOnContentScroll) {
        // Do nothing
    }

    @Override
    public boolean openOptionsMenu() {
        return decorToolbar.showOverflowMenu();
    }

    @Override
    public boolean closeOptionsMenu() {
        return decorToolbar.hideOverflowMenu();
    }

    @Override
    public boolean invalidateOptionsMenu() {
        // Delay the menu update until the next animation frame.
        decorToolbar.getViewGroup().removeCallbacks(menuUpdater);
        ViewCompat.postOnAnimation(decorToolbar.getViewGroup(), menuUpdater);
        // Reports true at once, before the queued rebuild has run.
        return true;
    }

    @Override
    public boolean collapseActionView() {
        // Returns true only when an expanded action view existed and was collapsed.
        if (decorToolbar.hasExpandedActionView()) {
            decorToolbar.collapseActionView();
            return true;
        }
        return false;
    }

    void updateMenu() {
        Menu menu = ensureMenu();
        MenuBuilder mb = (menu instanceof MenuBuilder) ? (MenuBuilder) menu : null;
        // Hold back item change dispatching while the menu is rebuilt

        if (mb != null) {
            mb.stopDispatchingItemsChanged();
        }
        try {
            // Cleared first so the callbacks build from an empty menu. If onCreatePanelMenu
            // returns false, onPreparePanel is not called, and the second clear removes whatever
            // either callback had added.
            menu.clear();
            if (!windowCallback.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
                    || !windowCallback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                menu.clear();
            }
        } finally {
            // In finally, so it is paired with mb.stopDispatchingItemsChanged() even when a callback throws.
            if (mb != null) {
                mb.startDispatchingItemsChanged();
            }
        }
    }

    @Override
    public boolean onMenuKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Only do this once, for the ACTION_UP
            openOptionsMenu();
        }
        // Consumes both down and up events, even though only the up opens the menu.
        return true;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        Menu menu = ensureMenu();
        if (menu != null) {
            // A null event falls back to the virtual keyboard's id. Qwerty mode is on unless that
            // keyboard is numeric, which decides which shortcut character each item matches.
            final int deviceId = event != null ? event.getDeviceId() : KeyCharacterMap.VIRTUAL_KEYBOARD;
            final KeyCharacterMap kmap = KeyCharacterMap.load(deviceId);
            menu.setQwertyMode(kmap.getKeyboardType() != KeyCharacterMap.NUMERIC);

            return menu.performShortcut(keyCode, event, 0);
        }
        return false;
    }

    @Override
    public int getSelectedNavigationIndex() {
        return -1;
    }

    @Override
    public int getNavigationItemCount() {
        return 0;
    }

    @Override
    public int getTabCount() {
        return 0;
    }

    public void onDestroy() {
      // Drops a rebuild that is still queued, so updateMenu does not run after teardown.
      decorToolbar.getViewGroup().removeCallbacks(menuUpdater);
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
    public void dispatchMenuVisibilityChanged(boolean isVisible) {
        // menuVisible starts false, so a first dispatch of false notifies no one.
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
        if (!menuCreated) {
            // The callbacks are installed before the menu is first fetched, so presenter and
            // builder events from that menu reach this class.
            decorToolbar.setMenuCallbacks(
                    new MenuPresenterCallback(), new MenuBuilderCallback());
            menuCreated = true;
        }
        return decorToolbar.getMenu();
    }

    final class MenuBuilderCallback implements MenuBuilder.Callback {

        @Override
        public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
            // Returning false leaves the item unhandled by this callback.
            return false;
        }

        @Override
        public void onMenuModeChange(MenuBuilder menu) {
            // If the overflow is showing, the change closes the panel. Otherwise the panel is
            // reported opened only when onPreparePanel agrees.
            if (windowCallback != null) {
                // 108 is the support action bar panel feature id
                if (decorToolbar.isOverflowMenuShowing()) {
                    windowCallback.onPanelClosed(108, menu);
                } else if (windowCallback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                    windowCallback.onMenuOpened(108, menu);
                }
            }
        }
    }

    final class MenuPresenterCallback implements MenuPresenter.Callback {
        /**
         * Set while a close is being handled, so a nested onCloseMenu call returns at once instead
         * of dismissing and notifying again.
         */
        private boolean closing;

        @Override
        public boolean onOpenSubMenu(MenuBuilder subMenuBuilder) {
            // Reports the submenu as handled only when there is a window callback to tell.
            if (windowCallback != null) {
                windowCallback.onMenuOpened(108, subMenuBuilder);
                return true;
            }
            return false;
        }

        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
            if (closing) {
                return;
            }
            closing = true;
            decorToolbar.dismissPopupMenus();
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
            // The options panel gets a fresh empty View instead of one from the wrapped callback;
            // other features pass through.
            if (featureId == Window.FEATURE_OPTIONS_PANEL) {
                return new View(decorToolbar.getContext());
            }
            return super.onCreatePanelView(featureId);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            final boolean result = super.onPreparePanel(featureId, view, menu);
            // Marks the toolbar menu as prepared the first time a prepare succeeds; later results
            // are only returned.
            if (result && !menuPrepared) {
                decorToolbar.setMenuPrepared();
                menuPrepared = true;
            }
            return result;
        }

    }
}
