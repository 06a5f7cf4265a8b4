package com.brirevan.i3launcher;

/**
 * 专用表盘加载完毕事件
 */
public class SpecialDialEvent {
}
