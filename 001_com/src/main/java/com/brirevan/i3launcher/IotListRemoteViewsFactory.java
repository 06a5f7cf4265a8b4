/*
 * Supplies the rows of a home-screen widget list through the platform RemoteViewsFactory
 * interface. Device data lives in a static list filled by updateDevices, which then sends the
 * listDataUpdate broadcast; getCount and getViewAt read that list under the class lock. onCreate
 * starts IotDeviceUpdateService to fetch connection states. Each row shows either an add icon or
 * the device's downloaded icon cut to a circle, with a state badge and a fill-in click intent
 * carrying the position and the device.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brirevan.business.iot.appwidget.IotDeviceUpdateService;
import com.brirevan.business.iot.bean.DbBindDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 专注于处理RemoteViews中ListView的数据填充工作
 */
public class IotListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory{

    private static final String TAG = "RemoteViewsFactoryImp";

    /**
     * Static and shared by every factory instance, so onDestroy of one instance empties the list
     * for all of them; each write here holds the class lock.
     */
    private static List<DbBindDevice> devices = new ArrayList<>();

    private final Context context;

    private final int itemType = 1;

    private final int flags = 0;

    /**
     * Three states: null until setDataReady is first called, then TRUE or FALSE.
     */
    private static Boolean dataReady = null;

    public IotListRemoteViewsFactory(Context context) {
        this.context = context;
    }

    public static Boolean getDataReady() {
        return dataReady;
    }

    public static void setDataReady(boolean isDataReady) {
        if (isDataReady) {
            IotListRemoteViewsFactory.dataReady = Boolean.TRUE;
        } else {
            IotListRemoteViewsFactory.dataReady = Boolean.FALSE;
        }
    }

    /**
     * 数据源创建
     */
    @Override
    public void onCreate() {
        Logger.d(TAG, "onCreate: ");
        startUpdateService();
    }

    /**
     * 启动更新Service，获取连接状态
     */
    private void startUpdateService(){
        Intent intent = new Intent(context, IotDeviceUpdateService.class);
        intent.putExtra("type", 1);
        context.startService(intent);
    }

    /**
     * Replaces the list contents under the class lock, and null or empty input leaves the list
     * empty; the broadcast is sent after the list is replaced.
     */
    public static synchronized void updateDevices(Context context, List<DbBindDevice> devices) {
        IotListRemoteViewsFactory.devices.clear();
        if (!CollectionUtils2.isEmpty(devices)) {
            IotListRemoteViewsFactory.devices.addAll(devices);
        }
        Intent intent = new Intent("com.brirevan.launcher.listDataUpdate");
        context.getApplicationContext().sendBroadcast(intent);
    }

    public static List<DbBindDevice> getDevices() {
        // Returns the shared list itself without taking the lock, so the caller sees later
        // changes.
        return devices;
    }

    /**
     * 数据刷新
     */
    @Override
    public void onDataSetChanged() {
        // Nothing is reloaded here; rows come from the static list already set by updateDevices.
        Logger.d(TAG, "onDataSetChanged: ");
    }

    /**
     * 资源的回收操作
     */
    @Override
    public void onDestroy() {
        synchronized (IotListRemoteViewsFactory.class) {
            devices.clear();
        }
    }

    @Override
    public int getCount() {
        synchronized (IotListRemoteViewsFactory.class) {
            return devices.size();
        }
    }

    /**
     * 逐个填充列表项
     */
    @Override
    public RemoteViews getViewAt(int position) {
        Logger.d(TAG, "getViewAt: " + position);
        // 获取当前数据
        DbBindDevice device;
        synchronized (IotListRemoteViewsFactory.class) {
            // The size check and the read share one lock because updateDevices or onDestroy can
            // shrink the list between getCount and this call; a stale position returns null.
            if (position >= devices.size()) {
                return null;
            }
            device = devices.get(position);
        }
        // A watchJumpType of -1 marks the add-device entry; every other value is drawn as a bound
        // device.
        int connectState = device.getWatchJumpType();
        //创建Remote view实例
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_iot_list);
        if (connectState == -1) {
            //添加设备
            rv.setImageViewResource(R.id.iv_device_icon, R.drawable.ic_add_widget);
            rv.setViewVisibility(R.id.iv_device_state_icon,View.GONE);
        }else{
            //状态icon
            rv.setViewVisibility(R.id.iv_device_state_icon, View.VISIBLE);
            updateStateIcon(rv, device.getConnectState());
            try {
                //IOT设备
                Bitmap deviceIcon = Glide.with(context).asBitmap().load(device.getIconUrl()).submit().get();
                if (deviceIcon != null) {
                    //设备icon
                    rv.setImageViewBitmap(R.id.iv_device_icon, toCircleBitmap(deviceIcon));
                }
            } catch (Exception e) {
                Logger.e(TAG, "getViewAt: ", e);
            }
        }
        // 创建填充 Intent，并绑定数据
        Intent fillInIntent = new Intent("com.brirevan.launcher.iotListItemClick");
        // When the icon is tapped, the platform merges these extras into the list's pending-intent
        // template.
        fillInIntent.putExtra("position", position);
        fillInIntent.putExtra("DbBindDevice", device);
        rv.setOnClickFillInIntent(R.id.iv_device_icon, fillInIntent);
        return rv;
    }

    /**
     * 更新连接状态icon
     */
    private void updateStateIcon(RemoteViews views, int connectState){
        // Any other value, such as stateUnknown, sets no state image.
        if (connectState == IotConstants.StateFlags.stateOn) {
            //连接状态 已连接
            views.setImageViewResource(R.id.iv_device_state_icon,R.drawable.ic_widget_binding);
        }else if (connectState == IotConstants.StateFlags.stateOff) {
            //连接状态 未连接
            views.setImageViewResource(R.id.iv_device_state_icon,R.drawable.ic_widget_unbound);
        }
    }

    /**
     * 裁剪bitmap为正方形
     */
    public static Bitmap cropToSquare(Bitmap bitmap){
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        // Takes the centred square: for a 120x80 bitmap the side is 80 and the crop starts at x
        // 20, y 0.
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }

    /**
     * 转成圆形bitmap
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        bitmap = cropToSquare(bitmap);
        //创建目标bitmap绘制圆形的icon
        try {
            Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            final Paint paint = new Paint();
            final Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final Rect dstRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF radius = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            // Using the full width as the corner radius on a square turns the rounded rectangle
            // into a circle, since radii beyond half the side are clamped when drawn.
            final float roundPx = bitmap.getWidth();

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xffffffff);
            canvas.drawRoundRect(radius, roundPx, roundPx, paint);
            // SRC_IN keeps the source bitmap only where the white circle was drawn, leaving the
            // corners transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            return dstBitmap;
        } catch (Exception e) {
            Logger.e(TAG, "getCircleBitmap error: ", e);
            // On failure the square crop is returned instead of the circle.
            return bitmap;
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the platform show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return itemType;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and hasStableIds is false, so ids shift when the list changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
