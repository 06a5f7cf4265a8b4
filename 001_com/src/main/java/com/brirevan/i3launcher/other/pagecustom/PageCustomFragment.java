/*
 * Shows a launcher page titled "CUSTOM_EDIT" whose entrance button opens PageSortActivity. When
 * the user leaves it, the page manager moves to the page just before this one. That happens after
 * a 200 ms delay when the entrance is tapped, at once when the rest of the page is tapped, and on
 * pause while the page is visible. The userVisible flag is written by setUserVisibleHint and the
 * entrance click and read in onPause; each time the page becomes visible, an exposure count is
 * reported.
 */
package com.brirevan.i3launcher.other.pagecustom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.BaseView;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.PageBigDataUtil;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;

public class PageCustomFragment extends HomeBaseFragment<BaseView, BasePresenter<BaseView>> {

    private final String tag = PageCustomFragment.class.getSimpleName();

    private View rootView;
    private boolean userVisible;

    public PageCustomFragment() {
        // selectEditTab looks up this same string by name, so the two must match.
        this.setTitle("CUSTOM_EDIT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_page_custom, container, false);
        rootView.setTag(R.id.scroll_name, getTitle());
        initView();
        return rootView;
    }

    @Override
    public void initView() {
        bindClicks();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (userVisible) {
            selectEditTab();
        }
    }

    /**
     * 更新统计
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 界面可见性修改
        userVisible = isVisibleToUser;

        if (isVisibleToUser) {
            PageBigDataUtil.reportExposureCount();
        }

    }

    private void bindClicks() {
        rootView.findViewById(R.id.custom_page_entrance).setOnClickListener(this::onEntranceClick);
        rootView.setOnClickListener(this::onRootClick);
    }

    private void onEntranceClick(View v) {
        // Clearing the flag first stops the onPause that follows when the new activity covers this
        // one from switching pages too; the delayed call does it instead.
        userVisible = false;
        RxUtils.runAfterBackground(this::selectEditTab, 200);
        PageSortActivity.start(getContext());
    }

    private void onRootClick(View v) {
        selectEditTab();
    }

    private void selectEditTab() {
        DynamicPageManager manager = DynamicPageManager.getInstance();
        // For example, if indexOfPage finds "CUSTOM_EDIT" at index 5, page 4 becomes current.
        manager.setCurrentPage(manager.indexOfPage("CUSTOM_EDIT") - 1, false);
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

}
