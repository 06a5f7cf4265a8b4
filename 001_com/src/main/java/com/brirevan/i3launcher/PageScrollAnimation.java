/*
 * Assigns each home page view a scroll type and animates pages by that type while the pager
 * scrolls. updateScrollType matches fragments to child views by title and stores a type in each
 * view's scroll_type tag on the main thread. ScrollPageTransformer reads that tag on every
 * transform. Type 0 slides and rotates, 1 stays in place, 2 rotates at positive positions and
 * stays in place at negative ones, and 3 slides at half speed.
 */
package com.brirevan.i3launcher;

import android.view.View;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.common.widget.viewpager.ViewPager;
import com.brirevan.i3launcher.module.home.view.widget.HomeViewPager;

import java.util.List;

/**
 * 首页viewpager切换动画
 */
public class PageScrollAnimation {

    private final String tag = "PageScrollAnimation";

    /**
     * 首页滑动动画更新
     *
     * @param viewPager 首页pager
     * @param fragments 首页fragment集合
     */
    public void updateScrollType(HomeViewPager viewPager, List<HomeBaseFragment> fragments) {
        if (viewPager == null || CollectionUtils2.isEmpty(fragments)) {
            Logger.info(tag, "updateScrollType, but is null");
            return;
        }
        // Tagging is posted to the main thread because it reads and tags the pager's child views;
        // a null pager or an empty list does nothing.
        HandlerUtil.postOnMain(() -> applyScrollTypes(fragments, viewPager));
    }

    private void applyScrollTypes(List<HomeBaseFragment> fragments, HomeViewPager viewPager) {
        // Order matters: when CUSTOM_EDIT is reached, the page before it, already tagged 0 earlier
        // in this loop, is retagged 2.
        for (int i = 0; i < fragments.size(); i++) {
            HomeBaseFragment fragment = fragments.get(i);
            View pageView = findPageView(viewPager, fragment.getTitle());
            if (pageView == null) {
                continue;
            }
            //时钟页面默认不滑动
            if ("CLOCK".equals(fragment.getTitle())) {
                setScrollType(pageView, 1);
                //Launcher预览页不动
            } else if ("CUSTOM_EDIT".equals(fragment.getTitle())) {
                setScrollType(pageView, 3);
                String preTitle = fragments.get(i - 1).getTitle();
                //Launcher预览页前一个页面如果为时钟页面不动
                if (!"CLOCK".equals(preTitle)) {
                    setScrollType(findPageView(viewPager, preTitle), 2);
                }
            } else {
                setScrollType(pageView, 0);
            }
        }
    }

    /**
     * Returns the first child whose scroll_name tag equals the title, or null if no child matches.
     */
    private View findPageView(HomeViewPager viewPager, String title) {
        for (int j = 0; j < viewPager.getChildCount(); j++) {
            String scrollName = (String) viewPager.getChildAt(j).getTag(R.id.scroll_name);
            if (title.equals(scrollName)) {
                return viewPager.getChildAt(j);
            }
        }
        return null;
    }

    private void setScrollType(View pageView, int scrollType) {
        if (pageView == null) {
            return;
        }
        pageView.setTag(R.id.scroll_type, scrollType);
    }

    /**
     * 首页滑动动画
     */
    public static class ScrollPageTransformer implements ViewPager.PageTransformer {

        /**
         * 首页滑动动画效果
         *
         * @param page     fragment视图
         * @param position 滑动进度
         */
        @Override
        public void transformPage(View page, float position) {
            // Pages one full page or more away have their transform reset, so a change of type
            // cannot leave an old offset behind.
            if (position <= -1.0f || position >= 1.0f) {
                page.setTranslationX(0f);
                page.setRotationY(0f);
            } else {
                int width = page.getWidth();
                Integer scrollType = (Integer) page.getTag(R.id.scroll_type);
                if (scrollType == null
                        || scrollType == 0) {
                    // Example: a width of 1000 and a position of 0.5 give a translation of -100
                    // and a rotation of -37.5 degrees.
                    page.setTranslationX(-width / 5F * position);
                    page.setRotationY(position * -75F);
                } else if (1 == scrollType) {
                    // Translating by exactly the scroll offset cancels the pager's movement, so
                    // the page stays put.
                    page.setTranslationX(-width * position);
                } else if (2 == scrollType) {
                    if (position > 0) {
                        page.setTranslationX(-width / 5F * position);
                        float rotation = 0f;
                        // Rotation starts only past 0.0125, so tiny offsets leave the page flat.
                        if (position <= 0.0125) {
                            page.setRotationY(0f);
                        } else {
                            rotation = position * -75F;
                            page.setRotationY(rotation);
                        }
                        page.setRotationY(rotation);
                    } else {
                        page.setTranslationX(-width * position);
                    }
                } else if (3 == scrollType) {
                    // Half of the offset is cancelled, so the page moves at half speed.
                    page.setTranslationX(-width / 2F * position);
                }
            }
        }
    }
}
