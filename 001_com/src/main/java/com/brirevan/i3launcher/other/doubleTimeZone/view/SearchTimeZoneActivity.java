/*
 * Shows the results of a zone search passed in by DoubleTimeZoneActivity, or a not-found message
 * with a button that closes the screen. initData parses the intent extras on an IO thread through
 * hasSearchResults, then picks showZoneList or showEmpty on the main thread; an error also ends in
 * showEmpty. Tapping a result opens a confirmation dialog. Confirming returns the zone as JSON
 * under backData with result code 6, which the caller turns into its final choice.
 */
package com.brirevan.i3launcher.other.doubleTimeZone.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.DoubleTimeZoneAdapter;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.R;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.SearchTimeZonePresenter;
import com.brirevan.i3launcher.SelectTimeZoneDialog;
import com.brirevan.i3launcher.TimeZoneUtil;
import com.brirevan.i3launcher.ZoneListView;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;
import java.util.concurrent.Callable;

/**
* Description : 搜索时区界面
*/
public class SearchTimeZoneActivity extends BaseActivity implements ZoneListView {
    private static final String TAG = "time_zone_DoubleTimeZoneActivity";

    private AppRecyclerView recyclerView;
    private LinearLayout llCenter;
    private LinearLayout llTop;
    private TextView tvResult;

    private LongHollowButton knowButton;

    private List<DbSortTimeZone> searchResults;
    private String searchKey;
    private String requestCode;

    private DoubleTimeZoneAdapter adapter;
    private SelectTimeZoneDialog dialog;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_time_zone);
        initView();
        initData();
    }

    public SearchTimeZonePresenter newPresenter() {
        return new SearchTimeZonePresenter(this);
    }

    @Override
    public void initView() {
    tvResult = findViewById(R.id.tv_result);
    llTop = findViewById(R.id.ll_top);
        llCenter = findViewById(R.id.ll_center);
        recyclerView = findViewById(R.id.recycle_view);

        knowButton = findViewById(R.id.lhb_ikonw);
        knowButton.getTv().setText(getResources().getString(R.string.i_know));
        adapter = new DoubleTimeZoneAdapter(this);
        recyclerView.setLayoutManager(new ScaleEdgeLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The button only closes the screen, returning to the list without a result.
        knowButton.setOnClickListener(view -> onKnowClicked(view));
        adapter.setOnTimeZoneSelectListener(new DoubleTimeZoneAdapter.OnTimeZoneSelectListener() {
            @Override
            public void onTimeZoneSelected(DbSortTimeZone dbSimpleTimeZone) {
                if (TextUtils.isEmpty(dbSimpleTimeZone.getTimeZoneId())) {
                    return;
                }
                showSelectionDialog(dbSimpleTimeZone);
            }

            // Left empty: this screen starts no further search.
            @Override
            public void onTimeZoneSearched(String key) {

            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 第一项之外的每项顶部留出间距
                if (((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition() != 0) {
                    // Position 0 gets no offset; position 1 and later get a 5 dp top gap.
                    outRect.set(0,
                            DensityUtils.dpToPx(SearchTimeZoneActivity.this, 5.0F),
                            0,
                            0);
                }
            }
        });
    }

    private void onKnowClicked(View view) {
        finish();
    }

    @Override
    public void initData() {
        // hasSearchResults parses the JSON off the main thread; the fields it writes are read
        // later in the main-thread callbacks.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return hasSearchResults();
            }
        }).subscribeOn(RxSchedulers.io())
        .observeOn(MainThreadScheduler.mainThread())
        .subscribe(new Action1() {
              @Override
              public void call(Object o) {
                  // The raw Action1 receives the callable's Boolean as an Object, hence the cast.
                  handleResult((Boolean) o);
              }

              public void handleResult(Boolean ret) {
                  if (ret) {
                      showZoneList(searchResults);
                  } else {
                      showEmpty();
                  }
              }
          }, new Action1() {
              @Override
              public void call(Object o) {
                  // A failure during parsing is logged and shown as the not-found state rather
                  // than reaching the app as an error.
                  handleError((Throwable) o);
              }

              public void handleError(Throwable throwable) {
                  Logger.error(TAG, "initData throwable", throwable);
                  showEmpty();
              }
          });
    }

    private boolean hasSearchResults() {

        Intent intent = getIntent();
        // Stores searchKey and requestCode in fields as a side effect; showEmpty later reads
        // searchKey.
        searchKey = intent.getStringExtra("searchKey");
        String searchList = intent.getStringExtra("searchList");
        requestCode = intent.getStringExtra("requestCode");
        searchResults = (List) JSONUtil.toCollection(searchList, List.class, DbSortTimeZone.class);
        Logger.debug(TAG, "时区搜索词:" + searchKey + "," + searchResults.size());

        // True only when both the key and the parsed list are non-empty; a key with an empty list,
        // for example, goes to showEmpty.
        return !TextUtils.isEmpty(searchKey) && !CollectionUtils3.isEmpty(searchResults);
    }

    @Override
    public void showZoneList(List<DbSortTimeZone> zoneList) {
        // The results layout replaces the not-found layout; the adapter gets the list with false,
        // where the main screen passes true.
        llTop.setVisibility(View.VISIBLE);
        llCenter.setVisibility(View.GONE);
        knowButton.setVisibility(View.GONE);

        adapter.addTimeZones(zoneList, false);
    }

    @Override
    public void showEmpty() {
        // Without a key there is nothing to quote, so the layout is left as inflated.
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }

        // Keys over 20 characters are cut to their first 17 plus six dots, so a 25-character key
        // becomes 23 characters while a 20-character key is kept whole. The shortened key
        // overwrites the field.
        searchKey = searchKey.length() > 20 ? searchKey.substring(0, 17) + "......" : searchKey;
        // The key is inserted into the string_find_time_zone resource with String.format.
        String result = String.format(getResources().getString(R.string.string_find_time_zone), searchKey);
        tvResult.setText(result);
        llTop.setVisibility(View.GONE);
        llCenter.setVisibility(View.VISIBLE);

        knowButton.setVisibility(View.VISIBLE);
    }

    private void showSelectionDialog(DbSortTimeZone dbSimpleTimeZone) {
        // An earlier dialog is closed before the field is replaced.
        DialogUtils.dismiss(dialog);
        dialog = new SelectTimeZoneDialog(this);
        dialog.setCallback(new SelectTimeZoneDialog.SelectCallback() {
            @Override
            public void onConfirm() {
                DialogUtils.dismiss(dialog);

                Intent data = new Intent();
                data.putExtra("backData", JSONUtil.toJSON(dbSimpleTimeZone));
                // Result code 6 and the backData extra are what
                // DoubleTimeZoneActivity.onActivityResult checks before saving the zone.
                setResult(6, data);
                finish();
           }

            @Override
            public void onCancel() {
                // Cancel only closes the dialog, so the user can pick another result.
                DialogUtils.dismiss(dialog);
            }
        });
        String currTime = TimeZoneUtil.formatTimeByZone(dbSimpleTimeZone.getTimeZoneId());
        // Same dialog content as the main screen: area name, current time in the zone and its
        // display name.
        dialog.setTimeInfo(dbSimpleTimeZone.getAreaName(),
                currTime,
                TimeZoneUtil.getZoneDisplayName(dbSimpleTimeZone.getTimeZoneId()));
        DialogUtils.show(dialog);
    }
}
