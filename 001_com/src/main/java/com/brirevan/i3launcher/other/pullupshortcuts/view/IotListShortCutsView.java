/*
 * Pull-down IoT shortcut tile that shows the user's bound devices as a three-column grid, or a
 * default picture when none are known. Taps go to a device page, an H5 page, a QR-code bind flow
 * or an install prompt. Attaching to a window registers for EventBus and calls
 * onVisibleChanged(true), which adds a BLE connect-state listener and then either refreshes from
 * the in-memory list or, until a network sync has completed once, loads the binding list over
 * HTTP. Network results are merged into BindDeviceDao. Lists handed to dbDataListener pass through
 * onBindDevicesUpdated, which updates the cache, re-reads it sorted by connect state and redraws.
 * hasBindDevices, h5Enabled and webUrl are shared between these paths and decide both
 * isShortcutEnabled and where a tap goes.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import com.brirevan.i3launcher.ReservedPlaceholder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.HasDeviceStateChangeEvent;
import com.brirevan.business.iot.bean.IotListShortcutEvent;
import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.business.iot.view.webview.WebActivity;
import com.brirevan.client.listener.XtcBleConnectStateListener;
import com.brirevan.client.response.BleConnectResponse;
import com.brirevan.i3launcher.AppLaunchUtils;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.BindDeviceSorter;
import com.brirevan.i3launcher.BleClientManager;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.CommonDialog2;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.i3launcher.DoubleFlatBtnWithTitleBean;
import com.brirevan.i3launcher.IotDeviceHttpClient;
import com.brirevan.i3launcher.IotDeviceLauncher;
import com.brirevan.i3launcher.IotShortcutsAdapter;
import com.brirevan.i3launcher.LauncherToneUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PackageUtils;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.ItemClickSupport;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下拉快捷按钮 Iot按钮 显示逻辑 1、获取绑定设备，如果没获取到，显示默认图 2、获取策略h5地址 3、Ble 连接状态变化监听，更新Ui显示
 *
 */
public class IotListShortCutsView extends BaseShortCutView {
    public static final String TAG ="IotListShortCutsView";
    private static final String LOG_TAG = "IotListShortCutsView";
    private static final String WEB_URL_KEY = "web_url";
    /**
     * Set from the result of each cache read. refreshFromCache uses it to choose between the
     * default picture and the cached grid, and it feeds isShortcutEnabled.
     */
    private volatile boolean hasBindDevices;
    /**
     * Read from the policy switch in the constructor and again on each module-switch sync event.
     * Together with hasBindDevices it decides isShortcutEnabled.
     */
    private volatile boolean h5Enabled;
    /**
     * Set only when the network load completes. While it is false, every time the view becomes
     * visible it goes back to the network instead of the cache, so a failed request is retried on
     * the next show.
     */
    private volatile boolean deviceListSynced = false;
    /**
     * Null until the first module-switch sync event with a non-empty config. While null or empty,
     * doJump falls through to hideAll.
     */
    private String webUrl;
    /**
     * 点击跳转后，重新获得焦点时刷新
     */
    private boolean needRefreshOnFocus;
    private Context context;
    private ConstraintLayout defaultLayout;
    private RecyclerView deviceRecyclerView;
    private IotShortcutsAdapter shortCutAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The same instance is given to the adapter in the constructor, so it is only ever edited in
     * place. Whenever devices are shown, its last entry is an added placeholder with jump type -1.
     */
    private volatile List<DbBindDevice> deviceList;

    private TextView introduceTextView;
    private IotDeviceHttpClient bindDeviceLoader;

    /**
     * 数据缓存类
     */
    private BindDeviceDao deviceCache;
    /**
     * ble 连接状态监听
     */
    private BleConnectStateListener connectStateListener;
    /**
     * Every list BleClientManager delivers to this listener goes through onBindDevicesUpdated. It
     * is added before each database or network load.
     */
    private final BleClientManager.ConnectDeviceListener dbDataListener = list -> onBindDevicesUpdated(list);

    public IotListShortCutsView(Context context) {
        this(context, null);
    }

    public IotListShortCutsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the policy switch, inflates the layout, and wires the grid, its spacing, its adapter
     * over deviceList and the tap handlers before any data is loaded.
     */
    public IotListShortCutsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setLocalVisibility(VISIBLE);

        // The same policy key is read again, together with its string config, in
        // onModuleSwitchSyncFinishEvent.
        h5Enabled = PolicyHelper.getBoolean(context, 2852, false);

