/*
 * RecyclerView adapter that shows a list of notifications, one row each. Each row's container is
 * filled with the view that NotificationHelper2 builds for that notification. setNotifications
 * only swaps the list reference and does not refresh the view, so a notify call is needed after
 * it.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private static final String LOG_TAG = "NotificationAdapter";

    private Context context;
    private List<StatusBarNotification> notifications;
    private LayoutInflater inflater;

    public NotificationAdapter(Context context) {
        this.context = context;
        // An empty list means the item count is 0 until setNotifications is called.
        this.notifications = Collections.emptyList();
        inflater = LayoutInflater.from(context);
    }

    public void setNotifications(List<StatusBarNotification> notifications) {
        // The given list is kept as is, so later changes to it show up at the next bind. A null
        // list would fail in getItemCount.
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        StatusBarNotification notification = notifications.get(position);
        holder.bindNotification(notification);
    }

    /**
     * The bound notification is kept in a public field so code holding the holder can tell which
     * notification a row shows.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemContainer;
        public StatusBarNotification notification;
        public NotificationViewHolder(View view) {
            super(view);
            this.itemContainer = (RelativeLayout) view.findViewById(R.id.rl_item_notification_parent);
        }

        public void bindNotification(StatusBarNotification notification) {
            this.notification = notification;
            // Holders are recycled, so the previous row's view has to be removed before a new one
            // is added. If the helper returns null, the row stays empty.
            this.itemContainer.removeAllViews();
            //设置视图
            View rowView = NotificationHelper2.getInstance()
                    .getNotificationView(notification, itemContainer);
            if (rowView != null) {
                itemContainer.addView(rowView);
            }
        }
    }
}
