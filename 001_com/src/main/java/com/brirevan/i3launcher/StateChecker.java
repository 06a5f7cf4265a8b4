/*
 * Declares a registrable check that reports whether a module is switched on.
 */
package com.brirevan.i3launcher;

public interface StateChecker extends Registrable {

    /**
     * 模块是否打开
     *
     * @return 如果打开，返回true
     */
    boolean isEnabled();

}
