/*
 * Adapter that lists bound IoT devices as shortcuts, with each device's watch jump type used as
 * its view type. A device whose type equals addViewType (-1) becomes the add entry in a
 * DefaultViewHolder. Any other value gets an IotViewHolder that shows the device icon, cross-faded
 * in by Glide, and a connection-state mark.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.common.widget.DefaultViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import java.util.List;

/**
 * IOT 列表负一屏快捷入口适配器
 */

public class IotShortcutsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<DbBindDevice> devices;
    private LayoutInflater inflater;
    private RequestOptions iconOptions;
    /**
     * Compared with getWatchJumpType to choose the add layout, so the add entry lives in the same
     * device list as the real devices.
     */
    private int addViewType = -1;

    public IotShortcutsAdapter(Context context, List<DbBindDevice> devices) {
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(context);
        context.getResources();
        iconOptions = new RequestOptions()
                .placeholder(R.drawable.ic_default);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == addViewType) {
            return new DefaultViewHolder(inflater.inflate(R.layout.item_iot_list_add_shortcuts, parent, false));
        }
        return new IotViewHolder(inflater.inflate(R.layout.item_iot_info_shortcuts, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DbBindDevice bindDevice = devices.get(position);
        // Add rows have nothing to bind, so only IotViewHolder rows are filled.
        if (holder instanceof IotViewHolder) {
            // Cross-fade is enabled so the loaded icon fades over the placeholder instead of
            // replacing it abruptly.
            DrawableCrossFadeFactory transformOptions = new DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build();
            IotViewHolder iotViewHolder = (IotViewHolder) holder;
            updateConnectState(iotViewHolder, bindDevice.getConnectState());
            Glide.with(context)
                    .load(bindDevice.getIconUrl())
                    .transition(DrawableTransitionOptions.with(transformOptions))
                    .apply(iconOptions)
                    .into(iotViewHolder.deviceIconView);
        }
    }

    /**
     * Only CONNECTED (1) and BROKEN (0) set a mark; any other state leaves the image the holder
     * already shows.
     */
    private void updateConnectState(IotViewHolder iotViewHolder, int connectState) {
        if (connectState == ConnectState.CONNECTED) {
            iotViewHolder.stateIconView.setImageResource(R.drawable.ic_mark_connect);
        } else if (connectState == ConnectState.BROKEN) {
            iotViewHolder.stateIconView.setImageResource(R.drawable.ic_mark_break);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        return devices.get(position).getWatchJumpType();
    }

    public static class IotViewHolder extends RecyclerView.ViewHolder {

        ImageView deviceIconView;
        ImageView stateIconView;

        public IotViewHolder(View itemView) {
            super(itemView);
            deviceIconView = itemView.findViewById(R.id.iv_device_icon);
            stateIconView = itemView.findViewById(R.id.iv_device_state_icon);
        }
    }
    /**
     * Values compared with DbBindDevice.getConnectState in updateConnectState.
     */
    public interface ConnectState {
        int BROKEN = 0;
        int CONNECTED = 1;
    }
}
