package com.brirevan.i3launcher;

/**
 * @description： 功能开关远程开关服务标记接口
 */
public interface FunServeMarker {
}
