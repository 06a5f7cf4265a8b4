/*
 * Declares a registrable step that runs initialization against a given Context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public interface ContextInitializer extends Registrable {
    void initialize(final Context context);
}