        LayoutInflater.from(context).inflate(R.layout.layout_iot_list_shortcut, this);
        deviceRecyclerView = findViewById(R.id.rv_iot_list);
        defaultLayout = findViewById(R.id.cl_default);
        introduceTextView = findViewById(R.id.tv_introduce_enter);
        deviceRecyclerView.setBackgroundResource(R.drawable.bg_app_list_shortcut);
        // Three columns with vertical scrolling turned off, so the grid never scrolls on its own.
        layoutManager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        deviceRecyclerView.setLayoutManager(layoutManager);

        deviceRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                int spanCount = layoutManager.getSpanCount();
                int position = parent.getChildAdapterPosition(view);
                int spacings = DensityUtils.dpToPx(context, 6.0F);
                int topMargins = DensityUtils.dpToPx(context, 8.0F);
                // The gap is split so every column gets the same total horizontal inset. With a
                // spacing of 18 px and three columns, column 0 gets left 18 and right 6, column 1
                // left 12 and right 12, and column 2 left 6 and right 18, so each cell has 24 px
                // in all.
                int column = position % spanCount;

                outRect.left = (spanCount - column) * spacings / spanCount;
                outRect.right = (column + 1) * spacings / spanCount;
                // Only the first row gets a top margin, while every row gets the bottom one, so
                // rows are separated by a single margin.
                if (position < spanCount) {
                    outRect.top = topMargins;
                }
                outRect.bottom = topMargins;
            }
        });

        // Starts empty, so the grid shows no cells until a load fills it.
        deviceList = new ArrayList<>();
        shortCutAdapter = new IotShortcutsAdapter(context, deviceList);
        deviceRecyclerView.setAdapter(shortCutAdapter);

        ItemClickSupport.addTo(deviceRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                // Taps are ignored unless the base view state is 0, the same guard showContentView
                // applies.
                if (getViewState() != 0) {
                    return;
                }


                // A negative position, logged as a holder being removed, is dropped before
                // deviceList.get could throw on it.
                if (position < 0){
                    Logger.debug(LOG_TAG,"ViewHolder has removing");
                    return;
                }
                DbBindDevice device = deviceList.get(position);

                // -1 is the trailing placeholder and opens the bind or web flow. 1 launches the
                // device's own activity and 0 its H5 page, both only when the device manager
                // package is installed; otherwise the install dialog is shown. Any other value
                // does nothing.
                int watchJumpType = device.getWatchJumpType();
                if (watchJumpType == -1) {
                    showContentView();
                } else if (watchJumpType == 1) {
                    if (!PackageUtils.isPackageInstalled(context, "com.brirevan.devicemanager")) {
                        showInstallDialog(context);
                        return;
                    }
                    openDeviceActivity(device.getPackageName(), device.getClassName());
                } else if (watchJumpType == 0) {
                    if (!PackageUtils.isPackageInstalled(context, "com.brirevan.devicemanager")) {
                        showInstallDialog(context);
                        return;
                    }
                    openDeviceH5(device);
                }
            }
        });
        // Tapping the default picture leads into the same flow as the placeholder cell.
        defaultLayout.setOnClickListener(v -> onDefaultLayoutClick(v));
        deviceCache = BindDeviceDao.getInstance(context);
    }

    private void onDefaultLayoutClick(View v) {
        showContentView();
    }

    /**
     * Connect states are written into the cache first and the whole cache is then re-read, so the
     * grid shows the stored rows sorted by connect state rather than the raw list passed in.
     */
    private void onBindDevicesUpdated(List list) {
        // 更新缓存
        deviceCache.updateConnectState(list);
        // 从缓存取出最新数据并更新UI
        list = BindDeviceSorter.sortByConnectState(deviceCache.queryAll());
        // An empty cache switches back to the default picture and clears hasBindDevices, which
        // turns isShortcutEnabled false unless h5Enabled is on.
        if (CollectionUtils3.isEmpty(list)) {
            hasBindDevices = false;
            showDefaultViewAsync();
        } else {
            hasBindDevices = true;
            showDevices(list);
        }
    }

    @Override
    public View getAddSubImageView() {
        return findViewById(R.id.view_add_sub);
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.view_added);
    }

    @Override
    public String getShortcutName() {
        return context.getString(R.string.iot_device);
    }

    /**
     * Two-button dialog: the left button dismisses it; the right one dismisses it and opens the
     * market details page for the device manager package.
     */
    private void showInstallDialog(Context context) {
        DoubleFlatBtnWithTitleBean contentBean = new DoubleFlatBtnWithTitleBean(context, true, context.getString(R.string.app_download_description), String.format(context.getString(R.string.str_download_description_hint), context.getString(R.string.str_smart_device)), R.string.dialog_left_cancel, R.string.str_go_download);
        CommonDialog2 dialog = new CommonDialog2(context, contentBean.isForbidSwipeToDismiss());
        dialog.bindData(contentBean);
        DoubleFlatButton doubleFlatButton = dialog.getButtonBar();
        doubleFlatButton.getLeftButton().setOnClickListener(view -> DialogUtils.dismiss(dialog));
        doubleFlatButton.getRightArea().setOnClickListener(view -> {
            DialogUtils.dismiss(dialog);
            try {
                String uri = "market://details.uri.activity?id=com.brirevan.devicemanager";
                Intent intent = Intent.parseUri(uri, 0);
                List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
                // The market intent is started only when some activity resolves it. A parse
                // failure or any other exception is logged rather than thrown.
                if (resolveInfoList != null && resolveInfoList.size() > 0) {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, "showInstallDialog Exception ", e);
            }

        });
        dialog.setBackgroundColorRes(R.color.color_000000);
        DialogUtils.show(dialog);
    }

    /**
     * Copies the device's identity, URL, connect-state, firmware and class fields into a
     * StartH5Bean and passes it to IotDeviceLauncher.
     */
    private void openDeviceH5(DbBindDevice device) {
        StartH5Bean startH5Bean = new StartH5Bean();
        startH5Bean.setId(device.getId());
        startH5Bean.setDeviceName(device.getName());
        startH5Bean.setUrl(device.getWatchH5Url());
        startH5Bean.setMac(device.getMac());
        startH5Bean.setModel(device.getModel());
        startH5Bean.setConnectState(device.getConnectState());
        startH5Bean.setIntentFlag(101);
        startH5Bean.setFirmwareVersion(device.getFirmwareVersion());
        startH5Bean.setDeviceType(device.getDeviceType());
        startH5Bean.setMajorDeviceClass(device.getMajorDeviceClass());
        startH5Bean.setDeviceClass(device.getDeviceClass());
        IotDeviceLauncher.startDeviceH5(context, startH5Bean);
    }

    /**
     * Marks that the list must be refreshed when window focus returns, then hands the jump
     * decision to doJump through RxUtils.runOnMain.
     */
    private void showContentView() {
        if (getViewState() != 0){
            return;
        }
        needRefreshOnFocus = true;
        RxUtils.runOnMain(() -> doJump());

    }

    private void doJump() {
        // With no web URL from the policy config, the tap goes to the device manager app instead.
        if (TextUtils.isEmpty(webUrl)) {
            hideAll();
        } else {
            String BIND_STATUS = "persist.sys.bindstatus";
            // When the system bind property is false, a device with neither a ready SIM nor a
            // network connection gets the insert-SIM popup; otherwise it gets the QR-code bind
            // popup plus a throttled tone. Only when the property is true does the web URL open.
            boolean isBind = SystemProperties.getBoolean(BIND_STATUS, false);
            if (!isBind) {
                if (!SimCardUtil.isSimReady(context) && !NetworkUtils.isNetworkConnected(context)) {
                    PopWindowManager.getInstance(context).showInsertSimReboot(false);
                } else {
                    PopWindowManager.getInstance(context).showQrCodeBind();
                    LauncherToneUtil.playToneThrottled(context);
                }
            } else {
                WebActivity.startWithUrl(context, webUrl);
            }
        }
    }

    /**
     * Shows the install dialog when the device manager package is missing; otherwise launches its
     * guide activity.
     */
    private void hideAll(){
        if (!PackageUtils.isPackageInstalled(context, "com.brirevan.devicemanager")) {
            RxUtils.runInBackground(() -> showInstallDialogDelayed());
        } else {
            AppLaunchUtils.launchAppByPackage(context, "com.brirevan.devicemanager", "com.brirevan.devicemanager.view.activity.GuideActivity");
        }
    }

    private void showInstallDialogDelayed() {
        showInstallDialog(context);
    }

    /**
     * Registration here is paired with the unregister in onDetachedFromWindow, so the
     * subscriptions and the BLE listener exist only while the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        onVisibleChanged(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        onVisibleChanged(false);
    }

    /**
     * Any such event forces a fresh network load regardless of deviceListSynced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIotListShortCutEvent(IotListShortcutEvent event) {
        loadDevicesFromNet();
    }

    /**
     * 模块开关刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleSwitchSyncFinishEvent(ReservedPlaceholder event) {
        // Re-reads the policy switch and its JSON config. A missing web_url key clears webUrl,
        // while an empty config leaves the previous value in place. The resulting pair is only
        // logged.
        RxUtils.callPairOnMain(new Callable<Pair<Boolean, String>>() {
            @Override
            public Pair<Boolean, String> call() throws Exception {
                h5Enabled = PolicyHelper.getBoolean(context, 2852, false);
                String config = PolicyHelper.getString(context, 2852, "");
                if (!TextUtils.isEmpty(config)) {
                    if (JSONUtil.get(config, WEB_URL_KEY) == null) {
                        webUrl = "";
                    } else {
                        webUrl = JSONUtil.get(config, WEB_URL_KEY).toString();
                    }
                }
                return new Pair<>(h5Enabled, webUrl);
            }
        }).observeOn(MainThreadScheduler.mainThread())
                .doOnNext(new Action1<Pair<Boolean, String>>() {
                    @Override
                    public void call(Pair<Boolean, String> result) {
                        logResult(result);
                    }

                    private void logResult(Pair<Boolean, String> result) {
                        Logger.debug(LOG_TAG, "onModuleSwitchSyncFinishEvent=" + result.toString());
                    }
                }).subscribe(RxUtils.logNext(LOG_TAG), RxUtils.logError(LOG_TAG));
    }

    /**
     * The shortcut is offered when there is at least one bound device or the H5 policy switch is
     * on.
     */
    @Override
    public boolean isShortcutEnabled() {
        return hasBindDevices || h5Enabled;
    }

    /**
     * Refreshes only on regaining focus after showContentView has set needRefreshOnFocus, then
     * clears the flag so later focus changes do nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            return;
        }

        if (!needRefreshOnFocus) {
            return;
        }

        Logger.debug(LOG_TAG, "back short view refresh");
        refreshFromCache();
        needRefreshOnFocus = false;
    }

    /**
     * Becoming visible registers the BLE listener and loads data. Becoming hidden removes the
     * listener and nulls it, so the next show registers a fresh one.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        if (visible) {
            RxUtils.runOnMain(() -> registerBleListener());
            // After one successful network sync the cache is used; until then the network is
            // tried.
            if (deviceListSynced) {
                refreshFromCache();
            } else {
                Logger.debug(LOG_TAG, "updateDeviceListByNet");
                loadDevicesFromNet();
            }
        } else {
            if (null != connectStateListener) {
                BleClientManager.getInstance(getContext().getApplicationContext()).removeConnectStateListener(connectStateListener);
                connectStateListener = null;
            }
        }
    }

    /**
     * The null check keeps repeated shows from adding a second listener while one is already
     * registered.
     */
    private void registerBleListener() {
        if (connectStateListener == null) {
            connectStateListener = new BleConnectStateListener(getContext().getApplicationContext());
            BleClientManager.getInstance(getContext().getApplicationContext()).addConnectStateListener(connectStateListener);
        }
    }

    /**
     * Rewrites the connect state of the in-memory deviceList entries in place; an empty response
     * turns every device off.
     */
    private void updateConnectStates(List<BleConnectResponse> data) {
        if (CollectionUtils3.isEmpty(data)) {
            for (DbBindDevice device : deviceList) {
                device.setConnectState(ViewState.STATE_OFF);
            }
            return;
        }

        Map<String, Integer> connectStates = new HashMap<>();
        Map<String, Integer> btConnectStates = new HashMap<>();
        // Both maps are keyed by MAC plus model. A reported state of 2 maps to STATE_ON, and any
        // other value maps to STATE_OFF.
        for (BleConnectResponse response : data) {
            connectStates.put(response.getMacAddress() + response.getDeviceModel(), mapConnectState(response.getConnectState()));
            btConnectStates.put(response.getMacAddress() + response.getDeviceModel(), response.getBtConnectState());
        }

        for (DbBindDevice device : deviceList) {
            String key = device.getMac() + device.getModel();
            if (connectStates.containsKey(key)) {
                if (ViewState.STATE_ON == connectStates.get(key)) {
                    // A device of type 3 counts as on only when its BT state is also 2. For
                    // example, BLE state 2 with BT state 0 leaves it off.
                    if (3 == device.getDeviceType()
                            && 2 != btConnectStates.get(key)) {
                        device.setConnectState(ViewState.STATE_OFF);
                    } else {
                        device.setConnectState(connectStates.get(key));
                    }
                } else {
                    device.setConnectState(connectStates.get(key));
                }
            } else {
                // Devices missing from the response are shown as off.
                device.setConnectState(ViewState.STATE_OFF);
            }
        }


    }

    /**
     * 从缓存加载数据
     */
    private void refreshFromCache() {
        //没有绑定任何设备
        if(!hasBindDevices){
            Logger.debug(LOG_TAG,"load cache,data is empty");
            // With no known devices, the default picture is shown without asking BleClientManager
            // for anything.
            showDefaultViewAsync();
        }else {
            RxUtils.runOnMain(() -> loadCachedDevices());

        }
    }
    /**
     * An empty in-memory list means nothing has been shown yet, so it falls back to the database
     * path. Otherwise only the connect states of the existing entries are refreshed.
     */
    private void loadCachedDevices(){
        /**
         * 内存缓存无数据需要刷新
         */
        if(CollectionUtils3.isEmpty(deviceList)){
            Logger.debug(LOG_TAG,"load cache is empty");
            loadDevicesFromDb();
            return;
        }
        // Asks BleClientManager for the current connected devices and applies them in
        // onCachedDevicesLoaded.
        BleClientManager.getInstance(getContext().getApplicationContext()).getConnectDeviceList(data -> onCachedDevicesLoaded(data));
    }

    /**
     * Updates the existing entries' states and redraws the adapter without rebuilding the list or
     * re-reading the cache.
     */
    private void onCachedDevicesLoaded(List data){
        Logger.debug(LOG_TAG,"load cache data,data=" + deviceList);
        updateConnectStates(data);
        hasBindDevices = true;
        RxUtils.runInBackground(() -> notifyAdapterChanged());
    }

    private void notifyAdapterChanged(){
        shortCutAdapter.notifyDataSetChanged();
    }

    /**
     * db
     */
    private void loadDevicesFromDb() {
        Logger.debug(LOG_TAG,"updateDeviceListByDb");
        // The listener is added before the sync request, so onBindDevicesUpdated is in place for
        // whatever list the listener receives.
        BleClientManager.getInstance(context.getApplicationContext()).addConnectDeviceListener(dbDataListener);
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                BleClientManager.getInstance(context.getApplicationContext()).syncConnectDeviceList();
            }
        });
    }

    /**
     * net
     */
    private void loadDevicesFromNet() {
        // Lazily creates one HTTP client, fetches the binding list, and merges it into the cache
        // against the rows already stored. On completion it requests a BLE sync, sets
        // deviceListSynced and posts HasDeviceStateChangeEvent.
        BleClientManager.getInstance(context.getApplicationContext()).addConnectDeviceListener(dbDataListener);
        RxUtils.callOnMain(new Callable<IotDeviceHttpClient>(){
            @Override
            public IotDeviceHttpClient call() throws Exception {
                // The client is created once and reused by later loads.
                if (bindDeviceLoader == null) {
                    bindDeviceLoader = new IotDeviceHttpClient(context);
                }
                return bindDeviceLoader;
            }
        })
                .flatMap(new Func1<IotDeviceHttpClient, Observable<List<DbBindDevice>>>() {
                    @Override
                    public Observable<List<DbBindDevice>> call(IotDeviceHttpClient client) {
                        return client.getBindingList();
                    }
                })
                .doOnNext(new Action1<List<DbBindDevice>>() {
                    @Override
                    public void call(List<DbBindDevice> response) {
                        saveDevices(response);
                    }

                    // Hands both the rows already stored and the fetched list to syncBindList.
                    private void saveDevices(List<DbBindDevice> devices) {
                        List<DbBindDevice> oldDevices = deviceCache.queryAll();
                        deviceCache.syncBindList(oldDevices, devices);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        BleClientManager.getInstance(context.getApplicationContext()).syncConnectDeviceList();
                        deviceListSynced = true;
                        EventBus.getDefault().post(new HasDeviceStateChangeEvent() );
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logLoadError(throwable);
                    }
                    // On failure deviceListSynced stays false. An empty in-memory list leads to a
                    // BLE sync request, as the log says; otherwise the cached grid is refreshed.
                    private void logLoadError(Throwable throwable){
                        Logger.error(LOG_TAG, "updateDeviceListByNet error-> ", throwable);
                        if (CollectionUtils3.isEmpty(deviceList)) {
                            Logger.debug(LOG_TAG,"request net failed and no cache, load db data");
                            BleClientManager.getInstance(context.getApplicationContext()).syncConnectDeviceList();
                        } else {
                            refreshFromCache();
                        }

                    }
                })
                .subscribe(RxUtils.logNext(LOG_TAG), RxUtils.logError(LOG_TAG));
    }



    /**
     * The default picture is shown through RxUtils.runInBackground, in the same way as the device
     * grid in showDevices.
     */
    private void showDefaultViewAsync() {
        RxUtils.runInBackground(() -> showDefaultView());
    }

    /**
     * 显示默认配图
     */
    private void showDefaultView() {
        deviceRecyclerView.setVisibility(GONE);
        defaultLayout.setBackgroundResource(R.drawable.ic_shortcut_iot_default);
        defaultLayout.setVisibility(VISIBLE);
        // Resets alpha and scale so that any earlier change to them on defaultLayout does not
        // leave the picture faded or shrunk.
        defaultLayout.setAlpha(1.0f);
        defaultLayout.setScaleX(1.0f);
        defaultLayout.setScaleY(1.0f);
    }

    private void showDevices(List<DbBindDevice> devices) {
        RxUtils.runInBackground(() -> updateDeviceViews(devices));
    }

    /**
     * Swaps the default picture for the grid, refills deviceList in place, and appends a blank
     * device with jump type -1 as the last cell, whose tap goes to showContentView.
     */
    private void updateDeviceViews(List<DbBindDevice> devices) {
        deviceRecyclerView.setVisibility(VISIBLE);
        defaultLayout.setVisibility(GONE);
        defaultLayout.setBackground(null);
        deviceList.clear();
        deviceList.addAll(devices);

        DbBindDevice addDevice = new DbBindDevice();
        addDevice.setWatchJumpType(-1);
        deviceList.add(addDevice);

        shortCutAdapter.notifyDataSetChanged();
    }



    /**
     * 打开绑定设备对应的页面
     */
    private void openDeviceActivity(String packageName, String name) {
        AppLaunchUtils.launchAppByPackage(context, packageName, name);
    }

    /**
     * Overrides whatever size the caller asks for: width always matches the parent and height
     * wraps the content, written into the params object passed in.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        super.setLayoutParams(params);
    }

    /**
     * Only a raw state of 2 counts as on; every other value, including unknown ones, is off.
     */
    private int mapConnectState(int state) {
        if (state == 2) {
            return ViewState.STATE_ON;
        }
        return ViewState.STATE_OFF;
    }

    /**
     * Ble 连接状态变化监听，已绑定或已缓存的设备变化时同步设备列表
     */
    static class BleConnectStateListener implements XtcBleConnectStateListener {
        /**
         * A weak reference keeps the added listener from holding the context; once the context is
         * cleared, events are ignored.
         */
        private WeakReference<Context> contextRef;

        public BleConnectStateListener(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onConnectionStateChange(BleConnectResponse response) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            Logger.debug(TAG,
                    "onDeviceConnectionStateChange: " + response.getMacAddress() +
                            ",connectState = " + response.getConnectState() + ",bindState = " + response.getBindingState()+ "firmwareVersion = " + response.getFirmwareVersion());
            // Binding state 1 always triggers a sync. Otherwise a sync happens only when the cache
            // already has a row for that MAC, so changes from unknown, unbound devices are
            // ignored.
            boolean isDeviceBND = 1 == response.getBindingState();
            if (isDeviceBND) {
                BleClientManager.getInstance(context.getApplicationContext()).syncConnectDeviceList();
            } else {
                boolean hasData = BindDeviceDao.getInstance(context.getApplicationContext()).queryByMac(response.getMacAddress()) != null;
                if (hasData){
                    BleClientManager.getInstance(context.getApplicationContext()).syncConnectDeviceList();
                }
            }
        }
    }

    /**
     * STATE_ON and STATE_OFF are the values mapConnectState and updateConnectStates write into
     * devices.
     */
    interface ViewState {
        int STATE_ON = 1;
        int STATE_OFF = 0;
        int STATE_NONE = -1;
    }
}
