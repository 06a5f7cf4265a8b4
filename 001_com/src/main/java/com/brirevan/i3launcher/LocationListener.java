/*
 * Declares a callback that receives each FunLocationInfo result through onLocation.
 */
package com.brirevan.i3launcher;

public interface LocationListener {
    void onLocation(FunLocationInfo funLocationInfo);
}
