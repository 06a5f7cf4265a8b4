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

/**
 * Dialog that forwards content, title and menu calls to an AppCompatDelegate created on first use.
 */
public class AppCompatDialog extends Dialog implements ListenerRegistry {

    private AppCompatDelegate delegate;

    public AppCompatDialog(Context context) {
        this(context, 0);
    }

    public AppCompatDialog(Context context, int themeResId) {
        // resolveDialogTheme is static because it runs before the super constructor has finished.
        super(context, resolveDialogTheme(context, themeResId));

        final AppCompatDelegate delegate = getDelegate();
        delegate.a((Bundle) null);
        delegate.b_4();
    }

    /**
     * Skips the theme lookup and the delegate calls made by the other constructor. The delegate is
     * still created lazily on first use.
     */
    protected AppCompatDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        getDelegate().f();
        super.onCreate(savedInstanceState);
        getDelegate().a(savedInstanceState);
  }

    public ActionBar getSupportActionBar() {
        return getDelegate().a_4();
    }

    public void setContentView(int layoutResID) {
        getDelegate().a_9(layoutResID);
  }

    public void setContentView(View view) {
        getDelegate().a(view);
  }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().a(view, params);
  }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().b(view, params);
  }

    public void setTitle(CharSequence title) {
        super.setTitle(title);
        getDelegate().a(title);
  }

    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The id is resolved to a string here, so the delegate receives text.
        getDelegate().a(this.getContext().getString(titleId));
  }

    protected void onStop() {
        super.onStop();
        getDelegate().b_6();
  }

    public boolean supportRequestWindowFeature(int featureId) {
        return getDelegate().a_11(featureId);
  }

    public <T extends View> T findViewById(int id) {
        return getDelegate().a(id);
  }

    public void invalidateOptionsMenu() {
        getDelegate().d_4();
  }

    /**
     * Created once and kept; every forwarding method goes through here.
     */
    public AppCompatDelegate getDelegate() {
        if(delegate == null) {
            delegate = AppCompatDelegate.a(this, this);
        }
        return delegate;
  }
  
  private static int resolveDialogTheme(Context context, int resid) {
        // 0 means no theme was given, so the current theme's dialogTheme attribute is used. If
        // that attribute is not set, resourceId stays 0.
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
