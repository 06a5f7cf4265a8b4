/*
 * Lets a component be told to reload its charge-play app list.
 */
package com.brirevan.i3launcher;

/**
 * Description : 用于充电娱乐应用列表刷新
 */
public interface ChargePlayRefreshable {
    void refresh();
}
