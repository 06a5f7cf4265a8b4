/*
 * Handles sync-inform pushes: for the current account it raises the stored server sync key and
 * queues a sync task, and it runs queued tasks one at a time per account. A chain starts when
 * enqueueInform finds the account unlocked: it locks the account and drains one task onto that
 * account's single-thread executor. That task sends a sync request; when its responses finish, or
 * the sync is skipped, onNext drains the next task, until an empty queue unlocks the account.
 * Locks older than 20 seconds count as released, and reset drops every queue, lock and executor.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.listener.OnNextCallback;
import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.SyncInformResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 同步通知
 *
 */
public class SyncInformHandler extends PushHandler {

    private static final String TAG = LogTag.tag("SyncInformHandler");

    /**
     * Per-account FIFO of sync tasks. The get-or-create in getQueue and the lookup in drainQueue
     * run under this map's monitor, so two callers cannot each install a queue.
     */
    private final Map<Long, Queue<Runnable>> pendingTasks = new ConcurrentHashMap<>();

    /**
     * Per-account chain lock state, a plain HashMap that is read and written only inside
     * synchronized(lockStates).
     */
    private final Map<Long, LockInfo> lockStates = new HashMap<>();

    /**
     * One single-thread executor per account, so that account's tasks never run concurrently; each
     * is created on the first drain and kept until reset.
     */
    private final Map<Long, ExecutorService> executors = new HashMap<>();

    public SyncInformHandler(PushInfoManager api) {
        super(api);
    }

    @Override
    protected void reset() {
        // Clearing the queues discards waiting tasks. shutdownNow then tries to interrupt running
        // ones, and the cleared map makes the next drain build a fresh executor.
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }

        synchronized (lockStates) {
            lockStates.clear();
        }

