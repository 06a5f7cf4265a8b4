package com.brirevan.i3launcher.host;

import android.content.ContentProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentProvider;

/**
 * A provider call carries its caller's package as on the watch: a call through this app's
 * ContentResolver comes from this app (Robolectric passes none). A test that calls as another
 * app sets that app's package (setCallingPackage).
 */
@Implements(ContentProvider.class)
public class ShadowWatchContentProvider extends ShadowContentProvider {

    @Override
    protected String getCallingPackage() {
        String caller = super.getCallingPackage();
        return caller != null ? caller : RuntimeEnvironment.getApplication().getPackageName();
    }
}
