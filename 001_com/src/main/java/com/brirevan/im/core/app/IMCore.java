/*
 * Provides the main-process entry point of an IM client that sends message, sync, account and
 * configuration requests to a separate push service over AIDL. Builder validates its inputs. The
 * constructor checks the process and starts initCore, whose thread creates the AidlTaskClient and
 * the managers, then sets isInit and signals initCondition under initLock. Public calls either
 * return early before that point, or queue a TaskExecutor task that awaits initCondition and then
 * runs a private worker. Message-style requests travel as a PushRequest inside a data type 4
 * Request through imInternal.sendRequest. Service configuration goes through
 * aidlTaskClient.newCall(...).enqueue with other data types.
 */
package com.brirevan.im.core.app;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.brirevan.i3launcher.AccountManager;
import com.brirevan.i3launcher.AccountStore;
import com.brirevan.i3launcher.AidlTaskClient;
import com.brirevan.i3launcher.AliasAndTagManager;
import com.brirevan.i3launcher.AppPreferences;
import com.brirevan.i3launcher.Call2;
import com.brirevan.i3launcher.DnsCipher;
import com.brirevan.i3launcher.HostValidator;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MessageTransfer;
import com.brirevan.i3launcher.PushCallback;
import com.brirevan.i3launcher.PushHostConfig;
import com.brirevan.i3launcher.PushInfoManager;
import com.brirevan.i3launcher.PushServerConfig;
import com.brirevan.i3launcher.PushServiceManager;
import com.brirevan.i3launcher.Request;
import com.brirevan.i3launcher.RequestEntityFactory;
import com.brirevan.i3launcher.Response2;
import com.brirevan.i3launcher.ResponseCallback;
import com.brirevan.i3launcher.SyncKeyManager;
import com.brirevan.i3launcher.TaskExecutor;
import com.brirevan.i3launcher.VoiceSliceManager;
import com.brirevan.im.core.app.bean.AccountBean;
import com.brirevan.im.core.app.bean.InitBean;
import com.brirevan.im.core.app.bean.PushCallbackBean;
import com.brirevan.im.core.app.listener.OnPushDataListener;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.exception.MainProcessException;
import com.brirevan.im.core.common.exception.PlatformException;
import com.brirevan.im.core.common.listener.OnFinishListener;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.request.entity.ClearMsgRequestEntity;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.ModeRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncTriggerRequestEntity;
import com.brirevan.im.core.common.request.entity.TranspondRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncTriggerRequestEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ProcessUtil;
import com.brirevan.im.core.common.utils.UUIDUtil;
import com.brirevan.im.core.common.voice.GroupSliceSender;
import com.brirevan.im.core.common.voice.SingleSliceSender;
import com.brirevan.im.core.common.voice.SliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instances exist only after Builder.build succeeds in the main process. The configuration fields
 * and requestEntityFactory are set synchronously. imInternal, aidlTaskClient, aliasAndTagManager
 * and accountManager are filled later by the init thread, so they can still be null while isInit
 * is false.
 */
public class IMCore {

    private final static String  TAG                      = LogTag.tag("IMCore");

    /**
     * Host package name from Builder, which defaults to PushHostConfig.getHostPkg(). initCore
     * passes it to PushServiceManager when it binds.
     */
    private              String  hostPkgName;

    /**
     * Application context taken in Builder.context. Holding it for the life of this object
     * therefore keeps no Activity alive.
     */
    private              Context context;

    /**
     * Platform code from Builder. An explicit value must be 1 or 8; otherwise
     * PushHostConfig.getPlatform() supplies it, and build rejects -1.
     */
    private              int     platform;

    /**
     * Created by initCore. It sends every data type 4 request, supplies the register id through
     * getPushInfo or requestPushInfoCallback, and receives data and push-info updates from the
     * service callback. It stays null until the init thread assigns it, which getPushInfo guards
     * against.
     */
    private              PushInfoManager   imInternal;

    /**
     * 保证对外的方法都是需要初始化后才能调用
     */
    private              AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Obtained synchronously in the constructor before initCore starts, because the init thread
     * hands this same factory to AliasAndTagManager and AccountManager.
     */
    private RequestEntityFactory  requestEntityFactory;

    /**
     * AIDL client built by initCore, and replaced when init rebuilds the core after an environment
     * change. All configuration requests go through newCall on it. destroy and an environment
     * change cancel its pending calls.
     */
    private AidlTaskClient        aidlTaskClient;

    /**
     * Read by checkMainProcess, which throws when it is false. It is volatile so that a value
     * written on the constructing thread is seen by callers on other threads.
     */
    private volatile boolean             isMainProcess    = true;

    /**
     * Created by initCore next to imInternal and shared with it. setAliasAndTag forwards to it,
     * immediately or after the init wait.
     */
    private AliasAndTagManager    aliasAndTagManager;

    /**
     * Created by initCore. It backs setAccountOnline, setAccountOffline, getCurrentAccountInfo and
     * the reconnect that follows a low-power response.
     */
    private AccountManager        accountManager;

    /**
     * Guards two things: the isInit check-then-await in every queued task, and the set-and-signal
     * step in initCore. Because both sides run under this lock, a task that reads isInit as false
     * cannot miss the signal. Queued tasks also run their worker while holding it, so they execute
     * one at a time.
     */
    private ReentrantLock         initLock          = new ReentrantLock();

    /**
     * initCore calls signalAll on it after setting isInit, so every task waiting at that moment
     * wakes together.
     */
    private Condition             initCondition     = initLock.newCondition();

    /**
     * Copies the Builder values and throws MainProcessException when not running in the app's main
     * process. It then starts initCore without waiting for it. So, right after build, public calls
     * take their early-return or queued path until the init thread finishes.
     */
    private IMCore(Builder builder) {
        long start = System.currentTimeMillis();
        Logger.info(TAG, "IMCore start init, time:" + start);
        context = builder.context;
        platform = builder.platform;
        hostPkgName = builder.hostPkgName;

        Logger.info(TAG, "IMCore init,pkgName:" + context.getPackageName() + ",hostPkgName:" + hostPkgName);

        if (!ProcessUtil.isAppMainProcess(context)) {
            isMainProcess = false;
            throw new MainProcessException("you should not call on other process but main process!");
        }
        requestEntityFactory = RequestEntityFactory.getInstance(context);
        // Starts the background init thread and returns at once. The use time logged next covers
        // only the synchronous part, not the binding or manager creation.
        initCore();
        long end = System.currentTimeMillis();
        Logger.info(TAG, "IMCore end init, time:" + end + ", init useTime:" + (end - start));
    }

