/*
 * Fixed integer code set built with FixedSet.of. It adds 140 and 141 but, unlike the mI25 and mI32
 * lists, has no 70000-range codes.
 */
package com.brirevan.funlist;

import com.brirevan.i3launcher.FixedSet;

final class XtcFunList_g_mI25D_r {

    private final FixedSet funs = FixedSet.of(127, 49, 10120, 128, 58, 31000, 57, 67, 69, 74, 124,
            91, 31020, 119, 121, 33003, 33004, 33000, 33002, 33100, 33006, 122, 140, 141,
            1000, 66003, 125, 1200, 129, 93, 72001, 72002, 80002, 137);
}
