/*
 * Base for home-page layouts: each state carries a Context and a page id, and its constructor
 * takes the HomeViewPager and FragmentIndicator from the FrameViewGroup held by
 * DynamicPageManager, so it can only be built after that manager's init has set one. Subclasses
 * supply content through getPageContent.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.page.widget.FrameViewGroup;
import com.brirevan.i3launcher.module.home.view.widget.FragmentIndicator;
import com.brirevan.i3launcher.module.home.view.widget.HomeViewPager;

public abstract class PageState implements PageLifecycle {

    private static final String TAG = "IPageState";

    protected Context context;
    protected HomeViewPager viewPager;
    protected FragmentIndicator indicator;
    private String pageId;

    public PageState(Context context, String pageId) {
        this.context = context;
        this.pageId = pageId;

        FrameViewGroup frameViewGroup = DynamicPageManager.getInstance().getFrameViewGroup();
        viewPager = frameViewGroup.getViewPager();
        indicator = frameViewGroup.getFragmentIndicator();

    }

    /**
     * DynamicPageManager compares this id to decide whether a new state replaces the current one.
     */
    public final String getPageId() {
        return pageId;
    }

    @Override
    public String toString() {
        return pageId;
    }

    public abstract PageFragmentSource getPageContent();

}
