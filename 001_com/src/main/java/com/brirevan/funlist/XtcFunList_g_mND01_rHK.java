/*
 * Fixed integer code set built with FixedSet.of.
 */
package com.brirevan.funlist;

import com.brirevan.i3launcher.FixedSet;

final class XtcFunList_g_mND01_rHK {

    /**
     * It matches the ND01_r list except that 31020 and 33000 are left out.
     */
    private final FixedSet funs = FixedSet.of(127, 49, 10120, 128, 58, 31000, 57, 67, 69, 74, 124,
            91, 119, 121, 33003, 33004, 33002, 33100, 33006, 122, 140, 141, 1000, 66003,
            125, 1200, 129, 137, 70001, 70002, 70003, 70004, 70005, 70006, 70007, 70009,
            70011, 70012, 70014, 93, 72001, 72002, 80002, 142);
}
