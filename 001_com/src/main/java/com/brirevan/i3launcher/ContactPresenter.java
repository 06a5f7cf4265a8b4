/*
 * Drives the contact selection screen. It loads contacts from ContactManager, sorts them, filters
 * them by the hidden flag or the current mode, and hands them to the attached ContactSelectView.
 * It tracks each contact's video-chat missed-call count, saves the counts through ContactDbImpl,
 * and posts or cancels a status-bar notice keyed by the contact's server id, with ContactCache
 * holding the same contacts. A cloud sync is requested by broadcast and is skipped when less than
 * 12 hours have passed since ContactManager last reported a refresh, unless the caller bypasses
 * that check. Register and unregister methods come in pairs for the call-log observer, the
 * call-state receiver and the contact listener.
 */
package com.brirevan.i3launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brirevan.common.resource.base.VideoChatEvent;
import com.brirevan.contact.receiver.CallStateReceiver;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.module.init.BindWatchReceiver;
import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.serve.helper.ScreenReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * <p>联系人界面Presenter</p>
 */
public class ContactPresenter extends BasePresenter<ContactSelectView> implements ContactChangeListener {

    public static final String ACTION_START_VIDEO_CHAT = "com.brirevan.videochat.START_VIDEO_CHAT";

    public static final String EXTRA_CALLEE_ID = "extra_callee_id";

    private static final String TAG = "ContactPresenter";

    private static final String ACTION_CLEAR_MISSED_CALLS = "com.brirevan.i3RecentCall.ACTION_CLEAR_MISSED_CALLS";

    /**
     * 12 hours is 43,200,000 ms. fetchContacts compares the time since lastGetContactsTime against
     * this value.
     */
    private static final long INTERVAL_GET_CONTACTS = TimeUnit.HOURS.toMillis(12); //设置获取联系人时集中的时间间隔为12小时

    private Context context;

    private ContactManager contactDataSource;

    private CallLogObserver callLogObserver;

    private CallStateReceiver callStateReceiver;

    private NotificationManager notificationManager;

    /**
     * Time of the last click that isThrottled let through. It starts at 0, so the first check
     * always passes.
     */
    private long lastClickTime;

    private ScreenReceiver screenReceiver;

    /**
     * Set by registerCallStateReceiver and cleared by unregisterCallStateReceiver, so calling
     * unregister twice, or before registering, does nothing.
     */
    private boolean receiverRegistered;

    /**
     * Only onContactsRefresh updates this field. It starts at 0, so the first fetchContacts call
     * passes the interval check, and sending the fetch broadcast alone does not reset it.
     */
    private long lastGetContactsTime; //上一次获取联系人的时间戳

    /**
     * Handed to callStateReceiver as its callback. When invoked, it switches the view to its
     * loading state and does nothing if no view is attached.
     */
    private PermissionChangeListener callDisplayCallback = new PermissionChangeListener() {
        @Override
        public void onChanged() {
            if (getView() != null) {
                getView().showLoading();
            }
        }
    };


