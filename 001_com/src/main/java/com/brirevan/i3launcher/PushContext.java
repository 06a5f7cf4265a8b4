/*
 * Holds the current push state and forwards every PushStateHandler event to it, sending
 * NotifyManager notices after the connect, disconnect and connect-failure events. The five state
 * objects are created once per context and reused. switchState holds a wake lock while it calls
 * onLeave on the old state and then attaches and enters the new one. The nested PushStorage caches
 * registration info, the RSA public key and app bindings in memory, backed by PushPreference, an
 * encrypted KeyValueCache file and AppBindDao. Each save, remove or clear of those drops the
 * cached copy, so the next read reloads it.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.NotifyManager;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.store.PushPreference;
import com.brirevan.im.core.push.store.entity.DBAppBindEntity;

import java.util.ArrayList;
import java.util.List;

public class PushContext implements PushStateHandler {

 private static final String TAG = LogTag.tag( "PushContext");
    /**
     * States reach one another through these fields; for example, PushBaseState.onDisconnected
     * switches to initState.
     */
    final DisconnectedState initState = new DisconnectedState();
    final ConnectedState connectingState = new ConnectedState();
    final EncryptedState connectedState = new EncryptedState();
    final RegisteredState reconnectState = new RegisteredState();
    final LoginedState disconnectedState = new LoginedState();
    private Context appContext;
    private PushStorage storage;
    private PushBaseState currentState;
    private ImConnectApi listener;

    /**
     * A null state starts in initState, and null storage gets a new PushStorage on the application
     * context. The listener is assigned before onEnter runs, so the starting state's onEnter can
     * already use it.
     */
    public PushContext(Context context, PushBaseState pushBaseState, ImConnectApi imListener, PushStorage pushStorage) {
        this.appContext = context.getApplicationContext();
        if (pushStorage == null) {
            this.storage = new PushStorage( this.appContext);
        } else {
            this.storage = pushStorage;
        }
        if (pushBaseState == null) {
            this.currentState = this.initState;
        } else {
            this.currentState = pushBaseState;
        }
        this.currentState.attachContext( this);
        this.listener = imListener;
        this.currentState.onEnter();
    }

    public PushContext(Context context,  ImConnectApi listener) {
        this(context, null, listener, null);
    }

    public PushContext(Context context, ImConnectApi listener, PushStorage pushStorage) {
        this(context, null, listener, pushStorage);
    }

    public PushStorage getStorage() {
        return this.storage;
    }

    public PushBaseState getCurrentState() {
        return this.currentState;
    }

    /**
     * The wake lock uses the SWITCH_PUSH_SATE name and timeout and covers onLeave, the attach and
     * onEnter. Passing the current state still runs onLeave and then onEnter on that same object.
     */
    public void switchState( PushBaseState pushBaseState) {
        WakeLockManager instance = WakeLockManager.getInstance( this.appContext);
        WakeLockType wakeLockType = WakeLockType.SWITCH_PUSH_SATE;
        WakeLockManager.WakeLockTag acquireTag = instance.acquireTag( wakeLockType.name, wakeLockType.timeout);
        this.currentState.onLeave();
        this.currentState = pushBaseState;
        this.currentState.attachContext( this);
        this.currentState.onEnter();
        WakeLockManager.getInstance( this.appContext).releaseTag( acquireTag);
    }

    public void resetToInit() {
        switchState( this.initState);
    }

    public ImConnectApi getListener() {
        return this.listener;
    }

    public Context getAppContext() {
        return this.appContext;
    }

    @Override
    public void onInitialize( Intent intent) {
        this.currentState.onInitialize( intent);
    }

    @Override
    public void onStateReady() {
        this.currentState.onStateReady();
    }

    @Override
    public void onInitDenied() {
        this.currentState.onInitDenied();
    }

    @Override
    public void onNetOff() {
        this.currentState.onNetOff();
    }

    @Override
    public void onConnected( boolean connectToNetwork, String domain, String ip, int port, long dnsUseTimeMs, long connectTimeMs) {
        this.currentState.onConnected( connectToNetwork, domain, ip, port, dnsUseTimeMs, connectTimeMs);
        // The state handles the event before notification, and both millisecond durations are cast
        // to int for NotifyManager.
        NotifyManager.getInstance().notifyConnected( connectToNetwork, domain, ip, port, (int) dnsUseTimeMs, (int) connectTimeMs);
    }

    @Override
    public void onDisconnected( Throwable th, int disconnectType) {
        this.currentState.onDisconnected( th, disconnectType);
        NotifyManager.getInstance().notifyDisconnected( th, disconnectType);
    }

    @Override
    public void onStartConnect( String domain, String ip, int port) {
        this.currentState.onStartConnect( domain, ip, port);
    }

    @Override
    public void onConnectFailed( String domain, String ip, int port, Exception exception) {
        this.currentState.onConnectFailed( domain, ip, port, exception);
        NotifyManager.getInstance().notifyOnConnectedFailed( domain, ip, port, exception);
    }

    @Override
    public void onNetState( boolean netOn) {
        this.currentState.onNetState( netOn);
    }

    @Override
    public void onPushReset() {
        this.currentState.onPushReset();
    }

    @Override
    public void onDataIgnored() {
        this.currentState.onDataIgnored();
    }

    @Override
    public void onStatusIgnored() {
        this.currentState.onStatusIgnored();
    }

    @Override
    public void onNetOn() {
        Logger.debug( TAG, "net on ,current state: " + this.currentState.toString());
        this.currentState.onNetOn();
    }

    @Override
    public void onStop() {
        Logger.debug( TAG, "net off ,current state: " + this.currentState.toString());
        this.currentState.onStop();
    }

    public void onNetIdChange() {
        Logger.debug( TAG, "netIdChange() called");
    }

    public static class AppBindInfo {
        public final String pkgName;
        public final int ridTag;

        public AppBindInfo(String pkgName, int ridTag) {
            this.pkgName = pkgName;
            this.ridTag = ridTag;
        }
    }

    public static class RegistInfo {
        public final long    registId;
        public final String registToken;

        public RegistInfo(long registId, String registToken) {
            this.registId = registId;
            this.registToken = registToken;
        }

        @Override
        public String toString() {
            // Both values go through TextMasker.maskNickname before being placed in the string.
            return "RegistInfo{registId=" + TextMasker.maskNickname( String.valueOf( this.registId)) + ", registToken='" + TextMasker.maskNickname( this.registToken) + "'}";
        }
    }

    /**
     * Registration info, RSA key and app bindings are each read through a cache that a null value
     * marks as stale. Platform and network status are plain fields with no backing store.
     */
    public static class PushStorage {
        private List<AppBindInfo> appBinds;
        private Context           context;
        private String            hostPkgName;
        private int               platform;
        /**
         * Volatile so that a cache reset from one thread is seen by readers on others.
         */
        private volatile RegistInfo registInfo;
        private volatile int netStatus;
        private volatile String    rsaPublicKey;

        public PushStorage( Context context) {
            this.platform = PushHostConfig.getPlatform();
            this.hostPkgName = PushHostConfig.getHostPkg();
            this.context = context;
        }

        public int getPlatform() {
            return this.platform;
        }

        public void setPlatform( int platform) {
            this.platform = platform;
        }

        public int getNetStatus() {
            return this.netStatus;
        }

        public void setNetStatus( int netStatus) {
            this.netStatus = netStatus;
        }

        /**
         * Writes "id,token" to both stores, so id 42 with token "tk" becomes "42,tk", then clears
         * the cache. The token must not contain a comma, or loadRegistInfo finds more than two
         * parts and deletes both copies.
         */
        public synchronized void saveRegistInfo( long registId, String registToken) {
            String idAndToken = registId + "," + registToken;
            PushPreference.getInstance( this.context).putString( "regist_info_key", idAndToken);
            KeyValueCache.saveEncryptedFile( "register_info", idAndToken);
            this.registInfo = null;
        }

        /**
         * Returns the cached value when set. Otherwise it parses as PushAction.loadRegistInfo
         * does, caches a valid result, and returns null when nothing valid is stored.
         */
        public synchronized RegistInfo loadRegistInfo() {
            if (this.registInfo != null) {
                return this.registInfo;
            }
            PushPreference instance = PushPreference.getInstance( this.context);
            String string = instance.getString( "regist_info_key", null);
            if (TextUtils.isEmpty( string)) {
                string = KeyValueCache.readEncryptedFile( "register_info");
                Logger.warning( PushContext.TAG, "registInfo in preference is empty,then read from sdcard");
            }
            if (TextUtils.isEmpty( string)) {
                Logger.debug( PushContext.TAG, "registInfo is empty anywhere !!!");
                return null;
            }
            String[] split = string.split( ",");
            if (split.length == 2) {
                this.registInfo = new RegistInfo( Long.parseLong( split[0]), split[1]);
            } else {
                instance.remove( "regist_info_key");
                KeyValueCache.deleteFile( "register_info");
                ExceptionUtils.e( PushContext.TAG, "registInfo is error, just clear it and return null,registInfo: " + string);
                this.registInfo = null;
            }
            return this.registInfo;
        }

        public void clearRegistInfo() {
            PushPreference.getInstance( this.context).remove( "regist_info_key");
            KeyValueCache.deleteFile( "register_info");
            this.registInfo = null;
        }

        public synchronized void saveRsaPublicKey( String publicKey) {
            PushPreference.getInstance( this.context).putString( "rsa_public_key", publicKey);
            this.rsaPublicKey = null;
        }

        /**
         * An empty cached value counts as missing, so while no key is stored each call re-reads
         * preferences and returns "".
         */
        public String getRsaPublicKey() {
            if (this.rsaPublicKey != null && !TextUtils.isEmpty( this.rsaPublicKey)) {
                return this.rsaPublicKey;
            }
            this.rsaPublicKey = PushPreference.getInstance( this.context).getString( "rsa_public_key", "");
            return this.rsaPublicKey;
        }

        public void clearRsaPublicKey() {
            this.rsaPublicKey = null;
            PushPreference.getInstance( this.context).remove( "rsa_public_key");
        }

        public void addAppBind( AppBindInfo appBindInfo) {
            DBAppBindEntity entity = toEntity( appBindInfo);
            AppBindDao.getInstance( this.context).save( entity);
            this.appBinds = null;
        }

        public void removeAppBind( AppBindInfo appBindInfo) {
            DBAppBindEntity entity = toEntity( appBindInfo);
            AppBindDao.getInstance( this.context).deleteByPkgName( entity.getPkgName());
            this.appBinds = null;
        }

        /**
         * Returns the cached list itself, so every caller shares one list until the next add or
         * remove clears the cache.
         */
        public List<AppBindInfo> getAppBinds() {
            List<AppBindInfo> list = this.appBinds;
            if (list != null) {
                return list;
            }
            List<DBAppBindEntity> all = AppBindDao.getInstance( this.context).getAll();
            List<AppBindInfo> arrayList = new ArrayList<>();
            for (DBAppBindEntity dBAppBindEntity : all) {
                arrayList.add( new AppBindInfo( dBAppBindEntity.getPkgName(), dBAppBindEntity.getRidTag().intValue()));
            }
            this.appBinds = arrayList;
            return arrayList;
        }

        /**
         * Both timestamps take the current clock; removeAppBind uses only the package name from
         * the result.
         */
        private DBAppBindEntity toEntity( AppBindInfo appBindInfo) {
            DBAppBindEntity dBAppBindEntity = new DBAppBindEntity();
            dBAppBindEntity.setPkgName( appBindInfo.pkgName);
            dBAppBindEntity.setRidTag( appBindInfo.ridTag);
            dBAppBindEntity.setCreateTime( System.currentTimeMillis());
            dBAppBindEntity.setUpdateTime( System.currentTimeMillis());
            return dBAppBindEntity;
        }
    }

}
