/*
 * Caches framework-facing wrappers around support-library menu items and submenus, so one support
 * object maps to one wrapper for as long as its entry is kept. wrapMenuItem and wrapSubMenu create
 * their maps lazily and fill them through MenuWrapperFactory on a miss. clearWrappers and the two
 * remove methods drop cached entries, so a later wrap of the same object builds a new wrapper.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.internal.view.SupportSubMenu;
import android.support.v4.util.ArrayMap;
import android.support.v7.view.menu.MenuWrapperFactory;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Iterator;
import java.util.Map;

abstract class MenuWrapper<T> extends NonNullWrapper<T> {

    /**
     * Keyed by the support item; stays null until the first SupportMenuItem is wrapped.
     */
    private Map<SupportMenuItem, MenuItem> menuItemMap;

    private Map<SupportSubMenu, SubMenu> subMenuMap;

    final Context context;

    MenuWrapper(Context context, T wrapMenu) {
        super(wrapMenu);
        this.context = context;
    }

    final MenuItem wrapMenuItem(MenuItem menuItem) {
        // Items that are not SupportMenuItem are returned unchanged and never cached.
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem sitem = (SupportMenuItem) menuItem;
            if (menuItemMap == null) {
                menuItemMap = new ArrayMap<SupportMenuItem, MenuItem>();
            }
            // A hit returns the cached wrapper, so repeated calls give the same instance.
            menuItem = menuItemMap.get(menuItem);
            if (menuItem == null) {
                menuItem = MenuWrapperFactory.wrapSupportMenuItem(context, sitem);
                menuItemMap.put(sitem, menuItem);
            }
        }
        return menuItem;
    }

    final SubMenu wrapSubMenu(SubMenu subMenu) {
        // Submenus that are not SupportSubMenu are returned unchanged and never cached.
        if (subMenu instanceof SupportSubMenu) {
            SupportSubMenu sMenu = (SupportSubMenu) subMenu;
            if (subMenuMap == null) {
                subMenuMap = new ArrayMap<SupportSubMenu, SubMenu>();
            }
            SubMenu iMenu = subMenuMap.get(sMenu);
            if (iMenu == null) {
                iMenu = MenuWrapperFactory.wrapSupportSubMenu(context, sMenu);
                subMenuMap.put(sMenu, iMenu);
            }
            subMenu = iMenu;
        }
        return subMenu;
    }

    final void clearWrappers() {
        if (menuItemMap != null) {
            menuItemMap.clear();
        }

        if (subMenuMap != null) {
            subMenuMap.clear();
        }
    }

    final void removeItemsByGroup(int groupId) {
        if (menuItemMap == null) {
            return;
        }
        Iterator<SupportMenuItem> iterator = menuItemMap.keySet().iterator();
        while (iterator.hasNext()) {
            // Every cached item in the group is removed, through the iterator so the map is not
            // modified during iteration.
            if (groupId == iterator.next().getGroupId()) {
                iterator.remove();
            }
        }
    }

    final void removeItemById(int id) {
        if (menuItemMap == null) {
            return;
        }
        Iterator<SupportMenuItem> iterator = menuItemMap.keySet().iterator();
        while (iterator.hasNext()) {
            // Stops at the first match, so only one entry is removed even if several items share
            // that id.
            if (id == iterator.next().getItemId()) {
                iterator.remove();
                break;
            }
        }
    }
}
