/*
 * Bound service that connects a launcher process to the wallpaper service through a binder. On
 * creation it schedules a wallpaper restart if the wallpaper service is not running, then
 * publishes itself in the shared WallpaperServiceHolder. A launcher binds, receives
 * WallpaperBinder, sends touch events through it and registers its ILauncherService callback. When
 * the holder's restarting flag is set, notifyWallpaperChange calls the launcher back and clears
 * that flag.
 */
package com.brirevan.clockwidget.module.newwallpaper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.ILauncherService;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WallpaperCtrl;
import com.brirevan.i3launcher.WallpaperRestarter;
import com.brirevan.i3launcher.WallpaperServiceHolder;
import com.brirevan.i3launcher.WallpaperStarter;

public class WallpaperCtrlService extends Service {
    private static final String TAG = "WallpaperCtrlService";

    private ILauncherService launcherProxy;

    private WallpaperBinder binder = new WallpaperBinder();
    @Override
    public void onCreate() {
        Logger.info(TAG ,"onCreate");
        super.onCreate();
        if (!WallpaperStarter.isAllWallpaperRunning(ContextHolder2.getAppContext())){
            Logger.info(TAG ,"AllWallpaperService not start,start it");
            WallpaperRestarter.scheduleRestart();
        }
        // Registered after the restart check so that holder lookups can find this instance;
        // onDestroy clears it again.
        WallpaperServiceHolder.getInstance().setWallpaperCtrlService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG ,"onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG,"onUnbind" );
        // With the proxy dropped, later notifyWallpaperChange calls only log instead of calling a
        // binder that is gone.
        launcherProxy = null;

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG,"onDestroy");
        WallpaperServiceHolder.getInstance().setWallpaperCtrlService(null);
    }

    public void notifyWallpaperChange(){
        // Read once into a local because onUnbind may null the field on another thread between the
        // null check and the call.
        ILauncherService launcherProxy = this.launcherProxy;
        if (launcherProxy != null){
            try {
                launcherProxy.launch();
                // The flag is cleared only after a successful call, so a RemoteException leaves it
                // set for the next registerListener.
                WallpaperServiceHolder.getInstance().setRestarting(false);
            } catch (RemoteException e) {
                Logger.info(TAG,"onWallpaperChange" ,e);
            }
        }else {
            Logger.info(TAG,"壁纸变更,桌面代理不存在");
        }

    }

    public class WallpaperBinder extends WallpaperCtrl.WallpaperCtrlStub {

        @Override
        public void sendMotionEvent(MotionEvent event) throws RemoteException {
            if (WallpaperServiceHolder.getInstance().getAllWallpaperService() != null) {
                WallpaperServiceHolder.getInstance().getAllWallpaperService().onTouchEvent(event);
            }
        }

        @Override
        public void registerListener(ILauncherService launcherProxy) throws RemoteException {
            Logger.info(TAG, "registerLauncherProxy:" + launcherProxy);
            WallpaperCtrlService.this.launcherProxy = launcherProxy;

            // A launcher that registers while a restart is pending is told at once, because the
            // earlier notification had no proxy to reach.
            if (WallpaperServiceHolder.getInstance().isRestarting()) {
                notifyWallpaperChange();
            }
        }
    }
}
