/*
 * Lists sorted zones page by page and lets the user pick one as the second zone. Pages arrive
 * through showZoneList, and a scroll listener asks the presenter for the next page when the last
 * item comes into view, guarded by isLoadingMore. Tapping a zone opens a confirmation dialog. A
 * search typed into the list goes to the presenter, and showCurrentTime opens
 * SearchTimeZoneActivity, whose picked zone comes back through onActivityResult. Every confirmed
 * choice ends in saveTimeZone, which broadcasts it with the caller's requestCode and closes the
 * screen.
 */
package com.brirevan.i3launcher.other.doubleTimeZone.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.DoubleTimeZoneAdapter;
import com.brirevan.i3launcher.DoubleTimeZonePresenter;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SelectTimeZoneDialog;
import com.brirevan.i3launcher.TimeZoneUtil;
import com.brirevan.i3launcher.TimeZoneView;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;
import java.util.Objects;

/**
 * Description : 显示双时区
 */
public class DoubleTimeZoneActivity extends BaseActivity implements TimeZoneView {
    private static final String TAG = "time_zone_DoubleTimeZoneActivity";

    private RecyclerView recyclerView;
    private LinearLayout llTop;

    private DoubleTimeZoneAdapter adapter;
    private SelectTimeZoneDialog dialog;
    private String requestCode;

    /**
     * Set when a page is requested and cleared in showZoneList, so reaching the end asks for one
     * page at a time.
     */
    private boolean isLoadingMore = false; // 标记是否正在加载数据

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_time_zone);
        // setupScrollListeners casts the layout manager that initView installs, so initView must
        // run first.
        initView();
        initData();
        setupScrollListeners();
    }

    public DoubleTimeZonePresenter newPresenter() {
        return new DoubleTimeZonePresenter(this);
    }

    @Override
    public void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setNestedScrollingEnabled(false);
        llTop = findViewById(R.id.ll_top);

        adapter = new DoubleTimeZoneAdapter(this);
        recyclerView.setLayoutManager(new ScaleEdgeLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnTimeZoneSelectListener(new DoubleTimeZoneAdapter.OnTimeZoneSelectListener() {
            @Override
            public void onTimeZoneSelected(DbSortTimeZone dbSimpleTimeZone) {
                // Rows without a zone id are ignored and open no dialog.
                if (TextUtils.isEmpty(dbSimpleTimeZone.getTimeZoneId())) {
                    return;
                }
                showSelectionDialog(dbSimpleTimeZone);
            }

            @Override
            public void onTimeZoneSearched(String key) {
                ((DoubleTimeZonePresenter) presenter).searchTimeZone(key);
            }
        });
    }

    @Override
    public void initData() {
        // requestCode is sent with the final broadcast and passed on to the search screen; a
        // missing one closes the activity.
        requestCode = getIntent().getStringExtra("requestCode");
        if (TextUtils.isEmpty(requestCode)) {
            Logger.debug(TAG, "need requestCode extra......");
            finish();
        }

        ((DoubleTimeZonePresenter)presenter).initData();
    }

    @Override
    public void showZoneList(List<DbSortTimeZone> zoneList) {
        // The adapter is changed inside a post, so the update runs from the UI thread's queue
        // whatever thread calls this.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.addTimeZones(zoneList, true);
            }
        });
        // 标记加载完成
        isLoadingMore = false;
    }

    private void setupScrollListeners() {

        // The cast holds because initView installs a ScaleEdgeLayoutManager; the listener captures
        // this instance.
        ScaleEdgeLayoutManager layoutManager = (ScaleEdgeLayoutManager) recyclerView.getLayoutManager();

        // RecyclerView的滚动监听，检测是否接近底部
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount(); // 当前屏幕可见item的数量
                int totalItemCount = layoutManager.getItemCount(); // RecyclerView中所有item的数量
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition(); // 第一个可见item的位置

                // 检测是否滚动到底部
                if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                    // Example: with the first visible item at 40, 10 items on screen and 50 in
                    // total, 40 + 10 >= 50 triggers loadNextPage once. Further scroll events are
                    // ignored until showZoneList clears the flag.
                    if (!isLoadingMore) {
                        isLoadingMore = true; // 标记正在加载数据
                        ((DoubleTimeZonePresenter) presenter).loadNextPage();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, the first included, gets a 5 dp top gap.
                outRect.set(0,
                        DensityUtils.dpToPx(DoubleTimeZoneActivity.this, 5.0F),
                        0,
                        0);
            }
        });
    }

    private void showSelectionDialog(DbSortTimeZone dbSimpleTimeZone) {
        // Any earlier dialog is dismissed before a new one replaces the field, so at most one is
        // showing.
        DialogUtils.dismiss(dialog);
        dialog = new SelectTimeZoneDialog(this);
        dialog.setCallback(new SelectTimeZoneDialog.SelectCallback() {
            @Override
            public void onConfirm() {
                DialogUtils.dismiss(dialog);
                saveTimeZone(dbSimpleTimeZone);
            }

            @Override
            public void onCancel() {
                DialogUtils.dismiss(dialog);
            }
        });
        String currTime = TimeZoneUtil.formatTimeByZone(dbSimpleTimeZone.getTimeZoneId());
        // The dialog shows the area name, the current time in that zone and the zone's display
        // name.
        dialog.setTimeInfo(dbSimpleTimeZone.getAreaName(),
                currTime,
                TimeZoneUtil.getZoneDisplayName(dbSimpleTimeZone.getTimeZoneId()));
        DialogUtils.show(dialog);
    }

    @Override
    public void showCurrentTime(String searchKey, String search) {
        // Hands the search key and the result list, already serialized as a string, to the search
        // screen; request code 6 is matched in onActivityResult.
        Intent intent = new Intent(this, SearchTimeZoneActivity.class);
        intent.putExtra("searchKey", searchKey);
        intent.putExtra("searchList", search);
        intent.putExtra("requestCode", requestCode);
        startActivityForResult(intent, 6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result of 6 from request 6 is accepted. The search screen sets that code together
        // with a backData extra holding the chosen zone as JSON.
        if (Objects.equals(requestCode, 6)
                && Objects.equals(resultCode, 6)) {
            DbSortTimeZone dbSortTimeZone = JSONUtil.fromJSON(data.getStringExtra("backData"), DbSortTimeZone.class);
            saveTimeZone(dbSortTimeZone);
        }
    }

    private void saveTimeZone(DbSortTimeZone dbSimpleTimeZone) {
        // A null zone or one without an id is logged and ignored, leaving the screen open.
        if (null == dbSimpleTimeZone || TextUtils.isEmpty(dbSimpleTimeZone.getTimeZoneId())) {
            Logger.warning(TAG, "select timeZoneId is empty error......");
            return;
        }

        TimeZoneUtil.sendTimeZoneBroadcast(this, dbSimpleTimeZone, requestCode);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the activity window.
        DialogUtils.dismiss(dialog);
    }
}
