// Stand-in for the watch maker's framework wrapper of the firmware's Bluetooth auto-close service; that service is not on this host, so getInstance throws NoSuchServiceException and callers take their own delay-timer path.
package com.brirevan.ultraframework.bluetooth;

import com.brirevan.ultraframework.exception.NoSuchServiceException;

public class BluetoothAutoCloseManager {

    private BluetoothAutoCloseManager() {
    }

    /**
     * @throws NoSuchServiceException the system has no Bluetooth auto-close service
     */
    public static BluetoothAutoCloseManager getInstance() throws NoSuchServiceException {
        throw new NoSuchServiceException("bluetooth auto close service not supported");
    }

    public void setBluetoothAutoClosePolicy(int policy) throws NoSuchServiceException {
        throw new NoSuchServiceException("bluetooth auto close service not supported");
    }

    public void setBluetoothAutoCloseTime(long delayMillis) throws NoSuchServiceException {
        throw new NoSuchServiceException("bluetooth auto close service not supported");
    }

    public int getBluetoothAutoClosePolicy() throws NoSuchServiceException {
        throw new NoSuchServiceException("bluetooth auto close service not supported");
    }
}
