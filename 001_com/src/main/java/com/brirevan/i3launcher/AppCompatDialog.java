/*
 * Dialog that hands content view, title, action bar, view lookup, window-feature and options-menu
 * calls to an AppCompatDelegate, which getDelegate creates on first use, so AppCompat widgets and
 * theming work inside a plain Dialog. The public constructors resolve a theme, then create the
 * delegate and run its onCreate and applyDayNight before the dialog's own onCreate. onCreate later
 * installs the view factory ahead of the platform setup and passes the saved state on to the
 * delegate. createSubscription returns null, and register and unregister ignore their argument.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class AppCompatDialog extends Dialog implements ListenerRegistry {

    private AppCompatDelegate delegate;

    public AppCompatDialog(Context context) {
        this(context, 0);
    }

    public AppCompatDialog(Context context, int themeResId) {
        // resolveDialogTheme has to run inside the super call because the theme is fixed when the
        // Dialog is built; a zero id is replaced by the context theme's dialogTheme attribute.
        super(context, resolveDialogTheme(context, themeResId));

        final AppCompatDelegate delegate = getDelegate();
        delegate.onCreate((Bundle) null);
        delegate.applyDayNight();
    }

    /**
     * Passes the cancel settings straight to Dialog, with no theme resolution and no early
     * delegate setup; the delegate is still created on the first getDelegate call.
     */
    protected AppCompatDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // AppCompatDelegate needs installViewFactory before super.onCreate, so that layouts
        // inflated afterwards get AppCompat widget substitution.
        getDelegate().installViewFactory();
        super.onCreate(savedInstanceState);
        getDelegate().onCreate(savedInstanceState);
  }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
  }

    public void setContentView(View view) {
        getDelegate().setContentView(view);
  }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
  }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
  }

    public void setTitle(CharSequence title) {
        // super keeps the window title in step, while the delegate updates its own action-bar
        // title.
        super.setTitle(title);
        getDelegate().setTitle(title);
  }

    public void setTitle(int titleId) {
        super.setTitle(titleId);
        getDelegate().setTitle(this.getContext().getString(titleId));
  }

    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
  }

    public boolean supportRequestWindowFeature(int featureId) {
        return getDelegate().requestWindowFeature(featureId);
  }

    public <T extends View> T findViewById(int id) {
        return getDelegate().findViewById(id);
  }

    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
  }

    public AppCompatDelegate getDelegate() {
        if(delegate == null) {
            // The dialog's action-mode hooks (ListenerRegistry) do nothing, so the delegate gets no
            // AppCompatCallback.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
  }
  
  private static int resolveDialogTheme(Context context, int resid) {
        // Example: resid 0 reads dialogTheme with references resolved and returns its resourceId.
        // If the attribute is absent, the fresh TypedValue keeps resourceId 0, which is passed on.
        // Any nonzero resid is returned unchanged.
        if(resid == 0) {
      TypedValue outValue = new TypedValue();
            context.getTheme()
                .resolveAttribute(ResourceIds8.AttrIds.dialogTheme, outValue,
                    true);
            resid = outValue.resourceId;
    }

    return resid;
  }

    @Override
    public ActionModeBase createSubscription(ActionModeBase.ActionModeCallback actionModeCallback) {
        return null;
    }

    @Override
    public void register(ActionModeBase actionMode) {

    }

    @Override
    public void unregister(ActionModeBase actionMode) {

    }
}
