/*
 * Fixed integer code set built with FixedSet.of. Unlike the mI25 list, it has no 128, 122, 93 or
 * 80002, and only it has 139.
 */
package com.brirevan.funlist;

import com.brirevan.i3launcher.FixedSet;

final class XtcFunList_g_mI25C_r {

    private final FixedSet funs = FixedSet.of(127, 49, 10120, 58, 31000, 57, 67, 69, 74, 124,
            91, 31020, 119, 121, 33003, 33004, 33000, 33002, 33100, 33006, 1000,
            66003, 125, 1200, 129, 70002, 137, 72001, 72002, 139);
}
