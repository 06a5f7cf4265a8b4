/*
 * Keeps one process-wide controller for the home screen's pager. init binds it to a
 * FrameViewGroup's HomeViewPager and FragmentIndicator, installs a DynamicFragmentAdapter and a
 * page-change listener, and then registers a PageState built by HomeComponentFactory. Callers
 * later look up, select and count fragments by title through the adapter's list, while pager
 * scroll events reach the fragments and fragment scrolls reach the indicator. reset drops all of
 * this state, and init calls it first so a recreated activity starts clean. Many methods read the
 * adapter, pager or indicator without null checks, so they need init to have run.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.common.widget.viewpager.DynamicFragmentAdapter;
import com.brirevan.common.widget.viewpager.ViewPager;
import com.brirevan.i3launcher.module.home.page.widget.FrameViewGroup;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.module.home.view.widget.FragmentIndicator;
import com.brirevan.i3launcher.module.home.view.widget.HomeViewPager;
import com.brirevan.i3launcher.other.more.AppFragment;
import com.brirevan.i3launcher.other.newContact.view.OSContactFragment;

import java.util.ArrayList;
import java.util.List;

public class DynamicPageManager {

    public static final String TAG = "DynamicPageManager";

    /**
     * The PageState registered now; null before init and after reset.
     */
    private PageState currentState;
    private DynamicFragmentAdapter fragmentAdapter;
    private HomeViewPager viewPager;
    private FragmentIndicator fragmentIndicator;
    private FrameViewGroup frameViewGroup;

    private DynamicPageManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and once, with thread safety from JVM class initialisation.
     */
    public static class SingletonHolder {
        private static final DynamicPageManager INSTANCE = new DynamicPageManager();
    }

    public static DynamicPageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(HomeActivity activity, FrameViewGroup frameViewGroup) {

        // Unregisters any earlier state and detaches the listener from an earlier pager, so
        // repeated init calls do not stack listeners.
        reset();

        this.frameViewGroup = frameViewGroup;
        viewPager = frameViewGroup.getViewPager();
        fragmentIndicator = frameViewGroup.getFragmentIndicator();
        fragmentAdapter = new DynamicFragmentAdapter(activity.getSupportFragmentManager());

        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Forced, so a fresh PageState is registered even if its page id equals the old one; it
        // must come after frameViewGroup is set, because the PageState constructor reads it back
        // from this manager.
        changePageState(activity, true);
    }


    public FrameViewGroup getFrameViewGroup() {
        return frameViewGroup;
    }

    public void changePageState(Context context, boolean forceChange) {
        // A candidate state is built on every call, even when it is then discarded.
        PageState createPageState = HomeComponentFactory.createHomeComponent(context);

        boolean isChange = (currentState == null
                || forceChange
                || !TextUtils.equals(currentState.getPageId(), createPageState.getPageId()));

        Logger.debug(TAG, "changePageState:forceChange=" + forceChange
                + ",currentPageState=" + currentState
                + ",targetPageState=" + createPageState
                + ",shouldChange=" + isChange
        );

        if (isChange) {
            // The old state is unregistered before the new one resumes and registers, so the two
            // are not registered together.
            if (null != currentState) {
                currentState.onUnregister();
            }
            this.currentState = createPageState;

            currentState.onResume();
            currentState.onRegister();
        }
    }

    public PageState getCurrentState() {
        return currentState;
    }

    public List<HomeBaseFragment> getFragments() {
        return fragmentAdapter.getFragmentList();
    }

    /**
     * Returns the first fragment whose title equals the argument, or null for an empty title,
     * before init, after reset, or when none matches.
     */
    public HomeBaseFragment findFragment(String title) {
        if (TextUtils.isEmpty(title) || fragmentAdapter == null) {
            return null;
        }

        return CollectionUtils2.findFirst(fragmentAdapter.getFragmentList(), target -> {
            return TextUtils.equals(title, target.getTitle());
        });
    }

    public AppFragment getAppFragment() {
        // The cast throws ClassCastException if the fragment titled APP is not an AppFragment;
        // null passes through when no such fragment exists.
        return (AppFragment) findFragment("APP");
    }

    public boolean selectPage(String title) {
        return selectPageAnimated(title, false);
    }

    public boolean selectPageAnimated(String title, boolean animated) {
        // For an unknown title findFragment returns null, so indexOf normally gives -1, the pager
        // is left as is and false is returned.
        int index = fragmentAdapter.getFragmentList().indexOf(findFragment(title));
        boolean result = index >= 0;

        if (result) {
            viewPager.setCurrentItem(index, animated);
        }

        return result;
    }


    public void setCurrentPage(int index, boolean animated) {
        // The bound is the adapter count, not the pager's attached child views. Out-of-range
        // indices are ignored.
        if (0 <= index && index < fragmentAdapter.getCount()) {
            viewPager.setCurrentItem(index, animated);
        }
    }


    public HomeBaseFragment getFragment(int index) {
        return fragmentAdapter.getItem(index);
    }

    public int indexOfPage(String title) {
        HomeBaseFragment targetFragment = findFragment(title);
        // -1 when no fragment carries the title.
        return fragmentAdapter.getFragmentList().indexOf(targetFragment);
    }

    public boolean isCurrentPage(String id) {
        int currentItem = viewPager.getCurrentItem();
        // The size check returns false instead of reading past the list when the pager's current
        // item is beyond it, for example item 3 with a two-entry list; the id is compared against
        // the current fragment's title.
        if (CollectionUtils2.isEmpty(fragmentAdapter.getFragmentList())
                || currentItem >= fragmentAdapter.getFragmentList().size()) {
            Logger.debug(TAG, "adapter list empty");
            return false;
        }
        HomeBaseFragment currentFragment = fragmentAdapter.getItem(currentItem);
        return TextUtils.equals(id, currentFragment.getTitle());
    }

    public void setFragments(List<HomeBaseFragment> fragments) {
        fragmentAdapter.setFragmentList(fragments);
    }


    public void onFragmentScroll(HomeBaseFragment fragment, float scrollY) {
        String pageTitle = fragment.getTitle();
        int indicatorVisible = fragmentIndicator.getVisibility();


        // The header follows scrollY only from the page now shown and only while the indicator is
        // visible; otherwise an OSContactFragment may still drive it when shouldFollowHeadScroll
        // says so.
        if (viewPager.getCurrentItem() == indexOfPage(pageTitle) && indicatorVisible == View.VISIBLE) {
            fragmentIndicator.setHeadScrollY(scrollY);
        } else if (fragment instanceof OSContactFragment) {
            OSContactFragment messageFragment = (OSContactFragment) fragment;
            if (messageFragment.shouldFollowHeadScroll()) {
                fragmentIndicator.setHeadScrollY(scrollY);
            }
        }
    }

    public void setIndicatorVisible(boolean visible) {
        fragmentIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Counts pages reachable from the CLOCK page. Example: 6 pages with CLOCK at index 2;
     * forbidding right slides gives 6 - 2 = 4, while forbidding left instead subtracts (6 - 1) - 2
     * = 3, leaving 3.
     */
    public int getVisiblePageCount() {
        int allPageCount = fragmentAdapter.getCount();
        int visiblePageCount = allPageCount;

        int firstAppIndex = indexOfPage("CLOCK");
        if (frameViewGroup.isForbidSlideRight()) {
            visiblePageCount = allPageCount - firstAppIndex;
        }

        if (frameViewGroup.isForbidSlideLeft()) {
            visiblePageCount -= (allPageCount - 1) - firstAppIndex;
        }

        int editIndex = indexOfPage("CUSTOM_EDIT");
        if (-1 != editIndex) {
            visiblePageCount -= 1; // 减去编辑页
        }

        return visiblePageCount;
    }

    public int getCurrentStateId() {
        if (currentState == null) {
            return -1;
        }
        // -1 with no registered state, otherwise the page index reported by the state's content.
        return currentState.getPageContent().getPageIndex();
    }

    public void reset() {
        // The state is unregistered before being nulled, and the adapter's list is emptied rather
        // than only dropping the adapter, so it holds no fragments of the old activity.
        if (currentState != null)
            currentState.onUnregister();
        if (fragmentAdapter != null) {
            Logger.info(TAG, "HomeActivity reCreated !");
            fragmentAdapter.setFragmentList(new ArrayList<>());
        }
        fragmentAdapter = null;
        fragmentIndicator = null;
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = null;
        frameViewGroup = null;
        this.currentState = null;
    }

    /**
     * Created once with the manager and reused, which lets reset remove exactly the instance init
     * added.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
            // A zero fraction means the pager rests on position, with no neighbour to update.
            if (percent == 0.0F) {
                return;
            }
            // The leaving page gets the pixels still shown and the next page the pixels scrolled
            // in: on a 400 px pager with offset 100, page position gets 300 and page position + 1
            // gets 100.
            scrollPage(position, viewPager.getWidth() - positionOffsetPixels);
            scrollPage((position + 1), positionOffsetPixels);
        }

        private void scrollPage(int position, int pixels) {
            // The 0 and the null are the same for every page; only the pixel count varies.
            getFragment(position).onPageStateChanged(0, pixels, null);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }
    };
}