    /**
     * Throws MainProcessException when isMainProcess is false. Public methods that call it do so
     * before their init check, so a wrong process is reported even when the core is not ready.
     */
    private void checkMainProcess() {
        if (!isMainProcess) {
            throw new MainProcessException("you should not call on other process but main process!");
        }
    }

    /**
     * 清除服务器历史离线消息的接口，但不会清除本地发送或接收的消息，没有清楚单聊记录或者群聊记录这种功能
     * @param lastGroupMsgId  服务器那边要清除消息的历史消息ID
     */
    public void clearHistoryMessage(final long lastGroupMsgId, final long lastSingleMsgId,
            OnReceiveListener onReceiveListener) {
        checkMainProcess();
        // Before init this only logs and returns. The clear request is dropped rather than queued,
        // and onReceiveListener is never called.
        if (!isInit.get()) {
            Logger.warning(TAG, "im not init!");
            return;
        }
        // The register id comes from imInternal's current push info, and the account id from the
        // record in AccountStore. Both are read now, at call time.
        long registId = imInternal.getPushInfo().getRegistId();
        long imAccountId = AccountStore.getAccount(context).getImAccountId();

        ClearMsgRequestEntity requestEntity = requestEntityFactory.createClearMsgRequest(lastGroupMsgId, imAccountId,
                lastSingleMsgId, registId);
        // The listener is attached to the PushRequest with mutiResponse set to true, the same flag
        // the sync request uses.
        PushRequest pushRequest = new PushRequest.Builder()
                .entity(requestEntity)
                .mutiResponse(true)
                .onReceiveListener(onReceiveListener)
                .build();

        // Every PushRequest in this class reaches imInternal.sendRequest as the payload of a data
        // type 4 Request.
        Request request = new Request.RequestBuilder()
                .setData(pushRequest)
                .setDataType(4)
                .build();

        // Hands the request to imInternal. Any reply is reported only to the listener attached
        // above; this method returns nothing.
        imInternal.sendRequest(request);
    }

    /**
     * 应用退出后必须调用的释放资源操作,不能再调用发送命令了
     */
    public synchronized void destroy() {
        Logger.info(TAG, "destroy");
        checkMainProcess();

        // Stops the shared executor first. It then clears isInit, so later gated calls return
        // early or queue, and cancels the client's pending calls. The method is synchronized, like
        // init and the init thread's block, so a teardown cannot interleave with a core rebuild.
        TaskExecutor.shutdown();
        isInit.compareAndSet(true,false);
        if (aidlTaskClient != null) {
            aidlTaskClient.cancelAll();
        }
    }

    /**
     * 创建单行语音切片发送器，单行语音包括单聊和发给第三方(微聊)
     *
     * @param imAccountId  聊天或第三方服务号
     * @param finishListener gropPush完成通知，多次使用该接口时，如果取消之前的某个发送器，
     *                       请不要传入该listener对象，否则该被取消的发送器的上传，最终还是会回调该listener
     * @return 创建单行语音切片发送器，完成失败返回null
     */
    public SingleSliceSender createSingleSliceSender(long imAccountId, OnFinishListener finishListener) {
        checkMainProcess();
        // Returns null before init instead of queueing. The sender is built from imInternal and
        // aidlTaskClient, which only initCore creates.
        if (!isInit.get()) {
            Logger.warning(TAG, "createSingleSliceSender isInit = " + isInit.get());
            return null;
        }
        return SliceSender.createSingleSliceSender(imInternal, aidlTaskClient, imAccountId, finishListener);
    }

    /**
     * 创建群语音切片发送器，如果是发给群的语音，使用该接口创建发送器
     *
     * @param groupId 接收语音的群Id
     * @param finishListener gropPush完成通知，多次使用该接口时，如果取消之前的某个发送器，
     *                       请不要传入该listener对象，否则该被取消的发送器的上传，最终还是会回调该listener
     * @return 群语音切片发送器，完成失败返回null
     */
    public GroupSliceSender createGroupSliceSender(long groupId, OnFinishListener finishListener) {
        checkMainProcess();
        // Same gate as the single sender. The group id takes the place of the account id when
        // SliceSender builds the group sender.
        if (!isInit.get()) {
            Logger.warning(TAG, "createGroupSliceSender isInit = " + isInit.get());
            return null;
        }
        return SliceSender.createGroupSliceSender(imInternal, aidlTaskClient, groupId, finishListener);
    }

    /**
     * 同步请求
     */
    public void sendSyncRequest(final OnReceiveFinishListener onReceiveFinishListener) {
        checkMainProcess();
        // Before init the sync is deferred, not dropped. A TaskExecutor task takes initLock,
        // checks isInit again under it, and awaits initCondition only if it is still false. The
        // second check covers an initCore that finished between the outer check and the lock.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        syncRequest(onReceiveFinishListener);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncRequest(onReceiveFinishListener);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Unlike the message senders, which read getPushInfo directly, this path asks imInternal for
     * push info through a callback. It builds the request only inside that callback, using the
     * register id the callback delivers.
     */
    private void syncRequest(final OnReceiveFinishListener onReceiveFinishListener) {
        imInternal.requestPushInfoCallback(new OnGetCallBack<PushInfo>() {
            @Override
            public void onGet(PushInfo pushInfo) {
                handlePushInfo(pushInfo);
            }

            public void handlePushInfo(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                SyncKeyManager syncKeyManager = ManagerFactory.getInstance()
                        .getManager(SyncKeyManager.class);
                // Reads the locally stored sync key for the current IM account id. The same
                // account id, the key and the register id then go into the sync entity.
                long currentSyncKey = syncKeyManager.getLocalSyncKey(AccountStore.getAccount(context).getImAccountId());
                SyncRequestEntity entity = requestEntityFactory.createSyncRequest(
                        AccountStore.getAccount(context).getImAccountId(), currentSyncKey, registId);

                // Only the finish listener is attached here, not a per-response listener, and
                // mutiResponse is true.
                PushRequest pushRequest = new PushRequest.Builder()
                        .entity(entity)
                        .mutiResponse(true)
                        .onReceiveFinishListener(onReceiveFinishListener)
                        .build();

                Request request = new Request.RequestBuilder()
                        .setData(pushRequest)
                        .setDataType(4)
                        .build();

                imInternal.sendRequest(request);
            }
        });
    }

    public void sendSyncTrigger() {
        checkMainProcess();
        // Same deferred wait as sendSyncRequest. An interrupt drops the trigger, leaving only a
        // debug log.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        syncTrigger();
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncTrigger();
        }
    }

