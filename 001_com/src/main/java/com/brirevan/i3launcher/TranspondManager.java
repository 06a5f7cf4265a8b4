/*
 * Forwards HTTP requests to the TranspondAdapter last stored in a static field, returning false
 * when none is set.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.transpond.ITranspondCallback;
import com.brirevan.im.transpond.TranspondAdapter;

public class TranspondManager {
    
    private static TranspondAdapter adapter;


    public static void setAdapter(TranspondAdapter adapter) {
        TranspondManager.adapter = adapter;
    }

    public static boolean sendHttp(String url, int type, byte[] secretKey, byte[] data, ITranspondCallback callback) {
        // Read once into a local so a concurrent setAdapter call cannot change it between the null
        // check and the call.
        TranspondAdapter current = adapter;
        if (current != null) {
            return current.transpondHttp(url, type, secretKey, data, callback);
        }

        return false;
    }

}