        synchronized (executors) {
            for (Map.Entry<Long, ExecutorService> entry : executors.entrySet()) {
                entry.getValue().shutdownNow();
            }
            executors.clear();
        }
    }

    @Override
    public void handle(PushRequest request, PushResponse response) {
        SyncInformResponseEntity responseEntity = (SyncInformResponseEntity) response.getResponseEntity();
        if (responseEntity == null) {
            ExceptionUtils.e(TAG, "entity is null");
            return;
        }
        long imAccountId = responseEntity.getImAccountId();
        if (imAccountId == 0) {
            Logger.error(TAG, "imAccountId == 0,entity:" + responseEntity);
            return;
        }
        MsgSourceManager sourceManager = ManagerFactory.getInstance()
                .getManager(MsgSourceManager.class);
        long imAid = AccountStore.getAccount(session.getAppContext()).getImAccountId();
        // Informs for any other account are dropped without logging.
        if (sourceManager.isForCurrentAccount(imAid,
                imAccountId)) {
            processInform(response);
        }
    }

    private void processInform(PushResponse response) {
        SyncInformResponseEntity responseEntity = (SyncInformResponseEntity) response.getResponseEntity();
        long syncKey = responseEntity.getSyncKey();
        SyncKeyManager syncKeyManager = ManagerFactory.getInstance()
                .getManager(SyncKeyManager.class);
        long serverSyncKey = syncKeyManager.getServerSyncKey(responseEntity.getImAccountId());
        // isAhead(inform, stored): inform 30 over stored 25 stores 30, while inform 20 leaves 25.
        // The task is queued either way.
        if (isAhead(syncKey, serverSyncKey)) {
            syncKeyManager.updateServerSyncKey(responseEntity.getImAccountId(), syncKey);
        }
        enqueueInform(responseEntity.getImAccountId(), syncKey);
    }

    /**
     * Synchronized on this, like drainQueue, so adding a task and checking the lock cannot
     * interleave with a drain that finds the queue empty and unlocks.
     */
    private synchronized void enqueueInform(final long imAccountId, final long syncKey) {
        Queue<Runnable> queue = getQueue(imAccountId);
        queue.offer(new Runnable() {
            @Override
            public void run() {
                // The task only starts the request; the chain continues when onNext calls
                // drainQueue, possibly from the callback's thread.
                requestSync(imAccountId, syncKey, new OnNextCallback() {
                    @Override
                    public void onNext() {
                        Logger.debug(TAG, "sync request on next");
                        drainQueue(imAccountId);
                    }
                });
            }
        });
        // While a chain runs, the new task waits in the queue, and the running chain's next drain
        // picks it up in FIFO order.
        if (isLocked(imAccountId)) {
            Logger.warning(TAG, "the imAccountId [" + TextMasker.maskNickname(String.valueOf(imAccountId)) + "] " +
                    "is locked.");
            return;
        }
        lockAccount(imAccountId);
        drainQueue(imAccountId);
        Logger.debug(TAG, "execute the inform task");
    }

    private Queue<Runnable> getQueue(long imAccountId) {
        synchronized (pendingTasks) {
            Queue<Runnable> queue = pendingTasks.get(imAccountId);
            if (queue == null) {
                queue = new LinkedBlockingQueue<>();
                pendingTasks.put(imAccountId, queue);
            }
            return queue;
        }
    }

    private synchronized void drainQueue(long imAccountId) {
        Queue<Runnable> queue;

        synchronized (pendingTasks) {
            queue = pendingTasks.get(imAccountId);
            // After reset the map holds no queue, so the chain ends by unlocking.
            if (queue == null) {
                Logger.debug(TAG, " queue is null");
                unlockAccount(imAccountId);
                return;
            }
        }

        ExecutorService executor;
        synchronized (executors) {
            executor = executors.get(imAccountId);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
                executors.put(imAccountId, executor);
            }
        }

        // Polls one task per call; the next poll happens only through that task's onNext.
        Runnable task = queue.poll();
        if (task != null) {
            executor.execute(task);
        } else {
            Logger.debug(TAG, " task is null");
            unlockAccount(imAccountId);
        }
    }

    private void requestSync(final long imAccountId, long syncKey, final OnNextCallback callback) {
        // A skipped sync calls onNext straight away on the executor thread, so the chain moves on
        // without sending a request.
        if (!shouldSync(imAccountId, syncKey)) {
            callback.onNext();
            return;
        }
        // Otherwise onNext fires only from onReceiveFinishListener once the sync's responses are
        // done. If that never happens, the account stays locked until the 20-second expiry in
        // isLocked.
        session.requestPushInfoCallback(new OnGetCallBack() {

            @Override
            public void onGet(Object data) {
                sendSyncRequest((PushInfo) data);
            }

            public void sendSyncRequest(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                SyncKeyManager syncKeyManager = ManagerFactory.getInstance().getManager
                        (SyncKeyManager.class);
                // The request starts from the local key read now, not from the inform's key, which
                // only decides whether to sync: local 10 with inform 15 sends a request from 10.
                long localSyncKey = syncKeyManager.getLocalSyncKey(imAccountId);
                Logger.info(TAG, "send sync request,imAccountId:" +
                        TextMasker.maskNickname(String.valueOf(imAccountId)) +
                        ",syncKey:" + localSyncKey);
                RequestEntityFactory factory = RequestEntityFactory
                        .getInstance(session.getAppContext());
                SyncRequestEntity syncRequestEntity = factory
                        .createSyncRequest(AccountStore.getAccount(session.getAppContext()).getImAccountId(), localSyncKey, registId);

                PushRequest pushRequest = new PushRequest.Builder().entity(syncRequestEntity)
                        .mutiResponse(true)
                        .onReceiveFinishListener(new OnReceiveFinishListener() {
                            @Override
                            public void onFinish() {
                                Logger.debug(TAG, "sync request finished");
                                callback.onNext();
                            }
                        })
                        .build();
                Request request = new Request.RequestBuilder().setData(pushRequest)
                        .setDataType(
                                4).build();
                session.sendRequest(request);
            }
        });
    }

    private boolean isAhead(long currentValue, long newValue) {
        return currentValue > newValue;
    }

    private boolean shouldSync(long imAccountId, long syncKey) {
        if (imAccountId == 0) {
            Logger.error(TAG, "imAccountId is 0");
            return false;
        }
        SyncKeyManager syncKeyManager = ManagerFactory.getInstance()
                .getManager(SyncKeyManager.class);
        long localSyncKey = syncKeyManager.getLocalSyncKey(imAccountId);
        // An equal key counts as handled: local 15 skips informs 12 and 15 but proceeds for 16.
        if (syncKey <= localSyncKey) {
            Logger.warning(TAG, "this sync inform has been deal, localSyncKey: " + localSyncKey + ", " +
                    "syncKey: " + syncKey);
            return false;
        }
        return !isSyncPending(imAccountId, syncKey);
    }

    private boolean isSyncPending(long imAccountId, long syncKey) {
        RequestManager requestManager = ManagerFactory.getInstance().getManager
                (RequestManager.class);
        Iterator iterator = requestManager.findRequestsByCommand(SyncRequestEntity.COMMAND).iterator();
        while (iterator.hasNext()) {
            SyncRequestEntity entity = (SyncRequestEntity) ((PushRequest) iterator.next()).entity();
            // A queued sync for this account that already reaches the inform's key covers it:
            // pending key 20 covers inform 18 but not inform 21.
            if (entity.getImAccountId() == imAccountId && entity.getSyncKey() >= syncKey) {
                Logger.warning(TAG, "the sync inform is on deal,syncKey:" + syncKey);
                return true;
            }
        }
        return false;
    }

    private void lockAccount(long imAccountId) {
        synchronized (lockStates) {
            LockInfo lockInfo = lockStates.get(imAccountId);
            // Reuses an existing record and refreshes lockTime on every lock.
            if (lockInfo == null) {
                lockInfo = new LockInfo();
            }
            lockInfo.lockTime = System.currentTimeMillis();
            lockInfo.locked = true;
            lockStates.put(imAccountId, lockInfo);
            Logger.debug(TAG, "do lock:" + TextMasker.maskNickname(String.valueOf(imAccountId)));
        }
    }

    private void unlockAccount(long imAccountId) {
        synchronized (lockStates) {
            LockInfo lockInfo = lockStates.get(imAccountId);
            // Unlocking an account that was never locked does nothing.
            if (lockInfo != null) {
                lockInfo.locked = false;
                lockStates.put(imAccountId, lockInfo);
                Logger.debug(TAG, "do unlock:" + TextMasker.maskNickname(String.valueOf(imAccountId)));
            }
        }
    }

    private boolean isLocked(long imAccountId) {
        synchronized (lockStates) {
            LockInfo lockInfo = lockStates.get(imAccountId);
            if (lockInfo == null) {
                return false;
            }
            // Expiry is applied on read: for a lock taken at T and checked at T+20000 ms or later,
            // the lock is cleared and false is returned.
            if (System.currentTimeMillis() - lockInfo.lockTime >= 20 * 1000
                    && lockInfo.locked) {
                lockInfo.locked = false;
                lockStates.put(imAccountId, lockInfo);
            }
            return lockInfo.locked;
        }
    }

    /**
     * Its mutable fields are touched only while holding the lockStates monitor.
     */
    class LockInfo {
        long lockTime;
        boolean locked;

        private LockInfo() {}
    }
}
