/*
 * Shows recommended places fetched from a server as a list, with a default image when there are
 * none, and steps through the places each time the view is left. Attaching registers the receivers
 * and counts as entering; detaching counts as leaving. The first visibility change runs an
 * asynchronous switch check, and refreshData handles every change after it. On the first entry it
 * reads the saved request time and interval and loads from the server or from the JSON cache; on
 * later exits it either requests again once the interval has passed or scrolls to the next place.
 * The recommendBeans list is handed to the adapter and changed by removals, AddressBlackReceiver
 * messages and finished picture downloads, while removedIds and exposedIds filter server results
 * and deduplicate show events.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.support.v7.widget.helper.ItemTouchHelper;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.CommonDialog2;
import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.i3launcher.DoubleFlatBtnWithTitleBean;
import com.brirevan.i3launcher.AddressBehaviorLogger;
import com.brirevan.i3launcher.AddressDownloadUtil;
import com.brirevan.i3launcher.AddressRecommendAdapter;
import com.brirevan.i3launcher.AddressRecommendService;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.PackageUtils;
import rx.functions.Action1;
import rx.functions.Func0;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Func1;
import com.brirevan.i3launcher.Runner;
import com.brirevan.i3launcher.ShortcutViewCanShowUtils;
import com.brirevan.i3launcher.DebouncedClickListener;
import com.brirevan.i3launcher.SwipeRevealCallback;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressDownloadTask;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressRecommendBean;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressRecommendInfo;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.NetAddressRequest;
import com.brirevan.i3launcher.receiver.AddressBlackReceiver;
import com.brirevan.i3launcher.receiver.AddressSwitchReceiver;
import com.brirevan.shareapi.share.bean.SerializableMap;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public class AddressRecommendationView extends BaseShortCutView {

    /**
     * Preference keys for the time of the last server request, in epoch milliseconds, and for the
     * refresh interval in minutes taken from the server response.
     */
    private static final String LAST_TIME_KEY = "up_address_last_time";
    private static final String INTERVAL_TIME_KEY = "up_address_interval_time";
    /**
     * Key of the cached server response as JSON: fetchFromNet writes it, loadFromCache reads it,
     * and removeBeanAt rewrites its place list after a removal.
     */
    public static final String CACHE_DATA_KEY = "up_address_cache_data";

    private static final String LOG_TAG = "AddressRecommendationView";

    private AddressSwitchReceiver switchReceiver;
    private AddressBlackReceiver blackReceiver;

    private ImageView defaultImage;
    /**
     * updateBeans replaces this reference and passes the new list to the adapter, while
     * removeBeanAt and replaceBean change the list in place.
     */
    private List<AddressRecommendBean> recommendBeans = new ArrayList<>();
    private AddressRecommendService addressRequester;

    private LayoutInflater inflater;
    /**
     * Both are read from preferences on the first entry, on a background thread, and updated after
     * each server response; isRefreshDue compares them.
     */
    private long lastRequestTime;
    private int refreshInterval;
    private Context context;

    private AddressRecommendAdapter recommendAdapter;
    private AppRecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;

    /**
     * The inner launch intent carries WEB_TYPE_CODE under WEB_TYPE_KEY and a map of the bean's
     * type and id under PARAMS_MAP_KEY.
     */
    private static final int WEB_TYPE_CODE = 204;
    private static final String WEB_TYPE_KEY = "web_type";
    private static final String PARAMS_MAP_KEY = "params_map";
    private static final String ID_KEY = "id";
    private static final String TYPE_KEY = "type";
    private static final String WEB_ACTIVITY_CLASS = "com.brirevan.chat.message.module.view.activity.WebActivity";

    /**
     * firstRefresh limits the preference read to the first entry; firstSwitchCheck sends
     * visibility changes through the asynchronous switch check until one check has returned a
     * result.
     */
    private boolean firstRefresh = true;
    private boolean firstSwitchCheck = true;

    public static final String TAG = "AddressRecommendationView";

    /**
     * exposedIds holds ids already reported as shown and is cleared after each non-empty server
     * result; removedIds holds ids removed in this view, is kept in memory only and filters later
     * server results.
     */
    private List<String> exposedIds = new ArrayList<>();
    private List<String> removedIds = new ArrayList<>();
    private boolean weichatInstalled;
    private static final String WEICHAT_MARKET_URI = "market://details.uri.activity?id=com.brirevan.weichat";
    /**
     * Index of the item whose show event getCurrentPosition reports next; it is reset to 0
     * whenever updateBeans replaces the list.
     */
    private int currentIndex;

    public AddressRecommendationView(Context context) {
        this(context,null);
    }

    public AddressRecommendationView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * The layout is inflated into this view before initViews looks up its children, and
     * setupListeners needs the adapter created in initViews, so this order must be kept.
     */
    public AddressRecommendationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setLocalVisibility(View.VISIBLE);
        inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.layout_address_recommend,this);

        addressRequester = new AddressRecommendService(context);
        initViews();
        setupListeners();
    }

    private void initViews() {
        recyclerView = (AppRecyclerView) findViewById(R.id.rv_location);
        defaultImage = (ImageView) findViewById(R.id.iv_default);

        defaultImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                ToastUtil.show(context,context.getString(R.string.address_no_content));
            }
        });

        // The adapter starts with the initial empty list; updateBeans later passes it each new
        // list.
        recommendAdapter = new AddressRecommendAdapter(context,recommendBeans);
        recyclerView.setAdapter(recommendAdapter);

        switchReceiver = new AddressSwitchReceiver();
        blackReceiver = new AddressBlackReceiver();
    }

    private void setupListeners() {
        // Users cannot scroll the list vertically; it moves only through the scrollToPosition
        // calls in refreshDisplay and updateBeans.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // The swipe callback gets the width of the delete area in pixels; at a density of 2.0, 50
        // dp gives 100 px.
        int deleteItemWidthPx = dpToPx(context, 50);
        itemTouchHelper = new ItemTouchHelper(new SwipeRevealCallback(deleteItemWidthPx));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recommendAdapter.setItemClickListener(new AddressRecommendAdapter.OnItemClickListener2() {
            @Override
            public void onImageClick(final int position) {
                // The install check runs through RxUtils, and the decision is taken on the main
                // thread: if the package is missing the install dialog opens, otherwise the page
                // for the tapped item. Errors are only logged.
                RxUtils.createOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        weichatInstalled = PackageUtils.isPackageInstalled(context,"com.brirevan.weichat");
                        Logger.debug(TAG,"weichat  install:" + weichatInstalled);
                    }
                }).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1() {
                    @Override
                    public void call(Object isInstall) {
                        if(!weichatInstalled){
                            showInstallDialog(context);
                            return;
                        }
                        launchWeichatPage(position);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        Logger.debug(TAG,"get weichat is install throwable",throwable);
                    }
                });
            }

            @Override
            public void onLeaveClick(int position) {
                // A tap on the leave button removes the item, and because reportLeave is true a
                // leave event is also sent once the cache has been rewritten.
                removeBeanAt(position,true);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.debug(TAG,"hasWindowFocus = " + hasWindowFocus);
    }

    @Override
    public void onVisibleChanged(boolean isEnter) {
        super.onVisibleChanged(isEnter);
        Logger.debug(TAG,"isFirstRefreshData =" +firstRefresh + ",isEnter =" + isEnter);
        if (firstSwitchCheck) {
            checkSwitchAndRefresh(isEnter);
            return;
        }
        refreshData(isEnter);
    }

    /**
     * firstSwitchCheck is cleared whenever a result arrives, enabled or not; on an error it stays
     * set, so the next visibility change checks again. A disabled result leaves the view
     * unrefreshed.
     */
    private void checkSwitchAndRefresh(final boolean isEnter) {
        RxUtils.callOnMain(new Callable() {
            @Override
            public Object call() throws Exception {
                return queryEnabled();
            }

            public Boolean queryEnabled() throws Exception {
                return ShortcutViewCanShowUtils.canShowShortcutView(context);
            }
        }).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object enable) {
                onSwitchResult((Boolean) enable);
            }

            public void onSwitchResult(Boolean enable) {
                firstSwitchCheck = false;
                if (!enable) {
                    return;
                }
                refreshData(isEnter);
            }
        }, new Action1() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(Throwable throwable) {
                Logger.debug(TAG, "开关判断异常",throwable);
            }
        });
    }

    /**
     * On entry the view only shows what it already has, loading the persisted state on the first
     * entry. On leaving it either requests new data once the interval has passed or moves to the
     * next item, so the list changes between showings rather than while it is visible.
     */
    private void refreshData(boolean isEnter) {
        if (!ShortcutViewCanShowUtils.canShowShortcutView(context)) {
            return;
        }
        if(isEnter) {
            if (firstRefresh) {
                // This runs asynchronously, so setViewVisibility below still sees the old list,
                // usually empty on the first entry; the default image stays until updateBeans
                // delivers the loaded list.
                loadLocalStateAsync();
                firstRefresh = false;
            }
            setViewVisibility(recommendBeans);
            return;
        }
        boolean refreshDue = isRefreshDue(lastRequestTime, refreshInterval);
        if (refreshDue) {
            fetchFromNet();
            return;
        }
        refreshDisplay();
    }

    /**
     * When nothing is stored both values read as 0, which makes isRefreshDue return true, so the
     * first run goes to the server.
     */
    private void loadLocalStateAsync() {
        Runner.postInBackground(new Runnable() {
            @Override
            public void run() {
                lastRequestTime = SharedManager.getInstance(context).getLong(LAST_TIME_KEY, 0L);
                refreshInterval = SharedManager.getInstance(context).getInt(INTERVAL_TIME_KEY, 0);
                if (isRefreshDue(lastRequestTime, refreshInterval)) {
                    fetchFromNet();
                } else {
                    loadFromCache();
                }
            }
        });
    }

    /**
     * The request time is saved before the response is checked, so a response with no info or no
     * places still restarts the interval; a failed request does not.
     */
    private void fetchFromNet() {
        NetAddressRequest request = new NetAddressRequest(WatchUtil.getWatchId());
        addressRequester.getRecommendedAddresses(request).map(new Func1() {
            @Override
            public Object call(Object recommendInfo) {
                return parseRecommendInfo((AddressRecommendInfo) recommendInfo);
            }

            public List<AddressRecommendBean> parseRecommendInfo(AddressRecommendInfo recommendInfo) {
                lastRequestTime = System.currentTimeMillis();
                SharedManager.getInstance(context).saveLong(LAST_TIME_KEY,lastRequestTime);
                if (recommendInfo != null) {
                    refreshInterval = recommendInfo.getRefreshTime();
                    SharedManager.getInstance(context).saveInt(INTERVAL_TIME_KEY, refreshInterval);
                    Logger.debug(TAG,"新拉取的时间间隔策略 ："+ refreshInterval +"分钟," + "recommendInfo" +recommendInfo.toString());
                    List<AddressRecommendBean> recommendBeanList = recommendInfo.getRecommendLocationList();
                    if (!CollectionUtils2.isEmpty(recommendBeanList)) {
                        // Places removed in this view are dropped before caching, so the cache and
                        // the list match. If every place was removed, the filtered list is empty
                        // and the subscriber falls back to refreshDisplay.
                        List<AddressRecommendBean> filteredBeans = filterRemoved(recommendBeanList);
                        recommendInfo.setRecommendLocationList(filteredBeans);
                        Logger.debug(TAG,"from net recommendBeanList :" + recommendBeanList.toString());
                        String recommendInfoJson = JSONUtil.toJSON(recommendInfo);
                        SharedManager.getInstance(context).saveString(CACHE_DATA_KEY,recommendInfoJson);
                        // Deletes the files in the address_path folder under the app's external
                        // files directory before the subscriber queues the new picture downloads.
                        FileUtils.deleteFilesInDir(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "address_path");
                        return filteredBeans;
                    }
                }
                // Null covers both a missing info object and an empty place list; onNetBeans
                // treats it as an empty list.
                return null;
            }
        }).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object recommendBeans) {
                onNetBeans((List<AddressRecommendBean>) recommendBeans);
            }

            public void onNetBeans(List<AddressRecommendBean> recommendBeanList) {
                if (CollectionUtils2.isEmpty(recommendBeanList)) {
                    refreshDisplay();
                    return;
                }
                Logger.debug(TAG,"刷新 recommendBeanList ="+ recommendBeanList.toString());
                // A new list restarts the rotation at the first item and clears exposedIds, so
                // every place can be reported as shown again; picture downloads for the new places
                // are then queued.
                updateBeans(recommendBeanList);
                exposedIds.clear();
                downloadPictures();
            }
        }, new Action1() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(Throwable throwable) {
                Logger.debug(TAG,"from net beans throwable=" + throwable.toString());
                // After a failed request refreshDisplay shows the current list or loads the cached
                // one.
                refreshDisplay();
            }
        });
    }

    private void loadFromCache() {
        Observable.fromCallable((Callable) new Func0() {
            @Override
            public Object call() {
                return readCache();
            }

            // Returns null when nothing is cached, otherwise the place list from the stored JSON
            // response.
            public List<AddressRecommendBean> readCache() {
                String string = SharedManager.getInstance(context).getString(CACHE_DATA_KEY,null);
                if(!TextUtils.isEmpty(string)){
                    return JSONUtil.fromJSON(string,AddressRecommendInfo.class).getRecommendLocationList();
                }
                return null;
            }
        }).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object beans) {
                onCacheLoaded((List<AddressRecommendBean>) beans);
            }

            public void onCacheLoaded(List<AddressRecommendBean> recommendBeanList) {
                Logger.debug(TAG,"from cache recommendBeans =" + recommendBeanList.toString());
                updateBeans(recommendBeanList);
            }
        }, new Action1() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(Throwable throwable) {
                Logger.debug(TAG,"from cache beans throwable=" + throwable.toString());
                // On a read or parse error the default image is shown and the list is hidden.
                setViewVisibility(null);
            }
        });
    }

    /**
     * Does nothing unless getViewState() returns 0. A click event is sent, then an outer broadcast
     * intent naming the target package and class carries the inner intent as its startIntent
     * extra.
     */
    private void launchWeichatPage(int position) {
        if (getViewState() != 0) {
            return;
        }
        AddressRecommendBean bean = recommendBeans.get(position);

        AddressBehaviorLogger.sendAddressClickEvent(context,bean.getId());
        String action = "com.brirevan.launcher.startapp";
        String className = WEB_ACTIVITY_CLASS;
        Intent intentA = new Intent(action);
        intentA.putExtra("packageName", "com.brirevan.weichat");
        intentA.putExtra("className", className);
        Intent intentB = new Intent();
        ComponentName componentName = new ComponentName("com.brirevan.weichat", className);
        intentB.putExtra(WEB_TYPE_KEY, WEB_TYPE_CODE);
        // The id is stored as a string; the type is stored as the bean returns it.
        HashMap map = new HashMap<>();
        map.put(TYPE_KEY,bean.getType());
        map.put(ID_KEY,String.valueOf(bean.getId()));
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(map);
        intentB.putExtra(PARAMS_MAP_KEY, serializableMap);
        intentB.setComponent(componentName);
        intentA.putExtra("startIntent", intentB);
        context.sendBroadcast(intentA);
    }

    /**
     * With an empty list the cache is read asynchronously, so the visibility set below shows the
     * default image until the cached list arrives. Otherwise the list scrolls to the position
     * getCurrentPosition returns.
     */
    private void refreshDisplay() {
        if (CollectionUtils2.isEmpty(recommendBeans)) {
            Logger.debug(TAG,"拉取服务器数据失败或当前无数据");
            loadFromCache();
        }else {
            int currentPosition = getCurrentPosition();
            recyclerView.scrollToPosition(currentPosition);
        }
        setViewVisibility(recommendBeans);
    }

    // Reports the current item as shown and advances to the next one, wrapping to the start
    private int getCurrentPosition() {
        Logger.debug(TAG,"rv Item 当前位置 =" + currentIndex);
        // An index past the end wraps currentIndex to 0 and returns 0 without reporting an item.
        if(currentIndex > recommendBeans.size()-1){
            currentIndex = 0;
            return 0;
        }
        // Example with three items: at currentIndex 2, item 2 is reported, currentIndex becomes 0
        // and 0 is returned, so the list scrolls to the first item; at currentIndex 0, item 0 is
        // reported and 1 is returned.
        AddressRecommendBean currentBean = recommendBeans.get(currentIndex);
        // If the item's view is laid out, its scroll offset is set back to 0,0; a holder that is
        // not on screen is skipped.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if(itemView != null) {
                itemView.scrollTo(0, 0);
            }
        }
        reportExposure(currentBean.getId());
        if (currentIndex == recommendBeans.size() -1) {
            currentIndex = 0;
        } else {
            currentIndex++;
        }
        Logger.debug(TAG,"rv Item 下一个位置 =" + currentIndex);
        return currentIndex;
    }

    /**
     * The get comes first, so a bad position reaches the IndexOutOfBoundsException handler before
     * anything is changed.
     */
    private void removeBeanAt(int position,boolean reportLeave) {
        try {
            AddressRecommendBean removedBean = recommendBeans.get(position);
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            // Removing the last item pulls a rotation index above 0 back one, so it does not point
            // past the shortened list.
            if(position == recommendBeans.size()-1 && currentIndex > 0){
                currentIndex-=1;
            }
            // Recording the id keeps this place out of later server results through filterRemoved.
            removedIds.add(removedBean.getId());
            recommendBeans.remove(position);
            recommendAdapter.notifyItemRemoved(position);
            recommendAdapter.setRecommendList(recommendBeans,false);
            if(viewHolder != null && viewHolder.itemView != null){
                viewHolder.itemView.scrollTo(0,0);
            }
            setViewVisibility(recommendBeans);

            // The cache is rewritten on the background thread with a copy of the list taken
            // here. The leave event is sent only when a cache exists and reportLeave is set.
            final List<AddressRecommendBean> beansToSave = new ArrayList<>(recommendBeans);
            Runner.postInBackground(new Runnable() {
                @Override
                public void run() {
                    String cache = SharedManager.getInstance(context).getString(CACHE_DATA_KEY,null);
                    if(!TextUtils.isEmpty(cache)){
                        AddressRecommendInfo addressRecommendInfo = JSONUtil.fromJSON(cache,AddressRecommendInfo.class);
                        addressRecommendInfo.setRecommendLocationList(beansToSave);
                        SharedManager.getInstance(context).saveString(CACHE_DATA_KEY,JSONUtil.toJSON(addressRecommendInfo));
                        if(reportLeave) {
                            AddressBehaviorLogger.sendAddressLeaveEvent(context,removedBean.getId());
                        }
                    }
                }
            });
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG,"dealSwipeDeletePosition Exception",e);
        }
    }

    /**
     * A null list and an empty list both show the default image and hide the list.
     */
    private void setViewVisibility(List<AddressRecommendBean> recommendBeans) {
        if (CollectionUtils2.isEmpty(recommendBeans)) {
            applyVisibility(defaultImage, View.VISIBLE);
            applyVisibility(recyclerView, GONE);
        } else {
            applyVisibility(defaultImage, GONE);
            applyVisibility(recyclerView, View.VISIBLE);
        }
    }

    /**
     * Skips null views and views that already have the requested visibility.
     */
    private void applyVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Visibility is set from the incoming list before the field is replaced, and the rotation
     * restarts at index 0.
     */
    private void updateBeans(List<AddressRecommendBean> recommendBeans) {
        setViewVisibility(recommendBeans);
        this.recommendBeans = recommendBeans;
        recommendAdapter.setRecommendList(this.recommendBeans,true);
        currentIndex = 0;
        recyclerView.scrollToPosition(currentIndex);
    }

    /**
     * Compares whole minutes since lastRequestTime with the interval in minutes. Example: 330,000
     * ms elapsed gives 5 minutes, which is due for an interval of 5 but not for 6.
     */
    private boolean isRefreshDue(long lastRequestTime, long refreshInterval) {
        long duration = System.currentTimeMillis() - lastRequestTime;
        long minute = (duration / 1000) / 60;
        Logger.debug(TAG,"距上次请求服务器时间相隔"+minute+"分钟,当前时间策略间隔"+refreshInterval+",分钟");
        return minute >= refreshInterval;
    }

    /**
     * Each id is reported once, until the next non-empty server result clears exposedIds.
     */
    private void reportExposure(String placeId) {
        if(!exposedIds.contains(placeId)){
            exposedIds.add(placeId);
            AddressBehaviorLogger.sendAddressShowEvent(context,placeId);
        }
    }

    /**
     * Builds a new list in the input order and leaves the input list unchanged.
     */
    private List<AddressRecommendBean> filterRemoved(List<AddressRecommendBean> recommendBeanList) {
        List<AddressRecommendBean> beans = new ArrayList<>();
        for (AddressRecommendBean bean : recommendBeanList) {
            if(!removedIds.contains(bean.getId())){
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Each finished download comes back through the update listener set in registerReceivers,
     * which calls replaceBean.
     */
    private void downloadPictures() {
        if(CollectionUtils2.isEmpty(recommendBeans)) {
            return;
        }
        // Skips beans with no picture URL and queues the rest.
        for (AddressRecommendBean recommendBean : recommendBeans){
            AddressDownloadTask task = buildDownloadTask(recommendBean);
            if(task == null){
                continue;
            }
            AddressDownloadUtil.getInstance(context).enqueueTask(task);
        }
    }

    private AddressDownloadTask buildDownloadTask(AddressRecommendBean bean)  {
        if(TextUtils.isEmpty(bean.getPictureUrl())){
            return null;
        }
        AddressDownloadTask task = new AddressDownloadTask();
        task.setId(bean.getId());
        task.setImgUrl(bean.getPictureUrl());
        return task;
    }

    /**
     * Writes the updated bean into recommendBeans at the index the adapter reports for it, then
     * passes the list back to the adapter.
     */
    private void replaceBean(AddressRecommendBean recommendBean) {
        int index = recommendAdapter.indexOfRecommend(recommendBean);
        recommendBeans.set(index, recommendBean);
        recommendAdapter.setRecommendList(recommendBeans,false);
    }

    @Override
    protected void onAttachedToWindow() {
        // The receivers and the download listener are registered before the view is treated as
        // entered.
        super.onAttachedToWindow();
        registerReceivers();
        onVisibleChanged(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listeners are cleared before the view is treated as left, so the
        // onVisibleChanged(false) call below can still start a request or move to the next item,
        // but downloads started then no longer reach replaceBean.
        Logger.debug(TAG,"onDetachedFromWindow......");
        if(context != null) {
            if (switchReceiver != null) {
                switchReceiver.unregister(context);
                switchReceiver.setSwitchListener(null);
            }
            if (blackReceiver != null) {
                blackReceiver.unregister(context);
                blackReceiver.setBlackContentListener(null);
            }
            AddressDownloadUtil.getInstance(context).setAddressUpdateListener(null);
        }
        super.onDetachedFromWindow();
        onVisibleChanged(false);
    }

    private void showInstallDialog(final Context context) {
        // The dialog has a cancel button and a download button; both dismiss it, and the download
        // button then tries to open the store page.
        DoubleFlatBtnWithTitleBean dialogContentBean = new DoubleFlatBtnWithTitleBean(context, true,
                context.getString(R.string.app_download_description),
                context.getString(R.string.string_address_install_weichat),
                R.string.dialog_left_cancel,
                R.string.str_go_download);
        CommonDialog2 dialog = new CommonDialog2(context, dialogContentBean.isForbidSwipeToDismiss());

        dialog.bindData(dialogContentBean);
        DoubleFlatButton doubleFlatButton = dialog.getButtonBar();
        doubleFlatButton.getLeftButton().setOnClickListener(v -> DialogUtils.dismiss(dialog));
        doubleFlatButton.getRightArea().setOnClickListener(v -> {
            DialogUtils.dismiss(dialog);
            try {
                // A URI that cannot be parsed, or no app to open it, is logged, and no store page
                // is opened.
                Intent intent = Intent.parseUri(WEICHAT_MARKET_URI, 0);
                context.startActivity(intent);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                Logger.error(TAG,"showInstallDialog URISyntaxException ",e);
            }
        });
        dialog.setBackgroundColorRes(R.color.color_000000);
        DialogUtils.show(dialog);
    }

    /**
     * Registers the AddressBlackReceiver, the AddressSwitchReceiver and the download listener;
     * onDetachedFromWindow unregisters them and clears their listeners.
     */
    public  void registerReceivers() {
        this.blackReceiver.register(this.context);
        this.blackReceiver.setBlackContentListener(new AddressBlackReceiver.BlackContentListener() {
            public void blackContent(String placeId) {
                onBlackAddressReceived(placeId);
            }
        });
        this.switchReceiver.register(this.context);
        this.switchReceiver.setSwitchListener(new AddressSwitchReceiver.SwitchListener() {
            @Override
            public void onSwitchChanged() {
                // A switch change calls canShowShortcutView again; its return value is not used
                // here and errors are only logged.
                RxUtils.createOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ShortcutViewCanShowUtils.canShowShortcutView(context);
                    }
                }).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) {
                        Logger.debug(TAG, "开关判断异常",throwable);
                    }
                });
            }
        });
        AddressDownloadUtil.getInstance(context).setAddressUpdateListener(new AddressDownloadUtil.AddressUpdateListener() {
            @Override
            public void onAddressUpdated(AddressRecommendBean recommendBean) {
                Logger.debug(TAG,"thread"+ Thread.currentThread());
                Logger.debug(TAG,"download service callback :" + recommendBean.getPlaceName() + "本地路径" +recommendBean.getLocalPath());
                replaceBean(recommendBean);
            }
        });
    }

    /**
     * Removes the first item whose id equals placeId, without a leave event, and then stops;
     * Objects.equals lets a null id match a null placeId.
     */
    private void onBlackAddressReceived(String placeId) {
        Logger.debug(TAG,"收到异常地点Id :" +placeId);
        if(CollectionUtils2.isEmpty(recommendBeans)) {
            return;
        }
        for (int index = 0; index < recommendBeans.size(); index++) {
            AddressRecommendBean recommendBean = recommendBeans.get(index);
            if (!Objects.equals(placeId, recommendBean.getId())) {
                continue;
            }
            try {
                removeBeanAt(index, false);
            } catch (IndexOutOfBoundsException e) {
                Logger.error(TAG,"ArrayIndexOut :" +e.toString());
            }
            break;
        }
    }

    /**
     * The int cast truncates the float result toward zero; for example, 50 dp at density 1.5 gives
     * 75 px.
     */
    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns null; this view inflates its layout into itself in the constructor.
     */
    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public View getAddSubImageView() {
        Logger.info("BaseShortCutView", "addressView initSubAddView...");
        return findViewById(R.id.view_add_sub);
    }

    @Override
    public String getShortcutName() {
        return context.getString(R.string.address_recommend);
    }

    @Override
    public boolean isShortcutEnabled() {
        return ShortcutViewCanShowUtils.isWeChatShortcutShown();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelOffset(R.dimen.dp_78);
        super.setLayoutParams(params);
    }
}
