package com.brirevan.i3launcher.other.more;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.common.resource.base.HomeBaseFragment;
import com.brirevan.i3launcher.AppChangeListener;
import com.brirevan.i3launcher.AppLauncher;
import com.brirevan.i3launcher.AppListAdapter;
import com.brirevan.i3launcher.AppPresenter;
import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.ItemTouchHandler;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.PackageUtils;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.module.init.BindWatchReceiver;
import com.brirevan.i3launcher.module.home.view.activity.PresetIconRemindActivity;
import com.brirevan.more.classify.FolderInfo;
import com.brirevan.more.data.dao.DbApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 应用列表页（桌面分页APP）：从AppServeImpl读取应用，经AppPresenter组装成文件夹列表后由AppListAdapter展示
 */
public class AppFragment extends HomeBaseFragment<AppFragment, AppPresenter>
        implements AppChangeListener, AppListAdapter.ItemListener {

    private static final String TAG = "AppFragment";

    AppServeImpl appDataManager;
    private AppListAdapter adapter;
    private List<FolderInfo> folders = new ArrayList<>();
    /** 首次组装时保留已存的位置 */
    private boolean firstBind = true;
    /** 加载的次数：各次加载并行，较早的一次晚到时不覆盖较新的结果 */
    private final AtomicInteger loads = new AtomicInteger();
    /** 首次绑定手表后重新组装应用列表 */
    private final BindWatchReceiver.BindWatchListener bindWatchListener = this::loadApps;

    @Override
    public AppPresenter createPresenter() {
        return new AppPresenter(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.addWatchBindListener(bindWatchListener);
    }

    @Override
    public void onDestroy() {
        presenter.removeWatchBindListener(bindWatchListener);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appDataManager = AppServeImpl.getInstance(inflater.getContext());
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        adapter = new AppListAdapter(inflater.getContext(), new ArrayList<FolderInfo>());
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter.getMainAdapter());
        new ItemTouchHandler(adapter.getMainAdapter()).attachToRecyclerView(recyclerView);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadApps();
    }

    @Override
    public void onDestroyView() {
        presenter.unregisterAppChangeListener();
        super.onDestroyView();
    }

    public boolean isPageVisible() {
        return isResumed() && isVisible() && getUserVisibleHint();
    }

    private void loadApps() {
        final int load = loads.incrementAndGet();
        Observable.fromCallable(new Callable<List<DbApp>>() {
            @Override
            public List<DbApp> call() {
                return appDataManager.getAllApps();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<DbApp>, Observable<List<FolderInfo>>>() {
                    @Override
                    public Observable<List<FolderInfo>> call(List<DbApp> apps) {
                        return presenter.buildFolders(apps, folders, firstBind);
                    }
                })
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Action1<List<FolderInfo>>() {
                    @Override
                    public void call(List<FolderInfo> result) {
                        if (load != loads.get()) {
                            return;
                        }
                        firstBind = false;
                        folders = result;
                        adapter.setData(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "loadApps error: " + throwable);
                    }
                });
    }

    @Override
    public void onAppAdded(DbApp dbApp) {
        loadApps();
    }

    @Override
    public void onAppRemoved(DbApp dbApp) {
        loadApps();
    }

    @Override
    public void onAppUpdated(DbApp dbApp) {
        loadApps();
    }

    @Override
    public void onAppMoved(DbApp dbApp) {
        loadApps();
    }

    /**
     * 预置（未安装）应用：提示去应用商店下载
     */
    public void showPresetDialog(DbApp dbApp) {
        PresetIconRemindActivity.start(getContext(), dbApp.getName(), dbApp.getPackageName());
    }

    @Override
    public void onAppClick(DbApp app, View view, ActivityOptions options) {
        // 已安装的应用直接打开，预置图标只在未安装时走预置流程
        boolean installed = PackageUtils.isPackageInstalled(getContext(), app.getPackageName());
        if ((!installed && presenter.handlePresetIconClick(app)) || presenter.handleNewAppDownloadClick(app)) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(app.getPackageName(), app.getTargetActivity()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SingletonRegistry.get(AppLauncher.class).launchWithOptions(getContext(), intent, options,
                app.getPackageName(), app, "App_Start_Type_Icon");
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        presenter.saveFolders(adapter.getData());
    }

    @Override
    public void onFolderNameChanged() {
        presenter.saveFolders(adapter.getData());
    }
}