    private void syncTrigger() {
        imInternal.requestPushInfoCallback(new OnGetCallBack<PushInfo>() {
            @Override
            public void onGet(PushInfo pushInfo) {
                handlePushInfo(pushInfo);
            }

            public void handlePushInfo(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                long imAccountId = AccountStore.getAccount(context).getImAccountId();
                // Unlike the sync request, the trigger carries the account token instead of a sync
                // key. AccountStore is read separately for the id and for the token.
                String imAccountToken = AccountStore.getAccount(context).getImAccountToken();
                SyncTriggerRequestEntity entity = requestEntityFactory.createSyncTriggerRequest(
                        imAccountId, imAccountToken, registId);

                // No listener is attached and mutiResponse is false, so nothing in this class
                // receives the trigger's outcome.
                PushRequest pushRequest = new PushRequest.Builder()
                        .entity(entity)
                        .mutiResponse(false)
                        .build();

                Request request = new Request.RequestBuilder()
                        .setData(pushRequest)
                        .setDataType(4)
                        .build();

                imInternal.sendRequest(request);
            }
        });
    }

    /**
     * 透传接口
     *
     * @param targetAddress    主题或别名
     * @param targetType       0：tag（主题），1：alias（别名）
     * @param data             透传数据
     * @param extra            透传extra
     * @param onReceiveListener 回调
     */
    public void sendHttpTransmission(final String targetAddress,
                                     final int targetType,
                                     final byte[] data,
                                     final byte[] extra,
                                     final OnReceiveListener onReceiveListener) {
        checkMainProcess();
        // The arguments are final so the deferred task can send them once init is signalled.
        // Before init the caller returns immediately, and the listener hears back later.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        // Runs while still holding initLock, so transmissions queued before init
                        // go out one after another, in the order the executor runs them.
                        transmitRequest(targetAddress, targetType, data, extra, onReceiveListener);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            transmitRequest(targetAddress, targetType, data, extra, onReceiveListener);
        }
    }

    /**
     * Needs no register id or account id: the entity is built only from the target, type and
     * payloads. mutiResponse is left at the builder default.
     */
    private void transmitRequest(final String targetAddress,
                                 final int targetType,
                                 final byte[] data,
                                 final byte[] extra,
                                 OnReceiveListener onReceiveListener) {
        TranspondRequestEntity entity = requestEntityFactory.createTranspondRequest(
                targetAddress, targetType, data, extra);
        PushRequest pushRequest = new PushRequest.Builder()
                .entity(entity)
                .onReceiveListener(onReceiveListener)
                .build();

        Request request = new Request.RequestBuilder()
                .setData(pushRequest)
                .setDataType(4)
                .build();

        imInternal.sendRequest(request);
    }

    /**
     * 根据语音ID获得语音的扩展信息
     *
     * @param voiceId 语音ID号
     * @return 扩展信息
     */
    public String getVoiceExtra(String voiceId) {
        checkMainProcess();
        // Returns null before init. After init the lookup goes to the VoiceSliceManager registered
        // in ManagerFactory, not to imInternal.
        if (!isInit.get()) {
            Logger.warning(TAG, "getVoiceExtra isInit = " + isInit.get());
            return null;
        }
        VoiceSliceManager sliceManager = ManagerFactory.getInstance()
                .getManager(VoiceSliceManager.class);

        return sliceManager.getVoiceExtra(voiceId);
    }

    /**
     * 获取完整语音数据
     *
     * @param voiceId 语音ID号
     * @param type 群语音还是单聊语音，0代表单聊，1代表群聊
     * @return 完整语音数据
     */
    public byte[] buildFullVoice(String voiceId, int type) {
        checkMainProcess();
        // Same gate as getVoiceExtra. Reassembly happens in VoiceSliceManager.buildFullVoice, and
        // this method only forwards voiceId and type.
        if (!isInit.get()) {
            Logger.warning(TAG, "buildFullVoice isInit = " + isInit.get());
            return null;
        }
        VoiceSliceManager sliceManager = ManagerFactory.getInstance()
                .getManager(VoiceSliceManager.class);

        return sliceManager.buildFullVoice(voiceId, type);
    }

    /**
     * 发送群文本消息(暂时又叫消息)
     *
     * @param groupId           接收消息的群ID号
     * @param msgId             由业务层生成，标识此消息的唯一性,必须传入，否则就传null
     * @param voice             消息内容
     * @param pushMode          推送方式，是否强推：MessageRequestEntity#PUSH_MODE_FORCE or #PUSH_MODE_DEFAULT
     * @param onReceiveListener 同一项目不能只设置其中一种设置
     *                                 <p>
     *                                 如果消息发送失败，那么暂未实现本地发送失败，后期可以加上
     * @return 返回发送的消息内容，组装的消息发送失败以后可以存入本地
     */
    public MessageRequestEntity sendGroupMessage(long groupId, int contentType, String msgId, byte[] voice,
                                                 int pushMode, OnReceiveListener onReceiveListener) {
        checkMainProcess();
        // Returns null and sends nothing before init. Unlike the sync and configuration calls it
        // does not queue, so callers must check for null.
        if (!isInit.get()) {
            Logger.warning(TAG, "sendGroupMessage isInit = " + isInit.get());
            return null;
        }
        long registId = imInternal.getPushInfo().getRegistId();
        long imAccountId = AccountStore.getAccount(context).getImAccountId();
        // A null or empty msgId is replaced by UUIDUtil.getUUID(). The id actually used is what
        // reaches the factory and so the returned entity.
        msgId = TextUtils.isEmpty(msgId) ? UUIDUtil.getUUID() : msgId;
        // The group id comes first, then the sender account. The final 0 is passed unchanged in
        // this call and in the other message builders.
        MessageRequestEntity requestEntity = requestEntityFactory.createMessageRequest(groupId,
                imAccountId, contentType, msgId, voice, registId, pushMode, 0);
        PushRequest pushRequest = new PushRequest.Builder()
                .entity(requestEntity)
                .onReceiveListener(onReceiveListener)
                .build();

        Request request = new Request.RequestBuilder()
                .setData(pushRequest)
                .setDataType(4)
                .build();

        imInternal.sendRequest(request);

        // Returned once sendRequest returns. Any server reply goes only to onReceiveListener.
        return requestEntity;
    }


    /**
     * Identical to sendGroupMessage except that isSensitive is passed to the factory as an extra
     * argument. Its warning text also names sendGroupMessage, so log searches for either method
     * hit both.
     */
    public MessageRequestEntity sendInsensitiveGroupMessage(long groupId, int contentType, String msgId, byte[] voice,
                                                 int pushMode, boolean isSensitive, OnReceiveListener onReceiveListener) {
        checkMainProcess();
        if (!isInit.get()) {
            Logger.warning(TAG, "sendGroupMessage isInit = " + isInit.get());
            return null;
        }
        long registId = imInternal.getPushInfo().getRegistId();
        long imAccountId = AccountStore.getAccount(context).getImAccountId();
        msgId = TextUtils.isEmpty(msgId) ? UUIDUtil.getUUID() : msgId;
        MessageRequestEntity requestEntity = requestEntityFactory.createMessageRequest(groupId,
                imAccountId, contentType, msgId, voice, registId, pushMode, 0, isSensitive);
        PushRequest pushRequest = new PushRequest.Builder()
                .entity(requestEntity)
                .onReceiveListener(onReceiveListener)
                .build();

        Request request = new Request.RequestBuilder()
                .setData(pushRequest)
                .setDataType(4)
                .build();

        imInternal.sendRequest(request);

        return requestEntity;
    }

    /**
     * 发送群语音描述，旧的msgId,封装在VoiceDescEntity
     *
     * @param groupId           接收消息的群ID号
     * @param msgId             由业务层生成，标识此消息的唯一性,必须传入，否则就传null
     * @param voiceDescEntity   语音描述
     * @param pushMode          推送方式，是否强推：MessageRequestEntity#PUSH_MODE_FORCE or #PUSH_MODE_DEFAULT
     * @param onReceiveListener 同一项目不能只设置其中一种设置
     *                                 <p>
     *                                 如果消息发送失败，那么暂未实现本地发送失败，后期可以加上
     * @return 返回发送的消息内容，组装的消息发送失败以后可以存入本地
     */
    public MessageRequestEntity sendGroupVoiceDesc(long groupId, String msgId, VoiceDescEntity voiceDescEntity,
            int pushMode, OnReceiveListener onReceiveListener) {
        checkMainProcess();
        if (!isInit.get()) {
            Logger.warning(TAG, "sendGroupVoiceDesc isInit = " + isInit.get());
            return null;
        }
        // Here msgId is filled before push info is read, the reverse of sendGroupMessage. The two
        // reads are independent, so the order does not change the result.
        msgId = TextUtils.isEmpty(msgId) ? UUIDUtil.getUUID() : msgId;
        long registId = imInternal.getPushInfo().getRegistId();
        long imAccountId = AccountStore.getAccount(context).getImAccountId();
        // Content type is fixed at 2, and the body is the VoiceDescEntity encoded by
        // TLVObjectUtil.parseByteArray rather than raw bytes from the caller.
        MessageRequestEntity requestEntity = requestEntityFactory
                .createMessageRequest(groupId, imAccountId, 2, msgId,
                        TLVObjectUtil.parseByteArray(voiceDescEntity), registId, pushMode, 0);
        PushRequest pushRequest = new PushRequest.Builder()
                .entity(requestEntity)
                .onReceiveListener(onReceiveListener)
                .build();

        Request request = new Request.RequestBuilder()
                .setData(pushRequest)
                .setDataType(4)
                .build();

        imInternal.sendRequest(request);

        return requestEntity;
    }

    /**
     * 发送单聊消息
     *
     * @param targetImId        接收消息的用户IM ID号
     * @param msgId             由业务层生成，标识此消息的唯一性,必须传入，否则就传null
     * @param voice             消息内容
     * @param pushMode          推送方式，是否强推：MessageRequestEntity#PUSH_MODE_FORCE or #PUSH_MODE_DEFAULT
     * @param onReceiveListener 同一项目不能只设置其中一种设置
     *                                 <p>
     *                                 如果消息发送失败，那么暂未实现本地发送失败，后期可以加上
     * @return 返回发送的消息内容，组装的消息发送失败以后可以存入本地
     */
    public SingleMessageRequestEntity sendSingleMessage(final long targetImId, int contentType,
                                                        String msgId, byte[] voice,
                                                        int pushMode,
                                                        OnReceiveListener onReceiveListener) {
        checkMainProcess();
        if (!isInit.get()) {
            Logger.warning(TAG, "sendSingleMessage isInit = " + isInit.get());
            return null;
        }
        // Same null-or-empty msgId rule as the group senders.
        msgId = TextUtils.isEmpty(msgId) ? UUIDUtil.getUUID() : msgId;
        long registId = imInternal.getPushInfo().getRegistId();
        long imAccountId = AccountStore.getAccount(context).getImAccountId();
        // The single-chat factory takes the sender account first and the target second, unlike the
        // group factory, which starts with the group id.
        SingleMessageRequestEntity requestEntity = requestEntityFactory.createSingleMessageRequest(
                imAccountId, targetImId, contentType, msgId, voice, registId, pushMode, 0);
        PushRequest pushRequest = new PushRequest.Builder()
                .entity(requestEntity)
                .onReceiveListener(onReceiveListener)
                .build();

        Request request = new Request.RequestBuilder()
                .setData(pushRequest)
                .setDataType(4)
                .build();

        imInternal.sendRequest(request);

        return requestEntity;
    }

    /**
     * Mirrors sendSingleMessage with isSensitive forwarded to the factory. It shares that method's
     * warning text.
     */
    public SingleMessageRequestEntity sendInsensitiveSingleMessage(final long targetImId, int contentType,
            String msgId, byte[] voice,
            int pushMode, boolean isSensitive,
            OnReceiveListener onReceiveListener) {
        checkMainProcess();
        if (!isInit.get()) {
            Logger.warning(TAG, "sendSingleMessage isInit = " + isInit.get());
            return null;
        }
        msgId = TextUtils.isEmpty(msgId) ? UUIDUtil.getUUID() : msgId;
        long registId = imInternal.getPushInfo().getRegistId();
        long imAccountId = AccountStore.getAccount(context).getImAccountId();
        SingleMessageRequestEntity requestEntity = requestEntityFactory.createSingleMessageRequest(
                imAccountId, targetImId, contentType, msgId, voice, registId, pushMode, 0, isSensitive);
        PushRequest pushRequest = new PushRequest.Builder()
                .entity(requestEntity)
                .onReceiveListener(onReceiveListener)
                .build();

        Request request = new Request.RequestBuilder()
                .setData(pushRequest)
                .setDataType(4)
                .build();

        imInternal.sendRequest(request);

        return requestEntity;
    }


    /**
     * 发送单聊语音描述，msgId已封装在VoiceDescEntity中
     *
     * @param targetImId        接收消息的用户IM ID号
     * @param msgId             由业务层生成，标识此消息的唯一性,必须传入，否则就传null
     * @param voiceDescEntity   语音描述
     * @param pushMode          推送方式，是否强推：MessageRequestEntity#PUSH_MODE_FORCE or #PUSH_MODE_DEFAULT
     * @param onReceiveListener 同一项目不能只设置其中一种设置
     *                                 <p>
     *                                 如果消息发送失败，那么暂未实现本地发送失败，后期可以加上
     * @return 返回发送的消息内容，组装的消息发送失败以后可以存入本地
     */
    public SingleMessageRequestEntity sendSingleVoiceDesc(final long targetImId, String msgId,
                                                          VoiceDescEntity voiceDescEntity,
                                                          int pushMode,
                                                          OnReceiveListener onReceiveListener) {
        checkMainProcess();
        if (!isInit.get()) {
            Logger.warning(TAG, "sendSingleVoiceDesc isInit = " + isInit.get());
            return null;
        }
        msgId = TextUtils.isEmpty(msgId) ? UUIDUtil.getUUID() : msgId;
        long registId = imInternal.getPushInfo().getRegistId();
        long imAccountId = AccountStore.getAccount(context).getImAccountId();
        // Fixed content type 2 with a TLV-encoded VoiceDescEntity, matching sendGroupVoiceDesc but
        // addressed to targetImId.
        SingleMessageRequestEntity requestEntity = requestEntityFactory
                .createSingleMessageRequest(imAccountId, targetImId,
                        2, msgId,
                        TLVObjectUtil.parseByteArray(voiceDescEntity), registId, pushMode, 0);
        PushRequest pushRequest = new PushRequest.Builder()
                .entity(requestEntity)
                .onReceiveListener(onReceiveListener)
                .build();

        Request request = new Request.RequestBuilder()
                .setData(pushRequest)
                .setDataType(4)
                .build();

        imInternal.sendRequest(request);

        return requestEntity;
    }

    /**
     * 返回IM登录结果
     */
    public void setAccountOnline(final String imId, final String imToken) {
        checkMainProcess();
        // Queued like the sync calls. An online notice made right after build therefore reaches
        // AccountManager once initCore signals, instead of being lost.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        accountManager.setAccountOnline(imId, imToken);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            accountManager.setAccountOnline(imId, imToken);
        }
    }

    /**
     * 账号下线，清除本地账号信息
     */
    public void setAccountOffline(String imId, String imToken) {
        // AccountStore is cleared first and unconditionally, so the local account is gone even
        // before init. When not initialized, only the AccountManager notice is skipped.
        AccountStore.clearAccount(context);
        if (!isInit.get()) {
            Logger.warning(TAG, "setAccountOffline isInit = " + isInit.get());
            return;
        }
        accountManager.onAccountOffline(imId, imToken);
    }

    public void setAliasAndTag(final String alias, final String tag) {
        checkMainProcess();
        // Deferred like setAccountOnline. The alias and tag reach AliasAndTagManager only after
        // initCore has created it.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        aliasAndTagManager.setAliasAndTag(alias, tag);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            aliasAndTagManager.setAliasAndTag(alias, tag);
        }
    }

    public void switchServerEnvironment(final String domain, final String ip, final int port) {
        Logger.debug(TAG, "Server Environment changed");
        // Queued until init like the others, then handed to resetPush. The new domain, ip and port
        // are applied only if the reset reply leads back into init.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        resetPush(domain, ip, port);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            resetPush(domain, ip, port);
        }
    }


    /**
     * 检测环境是否改变了
     */
    private boolean checkEnv(final String environment) {
        // Returns true only when an environment was stored earlier and differs from the new one.
        // With nothing stored it returns false. With "d180" stored, a new value of "d280" returns
        // true.
        String oldEnvironment = AppPreferences.getInstance(context)
                .getString("server_config_env", null);
        Logger.debug(TAG, "oldEnvTag: " + oldEnvironment + " , newEnvTag: " + environment);
        return oldEnvironment != null && !oldEnvironment.equals(environment);
    }


    /**
     * @param domain                域名
     * @param ip                    需要翻译的IP地址
     * @param port                  端口号
     */
    public synchronized void init(String domain, String ip, int port) {
        // Nulls become empty strings before the key is built, so a null domain and an empty one
        // produce the same environment key.
        if (domain == null) {
            domain = "";
        }
        if (ip == null) {
            ip = "";
        }
        // The key is plain concatenation: domain "d1", ip "" and port 80 give "d180".
        String environment = domain + ip + port;
        // checkEnv is false when no environment has been stored yet, so the first init never
        // rebuilds. Only a change from an earlier stored value does, once a client exists. On a
        // change, pending calls are cancelled and isInit is cleared so that later calls queue.
        // initCore then builds a new client, but its thread waits until this synchronized method
        // returns.
        if(checkEnv(environment) && aidlTaskClient != null) {
            Logger.debug(TAG, "domain changed");
            aidlTaskClient.cancelAll();
            isInit.compareAndSet(true,false);
            initCore();
        }
        // Saved even when nothing was rebuilt. The first call thus records the baseline that later
        // checkEnv calls compare against.
        AppPreferences.getInstance(context).putString("server_config_env", environment);
        // After a rebuild isInit is false, so initReal's push is queued until the new init thread
        // signals. That thread can only run once this synchronized method returns.
        initReal(domain, ip, port);
    }

    private void initReal(String domain, String ip, int port) {
        Logger.debug(TAG, "initReal");
        final InitBean initBean = new InitBean();
        initBean.setDomain(domain);
        initBean.setIp(ip);
        initBean.setPort(port);
        // DnsCipher gets the domain immediately, while the ServerConfig push below may still wait
        // for init.
        DnsCipher.setDomain(domain);
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        // Runs inside the queued task, so the domain, ip and port captured in
                        // initBean are sent even if init signals long after this call.
                        syncInitBeanToPush(initBean);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncInitBeanToPush(initBean);
        }
    }

    public void connect(final ServerConfig serverConfig) {
        // Queued like the rest. specialConnect then sends the caller's ServerConfig as data type
        // 10 with a retry count of 5.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        specialConnect(serverConfig);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            specialConnect(serverConfig);
        }
    }

    private void specialConnect(ServerConfig serverConfig) {
        Logger.debug(TAG, "do special connect.");
        Request request = new Request.RequestBuilder()
                .setRetryTimes(5)
                .setDataType(10)
                .setData(serverConfig)
                .build();
        // Both callbacks only log. A code other than 1 is logged as a warning, and nothing here
        // retries beyond the request's own retry count.
        aidlTaskClient.newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(Call2 call, Response2 response) {
                Logger.info(TAG, "do special connect success.");
                if (response.getCode() == 1) {
                    Logger.debug(TAG, "do special connect ");
                } else {
                    Logger.warning(TAG, "do special connect taskResponse: " + response.toString());
                }
            }

            @Override
            public void onFailure(Call2 call, Exception e) {
                Logger.error(TAG, "do special connect failed. ", e);
            }
        });
    }

    private void resetPush(final String domain, final String ip, final int port) {
        Logger.debug(TAG, "do reset push.");
        // The reset request carries no payload. The retry count of -1 and data type 9 are passed
        // unchanged to the client.
        Request request = new Request.RequestBuilder()
                .setRetryTimes(-1)
                .setDataType(9)
                .build();
        aidlTaskClient.newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(Call2 call, Response2 response) {
                Logger.info(TAG, "reset success,code=" + response.getCode());

                // Only code 1 re-runs init with the captured domain, ip and port. Any other code,
                // or a failure, leaves the stored environment as it was.
                if (response.getCode() == 1) {
                    Logger.debug(TAG, "reset success and init:\u3000domain: " + domain + ", ip:\u3000" + ip + ", port: " + port);
                    init(domain, ip, port);
                } else {
                    Logger.error(TAG, "reset error." + response.toString());
                }
            }

            @Override
            public void onFailure(Call2 call, Exception e) {
                Logger.error(TAG, "reset error and init failed. ", e);
            }
        });
    }

    private void syncInitBeanToPush(final InitBean bean) {
        // Copies the InitBean into a ServerConfig of type 1 and sends it as data type 8. The reply
        // is only logged, so a failed init shows up only in the log.
        ServerConfig config = new ServerConfig();
        config.setDomain(bean.getDomain());
        config.setIp(bean.getIp());
        config.setPort(bean.getPort());
        config.setType(1);
        Request request = new Request.RequestBuilder()
                .setRetryTimes(-1)
                .setDataType(8)
                .setData(config)
                .build();
        aidlTaskClient.newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(Call2 call, Response2 response) {
                Logger.info(TAG, "im init onResponse ,code=" + response.getCode());
                if (response.getCode() == 1) {
                    Logger.info(TAG, "im init success");
                }
            }

            @Override
            public void onFailure(Call2 call, Exception e) {
                Logger.error(TAG, "im init failure", e);
            }
        });
    }

    /**
     * 刷新PushHost
     * @param domain serverDnsDomain
     * @param serverInfos "xxx.xxx.xxx.xxx:port"
     * @param version 版本号，此版本号 >= 当前版本号，则刷新；
     *                否则，不刷新。此字段只做是否刷新PushHost规则使用. version == -1则强制刷新
     */
    public void refreshServerConfig(final String domain, final String[] serverInfos, final int version) {
        // Rejects null or empty input, then drops every entry parseServerInfo cannot use. If none
        // survive, nothing is sent and the stored version is untouched.
        if (serverInfos == null || serverInfos.length == 0) {
            Logger.warning(TAG, "serverConfigs is null");
            return;
        }
        checkMainProcess();
        final List<ServerConfig> configs = parseServerInfo(domain, serverInfos);
        if (configs.size() <= 0) {
            Logger.warning(TAG, "serverConfigs is null");
            return;
        }

        // Version gate: with 5 stored, version 3 returns here, 5 or 7 proceed, and -1 always
        // proceeds. The stored value changes only when the service answers code 1.
        int oldVersion = AppPreferences.getInstance(context).getInt("server_config_version", 0);
        if (version != -1 && version < oldVersion) {
            Logger.info(TAG, "current serverConfigs is too old, newVersion: " + version + ", oldVersion: " + oldVersion);
            return;
        }
        if (!isInit.get()) {
            // Deferred like the others. The already parsed configs and the version are captured,
            // so the work done before the wait is not repeated.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        syncServerConfigsToPush(configs, version);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncServerConfigsToPush(configs, version);
        }
    }

    private static List<ServerConfig> parseServerInfo(String domain, String[] serverInfos) {
        List<ServerConfig> configs = new ArrayList<>();
        if (serverInfos != null && serverInfos.length > 0) {
            for (String info : serverInfos) {
                String[] s = info.split(":");
                if (s.length == 2) {// ip + port
                    try {
                        String ip = s[0];
                        int port = Integer.parseInt(s[1]);
                        // Entries that fail HostValidator are logged and skipped without stopping
                        // the loop.
                        if (!HostValidator.isValidHostPort(ip, port)) {
                            Logger.error(TAG, "hostname:" + ip + ",port:" + port);
                            continue;
                        }

                        // An IP address is paired with the given domain. A hostname instead
                        // becomes the domain itself with a null ip, unless it equals the given
                        // domain, in which case it is skipped. A null domain makes that comparison
                        // throw, and the catch below then skips the entry.
                        if (HostValidator.isIpAddress(ip)) {
                            configs.add(new ServerConfig(domain, ip, port, 1));
                        } else if (!domain.equals(ip)) {// 不允许将domain放在ip的位置
                            configs.add(new ServerConfig(ip, null, port, 1));
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, e);
                    }
                }
            }
        }
        Logger.info(TAG, "serverConfigs:" + configs);
        return configs;
    }

    public void addDetectConfig(DetectConfig config) {
        checkMainProcess();
        // Wraps the single config in a one-element list so that both overloads share
        // syncDetectConfigsToPush.
        final List<DetectConfig> configs = new ArrayList<>();
        configs.add(config);
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        syncDetectConfigsToPush(configs);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncDetectConfigsToPush(configs);
        }
    }

    public void addDetectConfig(final List<DetectConfig> configs) {
        checkMainProcess();
        // The caller's list reference is captured as is. Changes made to it before the deferred
        // task runs are seen by that task.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        syncDetectConfigsToPush(configs);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            syncDetectConfigsToPush(configs);
        }
    }


    public PushInfo getPushInfo() {
        checkMainProcess();
        // Checks imInternal rather than isInit. It returns live info as soon as the init thread
        // has created the manager, even after destroy, and PushInfo.EMPTY before that.
        if (null == imInternal) {
            Logger.error(TAG, "imInternal is null ,so return empty pushInfo.");
            return PushInfo.EMPTY;
        }
        return imInternal.getPushInfo();
    }

    public AccountBean getCurrentAccountInfo() {
        // Returns null before init. It does not queue, since a value is needed synchronously.
        if (!isInit.get()) {
            Logger.warning(TAG, "getCurrentAccountInfo isInit = " + isInit.get());
            return null;
        }
        return accountManager.getAccountBean();
    }

    public List<ServerConfig> getAllServerConfig() {
        // Reads PushServerConfig through the context alone, so it needs neither init nor the
        // main-process check.
        return PushServerConfig.getServerConfigs(context);
    }

    public int getServerConfigVersion() {
        // Same key and default 0 as the refreshServerConfig gate. The value is written only after
        // a code 1 reply in syncServerConfigsToPush.
        return AppPreferences.getInstance(context).getInt("server_config_version", 0);
    }

    private void syncServerConfigsToPush(List<ServerConfig> configs, final int version) {
        Request request = new Request.RequestBuilder()
                .setRetryTimes(-1)
                .setDataType(2)
                .setData(configs)
                .build();
        aidlTaskClient.newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(Call2 call, Response2 response) {
                // Persists the version only on code 1. Failures are ignored, so the stored version
                // keeps its old value and the same refresh can be sent again.
                if (response.getCode() == 1) {
                    AppPreferences.getInstance(context).putInt("server_config_version", version);
                    Logger.info(TAG, "save server config, version:" + version);
                }
            }

            @Override
            public void onFailure(Call2 call, Exception e) {

            }
        });
    }

    private void syncDetectConfigsToPush(List<DetectConfig> configs) {
        Request request = new Request.RequestBuilder()
                .setRetryTimes(-1)
                .setDataType(3)
                .setData(configs)
                .build();
        // Enqueued with a null callback, so no outcome of a detect-config push reaches this class.
        aidlTaskClient.newCall(request).enqueue(null);
    }

    private void initResponseCallBack() {
        // Builds the AIDL stub through which the service pushes raw data and push-info changes
        // into imInternal. It is called from onConnected, so each reported connection registers a
        // new callback.
        PushCallbackBean pushCallbackBean = new PushCallbackBean(context.getPackageName(), new PushCallback.Stub() {
            @Override
            public void onData(byte[] data) throws RemoteException {
                // Raw bytes are handed to imInternal unparsed, and decoding happens there. The
                // callback arrives on a binder thread, not the caller's.
                imInternal.onReceiveData(data);
            }

            @Override
            public void onPushInfoChanged(PushInfo pushInfo) throws RemoteException {
                Logger.info(TAG, "initResponseCallBack pushInfo = " + pushInfo);
                // Keeps imInternal's push info current. Later getPushInfo calls and the register
                // ids in outgoing messages read this value.
                imInternal.setPushInfo(pushInfo);
            }
        });

        // Stored statically on PushInfoManager before the registration request is enqueued as data
        // type 1 with no response callback.
        PushInfoManager.setPushCallbackBean(pushCallbackBean);
        Request request = new Request.RequestBuilder()
                .setDataType(1)
                .setData(pushCallbackBean)
                .build();
        aidlTaskClient.newCall(request).enqueue(null);
    }


    private void initCore() {
        // Runs on a new thread and holds the IMCore monitor throughout. It therefore starts only
        // after any synchronized init or destroy in progress returns, and they in turn wait for
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (IMCore.this) {
                    final PushServiceManager pushServiceManager
                            = new PushServiceManager(context, platform, hostPkgName);

                    aidlTaskClient = new AidlTaskClient(context,
                            pushServiceManager, new PushServiceManager.ServiceConnectionListener() {
                        @Override
                        public void onConnected() {
                            initResponseCallBack();
                        }

                        @Override
                        public void onDisconnected() {

                        }
                    });

                    // isInit becomes true right after bindService returns and the managers exist.
                    // It does not wait for onConnected, where the response callback is registered.
                    pushServiceManager.bindService();

                    // The managers are recreated on every rebuild. They are bound to the new
                    // aidlTaskClient, not the cancelled one.
                    imInternal = new PushInfoManager(context, aidlTaskClient);
                    aliasAndTagManager = new AliasAndTagManager(context, imInternal, requestEntityFactory);
                    accountManager = new AccountManager(context, imInternal, requestEntityFactory);

                    // Set and signalled under initLock, which queued tasks also hold while
                    // checking isInit, so no task can read false and then miss the signal.
                    // compareAndSet changes nothing if isInit is already true.
                    initLock.lock();
                    isInit.compareAndSet(false,true);
                    try {
                        initCondition.signalAll();
                    } catch (IllegalMonitorStateException e) {
                        Logger.verbose(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                    Logger.info(TAG, "IMCore init success, time:" + System.currentTimeMillis());
                }
            }
        }).start();
    }

    public void sendThirdSyncTrigger() {
        checkMainProcess();
        // Deferred like sendSyncTrigger, with thirdSyncTrigger run after the wait.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        thirdSyncTrigger();
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            thirdSyncTrigger();
        }
    }

    private void thirdSyncTrigger() {
        imInternal.requestPushInfoCallback(new OnGetCallBack<PushInfo>() {
            @Override
            public void onGet(PushInfo pushInfo) {
                handlePushInfo(pushInfo);
            }

            public void handlePushInfo(PushInfo pushInfo) {

                long registId = pushInfo.getRegistId();
                // Identifies the client by the static alias from AliasAndTagManager instead of the
                // IM account. As in syncTrigger, no listener is attached and mutiResponse is
                // false.
                ThirdSyncTriggerRequestEntity entity = requestEntityFactory.createThirdSyncTriggerRequest(
                        AliasAndTagManager.getAlias(), registId);

                PushRequest pushRequest = new PushRequest.Builder()
                        .entity(entity)
                        .mutiResponse(false)
                        .build();

                Request request = new Request.RequestBuilder()
                        .setData(pushRequest)
                        .setDataType(4)
                        .build();
                imInternal.sendRequest(request);
            }
        });
    }


    /**
     * 推送数据回调
     */
    public void setPushDataListener(OnPushDataListener listener) {
        // Stored statically on MessageTransfer, not on this instance. It is set without any init
        // or process check, so it can be registered before init completes.
        MessageTransfer.setPushDataListener(listener);
    }

    /**
     * 设置低功耗状态
     * @param isLowPowerMode 是否是低功耗
     * @param isWakeHttpSuccess true：低电量模式下，手表HTTP唤醒推送成功 false：手表被IM唤醒
     */
    public void setLowPowerStatus(final boolean isLowPowerMode, final boolean isWakeHttpSuccess) {
        // Queued until init. The caller's isWakeHttpSuccess becomes isHttpSuccess in the worker.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        setLowPowerStatusToPush(isLowPowerMode,isWakeHttpSuccess);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            setLowPowerStatusToPush(isLowPowerMode,isWakeHttpSuccess);
        }
    }

    private void setLowPowerStatusToPush(final boolean isLowPowerMode, final boolean isHttpSuccess) {
        // The two flags travel as a map under the keys "isLowPower" and "isHttpSuccess", sent as
        // data type 11 with retry count -1.
        HashMap<String,Object> lowPowerStatusInfo = new HashMap<>();
        lowPowerStatusInfo.put("isLowPower",isLowPowerMode);
        lowPowerStatusInfo.put("isHttpSuccess",isHttpSuccess);
        Request request = new Request.RequestBuilder()
                .setRetryTimes(-1)
                .setDataType(11)
                .setData(lowPowerStatusInfo)
                .build();
        aidlTaskClient.newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(Call2 call, Response2 response) {
                Logger.debug(TAG, "setLowPowerStatusToPush onResponse:"
                        + response.getCode());
                // Any response, whatever its code, calls accountManager.reconnectAccount when the
                // HTTP wake-up did not succeed. A failure only logs.
                if (!isHttpSuccess) {
                    accountManager.reconnectAccount();
                }
            }

            @Override
            public void onFailure(Call2 call, Exception e) {
                Logger.debug(TAG, "setLowPowerStatusToPush onFailure");
            }
        });
    }

    /**
     * 设置Mode模式
     * @param mode 模式
     * @param imId 模式下IM账号，用来接收对应ImId(IM账号)的消息推送
     */
    public void setModeStatus(final int mode, final String imId, final OnReceiveListener onReceiveListener) {

        // Queued until init, like setLowPowerStatus, and neither method calls checkMainProcess
        // first.
        if (!isInit.get()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    initLock.lock();
                    try {
                        if (!isInit.get()) {
                            Logger.debug(TAG, "waiting for push init...");
                            initCondition.await();
                            Logger.debug(TAG, "push init waiting was signal...");
                        }
                        setModeStatusToPush(mode, imId, onReceiveListener);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        initLock.unlock();
                    }
                }
            });
        } else {
            setModeStatusToPush(mode, imId, onReceiveListener);
        }
    }

    private void setModeStatusToPush(final int mode, final String imId, final OnReceiveListener onReceiveListener) {
        imInternal.requestPushInfoCallback(new OnGetCallBack<PushInfo>() {
            @Override
            public void onGet(PushInfo pushInfo) {
                handlePushInfo(pushInfo);
            }

            public void handlePushInfo(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                long imAccountId = AccountStore.getAccount(context).getImAccountId();

                // Combines the stored account id with the separate imId argument and the mode.
                // Only this path attaches a listener among the push-info-callback requests other
                // than sync.
                ModeRequestEntity entity = requestEntityFactory.createModeRequest(imAccountId, registId, mode, imId);

                PushRequest pushRequest = new PushRequest.Builder()
                        .entity(entity)
                        .onReceiveListener(onReceiveListener)
                        .build();

                Request request = new Request.RequestBuilder()
                        .setData(pushRequest)
                        .setDataType(4)
                        .build();

                imInternal.sendRequest(request);
            }
        });
    }

    public void reconnectFromExternal() {
        // Not queued: before init this logs and returns. The data type 12 request has no payload,
        // and onResponse logs success whatever the code.
        if (!isInit.get()) {
            Logger.warning(TAG, "reconnectFromExternal isInit = " + isInit.get());
            return;
        }
        Request request = new Request.RequestBuilder()
                .setDataType(12)
                .build();
        aidlTaskClient.newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(Call2 call, Response2 response) {
                Logger.debug(TAG, "Successfully set up the reconnect task");
            }

            @Override
            public void onFailure(Call2 call, Exception e) {
                Logger.error(TAG, "reconnect error");
            }
        });
    }

    /**
     * 是否支持此功能
     * @return true 支持该功能
     *          false 不支持该功能
     */
    public boolean isSupportFunction(int function) {
        // Returns true only for function 1; every other value gives false.
        return function == 1;
    }

    /**
     * Collects context, platform and host package. Platform and host package start from
     * PushHostConfig, so only context must always be set.
     */
    public static class Builder {

        private Context                         context;

        private int                             platform = PushHostConfig.getPlatform();

        private String               hostPkgName = PushHostConfig.getHostPkg();

        public Builder context(Context context) {
            // Keeps the application context. A null argument throws NullPointerException here, not
            // in build.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder hostPkgName(String hostPkgName) {
            this.hostPkgName = hostPkgName;
            return this;
        }

        public Builder platform(int platform) {
            // Accepts only 1 and 8, and throws PlatformException immediately for anything else,
            // including -1.
            if (platform != 1 && platform != 8) {
                Logger.warning(TAG, "platform is incorrect:" + platform);
                throw new PlatformException("platform is incorrect:" + platform);
            }
            this.platform = platform;
            return this;
        }

        public IMCore build() {
            // Each required value is checked. A default platform of -1 or a null host package from
            // PushHostConfig fails here unless it was set explicitly.
            if (context == null) {
                throw new IllegalStateException("context == null");
            }
            if (platform == -1) {
                throw new IllegalStateException("platform == -1");
            }
            if (hostPkgName == null) {
                throw new IllegalStateException("hostPkgName == null");
            }
            // The constructor can still throw MainProcessException when build is called outside
            // the main process.
            return new IMCore(this);
        }
    }
}
