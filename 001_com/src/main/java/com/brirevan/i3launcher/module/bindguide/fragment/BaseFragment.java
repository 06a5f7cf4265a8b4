package com.brirevan.i3launcher.module.bindguide.fragment;

import android.support.v4.app.Fragment;

/**
 * 绑定引导各页面 fragment 的基类
 */
public class BaseFragment extends Fragment {
}
