/*
 * Lists a fixed set of three short-press types for the power key, marks the stored one and saves
 * the user's pick through PowerClickOptions. The save runs on an I/O thread and only logs its
 * outcome. If the stored type is not one of the three, type 7 is written and shown as selected
 * instead.
 */
package com.brirevan.i3launcher.module.key.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.brirevan.architecture.mvp.BaseActivity;
import rx.functions.Action0;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.Logger;
import rx.Completable;
import com.brirevan.i3launcher.OptionItem;
import com.brirevan.i3launcher.PowerClickOptions;
import com.brirevan.i3launcher.PowerOptionSource;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.ShortClickSettingAdapter;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PowerKeyShortPressFunctionActivity extends BaseActivity {
    private static final String TAG = "PowerKeyShortPressFunctionActivity";
    /**
     * Reads and stores the short-press type and builds the option items.
     */
    private PowerOptionSource shortPressProvider;
    private ShortClickSettingAdapter adapter;
    //列表手表上显示的选项
    private List<Integer> validTypes;
    private RecyclerView recyclerView;
    private List<OptionItem> functionItems;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_fucntion);
        shortPressProvider = new PowerClickOptions();
        // initView must run before initData, because the adapter is set on recyclerView.
        initView();
        initData();
    }

    @Override public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
    }

    @Override public void initData() {
        // The options are hard-coded rather than queried, and the first one, 7, doubles as the
        // fallback below.
        validTypes = new ArrayList<>();
        validTypes.add(7);
        validTypes.add(8);
        validTypes.add(9);
        functionItems = shortPressProvider.buildOptions(this, validTypes);
        recyclerView.setLayoutManager(new ScaleEdgeLayoutManager(this));
        adapter = new ShortClickSettingAdapter(this, functionItems);
        recyclerView.setAdapter(adapter);
        adapter.setSelectListener(new ShortClickSettingAdapter.ShortClickSelectListener() {
            // The pick is only persisted. Unlike on the long-press screen, nothing is applied to a
            // manager on the calling thread.
            @Override public void onSelected(final int funcType) {
                //后台保存选中的类型
                Completable.fromAction(new Action0() {
                    @Override public void call() {
                        shortPressProvider.setType(funcType);
                    }
                }).subscribeOn(Schedulers.io())
                        .subscribe(RxUtils.logCompletion(TAG + "_onSelectChanged"),
                                RxUtils.logError(TAG + "_onSelectChanged"));
            }
        });

        // 选中存储的电源按键处理类型
        int currentType = shortPressProvider.getType();
        // 如果当前类型已经无效，则自动设置为默认类型
        if (!validTypes.contains(currentType)) {
            Logger.info(TAG, "current type " + currentType + " is invalid,auto set default type 7");
            // Written synchronously on this thread before the adapter marks it as selected.
            shortPressProvider.setType(7);
            currentType = 7;
        }

        adapter.setSelectedType(currentType);
    }

}
