/*
 * Converts dp and sp to pixels and reports screen size, using DisplayMetrics cached statically by
 * init. init must run before any other call.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class TypedValueCompat {
    private static final String tag="TypedValueCompat";
    private static DisplayMetrics displayMetrics;

    /**
     * Only the first call with a non-null context sets the metrics; later calls return early.
     * Taking them from the application context means the cached metrics do not hold on to an
     * activity.
     */
    public static void init(Context context){
        if(context==null){
            return;
        }
        if(displayMetrics!=null){
            return;
        }
        displayMetrics=context.getApplicationContext().getResources().getDisplayMetrics();
    }



    public static float dpToPx( float dp ) {
        assertInitialized();
        return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics );
    }

    public static float spToPx( float sp ) {
        assertInitialized();
        return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics );
    }

    public static int getScreenWidth(){
        assertInitialized();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(){
        assertInitialized();
        return displayMetrics.heightPixels;
    }


    /**
     * Only logs when init was never called; it does not stop the caller. The caller then uses a
     * null DisplayMetrics, which getScreenWidth and getScreenHeight dereference directly.
     */
    private static void assertInitialized() {
        if ( displayMetrics == null ) {
            Log.d(tag, "call TypedValueCompat.init() first !!!" );
        }
    }

}
