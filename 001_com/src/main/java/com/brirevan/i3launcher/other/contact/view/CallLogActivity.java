/*
 * Shows the call log as a list of grouped rows. onCreate loads the logs through CallLogPresenter
 * on an IO thread. On the main thread it either opens EmptyCallLogActivity and finishes, or asks
 * the presenter for group indexes, labels, the grouped lists (foldedLogs) and one labelled row per
 * group (myFoldCallLogList), which is the list handed to the adapter. The two lists must stay
 * index-aligned, and adapter position p maps to group p − 1. Taps open a group's details and may
 * mark it read, long-press deletion is switched on only when CallLogManager allows it, and cached
 * contacts' notifications are cleared.
 */
package com.brirevan.i3launcher.other.contact.view;

import com.brirevan.utils.encode.JSONUtil;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.contactapi.contact.bean.CallLogBean;
import rx.functions.Action1;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.AppContext;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.CallLogListAdapter;
import com.brirevan.i3launcher.CallLogManager;
import com.brirevan.i3launcher.CallLogPresenter;
import com.brirevan.i3launcher.CallLogView;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.ContactCache;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SpaceItemDecoration;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.TwoButtonDialog;
import com.brirevan.i3launcher.contact.bean.DbContact;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * @desc 通话记录界面
 */
public class CallLogActivity extends BaseActivity implements CallLogView{

    private static final String TAG = "CallLogActivity";


    private RecyclerView callLogList;
    private CallLogListAdapter adapter;

    //长按删除选择框
    private TwoButtonDialog deletePopup;

    /**
     * Extra key under which the tapped group's whole list is passed to CallLogDetailsActivity.
     */
    private static final String KEY_CALL_LOG_BEAN = "callLogBean";
    public static final int CALL_LOG_REQUEST_CODE = 1;

    //所有的通话记录
    public List<CallLogBean> callLogBeans;
    public List<CallLogBean> allCallLogs;
    /**
     * One representative row per group, from appendLabelsToNames; index i must describe the same
     * group as foldedLogs index i, because clicks and deletes use one index for both lists.
     */
    public List<CallLogBean> myFoldCallLogList = new LinkedList<>();

    /**
     * These four fields hold presenter results, each fed into the next call in bindCallLogData.
     */
    HashMap<Integer, String> dateTitles = new HashMap<>();
    LinkedList<Integer> sortKeys;
    LinkedList<Integer> foldStarts;
    LinkedList<Integer> foldCounts;

    //分组后的通话记录
    List<List<CallLogBean>> foldedLogs;
    /**
     * Always assigned foldedLogs itself, not a copy, so removing from it also removes from
     * foldedLogs.
     */
    List<List<CallLogBean>> selectedFolds;


