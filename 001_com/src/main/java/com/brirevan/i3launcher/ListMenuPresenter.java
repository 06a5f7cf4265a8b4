package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v7.view.menu.ExpandedMenuView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.view.menu.MenuView;
import android.support.v7.view.menu.SubMenuBuilder;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Presents a menu as a list with content items stacked vertically;
 * submenus are opened in a separate popup.
 */
public class ListMenuPresenter implements android.widget.AdapterView.OnItemClickListener, MenuPresenter {
    private static final String TAG = "ListMenuPresenter";

    /** The reference ID used to save menu views' state in a bundle */
    public static final String MENU_LIST_KEY = "android:menu:list";

    Context mContext;
    LayoutInflater mInflater;
    MenuBuilder mMenu;
    ExpandedMenuView mMenuView;

    int mItemLayoutRes;
    int mThemeRes;
    MenuAdapter mAdapter;
    private MenuPresenter.Callback mCallback;

    private int mId;

    /** Offset of the menu items from the top. */
    int mItemOffset;

    /**
     * Construct an instance of ListMenuPresenter by given context and item layout
     * @param context       The context of the presenter.
     * @param itemLayoutRes The layout used to inflate the menu item view.
     */
    public ListMenuPresenter(Context context, int itemLayoutRes) {
        // Chains to set the layout with theme 0, so initForMenu never wraps this context in a
        // theme.
        this(itemLayoutRes, 0);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Construct an instance of ListMenuPresenter by given item layout, theme layout and context
     * @param itemLayoutRes The layout used to inflate the menu item view.
     * @param themeRes      The theme of the context used the layout inflater.
     */
    public ListMenuPresenter(int itemLayoutRes, int themeRes) {
        mItemLayoutRes = itemLayoutRes;
        mThemeRes = themeRes;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // If we have a theme, use a context that wraps the theme
        if (mThemeRes != 0) {
            // A nonzero theme always replaces both the context and the inflater, even when a
            // context was given to the constructor.
            mContext = new ContextThemeWrapper(context, mThemeRes);
            mInflater = LayoutInflater.from(mContext);
        } else if (mContext != null) {
            // The context is swapped only if the presenter already had one; an existing inflater
            // is kept as it is.
            mContext = context;
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
        }
        mMenu = menu;

        // Refreshing the adapter also recomputes the skipped expanded-item index for the new menu.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        if (mMenuView == null) {
            // The view and adapter are built once and reused; getAdapter hands out the same
            // adapter instance.
            mMenuView = (ExpandedMenuView) mInflater.inflate(android.support.v7.appcompat.R.layout.abc_expanded_menu_layout,
                    root, false);
            if (mAdapter == null) {
                mAdapter = new MenuAdapter();
            }
            mMenuView.setAdapter(mAdapter);
            mMenuView.setOnItemClickListener(this);
        }

        return mMenuView;
    }

