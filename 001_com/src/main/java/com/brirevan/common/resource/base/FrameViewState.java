/*
 * States of a pull-to-refresh frame view as plain int constants kept only in source: pull-down
 * states use 1 to 4, pull-up states 11 to 13.
 */
package com.brirevan.common.resource.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 下拉刷新框架view的状态 */
@Retention(RetentionPolicy.SOURCE)
public @interface FrameViewState {

    int NORMAL = 0;
    /** 下拉打开中 */
    int PULL_DOWN_OPEN_ING = 1;
    /** 拉回去的过程 */
    int PULL_DOWN_CLOSE_ING = 2;
    /** 下拉打开了的状态 */
    int PULL_DOWN_OPENED = 3;
    /** 拉下来，显示提示语 */
    int PULL_DOWN_OPEN_ING_SHOW = 4;

    /** 上拉刷新 */
    int PULL_UP_OPEN_ING = 11;
    int PULL_UP_CLOSE_ING = 12;
    int PULL_UP_OPENED = 13;

}
