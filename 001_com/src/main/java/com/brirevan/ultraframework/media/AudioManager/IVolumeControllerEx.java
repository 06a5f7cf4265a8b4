/*
 * Adapts the platform IVolumeController binder interface to a plain abstract class. The binder
 * field is a Stub whose callbacks forward to the abstract methods, so a subclass overrides only
 * those methods. The subclass instance is then handed to AudioManagerEx.setVolumeController, which
 * registers this binder with the system.
 */
package com.brirevan.ultraframework.media.AudioManager;

import android.media.IVolumeController;
import android.os.RemoteException;

public abstract class IVolumeControllerEx {

    /**
     * Package-private so that AudioManagerEx can read it. Calls that come in from the system
     * arrive through this Stub, so the abstract methods may run on a binder thread rather than the
     * main thread.
     */
    IVolumeController binder = new IVolumeController.Stub() {
        @Override
        public void displaySafeVolumeWarning(int flags) throws RemoteException {
            IVolumeControllerEx.this.displaySafeVolumeWarning(flags);
        }

        @Override
        public void volumeChanged(int streamType, int flags) throws RemoteException {
            IVolumeControllerEx.this.volumeChanged(streamType,flags);
        }

        @Override
        public void masterMuteChanged(int flags) throws RemoteException {
            IVolumeControllerEx.this.masterMuteChanged(flags);
        }

        @Override
        public void setLayoutDirection(int layoutDirection) throws RemoteException {
            IVolumeControllerEx.this.setLayoutDirection(layoutDirection);
        }

        @Override
        public void dismiss() throws RemoteException {
            IVolumeControllerEx.this.dismiss();
        }

        @Override
        public void setA11yMode(int mode) throws RemoteException {
            IVolumeControllerEx.this.setA11yMode(mode);
        }

        // The sound-dose warning of newer platforms takes the place of the safe volume warning.
        @Override
        public void displayCsdWarning(int csdWarning, int displayDurationMs) throws RemoteException {
            // Both sound-dose arguments are dropped and flags is passed as 0, so a subclass cannot
            // tell this call from a real safe volume warning.
            IVolumeControllerEx.this.displaySafeVolumeWarning(0);
        }
    };

    /**
     *  显示安全音量的提醒弹框
     */
    public abstract void displaySafeVolumeWarning(int flags);

    public abstract void volumeChanged(int streamType,int flags);

    public abstract void masterMuteChanged(int flags);

    public abstract void setLayoutDirection(int layoutDirection);

    public abstract void dismiss();

    public abstract void setA11yMode(int mode);
}
