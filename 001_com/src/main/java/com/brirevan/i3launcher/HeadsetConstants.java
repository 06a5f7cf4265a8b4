/*
 * Constants shared by headset scanning and GATT access: the signal threshold, version labels, a -1
 * marker for an absent value, a list string and the characteristic UUIDs.
 */
package com.brirevan.i3launcher;

import java.util.UUID;

public interface HeadsetConstants {
    /**
     * HeadsetScanner rejects scan results whose RSSI, in dBm, is below this value, so -60 passes
     * and -61 does not.
     */
    public static final int MIN_RSSI = -60;
    public static final String PROTOCOL_VERSION = "V1.0";
    public static final int NO_VALUE = -1;
    public static final String FIRMWARE_VERSION = "V1.0";

    /**
     * Holds two entries as a single comma-separated string rather than as an array.
     */
    public static final String CONFIGURED_MACS = "20:17:04,3B:7E:5F";

    /**
     * Each identifier is named by the hex digits it repeats in its first two groups, for example
     * 0c000c00 for CHAR_UUID_0C.
     */
    public static final UUID CHAR_UUID_01 = UUID.fromString("01000100-0000-1000-8000-009078563412");
    public static final UUID CHAR_UUID_02 = UUID.fromString("02000200-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_03 = UUID.fromString("03000300-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_04 = UUID.fromString("04000400-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_0C = UUID.fromString("0c000c00-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_05 = UUID.fromString("05000500-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_06 = UUID.fromString("06000600-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_07 = UUID.fromString("07000700-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_08 = UUID.fromString("08000800-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_09 = UUID.fromString("09000900-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_0B = UUID.fromString("0b000b00-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_0D = UUID.fromString("0d000d00-0000-1000-8000-009278563412");
    public static final UUID CHAR_UUID_0A = UUID.fromString("0a000a00-0000-1000-8000-009278563412");
}
