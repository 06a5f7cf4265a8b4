/*
 * Turns the stored page list into the home page fragments, keeping the list's order. For each page
 * it asks the factory for that page's class, so existing fragments are reused. A page whose
 * fragment cannot be made is dropped, so the result can be shorter than the input.
 */
package com.brirevan.i3launcher;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;
import com.brirevan.i3launcher.module.home.view.fragment.DynamicPluginFragment;

import java.util.ArrayList;
import java.util.List;
import rx.functions.Action1;

/**
 * 根据 DbPageState 列表与 FragmentFactory 构建 Fragment 列表
 */
public class FragmentListBuilder {

    public List<HomeBaseFragment> buildFragments(List<DbPageState> pageStateList,
                                                  FragmentFactory fragmentFactory,
                                                  List<HomeBaseFragment> currentFragments,
                                                  Action1<DynamicPluginFragment> dynamicPluginFragmentCallback) {
        // An empty page list yields a fresh empty list without calling the factory.
        if (CollectionUtils2.isEmpty(pageStateList)) {
            return new ArrayList<>(0);
        }

        List<HomeBaseFragment> result = new ArrayList<>(pageStateList.size());
        for (DbPageState pageState : pageStateList) {
            HomeBaseFragment fragment = fragmentFactory.createFragment(
                    currentFragments, pageState.getExtraData().getClazz());
            // The factory returns null for a null class or a failed instantiation, and such pages
            // are skipped.
            if (fragment == null) {
                continue;
            }
            // The page name becomes the title that PageScrollAnimation matches against each child
            // view's scroll_name tag.
            fragment.setTitle(pageState.getName());
            if (fragment instanceof DynamicPluginFragment) {
                ((DynamicPluginFragment) fragment).setLoadFailedCallback(dynamicPluginFragmentCallback);
            }
            result.add(fragment);
        }
        return result;
    }
}
