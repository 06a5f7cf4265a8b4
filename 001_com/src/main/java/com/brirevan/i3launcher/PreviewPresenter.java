/*
 * Drives the dial preview screen. onLoadStart reads the current dial and pushes its preview path
 * to the view; onLoadEnd then loads share-image support and the recent preview list on IO threads,
 * and hands the list to the view on the main thread. Item callbacks from the list apply the chosen
 * dial or theme pack, record timing data for behavior reports and tell the view which preview to
 * show. onEmpty and onError open the dial composer or the dial store instead. The dialConfig field
 * links the two load steps, so onLoadStart must run before onLoadEnd.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.clockwidget.module.data.AbstractPreviewData;
import com.brirevan.clockwidget.module.data.DialPreviewData;
import com.brirevan.clockwidget.module.data.ThemePackagePreviewData;
import com.brirevan.clockwidget.module.mvp.PreviewFragment;
import com.brirevan.clockwidget.module.utils.ThemeUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorData;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorEvent;
import com.brirevan.themelib.data.behavior.dial.DialBehaviorUtils;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

public class PreviewPresenter extends BasePresenter<PreviewFragment> implements DialListCallbacks.ItemCallback {
    private final String logTag = "PreviewPresenter";
    /**
     * 自定义入口点击事件 ID
     */
    private final String entranceEventId = "launcher_diy_dial_entrance";

    private final Context context;
    private final PreviewDataUseCase recentRepository;
    /**
     * The current dial captured in onLoadStart and passed to the recent-data query; it is null
     * until then.
     */
    private DialConfig dialConfig;

    /**
     * Created on the first initDialHelper call and reused afterwards.
     */
    private DiySharer dialHelper;

    public PreviewPresenter(Context context) {
        this.context = context;
        recentRepository = new PreviewDataUseCase();
    }

    @Override
    public void onLoadStart() {
        dialConfig = DialConfigManager.getInstance(context).getCurrentDial();

        String lastPreview = DialPreviewPathUtil.getPreviewPath(context, dialConfig);
        getView().onSourceNameChanged(lastPreview);
    }

    @Override
    public void onLoadEnd() {
        prepareThemes();

        loadRecentData();
    }

    /**
     * The Boolean result goes to an empty hook and errors are swallowed, so nothing waits on this
     * load.
     */
    private void prepareThemes() {
        Observable
            .fromCallable(() -> initThemeUtils())
            .subscribeOn(RxUtils.getIoScheduler())
            .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    onThemesReady(aBoolean);
                }

                protected void onThemesReady(Boolean success) {

                }

            });

    }

    private Boolean initThemeUtils() throws Exception {
        ThemeUtils.loadShareImageSupport(context);
        return true;
    }

    private void loadRecentData() {
        // Runs the use case off the main thread and delivers the list on the main thread, where
        // the view can be touched.
        recentRepository.loadPreviewData(context, dialConfig)
                .subscribeOn(RxUtils.getIoScheduler())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<List<AbstractPreviewData>>(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.error(logTag, "getRecentlyData error ", e);
            }

            @Override
            public void onNext(List<AbstractPreviewData> thirdParties) {
                onRecentDataLoaded(thirdParties);
            }

            protected void onRecentDataLoaded(List<AbstractPreviewData> thirdParties) {
                // The view may have been detached while the IO work ran; in that case the list is
                // dropped.
                if(getView() == null) {
                    return;
                }
                getView().onDataLoaded(thirdParties);
            }
        });
    }

    @Override
    public void onItemInserted(int position, AbstractPreviewData data) {
        // Captured before any work, so the saved cost time covers the whole change from the click.
        long startSetDialTime = System.currentTimeMillis();
        // Position 0 only moves the selection and never applies a dial.
        if(position == 0) {
            getView().onPositionChanged(position);

        } else if (data instanceof DialPreviewData) {
            DialPreviewData dialPreviewData = (DialPreviewData) data;
            DialBehaviorUtils.checkLastReportState(context);
            DialBehaviorData dialBehaviorData = new DialBehaviorData(dialPreviewData.getDialConfig().getSourceName(), startSetDialTime, 2, dialPreviewData.getDialConfig().getClockType(),false);
            // The dial is applied only when its source files exist. Otherwise the failure is
            // reported through reportAndCleanData with the source-missing message, and the view is
            // told the position changed.
            if(DialManager.getInstance(context).checkSourceExist(dialPreviewData.getDialConfig())) {
                Intent intent = new Intent("com.brirevan.setting.action.CLOCK_CHANGE")
                        .putExtra("sourceName", dialPreviewData.getDialConfig().getSourceName())
                        .putExtra("dialType", dialPreviewData.getDialConfig().getClockType())
                        .putExtra("dialName", dialPreviewData.getDialConfig().getDialName())
                        .putExtra("dialDir", dialPreviewData.getDialConfig().getDialDir())
                        .putExtra("changeReason", 1);
                DialBehaviorUtils.saveKeyStopCostTime(context, "click_to_changed_time", dialBehaviorData);
                // The intent goes straight to DialServer rather than being broadcast; its extras
                // carry the dial's identity and changeReason 1.
                DialServer.getInstance(context).dealClockChange(intent);
                // Passes the applied dial's preview path to the view.
                getView().onDialDeleted(DialPreviewPathUtil.getPreviewPath(context, dialPreviewData.getDialConfig()));
            } else {
                DialBehaviorEvent.reportAndCleanData(context, dialBehaviorData, 3, context.getString(R.string.dial_source_in_exist));
                getView().onPositionChanged(position);
            }
        } else {
            // Data that is not a DialPreviewData at a nonzero position is reported as a bean
            // error, and nothing is applied.
            DialBehaviorEvent.reportAndCleanData(context, new DialBehaviorData(), 2, context.getString(R.string.dial_bean_error));
        }
    }

    @Override
    public void onItemChanged(int position, AbstractPreviewData data) {
        long startSetDialTime = System.currentTimeMillis();
        if(position == 0) {
            getView().onPositionChanged(position);
        } else if (data instanceof ThemePackagePreviewData) {
            ThemePackagePreviewData themePackagePreviewData = (ThemePackagePreviewData) data;
            DialBehaviorUtils.checkLastReportState(context);
            DialBehaviorData dialBehaviorData = new DialBehaviorData(themePackagePreviewData.getDialConfig().getSourceName(), startSetDialTime, 2, themePackagePreviewData.getDialConfig().getClockType(), true);

            final Intent intent = new Intent();
            // The whole ThemePackConfig travels as a JSON string in the THEME_PACK_CONFIG extra.
            intent.putExtra("THEME_PACK_CONFIG", JSONUtil.toJSON(themePackagePreviewData.getThemePackConfig()));

            DialBehaviorUtils.saveKeyStopCostTime(context, "click_to_changed_time", dialBehaviorData);
            // Applies the theme pack through RxUtils.runOnMain. Unlike the dial path, no check is
            // made that source files exist.
            RxUtils.runOnMain(() -> dispatchIntent(intent));
            getView().onDialDeleted(DialPreviewPathUtil.getPreviewPath(context, themePackagePreviewData.getDialConfig()));
        } else {
            DialBehaviorEvent.reportAndCleanData(context, new DialBehaviorData(), 2, context.getString(R.string.dial_bean_error));
        }
    }

    private void dispatchIntent(Intent intent) {
        ThemePackManager.getInstance(context).onThemePackChange(intent);
    }

    @Override
    public void onEmpty() {
        // Without a network only a toast is shown; the composer opens only when online, after the
        // entrance event is reported.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, context.getString(R.string.network_disconnect));
        } else {
            reportCreateDialBehavior();
            ActivityChecker.startActivitySafely(context, new Intent("com.brirevan.theme.action.edit_compose_dial")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    private void reportCreateDialBehavior() {
        HashMap<String, String> kvmap = new HashMap<>();
        kvmap.put("event", "launcher_create_diy");
        BehaviorUtil.report(context, entranceEventId, kvmap);
    }

    @Override
    public void onError() {
        // The store-entry event is recorded even when the store cannot be opened below.
        MonitorBehavior.startToDialStoreEvent(context);
        Intent intent = DialConfigManager.getInstance(context).getDialStoreIntent(context);
        // If no activity resolves the store intent, the method logs and returns instead of letting
        // startActivity throw ActivityNotFoundException.
        if (context.getPackageManager().resolveActivity(intent, 0)==null) {
            Logger.error(logTag, "activity not exist");
            return;
        }
        context.startActivity(DialConfigManager.getInstance(context).getDialStoreIntent(context));
    }

    public void initDialHelper() {
        if (dialHelper == null) {
            dialHelper = new DiySharer();
        }
        dialHelper.openAiPainting(context);
    }
}
