/*
 * Declares a registrable check that reports whether a Context has finished initializing.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public interface ContextChecker extends Registrable {

    /**
     * 校验Context是否初始化完毕
     *
     * @return 如果初始化完毕，返回true
     */
    boolean isReady(Context context);
}
