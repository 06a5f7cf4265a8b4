/*
 * Bit masks over the top byte of an int: the whole byte, plus each single bit from 24 to 30 within
 * it.
 */
package com.brirevan.i3launcher;

public interface AlphaMasks {

    /**
     * Evaluates to 0xFF000000, which is negative as an int because bit 31 is set.
     */
    int MASK_ALPHA          = 0xFF << 24;
    int MASK_BIT_24         = 1 << 24;
    int MASK_BIT_25         = 1 << 25;
    int MASK_BIT_26         = 1 << 26;
    int MASK_BIT_27         = 1 << 27;
    int MASK_BIT_28         = 1 << 28;
    int MASK_BIT_29         = 1 << 29;
    int MASK_BIT_30         = 1 << 30;

}
