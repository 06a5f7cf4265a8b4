package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AppCompatDelegate;

import java.lang.ref.WeakReference;

/**
 * Custom subclass of {@link Resources} which is Context aware and can thus make context-specific
 * lookups. For now, this is only used to load vector Drawables on pre 5.0 devices.
 *
 * @see DrawableManager
 */
public class ContextAwareResources extends Resources {

    /**
     * The workaround applies only on API 20 and lower, and only while compat vector loading is
     * enabled.
     */
    public static final int MAX_WORKAROUND_SDK = 20;

    public static boolean shouldUseWorkaround() {
        return AppCompatDelegate.isCompatVectorFromResourcesEnabled() && Build.VERSION.SDK_INT <= MAX_WORKAROUND_SDK;
    }

    /**
     * Held weakly so that these Resources do not keep the context alive.
     */
    private final WeakReference<Context> contextRef;

    public ContextAwareResources(Context context, Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        contextRef = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        // While the context is alive, drawables load through DrawableManager. After it is
        // collected, the platform lookup is used.
        final Context context = contextRef.get();
        if (context != null) {
            return DrawableManager.getInstance().loadDrawable(context, this, id);
        }
        // If we don't have a context, just return super's
        return super.getDrawable(id);
    }

    /**
     * Reaches the platform lookup directly, skipping the override above.
     */
    final Drawable getSuperDrawable(int id) {
        return super.getDrawable(id);
    }

}
