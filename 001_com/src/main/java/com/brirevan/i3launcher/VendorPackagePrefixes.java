/*
 * Each prefix ends with a dot, so startsWith matches whole segments only: com.android.x matches,
 * but com.androidx.y does not.
 */
package com.brirevan.i3launcher;

public interface VendorPackagePrefixes {
    
    /**
     * Android原生包名前缀
     */
    String androidPrefix = "com.android.";

    /**
     * 高通原生包名前缀
     */
    String qualcommPrefix = "com.qualcomm.";
}
