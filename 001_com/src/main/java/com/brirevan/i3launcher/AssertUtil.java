/*
 * Throws an AssertionError carrying msg for a null value while ENABLED is set; otherwise it
 * returns the value unchanged, so a check can wrap an assignment.
 */
package com.brirevan.i3launcher;

public class AssertUtil {

    private static final String TAG = "Assert";

    private static final boolean ENABLED = true;

    public static <T> T checkNotNull(T object, String msg){
        if (ENABLED && object == null) {
            throw new AssertionError("object=null. msg=" + msg);
        }
        return object;

    }
}
