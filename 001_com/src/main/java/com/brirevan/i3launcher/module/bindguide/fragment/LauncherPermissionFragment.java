/*
 * Returns a launcher permission layout, built from the current activity with its boolean argument
 * set to true, as the whole view; the fragment adds no logic of its own.
 */
package com.brirevan.i3launcher.module.bindguide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.systemui.pop.layout.LauncherPermissionLayout;

public class LauncherPermissionFragment extends BaseFragment {
    public static final String TAG = "LauncherPermissionFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new LauncherPermissionLayout(getActivity(), true);
    }
}
