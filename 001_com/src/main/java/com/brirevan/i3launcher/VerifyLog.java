/*
 * Only holds a nested Tags interface with one constant tag string.
 */
package com.brirevan.i3launcher;

public interface VerifyLog {


    interface Tags {
        String VERIFY_TAG = "[verify]";
    }

}
