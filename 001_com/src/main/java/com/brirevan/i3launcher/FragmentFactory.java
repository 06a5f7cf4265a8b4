package com.brirevan.i3launcher;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

import java.util.List;

/**
 * Fragment 创建工厂
 */
public class FragmentFactory {

    private final String tag = "FragmentCreateFactory";

    /**
     * 创建 fragment
     *
     * @param currentFragments 当前的 fragment 列表
     * @param fragmentClazz    fragment class
     * @return {@link HomeBaseFragment}
     */
    public HomeBaseFragment createFragment(List<HomeBaseFragment> currentFragments,
                                           Class<? extends HomeBaseFragment> fragmentClazz) {
        // A missing class yields null, and FragmentListBuilder then skips that page.
        if (fragmentClazz == null) {
            return null;
        }
        return obtainFragment(currentFragments, fragmentClazz);
    }

    /**
     * 从缓存或新建 Fragment 实例
     */
    private HomeBaseFragment obtainFragment(List<HomeBaseFragment> currentFragments,
                                            Class<? extends HomeBaseFragment> fragmentClazz) {
        try {
            // Reuses the first existing fragment that is an instance of the class, including
            // subclasses. Only a reused fragment gets the current HomeActivity.instance here.
            HomeBaseFragment fragment = CollectionUtils2.findFirst(currentFragments,
                    fragmentClazz::isInstance);
            if (fragment != null) {
                fragment.setHomeData(HomeActivity.instance);
                return fragment;
            }
            // A new instance needs an accessible no-arg constructor. Otherwise the error is logged
            // and null is returned.
            return fragmentClazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            Logger.error(tag, "obtainFragment:", e);
            return null;
        }
    }
}
