/*
 * Single-method callback that yields an int resource id, looked up with a given Context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public interface ResourceIdProvider {

    int getResourceId(Context context);
}
