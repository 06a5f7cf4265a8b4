package com.brirevan.i3launcher;

/**
 * @describe :  PORT 常量
 */
public interface PortConstants {

    /**
     * Compile-time constants are inlined by callers, so changing them needs every user rebuilt.
     */
    int PORT_PRIMARY = 3317;

    int PORT_SECONDARY = 3372;

}
