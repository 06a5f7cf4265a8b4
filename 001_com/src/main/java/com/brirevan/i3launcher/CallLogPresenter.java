/*
 * Loads the call log through CallLogManager, folds runs of matching records into groups for
 * display, and keeps the stored missed-call count in line with the list. loadCallLogs has to run
 * first: it fills the callLogs field that isSameCallRecord and the grouping methods index into,
 * and sets the callLogManager used to clear missed calls. getGroupStartIndexes yields the start of
 * each run. findMissingSequenceStarts and findMissingSequenceLengths reduce those to the starts
 * and sizes of runs with several records, and createIndexLabelMap pairs them; appendLabelsToNames
 * then keeps one record per run and adds the size to its name. groupCallLogs returns the runs
 * themselves as lists, and dealMissCallNumber works on the IO scheduler and reports back on the
 * main thread.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.encode.JSONUtil;
import android.content.Context;
import android.content.Intent;

import com.brirevan.contactapi.contact.bean.CallLogBean;
import com.brirevan.utils.storage.SharedManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CallLogPresenter extends BasePresenter<CallLogView> {
    public static final int DEFAULT_INDEX = 0;

    private static final String TAG = "CallLogPresenter";

    private static final String ACTION_CLEAR_MISSED_CALLS = "com.brirevan.i3RecentCall.ACTION_CLEAR_MISSED_CALLS";

    public static final String EXTRA_CALLEE_ID = "extra_callee_id";

    /** 上下文 */
    private Context context;
    /** 通话记录管理 */
    private CallLogManager callLogManager;
    /** 通话记录列表 */
    public List<CallLogBean> callLogs;

    public List<CallLogBean> returnedCallLogs;

    /**
     * Offsets from the end of the list, used by getGroupStartIndexes to compare the last two
     * records.
     */
    int firstOffset = 1;
    int secondOffset = 2;
    public CallLogPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 查询通话记录
     * @return returnedCallLogs
     */
    public List<CallLogBean> loadCallLogs() {
        // 获取通话记录列表
        callLogManager = CallLogManager.getInstance(context);
        //通知话单数据有改变
        callLogManager.refresh();
        // 获取通话记录列表
        callLogs = callLogManager.getCallLogs();
        // returnedCallLogs is the same list object as callLogs, not a copy.
        returnedCallLogs = callLogs;
        return returnedCallLogs;
    }

    /**
     * 处理通话记录，按下标和内容创建hashMap
     *
     * @param repeatedPosition repeatedPosition
     * @param times            times
     * @return map
     */
    public HashMap<Integer, String> createIndexLabelMap(LinkedList<Integer> repeatedPosition, LinkedList<Integer> times) {
        // Pairs the two lists by index, so times needs at least as many entries as
        // repeatedPosition. For example, positions [0] with lengths [3] give {0: "3"}.
        HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
        if (repeatedPosition.isEmpty() || times.isEmpty()) {
            return hashMap;
        }
        for (int i = 0; i < repeatedPosition.size(); i++) {
            String name = times.get(i).toString();
            hashMap.put(repeatedPosition.get(i), name);
        }
        return hashMap;
    }

    /**
     * 通话记录名称后方加上频率，如(1)
     * @param callLogs callLogs
     * @param repeatedPositions repeatedPositions
     * @param calculatedPositions calculatedPositions
     * @param labelMap labelMap
     * @return 列表记录
     */
    public List<CallLogBean> appendLabelsToNames(List<CallLogBean> callLogs, LinkedList<Integer> repeatedPositions,
                                                 LinkedList<Integer> calculatedPositions, HashMap<Integer, String> labelMap) {
        if (CollectionUtils2.isEmpty(callLogs)) {
            return callLogs;
        }

        // Keeps only positions listed in calculatedPositions, in list order, and gives a renamed
        // copy to those also in repeatedPositions. For example, with starts [0,3,4], repeated [0]
        // and map {0:"3"}, five records become three, and the first is named with "(3)" appended.
        List<CallLogBean> list = new LinkedList<>();
        int size = callLogs.size();
        for (int position = 0; position < size; position ++) {
            if (!calculatedPositions.contains(position)) {
                continue;
            }

            if (!repeatedPositions.contains(position)) {
                list.add(callLogs.get(position));
                continue;
            }
            // 复制一份记录再修改名称，不影响原列表
            CallLogBean callLogBean = JSONUtil.fromJSON(JSONUtil.toJSON(callLogs.get(position)), CallLogBean.class);
            // A position missing from labelMap gets the suffix "(null)".
            String time = "(" + labelMap.get(position) + ")";
            callLogBean.setName(callLogBean.getName() + time);
            list.add(callLogBean);
        }
        return list;
    }

    /**
     * 判断两条通话记录是否是同一号码同一状态的通话记录
     * @param index index
     * @return 通话记录是否相同
     */
    public boolean isSameCallRecord(int index,int tempIndex) {
        int size = callLogs.size() - 1;
        // Either index past the last record gives false; this is what stops the run loops at the
        // end of the list.
        if (index > size || tempIndex > size || CollectionUtils2.isEmpty(callLogs)) {
            return false;
        }
        CallLogBean logBean = callLogs.get(index);
        CallLogBean logBeanNext = callLogs.get(tempIndex);
        if (!Objects.equals(logBean.getName(), logBeanNext.getName())) {
            return false;
        }
        if (!Objects.equals(DateFormatter.formatDate(logBean.getTime()), DateFormatter.formatDate(logBeanNext.getTime()))) {
            return false;
        }
        // Beyond the same name and the same formatted day, the states must sum to 4 (two records
        // in state 2, for example). Alternatively the states sum to 2 and the call types sum to 4,
        // as with two state-1 incoming (call type 2) records.
        if (logBean.getState()+logBeanNext.getState()==4) {
            return true;
        } else if ((logBean.getState()+logBeanNext.getState()==2)&&(logBean.getCallType()+logBeanNext.getCallType()==4)) {
            return true;
        }
        return false;
    }

    /**
     * 获得无高频通话记录开始下标列表
     * @return 列表开始下标
     */
    public LinkedList<Integer> getGroupStartIndexes() {
        LinkedList<Integer> linkedList = new LinkedList<>();
        int size = callLogs.size();

        // An empty list returns null rather than an empty list, and a single record returns [0].
        if (CollectionUtils2.isEmpty(callLogs)) {
            return null;
        }
        if (callLogs.size() == 1) {
            linkedList.add(0);
            return linkedList;
        }

        // Each pass records where a run starts and jumps past it. For records A,A,A,B,C where the
        // A records match: index 0 runs to 3, then 3 stands alone, which gives [0,3] before the
        // final check.
        for (int index = 0; index < size-1; ) {
            int tempIndex = index+1;
            if (isSameCallRecord(index,tempIndex)) {
                // Each later record is compared with the run's first record, not with its
                // neighbour.
                while (isSameCallRecord(index,tempIndex)) {
                    tempIndex++;
                    if (tempIndex >= size) {
                        break;
                    }
                }
                linkedList.add(index);
            } else {
                linkedList.add(index);
            }
            index = tempIndex;
        }

        // The loop never starts a pass at the last index, so the last record is added as its own
        // start unless it matches the one before it. A,A,A,B,C ends as [0,3,4], while A,B,B ends
        // as [0,1].
        if(!isSameCallRecord(size - firstOffset,size - secondOffset)) {
            linkedList.add(size - firstOffset);
        }

        return linkedList;
    }

    /**
     * 获取缺失下标的开头
     *
     * @param startIndexes startIndexes
     * @param size size
     * @return 缺失下标的开头
     */
    public LinkedList<Integer> findMissingSequenceStarts(LinkedList<Integer> startIndexes, int size) {
        LinkedList<Integer> missedCallsStarts = new LinkedList<>();
        if (CollectionUtils2.isEmpty(startIndexes)) {
            return missedCallsStarts;
        }
        if (startIndexes.get(0) == null) {
            return missedCallsStarts;
        }
        if (startIndexes.get(0) == 0 && size == 1) {
            return missedCallsStarts;
        }
        // A gap larger than 1 between consecutive starts means the run at the earlier start has
        // several records. For [0,3,4] with size 5, only 0 qualifies.
        for (int index = 0; index < startIndexes.size() - 1; ) {
            if (startIndexes.get(index + 1) - startIndexes.get(index) > 1) {
                missedCallsStarts.add(startIndexes.get(index));
            }
            index++;
        }
        // A last start short of size - 1 means the final run also has several records. For [0,1]
        // with size 3, 1 is added.
        if (startIndexes.get(startIndexes.size() - 1) != size - 1) {
            missedCallsStarts.add(startIndexes.get(startIndexes.size() - 1));
        }
        return missedCallsStarts;
    }
    /**
     * 获取缺失下标的长度
     * @param startIndexes startIndexes
     * @param size size
     * @return 缺失下标的长度
     */
    public LinkedList<Integer> findMissingSequenceLengths(LinkedList<Integer> startIndexes, int size) {
        LinkedList<Integer> missedCallsLengths = new LinkedList<>();
        if (null == startIndexes || startIndexes.isEmpty()) {
            return missedCallsLengths;
        }
        if (startIndexes.get(0) == 0 && size == 1) {
            return missedCallsLengths;
        }
        for (int index = 0; index < startIndexes.size() - 1; ) {
            if (startIndexes.get(index + 1) - startIndexes.get(index) > 1) {
                // The same walk as findMissingSequenceStarts, recording the gap, which is the run
                // size. For [0,3,4] with size 5 the result is [3].
                missedCallsLengths.add(startIndexes.get(index + 1) - startIndexes.get(index));
            }
            index++;
        }
        if (startIndexes.get(startIndexes.size() - 1) != size - 1) {
            // The final run's size is the list size minus its start. For [0,1] with size 3 it is
            // 2.
            missedCallsLengths.add(size - startIndexes.get(startIndexes.size() - 1));
        }
        return missedCallsLengths;
    }

    /**
     * 获得根据名称、日期和状态分组的通话记录
     * @param callLogList 通话记录列表
     * @return 分组后的通话记录
     */
    public List<List<CallLogBean>> groupCallLogs(List<CallLogBean> callLogList) {
        // isSameCallRecord reads the callLogs field, so callLogList must be that same list for the
        // groups to match the records taken from it. A single record returns a list that wraps the
        // argument itself.
        if (CollectionUtils2.isEmpty(callLogList)) {
            return null;
        }
        List<List<CallLogBean>> highFrequencyCallLogs = new LinkedList<>();
        int size = callLogList.size();
        if (size == 1) {
            highFrequencyCallLogs.add(callLogList);
            return highFrequencyCallLogs;
        }
        int index = 0;
        while (index < size - 1) {
            int tempIndex = index + 1;
            LinkedList<CallLogBean> callLogRecords = new LinkedList<>();
            if (isSameCallRecord(index,tempIndex)) {
                // collectSameGroup returns the index of the run's last record, so adding 1 moves
                // to the next run. For A,A,B, the run [A,A] ends at 1 and index becomes 2.
                index = collectSameGroup(callLogList, index, callLogRecords);
                index = index + 1;
                highFrequencyCallLogs.add(callLogRecords);
            } else {
                callLogRecords.add(callLogList.get(index));
                highFrequencyCallLogs.add(callLogRecords);
                index = tempIndex;
            }
        }

        // When the loop stops, the last record may still be unplaced. It is added alone unless it
        // matched the record before it, in which case a run already holds it. For A,A,B this adds
        // [B].
        if (!isSameCallRecord(size - 2,size - 1)) {
            List<CallLogBean> noRepeatCallLog = new LinkedList<>();
            noRepeatCallLog.add(callLogList.get(size-1));
            highFrequencyCallLogs.add(noRepeatCallLog);
        }

        return highFrequencyCallLogs;
    }

    private int collectSameGroup(List<CallLogBean> callLogList, int index, List<CallLogBean> callLogRecords) {
        if (CollectionUtils2.isEmpty(callLogList) || index >= callLogList.size()) {
            return -1;
        }

        // Unlike getGroupStartIndexes, this compares adjacent pairs. At the last record the
        // comparison with index size is false, so the run ends there and that index is returned.
        while (index < callLogList.size()) {
            int tempIndex = index + 1;
            if (isSameCallRecord(index,tempIndex)) {
                callLogRecords.add(callLogList.get(index));
                index = tempIndex;
            } else {
                callLogRecords.add(callLogList.get(index));
                return index;
            }
        }

        return -1;
    }

    /**
     * 发送未接来电清除的广播
     */
    public void sendClearMissedCallsBroadcast() {
        Logger.info(TAG, "sendClearMissedCallsBroadcast");
        Intent intent = new Intent();
        intent.setAction(ACTION_CLEAR_MISSED_CALLS);
        // Asks for delivery to receivers in background apps too, which Android otherwise limits
        // for implicit broadcasts.
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        context.sendBroadcast(intent);
    }

    /**
     * 清除数据库中的未接来电
     */
    private void clearMissedCallsInDb() {
        // Needs callLogManager, which only loadCallLogs sets.
        callLogManager.clearMissedCalls();
    }

    /**
     * 纠正脏数据设置的未接来电数量
     */
    public void dealMissCallNumber(final List<CallLogBean> list) {
        //异步获取未接来电数量
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Any non-zero count ends the work with -1, including the -1 that countMissedCalls
                // returns for an empty list. Correction only happens when the list holds no unread
                // missed calls.
                int callMissCount = CallLogPresenter.this.countMissedCalls(list);
                Logger.debug(TAG, "get miss call: " + callMissCount);
                if (callMissCount != 0) {
                    return -1;
                }
                int spMissCallCount = SharedManager.getInstance(AppContext.getApplication()).getInt("key_miss_call", 0);
                Logger.debug(TAG, "the miss call of sp: " + spMissCallCount);
                // A stored count above zero while the list shows none gets reset: the database
                // entries are cleared, the stored value is set to 0 and a zero-count broadcast is
                // sent. For example, a stored 3 is cleared and 3 is emitted.
                if (spMissCallCount != 0) {
                    clearMissedCallsInDb();
                    SharedManager.getInstance(AppContext.getApplication()).saveInt("key_miss_call", 0);
                    //设置应用无红点
                    ContactUtils.sendMissedCallBroadcast(AppContext.getApplication(), 0);
                }
                return spMissCallCount;
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        // The event is posted whenever the list had no unread missed calls, even
                        // when the stored count was already 0.
                        if (result == -1) {
                            return;
                        }
                        ActionEvent.post("action_clear_abnormal_miss_call_point");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Logger.error(TAG, "dealMissCallNumber error, " + e);
                    }
                });
    }

    /**
     * 统计未接来电数量
     */
    private int countMissedCalls(List<CallLogBean> list) {
        if (CollectionUtils2.isEmpty(list)) {
            // A null or empty list returns -1, which dealMissCallNumber treats like a non-zero
            // count and so skips the correction.
            return -1;
        }
        Logger.debug(TAG, "myFoldCallLogList size is " + list.size());
        int missCallNum = 0;
        for (CallLogBean logBean : list) {
            if (logBean == null) {
                Logger.debug(TAG, "CallLogBean is empty ");
                continue;
            }
            // 状态 1：未接；类型 1：语音，2：视频；呼叫类型 2：呼入
            boolean isMissCall = logBean.getState() == 1
                    && logBean.getType() == 1
                    && logBean.getCallType() == 2;
            boolean isVideoMissCall = logBean.getState() == 1
                    && logBean.getType() == 2
                    && logBean.getCallType() == 2;
            // A record counts only if its read state is 0; any non-zero read state leaves it out,
            // even for a missed incoming voice or video call.
            boolean isFul = logBean.getReadState() != 0;
            if ((isMissCall || isVideoMissCall) && !isFul) {
                missCallNum++;
            }
        }
        return missCallNum;
    }

}
