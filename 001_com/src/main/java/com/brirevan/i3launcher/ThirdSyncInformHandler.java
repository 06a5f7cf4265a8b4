/*
 * Turns server notices that an alias has new third-party data into sync requests, one at a time
 * per alias. handle validates the notice, and handleInform raises the stored server key and
 * enqueues a task. enqueueSync starts draining only when the alias is not locked, and each task
 * runs on that alias's single-thread executor. A task either skips or sends a request, and both
 * paths call drainQueue again, which submits the next task or unlocks the alias once the queue is
 * empty. reset clears the queues and locks and shuts down the executors.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.listener.OnNextCallback;
import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncInformResponseEntity;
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
 * 处理三方同步引导的响应
 */
public class ThirdSyncInformHandler extends PushHandler {
    private static final String TAG = LogTag.tag("ThirdSyncInformHandler");

    /**
     * 以alias为key的缓存
     */
    private final Map<String, Queue<Runnable>> aliasQueues = new ConcurrentHashMap<>();
    /**
     * Lock state per alias, guarded by synchronizing on this map; a lock older than 20 seconds
     * counts as released when checked.
     */
    private final Map<String, AliasLock> aliasLocks = new HashMap<>();
    /**
     * One single-thread executor per alias, created lazily by drainQueue, so task bodies of one
     * alias run one after another.
     */
    private final Map<String, ExecutorService> aliasExecutors = new HashMap<>();

    public ThirdSyncInformHandler(PushInfoManager pushInfoManager) {
        super(pushInfoManager);
    }

    /**
     * 重置状态
     */
    @Override
    protected void reset() {
        // shutdownNow tries to interrupt running tasks and discards queued ones; after the map is
        // cleared, the next drainQueue creates a fresh executor.
        synchronized (aliasQueues) {
            aliasQueues.clear();
        }
        synchronized (aliasLocks) {
            aliasLocks.clear();
        }

        synchronized (aliasExecutors) {
            for (Map.Entry<String, ExecutorService> entry : aliasExecutors.entrySet()) {
                entry.getValue().shutdownNow();
            }
            aliasExecutors.clear();
        }
    }

    @Override
    public void handle(PushRequest request, PushResponse pushResponse) {
        ThirdSyncInformResponseEntity informResponseEntity =
                (ThirdSyncInformResponseEntity) pushResponse.getResponseEntity();
        if (informResponseEntity == null) {
            ExceptionUtils.e(TAG, "entity is null");
            return;
        }

        if (TextUtils.isEmpty(informResponseEntity.getPkgName())) {
            Logger.error(TAG, "pkgName is empty,entity:" + informResponseEntity);
            return;
        }
        if (TextUtils.isEmpty(informResponseEntity.getAlias())) {
            Logger.error(TAG, "alias is empty,entity:" + informResponseEntity);
            return;
        }

        MsgSourceManager accountManager =
                ManagerFactory.getInstance().getManager(MsgSourceManager.class);
        // Notices for a non-matching alias stop here, before any key is stored or task queued.
        if (!accountManager.isForCurrentWatch(AliasAndTagManager.getAlias(),
                informResponseEntity.getAlias())) {
            return;
        }

        handleInform(pushResponse);
    }

    private void handleInform(PushResponse pushResponse) {
        ThirdSyncInformResponseEntity informResponseEntity =
                (ThirdSyncInformResponseEntity) pushResponse.getResponseEntity();

        long syncKey = informResponseEntity.getSyncKey();
        SyncKeyManager syncKeyManager = ManagerFactory.getInstance().getManager(SyncKeyManager.class);

        // This is the alias's stored server key, which only moves forward; for example, stored 40
        // with notice 45 stores 45, while notice 38 keeps 40.
        long localThirdSyncKey = syncKeyManager.getThirdServerSyncKey(informResponseEntity.getAlias());
        if (isNewerSyncKey(syncKey, localThirdSyncKey)) {
            syncKeyManager.updateThirdServerSyncKey(informResponseEntity.getAlias(), syncKey);
        }

        // The task is queued whatever the comparison above gave; whether a request is sent is
        // decided by shouldSync when the task runs.
        enqueueSync(informResponseEntity.getAlias(), syncKey);
    }

