/*
 * Second link: runs synchronously and ends the chain when TopActivityState reports the device web
 * activity on top; otherwise it calls the next handler if one is set.
 */
package com.brirevan.i3launcher;

public class IotCheckH5Handler extends IotHandler {
    private final static String TAG3 = TAG + "CheckH5Handler";

    @Override
    public void handleRequest() {
        Logger.debug(TAG3, "handleRequest: ");
        //设备H5页面是否已在前台
        boolean isTopH5Activity = TopActivityState.isDeviceWebActivityTop(ContextHolder2.getAppContext());
        if (isTopH5Activity) {
            return;
        }

        if (getNext() == null) {
            return;
        }
        getNext().handleRequest();
    }


}
