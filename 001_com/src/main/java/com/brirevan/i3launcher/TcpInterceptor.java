/*
 * Sends one request over a TCP connection, blocks the caller until its responses arrive, and turns
 * them into a Response2. intercept first waits on the object monitor for the client to reach
 * LoginedState, and is woken by notifyIfWaiting or cancel. sendRequest then records the request id
 * and type and writes the bytes, encrypting them after login, and awaitResponse blocks on a lock
 * condition. onResponse fills pushResponses and signals that condition, while a TimeOutAlarm
 * callback can mark the wait as timed out and take a wake lock that intercept releases. Failures
 * are retried every five seconds up to the request's retry count.
 */
package com.brirevan.i3launcher;

import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.NotifyManager;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.common.request.EncryptWapper;
import com.brirevan.im.core.common.request.ReqRespRelationship;
import com.brirevan.im.core.common.request.entity.HeartBeatRequestEntity;
import com.brirevan.im.core.common.request.entity.PushResponseAckRequestEntity;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.request.entity.SyncFinishAckRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncFinAckRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.task.PushException;
import com.brirevan.im.core.push.task.ServerException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TcpInterceptor implements Interceptor2 {
    private static final int RETRY_INTERVAL_MS = 5000;
    private static final int DIAGNOSE_CONNECTED_LIMIT_MS = 300000;
    /**
     * Handle from TimeOutAlarm.applyTag for the current wait. It is signaled when a response
     * arrives or when the condition wait ends without one.
     */
    private TimeOutAlarm.Tag timeoutTask;
    private final TcpClient environment;
    private final ConnectionHost connection;
    private ReentrantLock lock;
    private Condition responseAvailable;
    private static final String TAG = LogTag.tag("TcpInterceptor");
    /**
     * Set only by the alarm callback, and cleared at the start of each awaitResponse that actually
     * waits.
     */
    private AtomicBoolean timedOut;
    private volatile boolean canceled;
    /**
     * Written by sendRequest before the bytes go out and read by onResponse to match replies;
     * requestType is shared the same way.
     */
    private volatile int rId;
    private volatile int requestType;
    /**
     * Cleared before each send. onResponse appends to it, and intercept and buildResponse read it
     * after the wait.
     */
    private volatile List<PushResponse> pushResponses;
    /**
     * Set once the wait ends. From then on onResponse drops every response until the next send
     * clears it.
     */
    private volatile boolean notified;
    /** 等待开始前响应就已到达（本机网关回得比开始等待还快） */
    private volatile boolean answered;
    private AtomicReference<WakeLockManager.WakeLockTag> wakeLockTag;
    private TimeOutAlarm.TimeOutCallback timeoutCallback;

    TcpInterceptor(TcpClient environment, ConnectionHost connection) {
        this.timeoutTask = null;
        this.timedOut = new AtomicBoolean(false);
        this.pushResponses = new ArrayList();
        this.wakeLockTag = new AtomicReference((Object)null);
        this.timeoutCallback = new TimeOutAlarm.TimeOutCallback() {
            @Override
            public void onTimeOut() {
                // Takes a TIME_OUT wake lock tag and stores it, replacing the tag read just before
                // unless another thread changed it in between.
                TcpInterceptor.this.wakeLockTag.compareAndSet(TcpInterceptor.this.wakeLockTag.get(), WakeLockManager.getInstance(TcpInterceptor.this.environment.getContext()).acquireTag(WakeLockType.TIME_OUT.name, WakeLockType.TIME_OUT.timeout));
                TcpInterceptor.this.timedOut.compareAndSet(false, true);
                TcpInterceptor.this.notifyWaiters();
            }
        };
        this.connection = connection;
        this.environment = environment;
        this.lock = new ReentrantLock();
        this.responseAvailable = this.lock.newCondition();
    }

    /**
     * Drops responses once the wait is over. Otherwise it accepts any response for request type 7,
     * and for other types only one whose RID equals the id of the last request sent.
     */
    void onResponse(PushResponse pushResponse) {
        if (this.notified) {
            Logger.warning(TAG, " is notify, just return. Response: " + pushResponse.getResponseEntity().toString());
        } else {
            Logger.debug(TAG, " request type: " + this.requestType + " , response command: " + pushResponse.getCommand());
            // responses 13 (to 12) and 114 (to 113) are only collected, the waiter is not woken
            if ((this.requestType != 12 || pushResponse.getCommand() != 13) && (this.requestType != 113 || pushResponse.getCommand() != 114)) {
                if (this.requestType == 7) {
                    this.pushResponses.add(pushResponse);
                    this.notifyWaiters();
                } else if (this.rId == pushResponse.getResponseEntity().getRID()) {
                    this.pushResponses.add(pushResponse);
                    this.notifyWaiters();
                } else {
                    Logger.warning(TAG, " rid is error ,response can not added. Response: " + pushResponse.getResponseEntity().toString() + " currentRid: " + this.rId);
                }

            } else {
                this.pushResponses.add(pushResponse);
            }
        }
    }

    /**
     * Runs under the lock, so setting answered and signaling cannot interleave with
     * awaitResponse's check. A response that comes before awaitResponse takes the lock therefore
     * skips the wait entirely.
     */
    private void notifyWaiters() {
        this.lock.lock();

        try {
            this.answered = true;
            this.responseAvailable.signalAll();
            if (this.timeoutTask != null) {
                this.environment.getTimeOutAlarm().signalTag(this.timeoutTask);
            }

            Logger.debug(TAG, "signal all waiting,this:" + this.hashCode());
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Returns false only when the condition wait elapsed or the thread was interrupted. If a
     * response already came in, it returns true without waiting.
     */
    private boolean awaitResponse(long timeoutMilli) {
        boolean isOnTime = true;
        this.lock.lock();

        try {
            Logger.info(TAG, "request await start waitTime:" + timeoutMilli + ",this:" + this.hashCode());
            if (!this.answered) {
                // The alarm is armed 1000 ms beyond the await time, for example 7000 ms for a 6000
                // ms wait.
                this.timeoutTask = this.environment.getTimeOutAlarm().applyTag(this.rId, 1000L + timeoutMilli, this.timeoutCallback);
                this.timedOut.compareAndSet(true, false);
                isOnTime = this.responseAvailable.await(timeoutMilli, TimeUnit.MILLISECONDS);
                if (!isOnTime && this.timeoutTask != null) {
                    this.environment.getTimeOutAlarm().signalTag(this.timeoutTask);
                }
            }

            // Set even when no wait happened, so that later responses are ignored by onResponse.
            this.notified = true;
            Logger.debug(TAG, "request await end timeOut:" + this.timedOut.get() + ",isNotify:" + this.notified + ",this:" + this.hashCode());
        } catch (InterruptedException e) {
            Logger.warning(TAG, e);
            isOnTime = false;
            Thread.currentThread().interrupt();
        } finally {
            this.lock.unlock();
        }

        return isOnTime;
    }

    /**
     * Only a move to LoginedState wakes waitForState. notify wakes a single thread waiting on this
     * monitor.
     */
    public void notifyIfWaiting(Class<?> state) {
        if (state == LoginedState.class) {
            synchronized(this) {
                this.notify();
            }
        }

    }

    /**
     * Wakes both kinds of waiter: the lock condition in awaitResponse and the monitor wait in
     * waitForState.
     */
    public void cancel() {
        synchronized(this) {
            this.canceled = true;
            this.notifyWaiters();
            this.notify();
        }
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    /**
     * Must be called while holding this object's monitor, since Object.wait requires it. Types 33,
     * 1, 3, 7, 22 and 20 skip the wait and return 0. Other types wait up to the request timeout
     * unless the client's target state is already LoginedState, then return the elapsed
     * milliseconds.
     */
    private int waitForState(Request request) throws Exception {
        if (request.getDataType() != 33 && request.getDataType() != 1 && request.getDataType() != 3 && request.getDataType() != 7 && request.getDataType() != 22 && request.getDataType() != 20) {
            long start = SystemClock.elapsedRealtime();
            if (this.environment.getTargetClass() != LoginedState.class) {
                Logger.info(TAG, "wait state, requestType:" + request.getDataType());
                // A timeout of 0 makes Object.wait block until notified.
                this.wait((long)request.getTimeout());
            }

            // Example: with a timeout of 10000 and a wake after 4000 ms, this returns 4000,
            // leaving 6000 ms for the response wait.
            long usedTime = SystemClock.elapsedRealtime() - start;
            if (usedTime >= (long)request.getTimeout()) {
                Logger.info(TAG, "waitState timeout, so request failed, requestType:" + request.getDataType());
            } else {
                Logger.info(TAG, "wait over, useTime:" + usedTime);
            }

            return (int)usedTime;
        } else {
            return 0;
        }
    }

    @Override
    public Response2 intercept(Interceptor2.Chain chain) throws Exception {
        Request request = chain.request();
        Logger.debug(TAG, "tcp request " + request.toString());
        int retryTimes = request.getRetryTimes();

        while(true) {
            boolean isOnTime = false;

            try {
                int usedTime;
                synchronized(this) {
                    usedTime = this.waitForState(request);
                }

                // The send is skipped when the login wait used the whole timeout or the call was
                // canceled, and isOnTime then stays false.
                if (usedTime < request.getTimeout() && !this.canceled) {
                    synchronized(this) {
                        // Clears the previous attempt's state before sending, inside the monitor
                        // so that cancel cannot interleave.
                        this.answered = false;
                        this.pushResponses.clear();
                        this.notified = false;
                        // A false return means the low-power check blocked the send. It becomes
                        // ServerException code 8, which is retried.
                        if (!this.sendRequest(request)) {
                            throw new ServerException(8, request.getDataType(), "server error, request dataType:" + request.getDataType());
                        }
                    }

                    // these request types expect no response
                    if (request.getDataType() == SyncFinishAckRequestEntity.COMMAND
                            || request.getDataType() == PushResponseAckRequestEntity.COMMAND
                            || request.getDataType() == ThirdSyncFinAckRequestEntity.COMMAND) {
                        break;
                    }

                    // Waits only for the time left after the state wait.
                    isOnTime = this.awaitResponse(request.getTimeout() - usedTime);
                }

                // Cancel is checked before the timeout checks. Its code 2 is rethrown by the catch
                // block without a retry.
                if (this.canceled) {
                    Logger.info(TAG, "tcp request cancel, dataType:" + request.getDataType());
                    throw new ServerException(2, request.getDataType(), "canceled.");
                }

                // The alarm fired. A network test runs only if the connection has been up for
                // under five minutes.
                if (this.timedOut.get()) {
                    Logger.debug(TAG, "tcp request timeout\uff08timeOut\uff09, dataType:" + request.getDataType());
                    if (this.connection.getConnectedDuration() < DIAGNOSE_CONNECTED_LIMIT_MS) {
                        Logger.info(TAG, "\u8d85\u65f6\u89e6\u53d1\u7f51\u7edc\u8bca\u65ad");
                        NetTestHelper.runNetTest(this.environment.getContext(), this.connection.getConnectedDomain(), this.connection);
                    }

                    throw new ServerException(1, request.getDataType(), "timeout.");
                }

                // No response came and the login wait used the whole timeout, so this is reported
                // as a PushException rather than a ServerException.
                if (!isOnTime && usedTime >= request.getTimeout()) {
                    Logger.debug(TAG, "wait push login timeout,dataType:" + request.getDataType());
                    throw new PushException(1, request.getDataType(), "wait login timeout.");
                }

                if (!isOnTime) {
                    Logger.debug(TAG, "tcp request timeout\uff08!isOnTime\uff09, dataType:" + request.getDataType());
                    throw new ServerException(1, request.getDataType(), "timeout.");
                }

                // A heartbeat reply is accepted at the first response without checking its code.
                // For other types, every collected response must carry code 200.
                for (PushResponse pushResponse : this.pushResponses) {
                    ResponseEntity responseEntity = pushResponse.getResponseEntity();
                    if (request.getDataType() == HeartBeatRequestEntity.COMMAND) {
                        Logger.info(TAG, "heartbeat response, responseCommand:" + responseEntity.getCommand());
                        break;
                    }

                    int code = responseEntity.getCode();
                    if (code != 200) {
                        this.logResponseFailure(request, responseEntity);
                        throw new ServerException(code, request.getDataType(), "server error, response command:" + pushResponse.getResponseEntity().getCommand());
                    }
                }

                Logger.info(TAG, "request success, dataType:" + request.getDataType());
                break;
            } catch (Exception e) {
                Logger.info(TAG, "request failed, dataType:" + request.getDataType());
                NotifyManager.getInstance().notifyMsgSendFailed(request.getDataType(), e);
                // Code 2 ends the call at once, whether it came from cancel or from a server
                // response code.
                if (e instanceof ServerException && ((ServerException)e).getCode() == 2) {
                    throw e;
                }

                // a negative retry count retries without limit
                if (request.getRetryTimes() >= 0) {
                    // Example: retryTimes 3 allows three attempts, with the third failure reaching
                    // 0 and rethrowing. retryTimes 0 or 1 allows only one attempt.
                    retryTimes--;
                    if (retryTimes <= 0) {
                        throw e;
                    }
                }

                Thread.sleep(RETRY_INTERVAL_MS);
            } finally {
                Logger.info(TAG, "intercept finally, wakeLockTag:" + this.wakeLockTag);
                // Runs after each attempt's catch block. A wake lock taken by the alarm is
                // therefore held through the retry sleep and released before the next attempt or
                // the return.
                AtomicReference<WakeLockManager.WakeLockTag> localWakeLockTag = this.wakeLockTag;
                if (localWakeLockTag != null && localWakeLockTag.get() != null) {
                    WakeLockManager.getInstance(this.environment.getContext()).releaseTag(this.wakeLockTag.get());
                    this.wakeLockTag = new AtomicReference((Object)null);
                }
            }
        }

        return this.buildResponse(request);
    }

    private void logResponseFailure(Request request, ResponseEntity responseEntity) {
        Logger.warning(TAG, "response failed, responseCommand:" + responseEntity.getCommand() + ", responseRID:" + responseEntity.getRID() + " , code = " + responseEntity.getCode());
    }

    /**
     * The response code is always 1 here. The data type is the mapped response command, or 0 when
     * the map has no entry.
     */
    private Response2 buildResponse(Request request) {
        Integer clientCommand = ReqRespRelationship.REQUEST_RESPONSE_COMMAND_MAP.get(request.getDataType());
        if (clientCommand == null) {
            clientCommand = 0;
        }

        Response2.ResponseBuilder builder = (new Response2.ResponseBuilder()).setRequest(request).setDataType(clientCommand).setCode(1);
        // Types 22, 33, 1, 3 and 7 carry a single ResponseEntity taken from the first collected
        // response; with none collected, get(0) throws IndexOutOfBoundsException. Other types get
        // the whole list of PushResponse objects.
        if (request.getDataType() != 22 && request.getDataType() != 33 && request.getDataType() != 1 && request.getDataType() != 3 && request.getDataType() != 7) {
            Iterator iterator = this.pushResponses.iterator();

            while(iterator.hasNext()) {
                PushResponse pushResponse = (PushResponse)iterator.next();
                Logger.debug(TAG, "responseEntity: " + pushResponse.getResponseEntity().toString());
            }

            builder.setData(this.pushResponses);
        } else {
            if (this.pushResponses.size() > 1) {
                ExceptionUtils.e(TAG, "response error, size:" + this.pushResponses.size() + ", requestType:" + request.getDataType());
            }

            PushResponse pr = this.pushResponses.get(0);
            builder.setData(pr.getResponseEntity());
            Logger.debug(TAG, "responseEntity: " + pr.getResponseEntity().toString());
        }

        return builder.build();
    }

    /**
     * Returns false without writing when LowPowerManager blocks this type. Otherwise it records
     * rId and requestType before the first write, so that a fast reply can already match, and
     * reports the elapsed send time.
     */
    private boolean sendRequest(Request request) throws Exception {
        long time = System.currentTimeMillis();
        if (LowPowerManager.getInstance(this.environment.getContext()).isLowPowerBlocked(request.getDataType())) {
            Logger.warning(TAG, "low power limit, dataType:" + request.getDataType());
            return false;
        } else {
            byte[] b;
            if (request.isMultiTlv()) {
                List<RequestEntity> entities = (List)request.getData();
                // With multiple entities, only the last one's RID is kept, so onResponse accepts
                // only replies to that entity (type 7 excepted). An empty list fails here before
                // anything is written.
                this.rId = entities.get(entities.size() - 1).getRID();
                this.requestType = request.getDataType();
                Iterator iterator = entities.iterator();

                while(iterator.hasNext()) {
                    RequestEntity entity = (RequestEntity)iterator.next();
                    b = entity.toByteArray();
                    this.writeData(b);
                    Logger.info(TAG, "send request entity:" + entity);
                }
            } else {
                RequestEntity entity = (RequestEntity)request.getData();
                this.rId = entity.getRID();
                this.requestType = request.getDataType();
                b = entity.toByteArray();
                this.writeData(b);
                Logger.info(TAG, "send request entity:" + entity);
            }

            int useTime = (int)(System.currentTimeMillis() - time);
            NotifyManager.getInstance().notifyMsgSendSuccess(request.getDataType(), useTime);
            return true;
        }
    }

    /**
     * Encrypts only when a secret key exists and the client reports being logged in. Otherwise the
     * bytes go out as they are.
     */
    private void writeData(byte[] data) throws Exception {
        byte[] secrets = this.environment.getSecretKey();
        boolean isLogin = this.environment.isLoggedIn();
        if (secrets != null && isLogin) {
            data = encrypt(secrets, data);
        }

        if (data != null) {
            this.connection.write(data);
        } else {
            Logger.error(TAG, "writeData is null.");
        }

    }

    /**
     * XORs the bytes with the key via EncryptUtil and wraps the result as the payload of an
     * EncryptWapper, returning the wrapper's serialized form.
     */
    public static byte[] encrypt(byte[] secrets, byte[] bytes) {
        EncryptWapper wrapper = new EncryptWapper();
        byte[] en = EncryptUtil.xorEncrypt(bytes, secrets);
        wrapper.setPayload(en);
        byte[] result = wrapper.toByteArray();
        Logger.info(TAG, "encrypt data size:" + (en == null ? 0 : en.length));
        return result;
    }

    @Override
    public String toString() {
        return "TcpInterceptor{canceled=" + this.canceled + ", rId=" + this.rId + ", requestType=" + this.requestType + ", pushResponses=" + this.pushResponses + ", isNotify=" + this.notified + '}';
    }
}
