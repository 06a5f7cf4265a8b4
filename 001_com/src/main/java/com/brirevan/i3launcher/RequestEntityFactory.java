/*
 * Builds the outgoing request entities for the push connection from one shared factory. The
 * factory is created from the first Context passed to getInstance; it reads ManifestConfig and
 * seeds a RidGenerator with the config's rid tag. The four handshake requests (key exchange,
 * encryption setup, registration, login) carry fixed RIDs 1000 to 1003. Every other builder takes
 * a fresh RID from the generator, and ResponseDispatcher later uses that RID to find the request a
 * response belongs to. Each builder fills the entity from its arguments plus app key or device
 * data and returns it without sending.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.brirevan.im.core.common.request.entity.AllSetRequestEntity;
import com.brirevan.im.core.common.request.entity.ClearMsgRequestEntity;
import com.brirevan.im.core.common.request.entity.EncryptSetRequestEntity;
import com.brirevan.im.core.common.request.entity.LoginRequestEntity;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.ModeRequestEntity;
import com.brirevan.im.core.common.request.entity.PublicKeyRequestEntity;
import com.brirevan.im.core.common.request.entity.PushResponseAckRequestEntity;
import com.brirevan.im.core.common.request.entity.ReadAckRequestEntity;
import com.brirevan.im.core.common.request.entity.RegistRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncFinishAckRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncTriggerRequestEntity;
import com.brirevan.im.core.common.request.entity.TranspondRequestEntity;
import com.brirevan.im.core.common.request.entity.third.AliasAndTagRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncFinAckRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncTriggerRequestEntity;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.store.PushPreference;

/**
 * 消息请求实体工厂类
 *
 */
public class RequestEntityFactory {

    private static final String TAG = LogTag.tag("RequestEntityFactory");

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * factory to other threads.
     */
    private static volatile RequestEntityFactory instance;

    /**
     * Sent as the page size by both the account sync builder and the alias-based third-party sync
     * builder.
     */
    private static final int PAGE_SIZE = 20;
    
    /**
     * 秘钥交换请求标识(固定)
     */
    private final int publicKeyRid = 1000;
    /**
     * 加密设置请求标识(固定)
     */
    private final int encryptSetRid = 1001;
    /**
     * 注册请求标识(固定)
     */
    private final int registRid = 1002;
    /**
     * 登录请求标识(固定)
     */
    private final int loginRid = 1003;

    /**
     * Read once in the constructor. It supplies the app key for registration, account, alias and
     * third-party sync requests, and the tag that seeds ridGenerator.
     */
    private ManifestConfig appConfig;

    /**
     * A single generator is shared by all builders, so RIDs of different request types come from
     * one sequence.
     */
    private RidGenerator ridGenerator;

    /**
     * Private so that instances come only from getInstance. The config must be built first because
     * it supplies the rid tag for the generator.
     */
    private RequestEntityFactory(Context context) {
        appConfig = new ManifestConfig(context);
        ridGenerator = new RidGenerator(appConfig.getRidTag());
    }

