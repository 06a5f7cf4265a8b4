package com.brirevan.i3launcher;

/**
 * [对话框属性封装类的基类]
 */
public class BeanBase {
}
