/*
 * Screen that lists traffic usage entries. onCreate inflates the layout, then initView builds the
 * list with a header and footer and hides both the list and the empty layout, leaving only the
 * loading text visible. initData asks the presenter to load monthly traffic. showTrafficData then
 * hides the loading text and shows either the non-zero entries or the empty layout. The views and
 * adapter are fields shared by all these methods, so initView has to run before any data is shown.
 */
package com.brirevan.traffic.module.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.DataTrafficAdapter;
import com.brirevan.i3launcher.DataTrafficDetailsPresenter;
import com.brirevan.i3launcher.DataTrafficDetailsView;
import com.brirevan.i3launcher.DisplayHelper;
import com.brirevan.i3launcher.R;
import com.brirevan.traffic.net.bean.DetailBean;
import com.brirevan.traffic.net.bean.TrafficDataBean;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class DataTrafficDetailsActivity extends BaseActivity implements DataTrafficDetailsView{

    private AppRecyclerView recyclerView;
    private DataTrafficAdapter adapter;
    private View commonTitleView;
    private LinearLayout emptyLayout;
    private TextView loadingText;
    private View tailView;

    /**
     * Goes through buildPresenter. initData casts the presenter to DataTrafficDetailsPresenter, so
     * any override of buildPresenter must still return that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datatraffic_details);
        // The order matters: initData must come after initView, because showTrafficData uses
        // loadingText, recyclerView and adapter, which are null until initView assigns them.
        initView();
        initData();
    }

    public DataTrafficDetailsPresenter buildPresenter() {
        return new DataTrafficDetailsPresenter();
    }

    @Override
    public void initView() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        TextView emptyTitle = (TextView) findViewById(R.id.tv_data_traffic_item_title);
        // The empty-state title is set once here, so later code only needs to toggle the
        // visibility of emptyLayout.
        emptyTitle.setText(R.string.no_records);

        recyclerView = (AppRecyclerView)findViewById(R.id.arv_data_traffic);
        recyclerView.setLayoutManager(new ScaleEdgeLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The base call sets every offset to zero, so the only spacing this decoration
                // adds is the bottom value set below.
                super.getItemOffsets(outRect, view, parent, state);
                // No spacing below the first item, 5dp below all others
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.bottom = 0;
                }else {
                    outRect.bottom = DisplayHelper.dpToPx(view.getContext(), 5.0F);
                }
            }
        });
        adapter = new DataTrafficAdapter();
        recyclerView.setAdapter(adapter);
        // The header and footer are attached while the list is still hidden. showTrafficData
        // passes these same views with false in its empty branch.
        addCommonTitle();
        addTailView();
        // Both stay hidden until showTrafficData decides which one to show, so only the loading
        // text appears in the meantime.
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Passes this activity to the presenter as its DataTrafficDetailsView; showTrafficData is this
     * class's method of that interface.
     */
    @Override
    public void initData() {
        ((DataTrafficDetailsPresenter) presenter).loadMonthlyTraffic(this);
    }

    private void addCommonTitle(){
        // Inflated once from the application context with no parent and reused, so calling this
        // again does not inflate a second view.
        if (commonTitleView == null){
            commonTitleView = View.inflate(getApplication(), R.layout.layout_datatraffic_common_title, null);
        }
        adapter.setHeaderView(commonTitleView, true);
    }

    private void addTailView() {
        if (tailView == null) {
            tailView = View.inflate(getApplication(), R.layout.item_datatraffic_tail, null);
        }
        adapter.setFooterView(tailView, true);
    }

    @Override
    public void showTrafficData(TrafficDataBean bean) {
        // Keeps only entries whose used data is non-zero; for example, usages 0, 120 and 0 leave a
        // list of one. The detail list must not be null, since the loop iterates it directly.
        List<DetailBean> validList = new ArrayList<>();
        List<DetailBean> detail = bean.getDetail();
        for (DetailBean d : detail) {
            if (d.getUsedData() != 0L) {
                validList.add(d);
            }
        }
        // Hidden in both outcomes, because loading has finished whether or not there is anything
        // to show.
        loadingText.setVisibility(View.GONE);
        // Both conditions are needed. Entries with usage but a total of 0, or a non-zero total
        // with every entry filtered out, both fall to the empty layout.
        if (!CollectionUtils2.isEmpty(validList) && bean.getTotal() != 0L) {
            recyclerView.setVisibility(View.VISIBLE);
            // The total goes to the adapter together with the filtered list, so it is not
            // recomputed from the entries that were kept.
            adapter.setDetails(validList, bean.getTotal());
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // Called with false for the same header and footer added in initView, so the hidden
            // list carries neither.
            adapter.setHeaderView(commonTitleView, false);
            adapter.setFooterView(tailView, false);
        }
    }
}
