/*
 * Shows one recommended address on a home-screen widget and refreshes it when a new address list
 * arrives by broadcast. On update, the widget draws from the in-memory list and then asks
 * AddressDataService to query again. A data-change broadcast replaces the list and redraws.
 * Drawing picks one address, saves it as the last one shown, and sets the texts and click action.
 * It then loads the picture on an IO thread and pushes the views to every instance on the main
 * thread. After each push, a widget-update broadcast names the affected ids.
 */
package com.brirevan.i3launcher.other.appwidget.address;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.DisplayHelper;
import rx.Observable;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressRecommendBean;
import com.brirevan.shareapi.share.bean.SerializableMap;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class AddressWidgetProvider extends AppWidgetProvider {

    private static final int WEB_TYPE_ADDRESS = 204;
    private static final int IMAGE_WIDTH = 152;
    private static final int IMAGE_HEIGHT = 64;

    public static final String ACTION_ADDRESS_DATA_CHANGE = "com.brirevan.address.data.change";
    public static String EXTRA_QUERY_ADDRESS_DATA_BACK = "extra_query_address_data_back";
    public static final String LAST_SHOW_ADDRESS = "last_show_address";
    public static final String ACTION_WIDGET_UPDATE = "com.brirevan.i3launcher.action.XTC_WIDGET_UPDATE";
    public static final String EXTRA_APP_WIDGET_IDS = "appWidgetIds";
    public static final String EXTRA_PACKAGE_NAME = "packageName";

    private static final String TAG = "AddressWidgetProvider";

    private static final String EXTRA_WEB_TYPE = "web_type";
    private static final String EXTRA_PARAMS_MAP = "params_map";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String WEB_ACTIVITY_CLASS_NAME = "com.brirevan.chat.message.module.view.activity.WebActivity";

    /**
     * Static, so every widget instance and every receiver call share this one list; it lives only
     * in memory and is replaced wholesale by updateData.
     */
    private static List<AddressRecommendBean> addressList = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first so the standard widget callbacks still dispatch even when the feature
        // check below rejects the broadcast.
        super.onReceive(context, intent);
        // Without this system feature the custom data-change action is ignored.
        if (!context.getPackageManager().hasSystemFeature("android.software.xtc.widget")) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger.debug(TAG, "onReceive: " + action);
        switch (action) {
            case ACTION_ADDRESS_DATA_CHANGE:
                updateData(context, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.debug(TAG, "onUpdate: ");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_address_parent);
        if (appWidgetManager == null || appWidgetIds == null) {
            return;
        }
        Logger.debug(TAG, "onUpdate: data = " + addressList);
        // Redraws from whatever list is already held (possibly empty) before fresh data is
        // requested, so the widget is never left blank while waiting.
        dealShowData(context);
        startDataService(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger.debug(TAG, "onDeleted: ");
        // The shared list stays for the remaining instances; onDisabled clears it.
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        Logger.debug(TAG, "onDisabled: ");
        // Dropped when the last instance is removed; onEnabled creates a fresh empty list.
        addressList = null;
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        Logger.debug(TAG, "onEnabled: ");
        addressList = new ArrayList<>();
        super.onEnabled(context);
    }

    private void dealShowData(Context context) {
        Logger.debug(TAG, "dealShowData: ");
        // Empty data shows the default image, otherwise one address is chosen and drawn.
        if (CollectionUtils3.isEmpty(addressList)) {
            showNoData(context);
        } else {
            showHaveData(context);
        }
    }

    /**
     * 当前无数据展示
     */
    private void showNoData(Context context) {
        Logger.debug(TAG, "showNoData: ");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (null == appWidgetManager) {
            return;
        }
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AddressWidgetProvider.class));
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_address_parent);
        remoteViews.setViewVisibility(R.id.rl_content, View.GONE);
        remoteViews.setViewVisibility(R.id.iv_default, View.VISIBLE);
        // Pushes the same views to every instance of this provider, not just the ids passed to
        // onUpdate.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        sendWidgetUpdate(context, appWidgetIds);
    }

    /**
     * 当前有数据展示
     */
    private void showHaveData(Context context) {
        Logger.debug(TAG, "showHaveData: ");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_address_parent);
        remoteViews.setViewVisibility(R.id.rl_content, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.iv_default, View.GONE);

        AddressRecommendBean showAddress = addressList.get(0);
        String lastShowJson = SharedManager.getInstance(context)
                .getString(LAST_SHOW_ADDRESS, "");
        // With no saved last address, or only one candidate, the first entry is shown.
        if (TextUtils.isEmpty(lastShowJson) || addressList.size() == 1) {
            updateAddressView(context, remoteViews, showAddress);
        } else {
            AddressRecommendBean lastShowedAddress = JSONUtil.fromJSON(lastShowJson,
                    AddressRecommendBean.class);
            //避开上次展示过的地址
            for (AddressRecommendBean address : addressList) {
                if (!Objects.equals(address.getId(), lastShowedAddress.getId())) {
                    showAddress = address;
                }
            }
            updateAddressView(context, remoteViews, showAddress);
        }
    }

    private void updateAddressView(Context context, RemoteViews remoteViews,
                                   AddressRecommendBean address) {
        if (address == null) {
            return;
        }
        // Saved before drawing, so the next redraw steers away from this address even if the image
        // load later fails.
        SharedManager.getInstance(context).saveString(LAST_SHOW_ADDRESS,
                JSONUtil.toJSON((address)));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (null == appWidgetManager) {
            return;
        }
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AddressWidgetProvider.class));

        //待加载的内容
        remoteViews.setTextViewText(R.id.tv_content, address.getCause());
        remoteViews.setTextViewText(R.id.tv_address, address.getPlaceName());
        remoteViews.setOnClickPendingIntent(R.id.rl_content, createPendingIntent(context, address));

        // loadBitmap blocks on Glide's future, so it runs on the IO scheduler; the widget push
        // then happens on the main thread.
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                //有本地图片则加载本地图片，否则加载网络图片
                return !TextUtils.isEmpty(address.getLocalPath()) ?
                        loadBitmap(context, address.getLocalPath()) :
                        loadBitmap(context, address.getPictureUrl1());
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if (bitmap != null) {
                            remoteViews.setImageViewBitmap(R.id.iv_bg_content, bitmap);
                        }
                        // Text and click action are pushed even without a picture; a null bitmap
                        // just leaves the image view unset.
                        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
                        sendWidgetUpdate(context, appWidgetIds);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "dealData: ", throwable);
                        // On failure the views still go out, so the text update is not lost.
                        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
                        sendWidgetUpdate(context, appWidgetIds);
                    }
                });
    }

    private Bitmap loadBitmap(Context context, String url) {
        try {
            // submit().get() waits for the decoded bitmap, scaled to 152x64 dp converted to pixels
            // for this screen.
            return Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions().override(DisplayHelper.dpToPx(context,
                            IMAGE_WIDTH), DisplayHelper.dpToPx(context, IMAGE_HEIGHT)))
                    .submit()
                    .get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void startDataService(Context context) {
        Intent intent = new Intent(context, AddressDataService.class);
        intent.putExtra(AddressDataService.EXTRA_QUERY_DATA, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a background start must use startForegroundService, and the service
            // is then expected to call startForeground promptly.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 数据有更新通知
     */
    private void updateData(Context context, Intent intent) {
        String data = intent.getStringExtra(EXTRA_QUERY_ADDRESS_DATA_BACK);
        // A missing or empty payload keeps the current list rather than clearing it.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        List<AddressRecommendBean> data1 = (List<AddressRecommendBean>) JSONUtil.toCollection(data, List.class,
                AddressRecommendBean.class);
        addressList = data1;
        Logger.debug(TAG, "updateData: data = " + addressList);
        dealShowData(context);
    }

    /**
     * 点击事件
     */
    private PendingIntent createPendingIntent(Context context, AddressRecommendBean address) {
        // The click goes through a launcher broadcast that carries the real activity intent under
        // startIntent.
        Intent intent = new Intent("com.brirevan.launcher.startapp");
        intent.putExtra("packageName", "com.brirevan.weichat");
        intent.putExtra("className", "com.brirevan.chat.message.module.view.activity.WebActivity");
        Intent webIntent = new Intent();
        ComponentName componentName = new ComponentName("com.brirevan.weichat", WEB_ACTIVITY_CLASS_NAME);
        // The target page reads the web type 204 plus a map holding the address type and id.
        webIntent.putExtra(EXTRA_WEB_TYPE, WEB_TYPE_ADDRESS);
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_TYPE, address.getType());
        params.put(KEY_ID, String.valueOf(address.getId()));
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(params);
        webIntent.putExtra(EXTRA_PARAMS_MAP, serializableMap);
        webIntent.setComponent(componentName);
        intent.putExtra("startIntent", webIntent);
        // Fixed request code 200 with FLAG_UPDATE_CURRENT means each call overwrites the extras of
        // one shared PendingIntent, so all instances open the most recently drawn address.
        return PendingIntent.getBroadcast(context, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /**
     * 发起widget更新广播
     */
    private void sendWidgetUpdate(Context context, int[] appWidgetIds) {
        // Sent after each updateAppWidget so a listener of ACTION_WIDGET_UPDATE learns which ids
        // and package changed.
        Logger.info(TAG, "appWidgetIds -> " + Arrays.toString(appWidgetIds));
        Intent intent = new Intent();
        intent.setAction(ACTION_WIDGET_UPDATE);
        intent.putExtra(EXTRA_APP_WIDGET_IDS, appWidgetIds);
        intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
        context.sendBroadcast(intent);
    }

}