    //点击相应item，查看折叠状态下所有的通话记录。能查看的话，所有的未读通话设置为已读
    private CallLogListAdapter.OnItemClickListener2 onItemClickListener
            = new CallLogListAdapter.OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int sort) {
            // Adapter positions are one ahead of group indexes: tapping position 3 reads group 2,
            // and position 0 gives −1, which the check below rejects.
            int realSort = sort - 1;
            Logger.info(TAG, "Item onClick sort = " + realSort);

            // With two groups, realSort 2 fails the size check and the tap is ignored.
            if (CollectionUtils2.isEmpty(foldedLogs)
                    || realSort < 0 || realSort >= foldedLogs.size()) {
                Logger.info(TAG, "item onClick sort is illegal");
                return;
            }

            // The details screen opens for every valid tap, before any of the read-state checks
            // below.
            Intent intent = new Intent(AppContext.getApplication(),
                    CallLogDetailsActivity.class);
            intent.putExtra(KEY_CALL_LOG_BEAN, (Serializable)foldedLogs.get(realSort));
            AppContext.getApplication().startActivity(intent);
            selectedFolds = foldedLogs;

            List<CallLogBean> callLogBeans = selectedFolds.get(realSort);
            CallLogBean bean = callLogBeans.get(0);
            Logger.debug(TAG, "bean = " + bean + ", callLogBeans = " + callLogBeans);

            if (null == bean) {
                return;
            }

            int flodNumber = callLogBeans.size();

            // Only the group's first entry is tested: state 1, call type 2 and read state 0 must
            // all hold, otherwise nothing is marked read.
            if (bean.getState() != 1) {
                Logger.info(TAG, "call state not busy");
                return;
            }

            if (bean.getCallType() != 2) {
                Logger.info(TAG, "call type not incoming call");
                return;
            }

            if (bean.getReadState() != 0) {
                Logger.info(TAG, "read state not unread");
                return;
            }

            Logger.debug(TAG, "flodNumber = " + flodNumber);
            // Every entry in the group is marked read both through CallLogManager by id and in the
            // in-memory bean, so the stored and shown state match.
            for (int i = 0; i < flodNumber; i++) {
                int id = callLogBeans.get(i).getId();
                CallLogManager.getInstance(AppContext.getApplication()).markAsRead(id);
                selectedFolds.get(realSort).get(i).setReadState(1);
            }

            // Only the tapped row is updated in place, so the grouping itself stays as it was.
            myFoldCallLogList.get(realSort).setReadState(1);
            // Uses the adapter position sort, not realSort, because of the one-row offset.
            adapter.notifyItemChanged(sort);
        }
    };

    //长按弹出删除框
    private CallLogListAdapter.OnItemLongClickListener onItemLongClickListener = new CallLogListAdapter.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int sort) {
            // Stores the pressed position on the dialog before showing it, since the dialog's
            // single delete callback reads it back.
            showDeletePopup(sort);
            deletePopup.show(callLogList);
        }
    };

    @Override
    public BasePresenter createPresenter() {
        return createCallLogPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log);

        // initView must run first: the load subscriber in initData uses callLogList.
        initView();
        initData();
        ((CallLogPresenter) presenter).sendClearMissedCallsBroadcast();
        cancelContactNotifications();
    }

    public CallLogPresenter createCallLogPresenter() {
        return new CallLogPresenter(this);
    }

    @Override
    public void initView() {
        callLogList =(RecyclerView)findViewById(R.id.tv_call_log_list);
    }

    @Override
    public void initData() {
        // Reading runs on the IO scheduler and the result is handled on the main thread; a failure
        // is only logged, leaving the list unbound.
        Observable.just(Boolean.TRUE)
                .map(new Func1<Boolean, List<CallLogBean>>() {
                    @Override
                    public List<CallLogBean> call(Boolean aBoolean) {
                        //读取通话记录
                        return ((CallLogPresenter) presenter).loadCallLogs();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<List<CallLogBean>>() {
                    @Override
                    public void call(List<CallLogBean> callLogBeans) {
                        // An empty or null result opens the empty screen and finishes this one; if
                        // the application context is null, the empty list is bound instead.
                        if (CollectionUtils2.isEmpty(callLogBeans)
                                && null != AppContext.getApplication()) {
                            //进入空通话记录界面
                            Intent intent = new Intent(AppContext.getApplication(),
                                    EmptyCallLogActivity.class);
                            Logger.debug(TAG, "callLog is empty");
                            AppContext.getApplication().startActivity(intent);
                            finish();
                            return;
                        }
                        CallLogActivity.this.callLogBeans = callLogBeans;
                        callLogList.setVisibility(View.VISIBLE);

                        //绑定数据(各种list填充)
                        bindCallLogData();

                    }
                }, RxUtils.logError("CallLogActivitygetAllCallLog error"));

    }

    /**
     * 绑定数据(各种list填充)
     */
    private void bindCallLogData() {
        // Call order matters: group starts feed the gap starts and lengths, those feed the labels,
        // and labels plus starts feed the labelled rows.
        allCallLogs = callLogBeans;
        sortKeys = ((CallLogPresenter) presenter).getGroupStartIndexes();
        foldStarts = ((CallLogPresenter) presenter).findMissingSequenceStarts(
                sortKeys, callLogBeans.size());
        foldCounts = ((CallLogPresenter) presenter).findMissingSequenceLengths(
                sortKeys, callLogBeans.size());
        dateTitles = ((CallLogPresenter) presenter).createIndexLabelMap(
                foldStarts, foldCounts);
        foldedLogs = ((CallLogPresenter) presenter).groupCallLogs(allCallLogs);
        myFoldCallLogList = ((CallLogPresenter) presenter).appendLabelsToNames(
                callLogBeans, foldStarts, sortKeys, dateTitles);
        ((CallLogPresenter) presenter).dealMissCallNumber(myFoldCallLogList);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        //竖向滚动
        callLogList.setLayoutManager(new LinearLayoutManager(this));
        // Adds spacing of 8 between rows.
        callLogList.addItemDecoration(new SpaceItemDecoration(8));

        // Built on myFoldCallLogList, the same list that clicks and deletes change by index.
        adapter = new CallLogListAdapter(this, myFoldCallLogList);
        //绑定适配器
        callLogList.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
        setupLongClickListener();
    }

    /**
     * Queries off the main thread whether deletion is allowed, and only then attaches the
     * long-press listener; until the answer arrives, long-press does nothing.
     */
    private void setupLongClickListener() {
        //判断是否允许长按删除
        Observable.fromCallable((Callable<Boolean>) () -> CallLogManager.getInstance(AppContext.getApplication()).isDeleteEnabled())
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            adapter.setOnItemLongClickListener(onItemLongClickListener);
                            // Rebinds all rows after the listener is attached, because rows may
                            // already have been bound without it.
                            adapter.notifyDataSetChanged();
                        }

                    }
                }, RxUtils.logError("CallLogActivitysetLongClickListener "));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is created lazily, so it may still be null here.
        if (null != deletePopup) {
            deletePopup.dismiss();
        }
    }

    /**
     * Creates the dialog once, with a callback bound to deleteCallLog; later long-presses only
     * replace its stored position.
     */
    private void showDeletePopup(int sort) {
        if (null == deletePopup) {
            deletePopup = new TwoButtonDialog(getApplicationContext(),
                    new TwoButtonDialog.OnDeleteClickListener() {
                        @Override
                        public void onDeleteClick() {
                            deleteCallLog();
                        }
                    });

            deletePopup.setSharedValue(sort);
        } else {
            deletePopup.setSharedValue(sort);
        }
    }

    private void deleteCallLog() {
        // The position comes from the dialog, set by the latest long-press; e.g. position 1 maps
        // to group 0.
        final int sort = deletePopup.getSharedValue();
        final int realSort = sort - 1;
        Logger.info(TAG, "deleteCallLog, sort = " + realSort);

        // Re-reads foldedLogs so the bounds check uses the current groups after earlier deletions.
        selectedFolds = foldedLogs;
        if (CollectionUtils2.isEmpty(selectedFolds)
                || realSort < 0 || realSort >= selectedFolds.size()) {
            Logger.info(TAG, "deleteCallLog, sort is illegal");
            return;
        }

        final List<CallLogBean> folded = selectedFolds.get(realSort);
        if (null == folded) {
            return;
        }

        Observable.fromCallable((Callable<Boolean>) () -> {
            // The whole group is serialized to JSON and deleted in one CallLogManager call on the
            // IO thread.
            String foldedJson = JSONUtil.toJSON(folded);
            return CallLogManager.getInstance(AppContext.getApplication()).deleteCallLogs(foldedJson);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // The same index is removed from both lists so they stay aligned for
                            // later taps and deletes.
                            myFoldCallLogList.remove(realSort);
                            selectedFolds.remove(realSort);
                            adapter.notifyItemRemoved(sort);
                            Logger.debug(TAG, "myFoldCallLogList's new size is: "
                                    + myFoldCallLogList.size());
                            // Rebinds rows from the removed position onward, so rows that moved up
                            // show their new positions; with 5 rows left and sort 2, positions 2
                            // onward are refreshed.
                            adapter.notifyItemRangeChanged(sort, myFoldCallLogList.size());
                            ToastUtil.show(AppContext.getApplication(),
                                    getResources().getString(R.string.delete_success));
                        } else {
                            ToastUtil.show(AppContext.getApplication(),
                                    getResources().getString(R.string.delete_unsuccess));
                        }
                        // The dialog is dismissed whether deletion succeeded or failed.
                        deletePopup.dismiss();
                    }
                }, RxUtils.logError("CallLogActivitysetDeleteItem"));
    }

    //取消联系人的通知并删除其相应的缓存
    private void cancelContactNotifications() {
        // Contacts whose server id is null or empty keep their notification and stay in the cache.
        List<DbContact> dbContacts = ContactCache.getContacts();
        if (CollectionUtils2.isEmpty(dbContacts)) {
            return;
        }
        NotificationManager notificationManager = (
                NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        for (DbContact contact : dbContacts) {
                if (contact != null) {
                    if (!TextUtils.isEmpty(contact.getContactServerId())) {
                        // The notification id is the hash code of the contact's server id, so it
                        // is cancelled under that same id.
                        notificationManager.cancel(contact.getContactServerId().hashCode());
                        ContactCache.removeContact(contact);
                    }
                }
            }
    }

}
