/*
 * Lists page items in a two-column grid and lets the user pick pages to add. onCreate inflates the
 * layout, initView builds an empty adapter and the grid, and initData asks the presenter to load.
 * The presenter answers through showPageList, which sets the header from the view-model singleton
 * and then the items. A tap marks the item in the adapter with edit state 3, redraws that cell,
 * and passes the item's id with the same 3 to the presenter.
 */
package com.brirevan.i3launcher.other.pagecustom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.PageAddAdapter;
import com.brirevan.i3launcher.PageAddPresenter;
import com.brirevan.i3launcher.PageDataViewModel;
import com.brirevan.i3launcher.PageItem;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.other.pagecustom.constants.PageAddContract;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加页面Activity
 *
 */
public class PageAddActivity extends BaseActivity
        implements PageAddContract.AddPageView {
    private final String tag = PageAddActivity.class.getSimpleName();

    private PageAddAdapter adapter;

    /**
     * SPAN_WIDE equals SPAN_COUNT, so a title item fills a whole row while each normal item takes
     * one of the two columns.
     */
    private static final int SPAN_COUNT = 2;

    private static final int SPAN_NORMAL = 1;

    private static final int SPAN_WIDE = 2;

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Package-level access lets PageSortActivity open this screen from its Add button.
     */
    protected static void start(Context context) {
        Intent intent = new Intent(context, PageAddActivity.class);
        context.startActivity(intent);
    }

    public PageAddPresenter buildPresenter() {
        return new PageAddPresenter(this, PageDataViewModel.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_add);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // The adapter starts with an empty list; rows appear only once showPageList hands it the
        // loaded items.
        adapter = new PageAddAdapter(this, new ArrayList<>(0));
        AppRecyclerView recyclerView = (AppRecyclerView) findViewById(R.id.page_custom_rv_add);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, a title at position 0 returns 2 and sits alone, and the items after
                // it return 1 and pair up two per row.
                return adapter.isTitleItem(position) ? SPAN_WIDE : SPAN_NORMAL;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener((position, pageItem) -> {
            onItemSelected(position, pageItem);
        });
    }

    private void onItemSelected(int position, PageItem pageItem) {
        // The item at that position is changed and its cell redrawn first; only then does the
        // presenter get the id and the same state value.
        adapter.getPageItems().get(position).setEditState(3);
        adapter.notifyItemChanged(position);
        ((PageAddPresenter) presenter).onPageSelected(pageItem.getId(), 3);
    }

    @Override
    public void initData() {
        ((PageAddPresenter) presenter).loadData();
    }

    @Override
    public void showPageList(List<PageItem> list) {
        adapter.setTitle(PageDataViewModel.getInstance().getThemePackPreviewDir(),
                PageDataViewModel.getInstance().getDefaultBgColor(this));
        adapter.setPageItems(list);
    }

    @Override
    public void showMessage(int type, String... message) {
    }
}
