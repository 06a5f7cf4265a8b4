/*
 * Declares a registrable check that reports whether a given Context may execute.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public interface ContextValidator extends Registrable {

    /**
     * 校验Context是否可执行
     *
     * @return 如果可执行，返回true
     */
    boolean isValid(Context context);
}
