/*
 * Turns asynchronous GATT reads and writes of one characteristic into blocking calls. The caller
 * records its thread, issues the request and parks for up to TIMEOUT_NANOS, two seconds.
 * wakeWaiters ends a wait early, and for writes it must come after onWriteResult. write returns
 * the recorded result, false after a timeout; read returns whatever value the characteristic holds
 * when the wait ends.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.concurrent.locks.LockSupport;

public class SyncCharacteristic {
    private static final String TAG = "SyncCharacteristic";
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    public static final int TIMEOUT_NANOS = 2000000000;//超时时间
    private volatile Boolean writeSuccess = false;
    private Object writeLock = new Object();
    private Object readLock = new Object();
    private Thread writeThread;
    private Thread readThread;
    public SyncCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.gatt = gatt;
        this.characteristic = characteristic;
    }

    /**
     * 阻塞读取characteristic
     */
    public synchronized byte[] read(){
        // The method lock and readLock both hold, so only one read runs at a time. Writes use
        // writeLock instead, so a read and a write can overlap on the same characteristic.
        synchronized (readLock){
            readThread = Thread.currentThread();
            gatt.readCharacteristic(characteristic);
            LockSupport.parkNanos(readThread,TIMEOUT_NANOS);
            readThread = null;
            return characteristic.getValue();
        }
    }
    public boolean write(byte[] bytes){
        synchronized (writeLock) {
            writeThread = Thread.currentThread();
            // Reset before the write is issued, so a result left over from an earlier write is not
            // returned.
            writeSuccess = false;
            characteristic.setValue(bytes);
            gatt.writeCharacteristic(characteristic);
            Logger.warning(TAG, "write " + characteristic.getUuid() + " before:" + ByteUtils.toHexString(bytes));
            LockSupport.parkNanos(writeThread, TIMEOUT_NANOS);
            Logger.warning(TAG,"write " + characteristic.getUuid() + " after," + "writeSuccess:" + writeSuccess);
            writeThread = null;
            return writeSuccess;
        }
    }
    public void onWriteResult(boolean success){
        synchronized (writeSuccess){
            Logger.warning(TAG,"set " + characteristic.getUuid() + " writeSuccess:" + success);
            writeSuccess = success;
        }

    }
    public Thread getWriteThread() {
        return writeThread;
    }

    public Thread getReadThread() {
        return readThread;
    }

    public void wakeWaiters(){
        Thread writeThread = this.writeThread;
        // Unparks a thread only while it is parked: parkNanos set the thread itself as the
        // blocker, and the blocker is cleared once the park returns.
        if (writeThread != null && LockSupport.getBlocker(writeThread) != null){
            LockSupport.unpark(this.writeThread);
        }
        Thread readThread = this.readThread;
        if (readThread != null && LockSupport.getBlocker(readThread) != null){
            LockSupport.unpark(this.readThread);
        }
    }
}
