/*
 * Stores the given context's application context, not the context itself; passing null throws
 * NullPointerException.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class ContextHolder<T> {
    public Context mContext;

    public ContextHolder(Context context) {
        this.mContext = context.getApplicationContext();
    }
}
