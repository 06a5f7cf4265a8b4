/*
 * Lists the active notifications kept by NotificationDataCenter and redraws the list whenever its
 * callback reports a post or removal. Tapping a row forwards the click to NotificationHelper2. A
 * left swipe deletes the row and sends any PendingIntent stored under ONGOING_CANCEL_KEY. The
 * clear icon first reveals a clear-all button, which deletes everything and closes the screen. The
 * activity also finishes when the last notification is removed or the mode changes, and the static
 * isResumed flag tracks whether it is in front.
 */
package com.brirevan.systemui.statusbar.notification;

import com.brirevan.i3launcher.NotificationHelper2;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.NotificationDataCenter;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.ItemClickHelper;
import com.brirevan.i3launcher.LauncherResources;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationAdapter;
import com.brirevan.i3launcher.NotificationCallback;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;

import java.util.List;

/**
 * description : 手表通知列表界面
 */
public final class NotificationActivity extends BaseActivity<NotificationActivity, BasePresenter<NotificationActivity>> implements OnModeChangedCallBack {

    private static final String TAG = "NotificationActivity";

    private static final String ONGOING_CANCEL_KEY = "notification.ongoing.cancel";

    private AppRecyclerView recyclerView;
    private TextView emptyView;
    private TextView clearAllButton;
    private ImageView clearIcon;
    private NotificationAdapter adapter;

    /**
     * Set to true by start before the activity exists, and later mirrored by onResume and onPause,
     * so the flag is already true between the launch request and the first resume.
     */
    public static boolean isResumed;

    public static void start(Context context) {
        // 提前设置标志位
        isResumed = true;
        // 跳转通知activity
        Intent intent = new Intent(context, NotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LauncherResources.LayoutRes.activity_notification);
        initView();
        initData();
        // Undone in onDestroy, after which any mode change simply finishes the activity.
        ModeManager.getInstance().registerModeChangedCallback(this, false);
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void initView() {
        clearIcon = findViewById(LauncherResources.IdRes.iv_clear);
        clearAllButton = findViewById(LauncherResources.IdRes.btn_clear_all);
        recyclerView = findViewById(LauncherResources.IdRes.rv_content);
        emptyView = findViewById(LauncherResources.IdRes.tv_empty_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new NotificationAdapter(this);
        recyclerView.setAdapter(adapter);
        touchHelper.attachToRecyclerView(recyclerView);
        // The tapped position is looked up in the data center's current list rather than the
        // adapter's, and is checked with isValidIndex first.
        ItemClickHelper.attachTo(recyclerView).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
                List<StatusBarNotification> notifications = NotificationDataCenter.getInstance().getActiveNotifications();
                if (!CollectionUtils2.isValidIndex(notifications, position)) {
                    return;
                }
                StatusBarNotification notification = notifications.get(position);
                NotificationHelper2.getInstance().handleNotificationClick(notification);
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllButton.setVisibility(View.VISIBLE);
                clearIcon.setVisibility(View.GONE);
            }
        });
        // A two-step clear: this button is only visible after the clear icon has been tapped. The
        // activity finishes right after deleting, so the removal callbacks need not redraw it.
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空全部通知
                NotificationHelper2.getInstance().deleteAllNotifications();
                finish();
            }
        });
    }

    @Override
    public void initData() {
        NotificationDataCenter.getInstance().addNotificationListener(notificationCallback);
        refreshNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Registered in initData and removed in onDestroy. A removal that leaves the list empty
     * finishes the activity instead of showing the empty view.
     */
    private NotificationCallback notificationCallback = new NotificationCallback() {

        @Override
        public void postedNotification(StatusBarNotification notification) {
            refreshNotifications();
        }

        @Override
        public void removedNotification(StatusBarNotification notification) {
            if (NotificationDataCenter.getInstance().getActiveNotifications().isEmpty()) {
                finish();
            } else {
                refreshNotifications();
            }
        }
    };

    // 左滑删除通知
    ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, 4) {

        // Drag directions are 0, so this is never used for moving. The swipe direction 4 is
        // ItemTouchHelper.LEFT.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        // Deletes through NotificationHelper2 first, then sends the notification's cancel
        // PendingIntent if its extras hold one. A canceled intent is only logged.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            StatusBarNotification handleNotification = ((NotificationAdapter.NotificationViewHolder) viewHolder).notification;
            NotificationHelper2.getInstance().deleteNotification(handleNotification);
            Parcelable object = handleNotification.getNotification().extras.getParcelable(ONGOING_CANCEL_KEY);
            if (object instanceof PendingIntent) {
                try {
                    ((PendingIntent) object).send();
                } catch (PendingIntent.CanceledException e) {
                    Logger.error(TAG, "clickSongName:", e);
                }
            }
        }
    });

    /**
     * Rebinds the whole adapter from the data center's list each time, and shows the empty text
     * only when that list is empty.
     */
    private void refreshNotifications() {
        List<StatusBarNotification> notifications = NotificationDataCenter.getInstance().getActiveNotifications();
        adapter.setNotifications(notifications);
        adapter.notifyDataSetChanged();
        boolean isEmpty = notifications.isEmpty();
        ViewUtils.setVisibility(emptyView, isEmpty ? View.VISIBLE : View.GONE);
        // Every refresh passes 0 here, including the first one from initData.
        NotificationDataCenter.getInstance().updateHideState(0);
    }

    /**
     * Removes the data listener so the singleton data center does not keep calling a destroyed
     * activity, and cancels the app's own notification with id 9001.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationDataCenter.getInstance().removeNotificationListener(notificationCallback);
        cancelNotification();
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(9001);
        }
    }

    /**
     * Finishes on any mode change, without checking which mode was chosen.
     */
    @Override
    public void onModeChanged(Mode mode) {
        Logger.info(TAG,"onModeChanged");
        finish();
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean isLongBatteryOpen) {
    }
}