    /**
     * 决定是否进行同步
     */
    private boolean shouldSync(final String alias, long syncKey) {
        if (TextUtils.isEmpty(alias)) {
            Logger.error(TAG, "alias is empty");
            return false;
        }
        SyncKeyManager syncKeyManager = ManagerFactory.getInstance().getManager(SyncKeyManager.class);
        long localSyncKey = syncKeyManager.getThirdLocalSyncKey(alias);

        // Example: with local key 50, notices with 50 or 48 are skipped, and 52 goes on to the
        // pending-request check.
        if (syncKey <= localSyncKey) {
            Logger.warning(TAG, "this sync inform has been deal, localSyncKey: " + localSyncKey + ","
                    + " syncKey: "
                    + syncKey);
            return false;
        }

        // A true result means no pending request already covers this key, so a request should be
        // sent.
        return hasPendingSync(alias, syncKey);
    }

    /**
     * Returns true when no pending third-party sync request (command 113) for this alias already
     * asks for a key at or above syncKey.
     */
    private boolean hasPendingSync(String alias, long syncKey) {
        RequestManager requestManager = ManagerFactory.getInstance().getManager(RequestManager.class);
        // Scans every request the RequestManager holds for the third-party sync command, whatever
        // its alias, casting each to a PushRequest with a ThirdSyncRequestEntity.
        Iterator<?> iterator = requestManager.findRequestsByCommand(ThirdSyncRequestEntity.COMMAND).iterator();

        boolean onDeal = false;
        while (iterator.hasNext()) {
            PushRequest request = (PushRequest) iterator.next();
            ThirdSyncRequestEntity requestEntity =
                    (ThirdSyncRequestEntity) request.entity();
            // Example: a pending request for the same alias with key 60 covers a notice with 55 or
            // 60, but not one with 61.
            if (requestEntity.getAlias().equals(alias) && requestEntity.getSyncKey() >= syncKey) {
                Logger.warning(TAG, "the sync inform is on deal,syncKey:" + syncKey);
                onDeal = true;
                break;
            }
        }

        return !onDeal;
    }

    /**
     * Synchronized on the handler, so queuing, the lock check and starting the drain happen
     * together. A task queued while the alias is locked is not lost: the running task's onNext
     * drains it later.
     */
    private synchronized void enqueueSync(String alias, long syncKey) {
        getAliasQueue(alias).offer(createTask(alias, syncKey));
        if (isAliasLocked(alias)) {
            Logger.warning(TAG, "the alias [" + alias + "] is locked.");
            return;
        }
        // The lock is set before the first task is submitted, so notices arriving meanwhile only
        // enqueue.
        lockAlias(alias);
        drainQueue(alias);
        Logger.debug(TAG, "execute the inform task");
    }

    private Runnable createTask(final String alias, final long syncKey) {
        return new Runnable() {
            @Override
            public void run() {
                // The callback drains the next queued task, so each task starts only after the
                // previous one has skipped or finished.
                requestSync(alias, syncKey, new OnNextCallback() {
                    @Override
                    public void onNext() {
                        Logger.debug(TAG, "sync request on next");
                        drainQueue(alias);
                    }
                });
            }
        };
    }

    private Queue<Runnable> getAliasQueue(String alias) {
        synchronized (aliasQueues) {
            Queue<Runnable> queue = aliasQueues.get(alias);
            if (queue == null) {
                queue = new LinkedBlockingQueue<>();
                aliasQueues.put(alias, queue);
            }

            return queue;
        }
    }