    public ContactPresenter(Context context) {
        // Only the application context is kept. It is the context used for every receiver,
        // broadcast, activity start and notification in this class, which is why startVideoChat
        // needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        screenReceiver = ScreenReceiver.getInstance(context);
        callStateReceiver = new CallStateReceiver();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // contactDataSource is assigned later on the main thread, so it stays null until this
        // runnable runs. reloadContacts and unregisterContactListener skip their work while it is
        // null.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                //获取联系人数据源
                contactDataSource = ContactManager.getInstance(ContactPresenter.this.context);
                contactDataSource.register(ContactPresenter.this, 2);
            }
        });
    }


    /**
     * 对联系人进行排序
     */
    public Observable<List<DbContact>> prepareContacts(List<DbContact> dbContactList) {
        // The list is sorted in place by ContactUtils.sortContacts and the same instance is
        // emitted. The sort runs on ContactUtils' executor and only starts once the returned
        // Observable is subscribed.
        return Observable.just(dbContactList)
                .map(new Func1<List<DbContact>, List<DbContact>>() {
                    @Override
                    public List<DbContact> call(List<DbContact> dbContacts) {
                        return sortContacts(dbContacts);
                    }

                    private List<DbContact> sortContacts(List<DbContact> dbContacts) {
                        // 排序所有联系人
                        ContactUtils.sortContacts(dbContacts, true);
                        return dbContacts;
                    }
                }).subscribeOn(ContactUtils.getExecutor());
    }

    /**
     * 同步联系人数据过滤被隐藏的联系人
     *
     * @param localDataList 同步到的联系人
     * @return 被过滤后显示的联系人
     */
    public List<DbContact> filterHiddenContacts(List<DbContact> localDataList) {
        // A null or empty input returns a new empty list, not the argument.
        if (CollectionUtils2.isEmpty(localDataList)) {
            return new ArrayList<>();
        }
        // Outside NORMAL mode, the mode's own filter decides which contacts remain, and isHide is
        // not checked here.
        if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL) {
            Logger.debug(TAG, "getContactsInFilter ; getTargetModeContactFilter");
            localDataList = ModeManager.getInstance().getCurrentConfig().getModeFilterContacts(localDataList);
        } else {
            // NORMAL mode works on a copy, so the caller's list is unchanged. Only contacts whose
            // isHide equals 1 are removed, and a null isHide keeps the contact.
            List<DbContact> filterDataList = new ArrayList<>(localDataList);
            Iterator<DbContact> iterator = filterDataList.iterator();
            while (iterator.hasNext()) {
                DbContact dbContact = iterator.next();
                if (Objects.equals(Integer.valueOf(1), dbContact.getIsHide())) {
                    iterator.remove();
                }
            }
            localDataList = filterDataList;
        }

        return localDataList;
    }


    /**
     * 把联系人按照当前模式过滤
     *
     * @param localDataList 需要过滤的联系人
     * @return 返回过滤后的联系人
     */
    public List<DbContact> filterByMode(List<DbContact> localDataList) {
        if (CollectionUtils2.isEmpty(localDataList)) {
            return new ArrayList<>();
        }
        // In NORMAL mode the argument itself is returned, not a copy. This differs from
        // filterHiddenContacts, which drops hidden contacts in that mode.
        if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL) {
            Logger.debug(TAG, "getContactsShoulClearRecentcall ; getTargetModeContactFilter");
            localDataList = ModeManager.getInstance().getCurrentConfig().getModeFilterContacts(localDataList);
        }
        return localDataList;
    }



    /**
     * 从云端获取联系人数据
     *
     * @param bypassInterval true 忽略间隔时间； false 受INTERVAL_GET_CONTACTS时间间隔的影响
     */
    public void fetchContacts(boolean bypassInterval) {
        // Returns at once when WatchUtil.isBound() is false, before any time check.
        if (!WatchUtil.isBound()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastGetContactsTime;
        // Example: a refresh reported at time T and a call at T+6h with bypassInterval false gives
        // an interval of 6 hours, below 12, so nothing is sent. The same call at T+13h sends the
        // broadcast. With bypassInterval true, the elapsed time is ignored.
        if ((!bypassInterval) && (interval < INTERVAL_GET_CONTACTS)) {
            Logger.debug(TAG, "getContactsFromNet:" + "间隔时间不够:interval=" + interval + ",INTERVAL_GET_CONTACTS=" + INTERVAL_GET_CONTACTS);
            return;
        }
        sendFetchContactsBroadcast();
    }

    //发广播通知基础服务去同步服务器的联系人数据
    private void sendFetchContactsBroadcast() {
        // The receiver lookup and the sends run off the caller's thread through
        // HandlerUtil.postInBackground.
        HandlerUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "发送 联系人界面触发基础服务com.xtc.xws去同步服务器的联系人数据的广播");
                Intent intent = new Intent("com.brirevan.xws.action.FETCH_CONTACTS");
                PackageManager packageManager = ContextHolder2.getAppContext().getPackageManager();
                List<ResolveInfo> resolveInfos = packageManager
                        .queryBroadcastReceivers(intent, 32);
                // One intent object is reused. Each matching receiver's component is set on it
                // before sending, so each receiver found gets its own explicit broadcast. With no
                // matching receivers, nothing is sent.
                for (ResolveInfo resolveInfo : resolveInfos) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    String packageName = activityInfo.packageName;
                    String className = activityInfo.name;
                    intent.setComponent(new ComponentName(packageName, className));
                    //包含未启动的应用
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    context.sendBroadcast(intent);
                }
            }
        });
    }


    /**
     * 显示获取到的联系人数据列表
     *
     * @param contactsSort 联系人列表
     */
    public void showContacts(List<DbContact> contactsSort) {
        // A null or empty list returns before any side effect, so missed calls are not cleared and
        // the view is not updated.
        if (CollectionUtils2.isEmpty(contactsSort)) {
            return;
        }
        //广播消除未接来电
        sendClearMissedCallsBroadcast();
        // The clear broadcast, the number update and the count reset all happen even when no view
        // is attached. Only the final display depends on the view.
        updateCallLogNumbers(contactsSort);
        //清除未接来电
        clearVideoChatMissedCounts(contactsSort);
        ContactSelectView view = getView();
        if (view == null) {
            return;
        }
        view.showFrequentContacts(contactsSort);
    }


    /**
     * 清除未接来电
     *
     * @param frequentlyContactList 联系人列表
     */
    private void clearVideoChatMissedCounts(List<DbContact> frequentlyContactList) {
        List<DbContact> needUpdateContactList = new ArrayList<>();
        //找到需要清除未接来电红色提示的联系人
        for (int i = 0; i < frequentlyContactList.size(); i++) {
            DbContact dbContact = frequentlyContactList.get(i);
            // A null count is treated as needing a reset, like a positive one. Example: counts
            // null, 0 and 3 give this: null is set to 0 and saved without a cancel, 0 is left
            // alone, and 3 is cancelled, set to 0 and saved.
            if (dbContact.getVideoChatMissedCallCount() == null || dbContact.getVideoChatMissedCallCount() > 0) {
                //如果有未接来电显示，需要清除通知
                if (dbContact.getVideoChatMissedCallCount() != null) {
                    cancelMissedCallNotification(dbContact);
                }
                // The in-memory contacts change at once. The database write follows later on the
                // io scheduler.
                dbContact.setVideoChatMissedCallCount(0);
                needUpdateContactList.add(dbContact);
            }
        }
        if (CollectionUtils2.isEmpty(needUpdateContactList)) {
            return;
        }

        //需要清除未接来电显示的记录，保存到数据库
        Observable.just(needUpdateContactList)
                .subscribeOn(RxSchedulers.io())
                .subscribe(new Action1<List<DbContact>>() {
                    @Override
                    public void call(List<DbContact> dbContactList) {
                        saveContactsMissedCount(dbContactList);
                    }
                }, RxUtils.logError("ContactPresenter_clearVideoChatMissCallToUIAndDB"));

    }


    /**
     * 更新通话记录电话号码
     *
     * @param contactList 需要更新的联系人
     */
    private void updateCallLogNumbers(List<DbContact> contactList) {
        if (CollectionUtils2.isEmpty(contactList)) {
            return;
        }
        //更新通话记录
        NumberUpdater numberUpdater = new NumberUpdater(context);
        List<String> phoneNumberList = new ArrayList<>();
        // Two entries are added per contact, getMobileNumberNew and getIntegralMobileNumber, so N
        // contacts give 2N entries passed to NumberUpdater.
        for (DbContact contact : contactList) {
            phoneNumberList.add(contact.getMobileNumberNew());
            phoneNumberList.add(contact.getIntegralMobileNumber());
        }
        numberUpdater.updateNumbers(phoneNumberList);
    }


    /**
     * 注册通话记录监听器
     *
     * @param callLogHandler 处理通话记录变化的Handler
     */
    public void registerCallLogObserver(Handler callLogHandler) {
        ContentResolver mResolver = context.getContentResolver();
        // The observer is kept in a field so unregisterCallLogObserver can remove it. A second
        // call replaces the field, so only the newest observer is then reachable for removal.
        // Descendants are included, so changes under any URI below CallLog.Calls.CONTENT_URI are
        // reported.
        callLogObserver = new CallLogObserver(callLogHandler);
        // 注册通话监听器
        mResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
    }


    /**
     * 解注册通话记录监听器
     */
    public void unregisterCallLogObserver() {
        // Does nothing when registerCallLogObserver was never called. The field keeps its value
        // after unregistering.
        if (callLogObserver == null) {
            return;
        }

        //解注册通话监听器
        context.getContentResolver().unregisterContentObserver(callLogObserver);
    }


    /**
     * 注册通话状态变化广播接收器
     */
    public void registerCallStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.server.telecom.CALL_DISPLAY_ACTION");
        // The callback is set before registering, so it is in place for the first broadcast
        // received.
        callStateReceiver.setCallback(callDisplayCallback);
        context.registerReceiver(callStateReceiver, intentFilter);
        receiverRegistered = true;
    }


    /**
     * 解注册通话状态变化广播接收器
     */
    public void unregisterCallStateReceiver() {
        if (!receiverRegistered) {
            return;
        }
        if (callStateReceiver == null) {
            return;
        }
        // receiverRegistered is cleared both before the attempt and in finally. A failing
        // unregister is therefore logged and not tried again on the next call.
        try{
            receiverRegistered = false;
            context.unregisterReceiver(callStateReceiver);
        }catch (Exception e){
            Logger.debug(TAG, "current error = "+e.getMessage());
        }finally {
            receiverRegistered = false;
        }

    }


    /**
     * 发广播清除未接电话
     */
    private void sendClearMissedCallsBroadcast() {
        Logger.info(TAG, "---sendClearMissedCallsBroadcast---");
        Intent intent = new Intent();
        intent.setAction(ACTION_CLEAR_MISSED_CALLS);
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        context.sendBroadcast(intent);
    }


    /**
     * 发视频通话
     *
     * @param dbContact 联系人
     */
    public void startVideoChat(DbContact dbContact) {
        Logger.info(TAG, "点击了确定");
        Intent intent = new Intent();
        intent.setAction(ContactPresenter.ACTION_START_VIDEO_CHAT);
        String calleeId;
        // The callee id is the mobile id when one is set, otherwise the friend watch id.
        if (!TextUtils.isEmpty(dbContact.getMobileId())) {
            calleeId = dbContact.getMobileId();
        } else {
            calleeId = dbContact.getFriendWatchId();
        }
        intent.putExtra(ContactPresenter.EXTRA_CALLEE_ID, calleeId);
        // FLAG_ACTIVITY_NEW_TASK is needed because context is the application context, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity handles the action, the failure is logged and the method returns
        // normally.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warning(TAG, "start VideoChat activity failure", e);
        }
    }


    /**
     * 获取本机id
     *
     * @return 返回本机id
     */
    public String getSelfId() {
        // A new DeviceInfo5 is built on every call.
        return new DeviceInfo5(context).getDeviceId();
    }


    /**
     * 处理视频通话事件
     *
     * @param contactList 联系人列表
     * @param event       视频通话事件
     */
    public void handleVideoChatEvent(List<DbContact> contactList, VideoChatEvent event) {
        // event is read before any check, so it must be non-null. An empty account id or an empty
        // contact list ends the method with no change.
        if (CollectionUtils2.isEmpty(contactList) || TextUtils.isEmpty(event.getAccountId())) {
            return;
        }

        for (DbContact dbContact : contactList) {
            //先找到要处理的联系人
            if (event.getType() == 0 && !Objects.equals(dbContact.getMobileId(), event.getAccountId())) {
                continue;
            }
            if (event.getType() == 1 && !Objects.equals(dbContact.getFriendWatchId(), event.getAccountId())) {
                continue;
            }

            // From here the matched contact is handled. Action 0 adds a missed call and action 1
            // removes one. Any other action leaves the contact unchanged and moves on to the next
            // contact.
            Logger.info(TAG, "contact = " + dbContact);
            //校验是否是短号
            boolean isShortNumberContact = !TextUtils.isEmpty(dbContact.getNumberId());
            // If the event's short-number flag differs from whether the contact has a number id,
            // the whole method ends without checking later contacts that share the same id.
            if (event.isShortNumber() != isShortNumberContact) {
                Logger.info(TAG, "is short number");
                return;
            }

            //找到联系人，开始处理
            if (event.getAction() == 0) { //有未接来电
                //缓存联系人的最新数据到内存
                dbContact.setVideoChatMissedCallCount(dbContact.getVideoChatMissedCallCount() != null ? dbContact.getVideoChatMissedCallCount() + 1 : 1);
                //保存联系人的最新数据到数据库
                ContactDbImpl.getInstance(context).saveContact(dbContact);
                showMissedCallNotification(dbContact);
                return;
            } else if (event.getAction() == 1) {
                //清除红色圆点
                dbContact.setVideoChatMissedCallCount(dbContact.getVideoChatMissedCallCount() != null && dbContact.getVideoChatMissedCallCount() > 0 ? dbContact.getVideoChatMissedCallCount() - 1 : 0);
                //保存联系人的最新数据到数据库
                ContactDbImpl.getInstance(context).saveContact(dbContact);
                cancelMissedCallNotification(dbContact);
                return;
            }
        }
    }


    /**
     * 处理视频通话事件
     *
     * @param contactList 联系人列表
     * @param event       视频通话事件
     */
    public void applyVideoChatEvent(List<DbContact> contactList, VideoChatEvent event) {
        // Uses the same matching and counting steps as handleVideoChatEvent: type 0 matches on the
        // mobile id, type 1 on the friend watch id, and a short-number mismatch ends the method.
        if (CollectionUtils2.isEmpty(contactList) || TextUtils.isEmpty(event.getAccountId())) {
            return;
        }

        for (DbContact dbContact : contactList) {
            //先找到要处理的联系人
            if (event.getType() == 0 && !Objects.equals(dbContact.getMobileId(), event.getAccountId())) {
                continue;
            }
            if (event.getType() == 1 && !Objects.equals(dbContact.getFriendWatchId(), event.getAccountId())) {
                continue;
            }

            Logger.info(TAG, "contact = " + dbContact);
            //校验是否是短号
            boolean isShortNumberContact = !TextUtils.isEmpty(dbContact.getNumberId());
            // A short-number mismatch returns for the whole list here as well.
            if (event.isShortNumber() != isShortNumberContact) {
                Logger.info(TAG, "is short number");
                return;
            }

            //找到联系人，开始处理
            if (event.getAction() == 0) { //有未接来电
                //缓存联系人的最新数据到内存
                dbContact.setVideoChatMissedCallCount(dbContact.getVideoChatMissedCallCount() != null ? dbContact.getVideoChatMissedCallCount() + 1 : 1);
                //保存联系人的最新数据到数据库
                ContactDbImpl.getInstance(context).saveContact(dbContact);
                showMissedCallNotification(dbContact);
                return;
            } else if (event.getAction() == 1) {
                //清除红色圆点
                dbContact.setVideoChatMissedCallCount(dbContact.getVideoChatMissedCallCount() != null && dbContact.getVideoChatMissedCallCount() > 0 ? dbContact.getVideoChatMissedCallCount() - 1 : 0);
                //保存联系人的最新数据到数据库
                ContactDbImpl.getInstance(context).saveContact(dbContact);
                cancelMissedCallNotification(dbContact);
                return;
            }
        }
    }


    /**
     * 保存联系人的最新数据到数据库
     *
     * @param contactList 联系人列表
     */
    public void saveContactsMissedCount(List<DbContact> contactList) {
        if (CollectionUtils2.isEmpty(contactList)) {
            return;
        }
        // Each contact gets its own saveContact call. clearVideoChatMissedCounts calls this method
        // on RxSchedulers.io().
        for (int i = 0; i < contactList.size(); i++) {
            DbContact dbContact = contactList.get(i);
            ContactDbImpl.getInstance(context).saveContact(dbContact);
        }
    }


    /**
     * 查找联系人
     *
     * @param event       视频聊天事件
     * @param contactList 联系人列表
     * @return 联系人
     */
    public DbContact findContact(VideoChatEvent event, List<DbContact> contactList) {
        // contactList must be non-null. event.getAccountId() is called on each contact, so it must
        // be non-null whenever the list has entries.
        boolean isShortNumber = event.isShortNumber();
        boolean isMobileType = event.getType() == 0;
        for (DbContact dbContact : contactList) {
            // A short-number event matches only a contact with the same id and a non-empty number
            // id. Any other event matches only contacts with an empty number id. Example: a type 0
            // short-number event for id A skips a contact with mobile id A and no number id.
            if (isShortNumber) {
                if (isMobileType) {
                    if (event.getAccountId().equals(dbContact.getMobileId()) && !TextUtils.isEmpty(dbContact.getNumberId())) {
                        return dbContact;
                    }
                } else {
                    if (event.getAccountId().equals(dbContact.getFriendWatchId()) && !TextUtils.isEmpty(dbContact.getNumberId())) {
                        return dbContact;
                    }
                }
                // This continue keeps short-number events away from the non-short checks below.
                continue;
            }

            if (isMobileType) {
                if (event.getAccountId().equals(dbContact.getMobileId()) && TextUtils.isEmpty(dbContact.getNumberId())) {
                    return dbContact;
                }
            } else {
                if (event.getAccountId().equals(dbContact.getFriendWatchId()) && TextUtils.isEmpty(dbContact.getNumberId())) {
                    return dbContact;
                }
            }
        }

        // When no contact in the list matches, contactDataSource is searched by account id alone,
        // and the result is converted to a DbContact.
        return ContactUtils.toDbContact(contactDataSource.findContactBean(event.getAccountId()));
    }


    /**
     * 显示未接来电提醒
     *
     * @param dbContact 联系人
     */
    public void showMissedCallNotification(DbContact dbContact) {
        // A null contact is ignored. A null or non-positive count cancels any earlier notice for
        // the contact and drops it from ContactCache instead of posting.
        if (dbContact == null) {
            return;
        }
        //只有联系人有未接来电，才显示提醒
        if (dbContact.getVideoChatMissedCallCount() == null || dbContact.getVideoChatMissedCallCount() <= 0) {
            // The notice id is the hash of getContactServerId, the same id used by notify and
            // cancelMissedCallNotification, so each contact has at most one notice. The server id
            // must be non-null.
            notificationManager.cancel(dbContact.getContactServerId().hashCode()); //如果联系人无未接来电，则清除之前状态栏的提示
            ContactCache.removeContact(dbContact);
            return;
        }
        //有未接来电时，才显示提醒
        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "1024");

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.putExtra("intent_tag", "com.brirevan.contact"); //跳转到联系人应用

        int mRingMode = ModeHelper.getInstance(context).getCurrentRingMode();

        // Ring mode 1 adds the default vibration and ring mode 2 the default sound. Any other mode
        // sets neither default.
        if (1 == mRingMode) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (2 == mRingMode) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        mBuilder.setContentTitle(context.getString(R.string.video_chat_misscall_title));
        mBuilder.setContentText(getMissedCallText(dbContact));
        mBuilder.setWhen(TimeUtil2.getCurrentTime());
        mBuilder.setAutoCancel(true);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every contact's notice share one
        // PendingIntent, whose extras are refreshed on each post.
        PendingIntent defalutIntent = PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(defalutIntent);

        NotificationUtils.setIcons(context, mBuilder, R.drawable.notice_icon_video_small, R.drawable.notice_icon_video_big);
        Notification notification = mBuilder.build();

        // The flags build() set are kept, and this value and FLAG_SHOW_LIGHTS are added to them.
        notification.flags |= 0x04000000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // Posting again for the same contact replaces the earlier notice because the id is
        // unchanged. Each post also appends the contact to ContactCache again.
        notificationManager.notify(dbContact.getContactServerId().hashCode(), notification);

        //存状态栏上有红点的联系人
        ContactCache.addContact(dbContact);
    }

    /**
     * 取消联系人的未接来电提醒
     */
    private void cancelMissedCallNotification(DbContact dbContact) {
        // Does nothing when the contact or the manager is null. Otherwise it cancels by the same
        // hashed server id and removes one entry from ContactCache.
        if(dbContact != null && notificationManager != null) {
            notificationManager.cancel(dbContact.getContactServerId().hashCode());

            ContactCache.removeContact(dbContact);
        }
    }


    /**
     * 获取未接来电的提示信息
     *
     * @param dbContact 联系人
     * @return 未接来电提示信息
     */
    private String getMissedCallText(DbContact dbContact) {
        // Returns null for a null contact. Otherwise, a salutation S gives S, a newline, then the
        // localized missed-video text.
        if (dbContact == null) {
            return null;
        }

        String missCallText = context.getString(R.string.video_chat_missed); //未接视频

        return dbContact.getSalutation() + "\n" + missCallText;
    }



    /**
     * 解注册联系人监听器
     */
    public void unregisterContactListener() {
        if (contactDataSource != null) {
            contactDataSource.unregister(this);
        }
    }


    /**
     * Any single add, update or remove reloads the whole list instead of changing one entry.
     */
    @Override
    public void onContactUpdate(ContactBean contact) {
        reloadContacts();
    }


    @Override
    public void onContactRemove(ContactBean contact) {
        reloadContacts();
    }


    @Override
    public void onContactAdd(ContactBean contact) {
        reloadContacts();
    }


    /**
     * Besides reloading, a refresh restarts the 12-hour window used by fetchContacts. Because
     * loading is asynchronous, the timestamp is set when the reload starts, not when it finishes.
     */
    @Override
    public void onContactsRefresh(List<ContactBean> contacts) {
        reloadContacts();
        //更新上次获取的时间
        lastGetContactsTime = System.currentTimeMillis();
        Logger.debug(TAG, "onContactsRefresh() 更新上一次获取联系人的时间戳lastGetContactsTime =" + lastGetContactsTime);
    }


    /**
     * 刷新联系人显示数据
     */
    public void reloadContacts() {
        if (contactDataSource != null) {
            // Skipped while contactDataSource is still null from the constructor's deferred setup.
            // Loading and mapping run on ContactUtils' executor, and the view is updated on
            // MainThreadScheduler.
            contactDataSource.loadContacts()
                    .map(new Func1<ContactResult, List<DbContact>>() {
                        @Override
                        public List<DbContact> call(ContactResult contactResult) {
                            return extractContacts(contactResult);
                        }

                        private List<DbContact> extractContacts(ContactResult contactResult) {
                            // Only code 200 with non-null data produces contacts. Any other result
                            // maps to null, which is passed on to view.showContacts.
                            if (contactResult.getCode() == 200 && contactResult.getData() != null) {
                                return ContactUtils.toDbContacts((List) contactResult.getData());
                            }
                            return null;
                        }

                    })
                    .subscribeOn(ContactUtils.getExecutor())
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new Action1<List<DbContact>>() {
                        @Override
                        public void call(List<DbContact> dbContactList) {
                            updateView(dbContactList);
                        }

                        private void updateView(List<DbContact> dbContactList) {
                            ContactSelectView view = getView();
                            if (view == null) {
                                return;
                            }
                            view.showContacts(dbContactList);
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            handleRefreshError(throwable);
                        }

                        // Only a fixed message is logged, without the throwable, and the view
                        // keeps what it showed.
                        private void handleRefreshError(Throwable throwable) {
                            Logger.error(TAG, "refreshContacts error");
                        }
                    });
        }
    }


    /**
     * 检查两次点击界面控件的时间间隔
     *
     * @return 距上次点击不足1秒时返回true
     */
    public boolean isThrottled() {
        // lastClickTime changes only when a click is let through, so the 1000 ms window is
        // measured from the last accepted click. Example: after a click accepted at t, a click at
        // t+600 ms is throttled and one at t+1200 ms is accepted.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }


    /**
     * 重新排序所有联系人并保存到数据库
     */
    public void reSortContacts(List<DbContact> contactList) {
        // prepareContacts sorts on ContactUtils' executor, then the sorted list is written with
        // saveContacts on RxSchedulers.io(). Errors are only logged.
        prepareContacts(contactList).observeOn(RxSchedulers.io()).subscribe(new Action1<List<DbContact>>() {
            @Override
            public void call(List<DbContact> dbContacts) {
                saveContacts(dbContacts);
            }

            private void saveContacts(List<DbContact> dbContacts) {
                ContactDbImpl.getInstance(context).saveContacts(dbContacts);
            }
        }, RxUtils.logError("ContactPresenter_reSortNum"));

    }

    /**
     * 添加绑定手表监听
     */
    public void addBindWatchListener(BindWatchReceiver.BindWatchListener listener) {
        // The listener is added to the BindWatchReceiver instance for the application context and
        // keeps receiving callbacks until removeBindWatchListener is called with it.
        BindWatchReceiver.getInstance(context).addCallback(listener);
    }

    /**
     * 移除绑定手表监听
     */
    public void removeBindWatchListener(BindWatchReceiver.BindWatchListener listener) {
        BindWatchReceiver.getInstance(context).removeCallback(listener);
    }

}
