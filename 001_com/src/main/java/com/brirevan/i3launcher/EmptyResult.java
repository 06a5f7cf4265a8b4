package com.brirevan.i3launcher;

/**
 * 无返回值的远程调用结果
 */
public final class EmptyResult {

    public static final Void INSTANCE = null;

    private EmptyResult() {
    }
}
