/*
 * Feeds a ViewPager from a replaceable list of HomeBaseFragment pages. setFragmentList swaps in a
 * null-free copy and calls notifyDataSetChanged. The pager then asks getItemPosition about each
 * page it holds and drops the pages no longer in the list. Page ids come from fragment hash codes,
 * and a page titled CUSTOM_EDIT gets almost a full page width.
 */
package com.brirevan.common.widget.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.Logger;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragmentAdapter extends FragmentPagerAdapter {

    private static final String TAG = "DynamicFragmentAdapter";
    /**
     * Starts empty, so getCount is 0 until setFragmentList runs.
     */
    private List<HomeBaseFragment> fragmentList = new ArrayList<>();

    public DynamicFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns the live list, not a copy; editing it directly does not call notifyDataSetChanged,
     * so the pager is not told.
     */
    public List<HomeBaseFragment> getFragmentList() {
        return this.fragmentList;
    }

    public void setFragmentList(List<HomeBaseFragment> list) {
        this.fragmentList = CollectionUtils2.copyWithoutNulls(list, true);
        Logger.debug(TAG, "setFragmentList:fragmentList=" + this.fragmentList);
        notifyDataSetChanged();
    }

    @Override
    public HomeBaseFragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public float getPageWidth(int position) {
        // The width is a fraction of the pager width, so 0.99 leaves the neighbouring page's edge
        // in the remaining 1%.
        if ("CUSTOM_EDIT".equals(fragmentList.get(position).getTitle())) {
            return 0.99f;
        }
        return super.getPageWidth(position);
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = getItem(position);
        return fragment != null ? fragment.hashCode() : -1;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragmentList.indexOf(object);
        // -2 is PagerAdapter.POSITION_NONE, so the pager removes a fragment missing from the new
        // list; a fragment that is found moves to its new index.
        return CollectionUtils2.isValidIndex(fragmentList, index) ? index : -2;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
