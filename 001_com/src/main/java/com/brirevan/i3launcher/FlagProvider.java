package com.brirevan.i3launcher;

/**
 * Argument-free boolean check, the same shape as StateChecker.isEnabled.
 */
public interface FlagProvider extends Registrable {

    /**
     * 检查Flag是否开启
     *
     * @return 如果开启，返回true
     */
    boolean isAvailable();
}
