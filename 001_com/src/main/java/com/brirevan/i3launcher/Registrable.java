package com.brirevan.i3launcher;

/**
 * 可注册标志类
 */
public interface Registrable {}