    /**
     * Gets an {@link android.widget.ListAdapter} that shows the expandable menu items.
     *
     * @return A {@link android.widget.ListAdapter} that shows the expandable menu items. Never <code>null</code>.
     */
    public ListAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new MenuAdapter();
        }
        return mAdapter;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCallback(MenuPresenter.Callback cb) {
        mCallback = cb;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // Returning false when the submenu has no visible items opens no popup and sends no
        // callback.
        if (!subMenu.hasVisibleItems()) return false;

        // Current menus can only open submenus
        SubMenuPopupHelper subPopup = new SubMenuPopupHelper(subMenu);
        subPopup.show((IBinder) null);
        if (mCallback != null) {
            mCallback.onOpenSubMenu(subMenu);
        }
        return true;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (mCallback != null) {
            mCallback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    int getItemOffset() {
        return mItemOffset;
    }

    public void setItemOffset(int offset) {
        mItemOffset = offset;
        // Before the view exists there is nothing to refresh; the offset is read when the adapter
        // is first used.
        if (mMenuView != null) {
            updateMenuView(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position goes through getAdapterItem, so the item offset and the skipped
        // expanded item are applied.
        mMenu.performItemAction(mAdapter.getAdapterItem(position), this, 0);
    }

    /**
     * Saves the menu hierarchy to a Bundle so it can be restored later.
     *
     * @param outState A Bundle we can save the state to. Pass it
     * to {@link #restoreInstanceState(Bundle)} later to restore the menu
     * system.
     */
    public void saveInstanceState(Bundle outState) {
        SparseArray<Parcelable> viewStates = new SparseArray<>();
        if (mMenuView != null) mMenuView.saveHierarchyState(viewStates);
        outState.putSparseParcelableArray(MENU_LIST_KEY, viewStates);
    }

    /**
     * Restores the menu hierarchy from a Bundle.
     *
     * @param inState The state to restore from. Obtained by calling
     * {@link #saveInstanceState(Bundle)} .
     */
    public void restoreInstanceState(Bundle inState) {
        SparseArray<Parcelable> viewStates = inState.getSparseParcelableArray(MENU_LIST_KEY);
        if (viewStates != null) {
            // getMenuView must already have created the view before saved state is restored.
            mMenuView.restoreHierarchyState(viewStates);
        }
    }

    /** Sets the presenter ID. This is optional. */
    public void setMenuId(int id) {
        mId = id;
    }

    /** Gets the presenter ID. This is optional, and defaults to 0. */
    @Override
    public int getId() {
        return mId;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // If we haven't ever been given a view hierarchy, we don't have state to save
        if (mMenuView == null) return null;

        Bundle state = new Bundle();
        saveInstanceState(state);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the Bundle built by onSaveInstanceState.
        restoreInstanceState((Bundle) state);
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    class MenuAdapter extends BaseAdapter {
        /**
         * -1 means no expanded item, so no position is skipped.
         */
        private int mExpandedIndex = -1;
        public MenuAdapter() {
            findExpandedIndex();
        }
        @Override
        public Object getItem(int position) {
            return getAdapterItem(position);
        }

        @Override
        public int getCount() {
            // Example: 5 items, offset 1 and an expanded item give 5 - 1 - 1 = 3 rows.
            int count = mMenu.getNonActionItems().size() - mItemOffset;
            if (mExpandedIndex < 0) {
                return count;
            }
            return count - 1;
        }

        public MenuItemImpl getAdapterItem(int position) {
            ArrayList<MenuItemImpl> items = mMenu.getNonActionItems();
            int index = position + mItemOffset;
            // Positions at or past the expanded item shift by one to hide it. Example: offset 1,
            // expanded index 2: position 0 maps to 1, position 1 maps to 3.
            if (mExpandedIndex >= 0 && index >= mExpandedIndex) {
                index++;
            }
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            // Since a menu item's ID is optional, we'll use the position as an
            // ID for the item in the AdapterView
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled views are reused. The item layout's root must implement
                // MenuView.ItemView, or the cast below fails.
                convertView = mInflater.inflate(mItemLayoutRes, parent, false);
            }

            MenuView.ItemView itemView = (MenuView.ItemView) convertView;
            itemView.initialize(getAdapterItem(position), 0);

            return convertView;
        }

        void findExpandedIndex() {
            // The match is by identity (==), not equals. If getExpandedItem returns null or the item is not
            // in the list, the index stays -1.
            final MenuItemImpl expandedItem = mMenu.getExpandedItem();
            if (expandedItem != null) {
                final ArrayList<MenuItemImpl> items = mMenu.getNonActionItems();
                final int count = items.size();
                for (int i = 0; i < count; i++) {
                    final MenuItemImpl item = items.get(i);
                    if (item == expandedItem) {
                        mExpandedIndex = i;
                        return;
                    }
                }
            }

            mExpandedIndex = -1;
        }

        @Override
        public void notifyDataSetChanged() {
            // Recomputed before super so observers read counts and items that match the current
            // menu.
            findExpandedIndex();
            super.notifyDataSetChanged();
        }
    }
}
