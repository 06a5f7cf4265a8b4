/*
 * Lists the long-press functions available for the power key, marks the stored one and saves a new
 * choice when the user picks an item. initData builds the options from the types PowerFuncTypes
 * reports as available and hands them to the adapter. A pick is applied to PowerFuncManager at
 * once and then persisted through PowerFuncOptions on an I/O thread. A stored type that is no
 * longer available is replaced by the default before it is shown as selected.
 */
package com.brirevan.i3launcher.module.key.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.brirevan.architecture.mvp.BaseActivity;
import rx.functions.Action0;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.PowerFuncManager;
import com.brirevan.i3launcher.LongClickSettingAdapter;
import com.brirevan.i3launcher.Logger;
import rx.Completable;
import com.brirevan.i3launcher.OptionItem;
import com.brirevan.i3launcher.PowerFuncOptions;
import com.brirevan.i3launcher.PowerFuncTypes;
import com.brirevan.i3launcher.PowerOptionSource;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;

import java.util.List;

/**
 * 功能: 长按Power键功能设置页面
 */
public class PowerKeyLongPressFunctionActivity extends BaseActivity {
    private static final String TAG = "PowerKeyLongPressFunctionActivity";
    /**
     * Reads and stores the chosen long-press type and builds the option items from a list of
     * types.
     */
    private PowerOptionSource functionProvider;
    private LongClickSettingAdapter adapter;

    //列表手表上显示的选项
    private List<Integer> validTypes;

    private RecyclerView recyclerView;

    private List<OptionItem> functionItems;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_fucntion);

        functionProvider = new PowerFuncOptions();

        // initData puts the layout manager and adapter on recyclerView, so initView must run
        // first.
        initView();
        initData();
    }

    @Override public BasePresenter createPresenter() {
        return new BasePresenter();
    }


    @Override public void initData() {
        validTypes = PowerFuncTypes.getAvailableFuncTypes(this);
        functionItems = functionProvider.buildOptions(this, validTypes);
        recyclerView.setLayoutManager(new ScaleEdgeLayoutManager(this));
        adapter = new LongClickSettingAdapter(this, functionItems);
        recyclerView.setAdapter(adapter);
        adapter.setSelectListener(new LongClickSettingAdapter.LongClickSelectListener() {
            @Override public void onSelected(final int funcType) {
                Logger.info(TAG, "onSelectChanged, funcType : " + funcType);
                // Applied on the calling thread before the background save, so the new function
                // takes effect even if persisting fails. Save errors are only logged.
                PowerFuncManager.getInstance(PowerKeyLongPressFunctionActivity.this).setFuncType(funcType);
                Completable.fromAction(new Action0() {
                    @Override public void call() {
                        functionProvider.setType(funcType);
                    }
                }).subscribeOn(Schedulers.io())
                        .subscribe(RxUtils.logCompletion(TAG + "_onSelectChanged"),
                                RxUtils.logError(TAG + "_onSelectChanged"));
            }
        });

        // 选中存储的电源按键处理类型
        int currentType = functionProvider.getType();
        // 如果当前类型已经无效，则自动设置为默认类型
        if (!validTypes.contains(currentType)) {
            // The default is written synchronously here rather than on the I/O scheduler, and the
            // adapter is then told to mark it.
            int defaultType = PowerFuncTypes.getDefaultFuncType();
            Logger.info(TAG, "current type " + currentType + " is invalid,auto set default type "
                    + defaultType);
            functionProvider.setType(defaultType);
            currentType = defaultType;
        }
        adapter.setSelectedType(currentType);
    }

    @Override public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
    }
}
