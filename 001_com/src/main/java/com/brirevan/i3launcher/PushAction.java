/*
 * Implements ImConnectApi by turning each outgoing push request into a Request with a numeric data
 * type, enqueuing it on the shared TcpClient, and posting the outcome to the caller's
 * ResponseCallback through the Handler. The push requests are register, device login, account
 * connect, account status, public-key fetch and encrypt-key set. The register, login, public-key
 * and encrypt-key calls accept only the reply type one above their request type (2, 4, 23, 34),
 * while the two account calls pass any reply through. Connection and reconnect control go to
 * ConnectionHost and ReconnectManager, and server rotation goes through PushServerConfig. The
 * static PushInfo holds the registration id and token, the server address and the push status; it
 * is seeded from storage in the constructor and sent to AppProcessMessager when it changes.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.NotifyManager;
import com.brirevan.im.core.common.exception.DisconnectedException;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.brirevan.im.core.common.request.entity.EncryptSetRequestEntity;
import com.brirevan.im.core.common.request.entity.LoginRequestEntity;
import com.brirevan.im.core.common.request.entity.PublicKeyRequestEntity;
import com.brirevan.im.core.common.request.entity.RegistRequestEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.state.NetBaseRequestParam;
import com.brirevan.im.core.push.store.PushPreference;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;
import com.brirevan.im.core.push.task.ServerException;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.security.XtcSecurity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushAction implements ImConnectApi {
    private static final int MAX_RETRY_COUNT    = 3;

    /**
     * Shared by every PushAction instance and exposed through getPushInfo, so each new instance's
     * constructor overwrites the registration fields whenever stored info parses.
     */
    private static final PushInfo  pushInfo           = new PushInfo();
    private static final String TAG = LogTag.tag("PushAction");
    private static final String         SEPARATOR      = ":";
    /**
     * Every caller callback is posted here, so callers see results on this handler's thread
     * whichever thread completes the call.
     */
    private final Handler      handler;
    private final ConnectionHost connection;
    private final AppProcessMessager pushListener;
    private final ReconnectManager reconnector;
    private final Context      appContext;
    private final RequestEntityFactory requestFactory;
    private final TcpClient sender;

    public PushAction( Context context, TcpClient tcpClient, Handler handler, ConnectionHost connectionHost, AppProcessMessager messenger,  BaseSchedulerAction schedulerAction, SchedulerManager schedulerManager) {
        this.connection = connectionHost;
        this.sender= tcpClient;
        this.handler = handler;
        this.requestFactory = RequestEntityFactory.getInstance( context);
        this.appContext = context.getApplicationContext();
        this.pushListener = messenger;
        // Built from the same ConnectionHost passed in, so reconnects act on the connection that
        // connectServer also drives.
        this.reconnector = new ReconnectManager( connectionHost, schedulerAction, schedulerManager);

        // Stored registration info is loaded before the RSA listener is set, so pushInfo already
        // holds the last known id and token when a listener-driven reconnect is scheduled.
        loadRegistInfo();

        registerRsaCallback( context);
    }

    /**
     * Replaces whatever listener the RsaKeyManager singleton held, and onNetError later clears it.
     * Each callback schedules a reconnect with reason 11, which still goes through the network
     * check in scheduleReconnect.
     */
    private void registerRsaCallback( Context context) {
        RsaKeyManager rsaKeyManager = RsaKeyManager.getInstance( context);
        rsaKeyManager.setListener( new Listener() {

            @Override public void onCallback() {
                Logger.debug( TAG, "onRsaKeyValid planToReconnect");
                scheduleReconnect( 11);
            }

        });
    }

    /**
     * Reads "id,token" from preferences and falls back to the encrypted cache file when that is
     * empty. Only exactly two comma-separated parts fill pushInfo; for example, "12345,abc" sets
     * id 12345 and token "abc". Any other part count wipes both stores and leaves pushInfo
     * untouched.
     */
    private void loadRegistInfo() {
        PushPreference pushPreference = PushPreference.getInstance( appContext);
        String dataBaseRegistInfo = pushPreference.getString( "regist_info_key", null);
        if (TextUtils.isEmpty( dataBaseRegistInfo)) {
            dataBaseRegistInfo = KeyValueCache.readEncryptedFile( "register_info");

            Logger.warning( TAG, "registInfo in preference is empty,then read from sdcard");
        }

        if (TextUtils.isEmpty( dataBaseRegistInfo)) {
            Logger.debug( TAG, "registInfo is empty anywhere !!!");
            return;
        }

        // A token that contains a comma, as in "12345,a,b", gives three parts and is treated as
        // invalid.
        String[] registInfoArr = dataBaseRegistInfo.split( ",");
        if (registInfoArr.length == 2) {
            pushInfo.setRegistId( Long.parseLong( registInfoArr[0]));
            pushInfo.setRegistToken( registInfoArr[1]);
        }
        else {
            //registInfo非法，清理
            pushPreference.remove( "regist_info_key");
            KeyValueCache.deleteFile( "register_info");

            ExceptionUtils.e( TAG, "registInfo is error, just clear it and return null,registInfo: " + dataBaseRegistInfo);
        }

        Logger.info( TAG, "registInfo is empty.");
    }

    public ReconnectManager getReconnector() {
        return reconnector;
    }

    @Override public void setStateClass( Class<?> loggedState) {
        sender.setTargetClass( loggedState);
    }

    @Override public void cancelConnection() {
        reconnector.cancelConnectTask();
    }

    @Override public void triggerLogin() {
        sender.triggerLogin();
    }

    @Override public void setPlatformType( int platformType) {
        reconnector.setPlatformType( platformType);
    }

    @Override public void connectServer( String domain, String ip, int port) {
        connection.connectAsync( domain, ip, port);
    }

    @Override public void savePublicKey( String pkgName) {
        pushListener.setDefaultPkgName( pkgName);
    }

    @Override public void setUuidBytes( byte[] uuidBytes) {
        sender.setSecretKey( uuidBytes);
    }

    @Override public void setEncrypted( boolean encrypted) {
        sender.setLoggedIn( encrypted);
    }

    /**
     * Logs every error, but only a DisconnectedException whose message contains "readLength = -1"
     * makes PushServerConfig retry the current server; a null argument returns right after
     * logging.
     */
    @Override public void reportError( Throwable th) {
        Logger.warning( TAG, "TcpError: " + th);
        if (th == null) {
            return;
        }
        boolean disconnected = th instanceof DisconnectedException;
        if (disconnected && th.getMessage().contains( "readLength = -1")) {
            PushServerConfig.retryCurrentAsync( appContext);
        }
    }

    public static PushInfo getPushInfo() {
        return pushInfo;
    }

    /**
     * With no network, listeners are told and the method returns before any server status or
     * reconnect state is touched. Otherwise it records the last status for this reason, selects
     * the next server, then asks the reconnector to prepare a reconnect, in that order.
     */
    @Override public void scheduleReconnect( int reason) {
        if (!NetUtil.isConnectToNet( appContext)) {
            NotifyManager.getInstance().notifyNetOffWhenPlanToReconnect();
            Logger.warning( TAG, "network is unreachable, don't need to reconnect.");
            return;
        }

        PushServerConfig.updateLastStatus( appContext, reason);
        PushServerConfig.selectNextServer( appContext);
        reconnector.prepareReconnect( reason);
    }

    @Override public void onReconnectAlarm() {
        reconnector.reconnectReal();
    }

    @Override public void resetConnection() {
        reconnector.reconnectIfNotPending();
    }

    /**
     * Sends data type 1, built from this app's package name and the tag; only a type-2 reply
     * reaches the caller's onResponse.
     */
    @Override public void sendRegistRequest( int tag, final ResponseCallback callback) {
        RegistRequestEntity requestEntity = requestFactory.createRegistRequest( appContext, tag, appContext.getPackageName());
        Request request = new Request.RequestBuilder().setDataType( 1).setData( requestEntity).build();
        ResponseCallback callback2 = new ResponseCallback() {

            @Override public void onFailure( final Call2 call, final Exception e) {
                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onFailure( call, e);
                    }

                });
            }

            @Override public void onResponse( final Call2 call, final Response2 response) {
                // A reply of any other type is logged and reaches the caller as onFailure.
                if (response.getDataType() != 2) {
                    Logger.error( TAG, "response type error: " + response.getDataType());
                    // Calls this wrapper's own onFailure, which does the handler post. The return
                    // below keeps the caller from also getting onResponse.
                    onFailure( call, new Exception( "dataType error,type: " + response.getDataType()));
                    return;
                }

                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onResponse( call, response);
                    }

                });
            }

        };
        sender.newCall( request).enqueue( callback2);
    }

    /**
     * Device login, data type 3. When the RSA key is flagged invalid, nothing is sent and the
     * caller gets a ServerException(4200, 3, ...) with a null Call2, posted on the handler, so
     * callbacks must tolerate a null call.
     */
    @Override public void sendRequest( int tag, long registId, String registToken, final ResponseCallback callback) {
        if (isRsaKeyInvalid()) {
            Logger.warning( TAG, "deviceLogin: isRsaKeyInvalid");
            handler.post( new Runnable() {

                @Override public void run() {
                    callback.onFailure( null, new ServerException( 4200, 3, "RsaKeyInvalid error, request dataType:3"));
                }

            });
            return;
        }

        // Neither helper throws. The key is "unkown" after an exception and null when the stored
        // value cannot be split, and the JSON is "unkown" after any exception, so the request is
        // still sent with those values.
        String selfRsaPublicKey = getSelfRsaPublicKey();
        String loginJson = buildLoginJson( registId);
        LoginRequestEntity requestEntity = requestFactory.createLoginRequest( registId, registToken, loginJson, selfRsaPublicKey, tag);
        Request request = new Request.RequestBuilder().setDataType( 3).setData( requestEntity).build();
        ResponseCallback callback2 = new ResponseCallback() {

            @Override public void onFailure( final Call2 call, final Exception e) {
                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onFailure( call, e);
                    }

                });
            }

            @Override public void onResponse( final Call2 call, final Response2 response) {
                // Unlike the register reply check, a wrong type here is not logged; the failure is
                // posted to the caller directly.
                if (response.getDataType() != 4) {
                    handler.post( new Runnable() {

                        @Override public void run() {
                            callback.onFailure( call, new Exception( "dataType error,type: " + response.getDataType()));
                        }

                    });
                    return;
                }

                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onResponse( call, response);
                    }

                });
            }

        };
        sender.newCall( request).enqueue( callback2);
    }

    /**
     * Passes the stored value through XtcSecurity.b and keeps what follows the second ':'. The
     * split limit of 3 leaves later colons in the last part, so "a:b:c:d" returns "c:d". Null
     * comes back for empty input, for an empty or colon-free result, or for fewer than three parts
     * such as "a:b".
     */
    public String decryptSelfRsaPublicKey( String str) {
        if (TextUtils.isEmpty( str)) {
            Logger.debug( TAG, "getDecryptSelfRsaPublicKey: selfRsaPublicKeyAndId isEmpty");
            return null;
        }
        String b = XtcSecurity.b( str);
        if (!TextUtils.isEmpty( b) && b.contains( SEPARATOR)) {
            String[] split = b.split( SEPARATOR, 3);
            if (split == null || split.length < 3) {
                Logger.debug( TAG, "splitKey list length invalid");
                return null;
            }
            return split[2];
        }
        Logger.debug( TAG, "setSelfRsaPublicKeyAndId: secretKeyDecrypt error");
        return null;
    }

    /**
     * "unkown" is returned only when an exception is thrown; a null from decryptSelfRsaPublicKey
     * passes through unchanged.
     */
    private String getSelfRsaPublicKey() {
        String str = "unkown";
        try {
            RsaKeyManager rsaKeyManager = RsaKeyManager.getInstance( appContext);
            String selfRsaPublicKeyAndId    = rsaKeyManager.getSelfRsaPublicKeyAndId();
            str = decryptSelfRsaPublicKey( selfRsaPublicKeyAndId);
        }
        catch (Exception e) {
            Logger.debug( TAG, e);
        }
        return str;
    }

    private boolean isRsaKeyInvalid() {
        RsaKeyManager rsaKeyManager = RsaKeyManager.getInstance( appContext);
        return rsaKeyManager.isRsaKeyInvalid();
    }

    /**
     * Serializes a NetBaseRequestParam with fixed flag, app id and program values, the current
     * time to the second in the default locale, device, chip and account ids, and the registration
     * id. A new SimpleDateFormat is made per call, so no formatter is shared between threads.
     */
    private String buildLoginJson( long registId) {
        String json;
        try {
            String format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format( new Date());
            NetBaseRequestParam param = new NetBaseRequestParam();
            param.setImFlag( "1");
            param.setAppId( "2");
            param.setProgram( "watch");
            param.setTimestamp( format);
            param.setDeviceId( DeviceUtil.getDeviceId( appContext, 8));
            param.setToken( getChipId());
            param.setAccountId( AccountUtil.getWatchId( appContext));
            param.setRegistId( registId);
            json = JSONUtil.toJSON( param);
        }
        catch (Exception e) {
            Logger.debug( TAG, e);
            json = "unkown";
        }

        return json;
    }

    /**
     * Falls back to "unkown" when the property is null or empty, so the login token is never null
     * or empty.
     */
    public String getChipId() {
        String systemProperty = DeviceUtil.getSystemProperty( "ro.boot.xtc.chipid");
        return (systemProperty == null || TextUtils.isEmpty( systemProperty)) ? "unkown" : systemProperty;
    }

    /**
     * Data type 5 built by createAccountRequest. The reply type is not checked here, so any reply
     * is posted to onResponse.
     */
    @Override public void sendConnectRequest( String businessId, String businessToken, long registId, final ResponseCallback callback) {
        AccountRequestEntity accountRequestEntity = requestFactory.createAccountRequest( appContext, businessId, businessToken, registId);
        Request request = new Request.RequestBuilder().setDataType( 5).setData( accountRequestEntity).build();
        ResponseCallback callback2 = new ResponseCallback() {

            @Override public void onFailure( final Call2 call, final Exception e) {
                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onFailure( call, e);
                    }

                });
            }

            @Override public void onResponse( final Call2 call, final Response2 response) {
                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onResponse( call, response);
                    }

                });
            }

        };
        sender.newCall( request).enqueue( callback2);
    }

    /**
     * Same data type 5 and the same pass-through handling as sendConnectRequest; only the payload
     * differs, coming from createAccountStatusRequest.
     */
    @Override public void sendLoginRequest( String businessId, String businessToken, long registId, final ResponseCallback callback) {
        AccountRequestEntity accountRequestEntity = requestFactory.createAccountStatusRequest( appContext, businessId, businessToken, registId);
        Request request = new Request.RequestBuilder().setDataType( 5).setData( accountRequestEntity).build();
        ResponseCallback callback2 = new ResponseCallback() {

            @Override public void onFailure( final Call2 call, final Exception e) {
                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onFailure( call, e);
                    }

                });
            }

            @Override public void onResponse( final Call2 call, final Response2 response) {
                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onResponse( call, response);
                    }

                });
            }

        };
        sender.newCall( request).enqueue( callback2);
    }

    /**
     * Data type 22 with no caller input; only a type-23 reply counts as success.
     */
    @Override public void sendPublicKeyRequest( final ResponseCallback callback) {
        PublicKeyRequestEntity publicKeyRequestEntity = requestFactory.createPublicKeyRequest();
        Request request = new Request.RequestBuilder().setDataType( 22).setData( publicKeyRequestEntity).build();
        ResponseCallback callback2 = new ResponseCallback() {

            @Override public void onFailure( final Call2 call, final Exception e) {
                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onFailure( call, e);
                    }

                });
            }

            @Override public void onResponse( final Call2 call, final Response2 response) {
                if (response.getDataType() != 23) {
                    handler.post( new Runnable() {

                        @Override public void run() {
                            callback.onFailure( call, new Exception( "dataType error,type: " + response.getDataType()));
                        }

                    });
                    return;
                }
                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onResponse( call, response);
                    }

                });
            }

        };
        sender.newCall( request).enqueue( callback2);
    }

    /**
     * Data type 33 carrying the given key bytes; only a type-34 reply counts as success.
     */
    @Override public void sendEncryptedData( byte[] encryptKey, final ResponseCallback callback) {
        EncryptSetRequestEntity encryptSetRequestEntity = requestFactory.createEncryptSetRequest( encryptKey);
        Request request = new Request.RequestBuilder().setDataType( 33).setData( encryptSetRequestEntity).build();
        ResponseCallback callback2 = new ResponseCallback() {

            @Override public void onFailure( final Call2 call, final Exception e) {
                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onFailure( call, e);
                    }

                });
            }

            @Override public void onResponse( final Call2 call, final Response2 response) {
                if (response.getDataType() != 34) {
                    handler.post( new Runnable() {

                        @Override public void run() {
                            callback.onFailure( call, new Exception( "dataType error,type: " + response.getDataType()));
                        }

                    });
                    return;
                }
                handler.post( new Runnable() {

                    @Override public void run() {
                        callback.onResponse( call, response);
                    }

                });
            }

        };
        sender.newCall( request).enqueue( callback2);
    }

    @Override public DBServerConfigEntity getServerConfig( Context context) {
        return PushServerConfig.loadCurrentEntity( context);
    }

    /**
     * The status becomes REGISTER_SUCCESS only when the id differs from the held one and the token
     * is non-empty and also differs. For example, a new id with the same token leaves the status
     * as it was. The id and token are then stored either way, and the whole PushInfo is sent to
     * the messenger.
     */
    @Override public void onRegistSuccess( long registId, String registToken) {
        if (registId != pushInfo.getRegistId() && !TextUtils.isEmpty( registToken) && !registToken.equals( pushInfo.getRegistToken())) {
            pushInfo.setPushStatus( PushInfo.PUSH_STATUS_REGISTER_SUCCESS);
        }

        pushInfo.setRegistId( registId);
        pushInfo.setRegistToken( registToken);
        pushListener.informPushInfo( null, pushInfo);
    }

    /**
     * The address is replaced only when domain and ip are non-null and port is non-zero.
     * PushBaseState.onDisconnected passes null, null, 0, so the last server address is kept while
     * only the status changes.
     */
    @Override public void connectServerWithMode( String domain, String ip, int port, int status) {
        if (domain != null && ip != null && port != 0) {
            pushInfo.setDomain( domain);
            pushInfo.setIp( ip);
            pushInfo.setPort( port);
        }

        pushInfo.setPushStatus( status);
        pushListener.informPushInfo( null, pushInfo);
    }

    @Override public long getConnectedTime() {
        return connection.getConnectedTime();
    }

    @Override public void onTlvError() {
        connection.disconnect( 6);
    }

    /**
     * Clears the RSA listener set in the constructor, so RSA callbacks stop scheduling reconnects
     * until another listener is set.
     */
    @Override public void onNetError() {
        RsaKeyManager rsaKeyManager = RsaKeyManager.getInstance( appContext);
        rsaKeyManager.setListener( (Listener) null);
    }

}
