/*
 * A pull-up shortcut panel that shows the chosen apps in a three-column grid that does not scroll,
 * followed by one trailing edit tile. Every refresh starts in hideAll, which reads the displayed
 * app infos on an io thread. updateAppList then turns them into beans and filters them by app
 * pattern off the main thread, and showAppListBeans applies the result on the main thread.
 * Refreshes run on construction, on attach, on a non-empty app sync, on mode changes and on the
 * module-switch event, while the edit event skips the query and hands its list straight to
 * updateAppList. Listeners added in onAttachedToWindow are removed in onDetachedFromWindow.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.AppPatternManager;
import com.brirevan.i3launcher.AppLaunchUtils;
import com.brirevan.i3launcher.AppShortcutsAdapter;
import com.brirevan.i3launcher.AppCallbacks;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.ItemClickSupport;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.Mapper;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.OsStyleConfigManager;
import com.brirevan.i3launcher.PackageNameProvider;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ReservedPlaceholder;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ShortcutViewCanShowUtils;
import com.brirevan.i3launcher.ShortcutsUtils;
import com.brirevan.i3launcher.WidgetBehaviorReporter;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AppListAddAnimateEvent;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AppListBean;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AppListShortcutEditEvent;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.more.data.dao.DbApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppListShortCutsView extends BaseShortCutView implements OnModeChangedCallBack {

    private static final String TAG_LOG = "AppListShortCutsView";

    public static final String TAG30 = "AppListShortCutsView";

    /**
     * Backing list shared with mAdapter: app beans of type 0, then one edit bean of type 1 that
     * showAppListBeans keeps as the last element.
     */
    private List<AppListBean> mAppListBeans;

    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;

    private AppShortcutsAdapter mAdapter;

    /**
     * Refreshes only when a sync returns a non-empty list; sync failures leave the grid as it is.
     */
    protected AppCallbacks.AppListCallback mAppChangeListener = new AppCallbacks.AppListCallback() {
        @Override
        public void onSyncSuccess(List<DbApp> appList) {
            if (CollectionUtils2.isEmpty(appList)) {
                return;
            }
            hideAll();
        }

        @Override
        public void onSyncFailed(String errorMsg) {
        }
    };

    private Context mContext;

    public AppListShortCutsView(Context context) {
        this(context, null);
    }

    public AppListShortCutsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppListShortCutsView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Item clicks act only while the view state is 0, so this must be set before the click
        // listener can fire.
        setViewState(0);
        // applyBackground reads mContext, so it has to run after mContext is assigned above.
        applyBackground();
        LayoutInflater.from(context).inflate(R.layout.layout_app_list_shortcut, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_app_list);
        int spanCount = 3;
        // Vertical scrolling is disabled, so the grid never scrolls inside the panel.
        mLayoutManager = new GridLayoutManager(context, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int childIndex = parent.getChildAdapterPosition(view);
                int spaceInDp = DensityUtils.dpToPx(context, 6);
                int space = spaceInDp;
                int topSpaceInDp = DensityUtils.dpToPx(context, 8);
                // Splits the horizontal spacing s across the columns so each inner gap adds up to
                // s and both outer edges get s. With spanCount 3 and s = 18px: column 0 gets left
                // 18 and right 6, column 1 gets 12 and 12, column 2 gets 6 and 18, so each gap is
                // 6+12 or 12+6 = 18.
                int column = childIndex % spanCount;
                outRect.left = space * (spanCount - column) / spanCount;
                outRect.right = space * (column + 1) / spanCount;
                // Only the first row (indices 0 to spanCount-1) gets top space; every item gets
                // bottom space, so the rows are 8dp apart.
                if (childIndex < spanCount) {
                    outRect.top = topSpaceInDp;
                }
                outRect.bottom = topSpaceInDp;
            }
        });
        mAppListBeans = new ArrayList<>();
        mAdapter = new AppShortcutsAdapter(context, mAppListBeans);
        mRecyclerView.setAdapter(mAdapter);
        // Clicks are ignored outside view state 0 or for an invalid position. Type 0 launches the
        // app, type 1 is the edit tile and opens the editor.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                Logger.debug(TAG_LOG, "getViewState() " + getViewState());
                if (getViewState() != 0) {
                    return;
                }
                if (!CollectionUtils2.isValidIndex(mAppListBeans, position)) {
                    return;
                }
                AppListBean appListBean = mAppListBeans.get(position);
                int itemType = appListBean.getItemType();
                Logger.debug(TAG_LOG, "ItemClickSupport bean.getItemType()" + appListBean.getItemType());
                if (itemType == 0) {
                    AppListBean.AppInfo app = appListBean.getAppInfo();
                    launchApp(app);
                } else if (itemType == 1) {
                    Intent intent = new Intent(context, AppListShortcutsEditActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        hideAll();
    }

    @Override
    public String getShortcutName() {
        return mContext.getString(R.string.quick_app_entry);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppListAddAnimateEvent(AppListAddAnimateEvent event) {
        if (mAdapter != null) {
            mAdapter.playAddShortcutAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleSwitchSyncFinishEvent(ReservedPlaceholder event) {
        hideAll();
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.view_added);
    }

    @Override
    public View getAddSubImageView() {
        return findViewById(R.id.view_add_sub);
    }

    @Override
    public boolean isShortcutEnabled() {
        return ShortcutViewCanShowUtils.isSwitch2768On();
    }

    private void launchApp(AppListBean.AppInfo app) {
        // Reports the click with the package name before launching the package's target activity.
        WidgetBehaviorReporter.reportWidgetClick(mContext, "appList " + app.getPackageName(), "");
        AppLaunchUtils.launchAppByPackage(mContext, app.getPackageName(), app.getTargetActivity());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is undone one for one in onDetachedFromWindow, so the bus, the app
        // service and the mode manager do not keep a detached view.
        EventBus.getDefault().register(this);
        AppServeImpl.getInstance(mContext).addListener(mAppChangeListener);
        ModeManager.getInstance().registerModeChangedCallback(this, false);
        // Forces a refresh each time the view is attached, so the grid is current when shown.
        onVisibleChanged(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        AppServeImpl.getInstance(mContext).removeListener(mAppChangeListener);
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
        // In this class onVisibleChanged(false) does nothing; only true triggers a refresh.
        onVisibleChanged(false);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if (visible) {
            hideAll();
        }
    }

    /**
     * There is no observeOn, so updateAppList runs on the io thread; it then builds again on io
     * and delivers to the main thread. Errors go to the RxUtils error handler.
     */
    private void hideAll() {
        Observable.fromCallable((Callable<List<AppListBean.AppInfo>>) () -> queryAppList())
                .subscribeOn(RxSchedulers.io())
                .subscribe(appInfos -> updateAppList(appInfos),
                        RxUtils.errorHandler(TAG_LOG + "_AppListShortCutsView"));
    }

    /**
     * The list is saved only in NORMAL mode; in any other mode it is returned without being saved.
     */
    private List<AppListBean.AppInfo> queryAppList() throws Exception {
        List<AppListBean.AppInfo> appInfos = ShortcutsUtils.getDisplayedAppInfos();
        if (ModeManager.getInstance().getCurrentMode() == Mode.NORMAL) {
            ShortcutsUtils.saveAppInfos(mContext, appInfos);
        }
        return appInfos;
    }

    private void updateAppList(List<AppListBean.AppInfo> appInfos) {
        Logger.debug(TAG_LOG, "updateAppList:appInfos=" + appInfos);
        Observable.fromCallable((Callable<List<AppListBean>>) () -> buildAppListBeans(appInfos))
                .subscribeOn(RxSchedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(this::showAppListBeans,
                        RxUtils.errorHandler(TAG_LOG + "_AppListShortCutsView"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppListShortCutsEditEvent(AppListShortcutEditEvent event) {
        updateAppList(event.getAppInfos());
    }

    /**
     * Wraps each info as a type-0 bean and passes the beans as PackageNameProvider to the
     * app-pattern filter. The survivors are then cast back, which holds because every provider
     * passed in is an AppListBean.
     */
    private List<AppListBean> buildAppListBeans(List<AppListBean.AppInfo> appInfos) throws Exception {
        List<AppListBean> appListBeans =
                CollectionUtils2.mapList(appInfos, (Mapper<AppListBean.AppInfo, AppListBean>) appInfo -> new AppListBean(0, appInfo));
        List<PackageNameProvider> packageNameProviders =
                CollectionUtils2.mapList(appListBeans, (Mapper<AppListBean, PackageNameProvider>) appListBean -> appListBean);
        List<PackageNameProvider> filteredProviders =
                AppPatternManager.getInstance(getContext()).filterByAppPattern(packageNameProviders);
        appListBeans.clear();
        appListBeans = CollectionUtils2.mapList(filteredProviders, (Mapper<PackageNameProvider, AppListBean>) packageNameProvider -> (AppListBean) packageNameProvider);
        return appListBeans;
    }

    /**
     * Rebuilds fully when the current list is empty, the new list is empty, or the counts differ,
     * where the current count leaves out the edit tile. Example: the grid holds 4 apps plus the
     * edit tile (size 5); a new list of 4 is compared index by index, while a new list of 5 forces
     * a rebuild.
     */
    private void showAppListBeans(List<AppListBean> appListBeans) {
        boolean needRefresh = true;
        if (mAppListBeans.isEmpty() || appListBeans == null || appListBeans.isEmpty() || mAppListBeans.size() - 1 != appListBeans.size()) {
            mAppListBeans.clear();
            mAppListBeans.addAll(appListBeans);
            // Appends the edit tile again after a full rebuild, so it stays last.
            mAppListBeans.add(new AppListBean(1, null));

        } else {
            needRefresh = false;
            // The diff path only touches indices below the new size, so the edit tile at the end
            // is kept. Beans are compared by toString, and the adapter is notified only if at
            // least one index was replaced.
            for (int i = 0; i < appListBeans.size(); i++) {
                AppListBean newAppListBean = appListBeans.get(i);
                AppListBean oldAppListBean = mAppListBeans.get(i);
                // When only one side is null, the branches fall through to the replacement below.
                if (newAppListBean == null && oldAppListBean == null) {
                    continue;
                } else if (newAppListBean == null || oldAppListBean == null) {
                    //refresh
                } else if (newAppListBean.toString().equals(oldAppListBean.toString())) {
                    continue;
                }
                Logger.info(TAG_LOG, "data changed : " + newAppListBean);
                mAppListBeans.set(i, newAppListBean);
                needRefresh = true;
            }
        }
        if (needRefresh) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onModeChanged(Mode newMode) {
        hideAll();
    }

    /**
     * Public so the style background can be applied again after construction.
     */
    public void applyBackground() {
        setBackground(OsStyleConfigManager.getInstance().getAppListShortcutBackground(mContext));
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean prepared) {

    }
}
