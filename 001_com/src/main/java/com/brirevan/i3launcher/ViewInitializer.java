/*
 * Declares two setup hooks, initView and initData, with no call order fixed here.
 */
package com.brirevan.i3launcher;

/*
初始化view的相关接口
*/
public interface ViewInitializer {
    void initView();
    void initData();
}
