package com.brirevan.i3launcher;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * Base for action modes: subclasses supply title, subtitle, custom view and menu. Overlay is off
 * and closing is allowed unless a subclass overrides them; the tag and the title flag are only
 * stored here.
 */
public abstract class ActionModeBase {
    private Object tag;
    private boolean titleOptional;

    /**
     * Behavior callback for action menus
     */
    public interface ActionModeCallback {
        /**
         * Called when action mode is first created. The menu supplied will be
         * used to generate action buttons for the action mode.
         *
         * @param mode the current mode
         * @param menu the menu of the current mode
         */
        boolean onCreateActionMode(ActionModeBase mode, Menu menu);

        boolean onPrepareActionMode(ActionModeBase mode, Menu menu);

        boolean onActionItemClicked(ActionModeBase mode,
                                    MenuItem item);

        void onDestroyActionMode(ActionModeBase mode);
    }

    /**
     * This mode is overlay mode
     *
     * @return true if this is overlay mode. false otherwise.
     */
    public boolean isOverlayMode() {
        // Defaults to false; an overlay implementation overrides this.
        return false;
    }

    /**
     * Defaults to true; override it to report a mode that cannot be closed.
     */
    public boolean isCloseable() {
        return true;
    }

    /**
     * Set title of the action mode.
     *
     * @param resId Resource ID of the title string
     */
    public abstract void setTitle(int resId);

    /**
     * Set title of the action mode.
     *
     * @param title Title string
     */
    public abstract void setTitleText(CharSequence title);

    /**
     * @return title of the action mode
     */
    public abstract CharSequence getTitle();

    /**
     * Set subtitle of action mode.
     *
     * @param resId Resource ID of the subtitle string
     */
    public abstract void setSubtitle(int resId);

    /**
     * Set subtitle of the action mode.
     *
     * @param subtitle Subtitle string
     */
    public abstract void setSubtitleText(CharSequence subtitle);

    /**
     * @return subtitle of the action mode
     */
    public abstract CharSequence getSubtitle();

    /**
     * Set a custom view of the action mode.
     *
     * @param view Custom view
     */
    public abstract void setCustomView(View view);

    /**
     * @return custom view of the action mode
     */
    public abstract View getCustomView();

    /**
     * Finishes the action mode.
     */
    public abstract void finish();

    /**
     * Returns the menu of this action mode.
     */
    public abstract Menu getMenu();

    /**
     * MenuInflater for this action mode.
     */
    public abstract MenuInflater getMenuInflater();

    /**
     * Invalidates the ActionMode and causes it to refresh its UI with updated
     * title, subtitle, menu items.
     */
    public abstract void invalidate();

    /**
     * @param tag the tag to set
     */
    public void setTag(Object tag) {
        // Accepts any object, including null; this class never reads it.
        this.tag = tag;
    }

    /**
     * @return the tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Set title optionality of the ActionMode
     *
     * @param optional Whether to hide the title to maximize content display
     */
    public void setTitleOptional(boolean optional) {
        // Only stored here; subclasses decide whether the title is actually hidden.
        this.titleOptional = optional;
    }

    /**
     * @return Whether the title is hidden to maximize content display
     */
    public boolean isTitleOptional() {
        return titleOptional;
    }
}
