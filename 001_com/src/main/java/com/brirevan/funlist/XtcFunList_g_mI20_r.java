/*
 * Holds one fixed set of integer codes, built with FixedSet.of. Among these lists, only this one
 * contains 8, 33001 and 131.
 */
package com.brirevan.funlist;

import com.brirevan.i3launcher.FixedSet;

final class XtcFunList_g_mI20_r {

    private final FixedSet funs = FixedSet.of(8, 127, 49, 10120, 58, 31000, 57, 67, 69, 74, 124,
            91, 93, 31020, 119, 121, 33003, 33004, 33000, 33001, 33002, 33100, 122, 1000,
            66003, 125, 1200, 131, 70002, 137, 80002);
}
