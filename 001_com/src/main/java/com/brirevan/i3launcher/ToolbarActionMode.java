/*
 * Action mode whose title, subtitle, custom view and overflow are held by an ActionBarContextView,
 * with a MenuBuilder built on that view's context. Menu events come back through the
 * MenuBuilder.Callback methods and go to the ActionModeCallback: item selection goes to
 * onActionItemClicked, invalidation to onPrepareActionMode and finish to onDestroyActionMode. The
 * focusable flag given to the constructor is what isCloseable reports.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.SubMenuBuilder;
import android.support.v7.widget.ActionBarContextView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 基于ActionBarContextView的ActionMode实现
 *
 */
public class ToolbarActionMode extends ActionModeBase implements MenuBuilder.Callback {

    /**
     * Held weakly, so getCustomView returns null when no view was set or the view has been
     * collected.
     */
    private WeakReference<View> customViewRef;
    private Context context;
    private ActionBarContextView contextView;
    private MenuBuilder menu;
    private ActionModeCallback callback;
    private boolean finished;
    private boolean focusable;

    public ToolbarActionMode(Context context, ActionBarContextView contextView,
            ActionModeCallback callback, boolean focusable) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        // The menu registers this object as its callback so that selections and mode changes reach
        // the methods below.
        this.menu = new MenuBuilder(contextView.getContext()).setDefaultShowAsAction(1);
        this.menu.setCallback(this);
        this.focusable = focusable;
    }

    @Override
    public void setSubtitleText(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitleText(CharSequence title) {
        this.contextView.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        setTitleText(context.getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitleText(context.getString(resId));
    }

    @Override
    public void setTitleOptional(boolean optional) {
        super.setTitleOptional(optional);
        this.contextView.setTitleOptional(optional);
    }

    @Override
    public boolean isOverlayMode() {
        // Overlay mode is read back from the context view's title-optional flag rather than stored
        // here.
        return this.contextView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        this.contextView.setCustomView(view);
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void invalidate() {
        // Only asks the callback to prepare the existing menu again; no new menu is built.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public void finish() {
        // The finished flag makes finish run once: a second call sends no accessibility event and
        // does not call onDestroyActionMode again.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.contextView.sendAccessibilityEvent(32);
        callback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public View getCustomView() {
        return this.customViewRef != null ? this.customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is made on each call, bound to the context view's context like the menu.
        return new SupportMenuInflater(this.contextView.getContext());
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    public void onMenuClosed(MenuBuilder menuBuilder, boolean allMenusAreClosing) {

    }

    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A sub-menu with no visible items opens no popup, but the selection is still reported as
        // handled.
        if (subMenu.hasVisibleItems()) {
            new MenuPopupHelper(contextView.getContext(), subMenu).show();
        }
        return true;
    }

    public void onSubMenuClosed(SubMenuBuilder subMenu) {

    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // A menu mode change prepares the menu again through the callback, then opens the context
        // view's overflow menu.
        invalidate();
        this.contextView.showOverflowMenu();
    }

    @Override
    public boolean isCloseable() {
        return focusable;
    }
}