    /**
     * Submits at most one task per call; a missing or empty queue unlocks the alias, so the next
     * enqueueSync starts draining again.
     */
    private synchronized void drainQueue(String alias) {
        Queue<Runnable> queue;
        synchronized (aliasQueues) {
            queue = aliasQueues.get(alias);
            if (queue == null) {
                Logger.debug(TAG, " queue is null");
                unlockAlias(alias);
                return;
            }
        }
        ExecutorService executorService;
        synchronized (aliasExecutors) {
            executorService = aliasExecutors.get(alias);
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
                aliasExecutors.put(alias, executorService);
            }
        }
        Runnable task = queue.poll();
        if (task != null) {
            executorService.execute(task);
        } else {
            Logger.debug(TAG, " task is null");
            unlockAlias(alias);
        }
    }

    private void requestSync(final String alias, final long syncKey, final OnNextCallback callback) {
        if (!shouldSync(alias, syncKey)) {
            // A skipped task calls onNext at once so the queue keeps moving.
            callback.onNext();
            return;
        }

        this.session.requestPushInfoCallback(new OnGetCallBack<PushInfo>() {
            @Override
            public void onGet(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                // 当前本地的同步值
                SyncKeyManager syncKeyManager = ManagerFactory.getInstance().getManager(SyncKeyManager.class);
                // The request starts from the current local key rather than the notice key. If its
                // responses raise the local key to 55, a queued task for 55 is later skipped by
                // shouldSync.
                long localSyncKey = syncKeyManager.getThirdLocalSyncKey(alias);

                Logger.info(TAG, "send sync request,alias:" + alias + ",syncKey:" + localSyncKey);

                RequestEntityFactory factory = RequestEntityFactory.getInstance(session.getAppContext());
                ThirdSyncRequestEntity request = factory.createThirdSyncRequest(alias, localSyncKey, registId);

                PushRequest pushRequest = new PushRequest.Builder().entity(request).mutiResponse(true)
                        .onReceiveFinishListener(new OnReceiveFinishListener() {
                            @Override
                            public void onFinish() {
                                Logger.debug(TAG, "sync request finished");
                                callback.onNext();
                            }
                        }).build();
                Request thirdSyncRequest = new Request.RequestBuilder().setData(pushRequest).setDataType(4).build();
                session.sendRequest(thirdSyncRequest);
            }
        });
    }

    private void lockAlias(String alias) {
        synchronized (aliasLocks) {
            AliasLock lock = aliasLocks.get(alias);
            // An existing lock object is reused and only its time and flag change, so lockTime
            // reflects the latest lock.
            if (lock == null) {
                lock = new AliasLock();
            }
            lock.lockTime = System.currentTimeMillis();
            lock.locked = true;
            aliasLocks.put(alias, lock);
            Logger.debug(TAG, "do lock alias:" + alias);
        }
    }

    private void unlockAlias(String alias) {
        synchronized (aliasLocks) {
            AliasLock lock = aliasLocks.get(alias);
            if (lock != null) {
                lock.locked = false;
                aliasLocks.put(alias, lock);
                Logger.debug(TAG, "do unlock alias:" + alias);
            }
        }
    }

    /**
     * Example: locked at time 0, a check at 19999 ms still returns true, while one at 20000 ms
     * clears the flag and returns false, so a new drain can start even if the old task never
     * called onNext.
     */
    private boolean isAliasLocked(String alias) {
        synchronized (aliasLocks) {
            AliasLock lock = aliasLocks.get(alias);
            if (lock == null) {
                return false;
            }

            // 锁定超过20秒自动解锁
            if (System.currentTimeMillis() - lock.lockTime >= 20000L
                    && lock.locked) {
                lock.locked = false;
                aliasLocks.put(alias, lock);
            }
            return lock.locked;
        }
    }

    private boolean isNewerSyncKey(long newSyncKey, long serverSyncKey) {
        return newSyncKey > serverSyncKey;
    }

    class AliasLock {
        long lockTime;
        boolean locked;

        private AliasLock() {
        }
    }
}
