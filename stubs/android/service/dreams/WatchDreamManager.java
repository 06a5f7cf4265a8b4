// Stand-in for the watch's dream manager service ("dreams", a device system service): the stock IDreamManager calls do nothing, and the watch's own AOD calls keep the AOD callback that its doze reports to: enterAod()/exitAod() send it the AOD events (1 entered, 2 exited) as the watch does when the screen dozes and wakes.
package android.service.dreams;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class WatchDreamManager extends IDreamManager.Stub {

    private IAodEventCallback callback;
    private boolean dreaming;

    public void registerAodCallback(IAodEventCallback callback) {
        this.callback = callback;
    }

    public void unregisterAodCallback(IAodEventCallback callback) {
        this.callback = null;
    }

    public void enterAod() throws RemoteException {
        dreaming = true;
        if (callback != null) {
            callback.aodModeEvent(1);
        }
    }

    public void exitAod() throws RemoteException {
        dreaming = false;
        if (callback != null) {
            callback.aodModeEvent(2);
        }
    }

    @Override
    public boolean isDreaming() {
        return dreaming;
    }

    @Override
    public boolean isDreamingOrInPreview() {
        return dreaming;
    }

    @Override
    public void dream() {
    }

    @Override
    public void awaken() {
    }

    @Override
    public void setDreamComponents(ComponentName[] components) {
    }

    @Override
    public ComponentName[] getDreamComponents() {
        return new ComponentName[0];
    }

    @Override
    public ComponentName getDefaultDreamComponentForUser(int userId) {
        return null;
    }

    @Override
    public void testDream(int userId, ComponentName component) {
    }

    @Override
    public boolean canStartDreaming(boolean isScreenOn) {
        return false;
    }

    @Override
    public void finishSelf(IBinder token, boolean immediate) {
    }

    @Override
    public void startDozing(IBinder token, int screenState, int reason, int screenBrightness) {
    }

    @Override
    public void stopDozing(IBinder token) {
    }

    @Override
    public void forceAmbientDisplayEnabled(boolean enabled) {
    }

    @Override
    public ComponentName[] getDreamComponentsForUser(int userId) {
        return new ComponentName[0];
    }

    @Override
    public void setDreamComponentsForUser(int userId, ComponentName[] components) {
    }

    @Override
    public void setSystemDreamComponent(ComponentName component) {
    }

    @Override
    public void registerDreamOverlayService(ComponentName component) {
    }

    @Override
    public void startDreamActivity(Intent intent) {
    }

    @Override
    public void setDreamIsObscured(boolean isObscured) {
    }
}