    /**
     * 获得RequestEntityFactory实例
     * @param context
     * @return
     */
    public static RequestEntityFactory getInstance(Context context) {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each building a factory. Only the first
        // caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (RequestEntityFactory.class) {
                if (instance == null) {
                    instance = new RequestEntityFactory(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获得公钥请求
     * @return 返回公钥请求实体
     */
    public PublicKeyRequestEntity createPublicKeyRequest() {
        // Only the fixed RID is set; this request takes no arguments.
        PublicKeyRequestEntity entity = new PublicKeyRequestEntity();
        entity.setRID(publicKeyRid);
        Logger.debug(TAG, "create PublicKeyRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得设置加密密钥请求
     * @param encryptKey 密钥byte数组
     * @return 返回加密设置请求实体
     */
    public EncryptSetRequestEntity createEncryptSetRequest(byte[] encryptKey) {
        EncryptSetRequestEntity entity = new EncryptSetRequestEntity();
        entity.setRID(encryptSetRid);
        // Encryption type is always 1 here, and the key bytes are stored exactly as passed.
        entity.setEncryptType(1);
        entity.setEncryptKey(encryptKey);
        Logger.debug(TAG, "create EncryptSetRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得发送消息请求
     * @param dialogId
     * @param imAccountId
     * @param msgType
     * @param msgId
     * @param msg
     * @param registId
     * @param contentType
     * @param needResponse
     * @return
     */
    public MessageRequestEntity createMessageRequest(long dialogId, long imAccountId, int msgType, String msgId,
                                                     byte[] msg, long registId, int contentType, int needResponse) {
        // Convenience overload that delegates with noSensitivity false, so the entity's flag
        // becomes 0.
        return createMessageRequest(dialogId, imAccountId, msgType, msgId, msg, registId, contentType, needResponse, false);
    }

    public MessageRequestEntity createMessageRequest(long dialogId, long imAccountId, int msgType, String msgId,
                                                     byte[] msg, long registId, int contentType, int needResponse, boolean noSensitivity) {
        MessageRequestEntity entity = new MessageRequestEntity();
        entity.setDialogId(dialogId);
        entity.setImAccountId(imAccountId);
        entity.setRegistId(registId);
        // Each call takes a new RID, so building the same message twice gives two requests with
        // different RIDs.
        entity.setRID(ridGenerator.nextRid());

        entity.setMsgType(msgType);
        entity.setMsgId(msgId);
        entity.setMsg(msg);
        entity.setContentType(contentType);
        entity.setNeedResponse(needResponse);
        // The boolean is sent as an int flag: true becomes 1 and false becomes 0.
        entity.setNoSensitivity(noSensitivity ? 1 : 0);
        Logger.debug(TAG, "create MessageRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 发送单聊消息
     * @param accountId
     * @param receiverId
     * @param msgType
     * @param msgId
     * @param message
     * @param registId
     * @param contentType
     * @param needResponse
     * @return
     */
    public SingleMessageRequestEntity createSingleMessageRequest(long accountId, long receiverId, int msgType, String msgId,
                                                                 byte[] message, long registId, int contentType, int needResponse) {
        // Delegates with noSensitivity false, the same way as the group-message overload.
        return createSingleMessageRequest(accountId, receiverId, msgType, msgId, message, registId, contentType, needResponse, false);
    }

    /**
     * Single-chat counterpart of createMessageRequest, addressed by sender accountId and
     * receiverId instead of a dialog. ResponseDispatcher reads msgType and msgId back from this
     * entity when it clears pending copies of a message.
     */
    public SingleMessageRequestEntity createSingleMessageRequest(long accountId, long receiverId, int msgType, String msgId,
                                                                 byte[] message, long registId, int contentType, int needResponse, boolean noSensitivity) {
        SingleMessageRequestEntity entity = new SingleMessageRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setAccountId(accountId);
        entity.setReceiverId(receiverId);
        entity.setMsgId(msgId);
        entity.setMsgType(msgType);
        entity.setMessage(message);
        entity.setContentType(contentType);
        entity.setRegistId(registId);
        entity.setNeedResponse(needResponse);
        entity.setNoSensitivity(noSensitivity ? 1 : 0);
        Logger.debug(TAG, "create SingleMessageRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得离线数据请求
     * @param imAccountId
     * @param syncKey
     * @param registId
     * @return 返回个离线数据请求
     */
    public SyncRequestEntity createSyncRequest(long imAccountId, long syncKey, long registId) {
        SyncRequestEntity entity = new SyncRequestEntity();
        entity.setRID(ridGenerator.nextRid());

        // The page size is always PAGE_SIZE (20). ResponseDispatcher compares the syncKey with
        // sync-finish responses: a pending sync for the same account whose key is at or below the
        // finished key is cancelled.
        entity.setPageSize(PAGE_SIZE);
        entity.setSyncKey(syncKey);
        entity.setImAccountId(imAccountId);
        entity.setRegistId(registId);
        Logger.debug(TAG, "create SyncRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得离线数据完成确认请求
     * @param imAccountId
     * @param syncKey
     * @param registId
     * @return 返回离线数据完成确认请求实体
     */
    public SyncFinishAckRequestEntity createSyncFinishAckRequest(long imAccountId, long syncKey, long registId) {
        // Carries the same four values as createPushResponseAckRequest (account, registration,
        // sync key, new RID); only the entity type differs.
        SyncFinishAckRequestEntity entity = new SyncFinishAckRequestEntity();
        entity.setImAccountId(imAccountId);
        entity.setRegistId(registId);
        entity.setSyncKey(syncKey);
        entity.setRID(ridGenerator.nextRid());
        Logger.debug(TAG, "create SyncFinishAckRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得推送响应确认请求
     * @param imAccountId
     * @param syncKey
     * @param registId
     * @return 返回推送响应确认请求实体
     */
    public PushResponseAckRequestEntity createPushResponseAckRequest(long imAccountId, long syncKey, long registId) {
        PushResponseAckRequestEntity entity = new PushResponseAckRequestEntity();
        entity.setImAccountId(imAccountId);
        entity.setRegistId(registId);
        entity.setSyncKey(syncKey);
        entity.setRID(ridGenerator.nextRid());
        Logger.debug(TAG, "create PushResponseAckRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得注册请求
     * @param context
     * @param platform
     * @param pkgName
     * @return 返回注册请求实体
     */
    public RegistRequestEntity createRegistRequest(Context context, int platform, String pkgName) {
        RegistRequestEntity entity = new RegistRequestEntity();
        // Uses fixed RID 1002. The device fields come from DeviceUtil, and platform is passed to
        // getDeviceId as well as being stored.
        entity.setRID(registRid);
        entity.setAppKey(appConfig.getAppKey());
        entity.setBasebandVersion(DeviceUtil.getBasebandVersion());
        entity.setBuildNumber(DeviceUtil.getBuildDisplay());
        entity.setDeviceId(DeviceUtil.getDeviceId(context, platform));
        entity.setModelNumber(DeviceUtil.getModel());
        entity.setPkgName(pkgName);
        entity.setPlatform(platform);
        entity.setResolution(DeviceUtil.getScreenResolution(context));
        // The numeric SDK version is stored as its decimal string.
        entity.setSdkVerison(String.valueOf(DeviceUtil.getSdkVersion()));
        entity.setSysName(DeviceUtil.getModelAndRelease());
        entity.setSysVersion(DeviceUtil.getReleaseVersion());
        // Runs after every field is set and before the debug log. It only reports missing values
        // and does not change the entity.
        validateRegistRequest(entity);
        Logger.debug(TAG, "create RegistRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * TextUtils.isEmpty counts both null and a zero-length string as missing. Each field is
     * checked on its own, so one entity can produce up to three reports.
     */
    private void validateRegistRequest(RegistRequestEntity entity) {
        if (TextUtils.isEmpty(entity.getAppKey())) {
            ExceptionUtils.e(new NullPointerException("appKey is null."));
        }
        if (TextUtils.isEmpty(entity.getDeviceId())) {
            ExceptionUtils.e(new NullPointerException("deviceId is null."));
        }
        if (TextUtils.isEmpty(entity.getPkgName())) {
            ExceptionUtils.e(new NullPointerException("packageName is null."));
        }
    }

    /**
     * 获得登录请求
     * @param registId
     * @param registToken
     * @param baseRequestParam
     * @param eebbkKey
     * @param platform
     * @return 返回登录请求实体
     */
    public LoginRequestEntity createLoginRequest(long registId, String registToken,
                                                 String baseRequestParam, String eebbkKey, int platform) {
        LoginRequestEntity entity = new LoginRequestEntity();
        entity.setRID(loginRid);
        entity.setRegistId(registId);
        entity.setRegistToken(registToken);
        // The SDK version values are fixed at 210 and 2.1.0, whatever the device reports, and
        // deviceToken is always set to null.
        entity.setSdkVersion(210L);
        entity.setImSdkVersionName("2.1.0");
        entity.setBaseRequestParam(baseRequestParam);
        entity.setEebbkKey(eebbkKey);
        entity.setDeviceToken(null);
        entity.setPlatform(platform);
        // The timestamp is taken when the entity is built, not when it is sent.
        entity.setTimestamp(System.currentTimeMillis());
        // For platform 8 the entity is returned before the debug log, so its token and key values
        // are not logged on that platform. The returned entity is the same either way.
        if (platform == 8) {
            return entity;
        }
        Logger.debug(TAG, "create LoginRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得登录请求
     * @param context
     * @param businessId
     * @param businessToken
     * @param registId
     * @return 返回帐号登录请求实体
     */
    public AccountRequestEntity createAccountRequest(Context context, String businessId, String businessToken, long registId) {
        // Account login uses status 2. createAccountStatusRequest differs only by passing status
        // 1.
        return buildAccountRequest(context, businessId, businessToken, 2, registId);
    }

    /**
     * 创建账号状态上报请求实体
     * @param context
     * @param businessId
     * @param businessToken
     * @param registId
     * @return
     */
    public AccountRequestEntity createAccountStatusRequest(Context context, String businessId,
                                                           String businessToken, long registId) {
        return buildAccountRequest(context, businessId, businessToken, 1, registId);
    }

    /**
     * Shared by both account builders. businessType is always 1, and the RID is always freshly
     * generated.
     */
    private AccountRequestEntity buildAccountRequest(Context context, String businessId,
                                                     String businessToken, int status, long registId) {
        AccountRequestEntity entity = new AccountRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setRegistId(registId);
        entity.setBusinessId(businessId);
        entity.setBusinessType(1);
        entity.setBusinessToken(businessToken);
        entity.setStatus(status);
        entity.setAppKey(appConfig.getAppKey());
        // The low-power state is read from PushPreference each time an entity is built, and a
        // missing key counts as false. The flag is never 0: a stored true gives 1, and a false or
        // absent value gives 2.
        boolean isLowPower = PushPreference.getInstance(context).getBoolean(
                "low_power_status", false);
        if (isLowPower) {
            entity.setLowPower(1);
        } else {
            entity.setLowPower(2);
        }
        Logger.debug(TAG, "create AccountRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得阅读回执请求
     * @param dialogId
     * @param imAccountId
     * @param syncKey
     * @param registId
     * @return 返回阅读回执请求实体
     */
    public ReadAckRequestEntity createReadAckRequest(long dialogId, long imAccountId, long syncKey,
                                                     long registId) {
        ReadAckRequestEntity entity = new ReadAckRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setRegistId(registId);
        entity.setDialogId(dialogId);
        entity.setImAccountId(imAccountId);
        entity.setSyncKey(syncKey);
        Logger.debug(TAG, "create ReadAckRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得AllSet请求
     * @param imAccountId
     * @param dialogId
     * @param url
     * @param method
     * @param header
     * @param body
     * @param registId
     * @return 返回AllSet请求实体
     */
    public AllSetRequestEntity createAllSetRequest(long imAccountId, long dialogId, String url,
                                                   int method, byte[] header, byte[] body, long registId) {
        // Stores url, method, header and body as given. Unlike createTranspondRequest, this
        // request is tied to an account, a dialog and a registration id.
        AllSetRequestEntity entity = new AllSetRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setDialogId(dialogId);
        entity.setRegistId(registId);
        entity.setImAccountId(imAccountId);
        entity.setUrl(url);
        entity.setMethod(method);
        entity.setHeader(header);
        entity.setBody(body);
        Logger.debug(TAG, "create AllSetRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得透传请求实体
     * @param url
     * @param method
     * @param header
     * @param body
     * @return 返回透传请求实体
     */
    public TranspondRequestEntity createTranspondRequest(String url, int method, byte[] header, byte[] body) {
        // Carries no account, dialog or registration id, only the url, method, header and body
        // plus a new RID.
        TranspondRequestEntity entity = new TranspondRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setMethod(method);
        entity.setUrl(url);
        entity.setHeader(header);
        entity.setBody(body);
        Logger.debug(TAG, "create TranspondRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得清除离线数据请求
     * @param dialogId
     * @param imAccountId
     * @param syncKey
     * @param registId
     * @return 返回清除离线数据请求实体
     */
    public ClearMsgRequestEntity createClearMsgRequest(long dialogId, long imAccountId, long syncKey,
                                                       long registId) {
        ClearMsgRequestEntity entity = new ClearMsgRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setDialogId(dialogId);
        entity.setImAccountId(imAccountId);
        entity.setRegistId(registId);
        entity.setSyncKey(syncKey);
        Logger.debug(TAG, "create ClearMsgRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得同步触发请求实体
     * @param accountId
     * @param accountToken
     * @param registId
     * @return 返回同步触发请求实体
     */
    public SyncTriggerRequestEntity createSyncTriggerRequest(long accountId, String accountToken,
                                                             long registId) {
        SyncTriggerRequestEntity entity = new SyncTriggerRequestEntity();
        entity.setAccountId(accountId);
        entity.setAccountToken(accountToken);
        entity.setRegistId(registId);
        entity.setRID(ridGenerator.nextRid());
        Logger.debug(TAG, "create SyncTriggerRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得别名和标签请求实体
     * @param alias
     * @param tag
     * @param registId
     * @return 返回别名和标签请求实体
     */
    public AliasAndTagRequestEntity createAliasAndTagRequest(String alias, String tag, long registId) {
        // Alias and tag are passed through unchanged; the app key is added from the manifest
        // config.
        AliasAndTagRequestEntity entity = new AliasAndTagRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setAlias(alias);
        entity.setTag(tag);
        entity.setRegistId(registId);
        entity.setAppKey(appConfig.getAppKey());
        Logger.debug(TAG, "create createAliasAndTagRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得第三方同步触发请求实体
     * @param alias
     * @param registId
     * @return 返回第三方同步触发请求实体
     */
    public ThirdSyncTriggerRequestEntity createThirdSyncTriggerRequest(String alias, long registId) {
        // The third-party builders identify the client by alias and app key rather than by
        // imAccountId.
        ThirdSyncTriggerRequestEntity entity = new ThirdSyncTriggerRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setAppKey(appConfig.getAppKey());
        entity.setAlias(alias);
        entity.setRegistId(registId);
        Logger.debug(TAG, "create createThirdSyncTriggerRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得第三方同步请求实体
     * @param alias
     * @param syncKey
     * @param registId
     * @return 返回第三方同步请求实体
     */
    public ThirdSyncRequestEntity createThirdSyncRequest(String alias, long syncKey, long registId) {
        // ResponseDispatcher treats requests of command 113 as this type. When a command 115
        // finish response arrives, it cancels those whose alias is equal and whose syncKey is at
        // or below the finished key.
        ThirdSyncRequestEntity entity = new ThirdSyncRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setAppKey(appConfig.getAppKey());
        entity.setAlias(alias);
        entity.setSyncKey(syncKey);
        entity.setRegistId(registId);
        // Uses the same PAGE_SIZE as the account sync request.
        entity.setPageSize(PAGE_SIZE);
        Logger.debug(TAG, "create createThirdSyncRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 获得第三方同步完成请求
     * @param alias
     * @param syncKey
     * @param registId
     * @return
     */
    public ThirdSyncFinAckRequestEntity createThirdSyncFinAckRequest(String alias, long syncKey, long registId) {
        // Acknowledges a finished third-party sync. It is keyed by alias, sync key, registration
        // id and app key, like the other third-party builders.
        ThirdSyncFinAckRequestEntity entity = new ThirdSyncFinAckRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setAlias(alias);
        entity.setSyncKey(syncKey);
        entity.setRegistId(registId);
        entity.setAppKey(appConfig.getAppKey());
        Logger.debug(TAG, "create createThirdSyncFinAckRequestEntity:" + entity.toString());
        return entity;
    }

    /**
     * 创建模式请求实体
     * @param accountId
     * @param registId
     * @param businessType
     * @param params
     * @return
     */
    public ModeRequestEntity createModeRequest(long accountId, long registId, int businessType, String params) {
        ModeRequestEntity entity = new ModeRequestEntity();
        entity.setRID(ridGenerator.nextRid());
        entity.setAccountId(accountId);
        entity.setRegistId(registId);
        // Here businessType comes from the caller, whereas the account builders always set it to
        // 1.
        entity.setBusinessType(businessType);
        entity.setParams(params);
        Logger.debug(TAG, "create createModeRequestRequestEntity:" + entity);
        return entity;
    }

}
