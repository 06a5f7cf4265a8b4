package com.brirevan.common.widget.viewpager;

import android.support.v4.app.FragmentManager;

/**
 * 以 Fragment 为页的适配器，行为同 support 库 FragmentPagerAdapter
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
