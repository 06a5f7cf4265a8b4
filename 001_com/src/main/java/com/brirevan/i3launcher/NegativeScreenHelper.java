/*
 * Puts a new NegativeScreenFragment in the given container and first registers it as the shared
 * position listener; the commit runs synchronously and is still allowed after state has been
 * saved.
 */
package com.brirevan.i3launcher;

import android.support.v4.app.FragmentManager;

import com.brirevan.i3launcher.other.negativeScreen.NegativeScreenFragment;

/**
 * description ：负一屏加载
 */
public class NegativeScreenHelper {

    public void showNegativeScreen(FragmentManager fragmentManager, int containerId) {

        NegativeScreenFragment negativeScreenFragment = new NegativeScreenFragment();
        ShortcutListenerManager.getInstance().setPositionListener(negativeScreenFragment);
        fragmentManager.beginTransaction().replace(containerId, negativeScreenFragment).commitNowAllowingStateLoss();
    }
}
