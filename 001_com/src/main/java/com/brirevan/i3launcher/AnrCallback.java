/*
 * Callback contract that receives a text description of an ANR.
 */
package com.brirevan.i3launcher;

public interface AnrCallback {
    void onAnr(String description);
}
