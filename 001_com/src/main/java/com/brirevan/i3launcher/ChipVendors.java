/*
 * String constants naming chip vendors, plus a NONE entry.
 */
package com.brirevan.i3launcher;

public interface ChipVendors {
    String QUALCOMM = "Qualcomm";
    String QCOM = "qcom";
    String MEDIATEK = "MediaTek";
    String UNISOC = "Unisoc";
    String NONE = "";
}
