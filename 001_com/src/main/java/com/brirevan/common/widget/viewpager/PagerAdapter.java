package com.brirevan.common.widget.viewpager;

/**
 * 桌面分页适配器基类，行为同 support 库 PagerAdapter
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
