/*
 * Wraps a BluetoothAdapter and routes each call to the public API or, on older systems or for
 * device-only methods, to a same-named adapter method found by reflection. Reflective calls that
 * fail in any way surface as NoSuchMethodError.
 */
package com.brirevan.ultraframework.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.util.Log;

import java.time.Duration;

public class BluetoothAdapterEx {

    private final BluetoothAdapter bluetoothAdapter;

    /**
     * Returns null on devices without Bluetooth, so callers must check before use.
     */
    public static BluetoothAdapterEx getDefaultAdapter(){
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null){
            return null;
        }
        return new BluetoothAdapterEx(defaultAdapter);

    }
    public BluetoothAdapterEx(BluetoothAdapter adapter) {
        this.bluetoothAdapter = adapter;
    }

    private static final String TAG = "BluetoothAdapterEx";

    /*设备可见时间
     * @param timeout the time in seconds to set the discoverability TimeOut.
     */

    public void setDiscoverableTimeout(int timeout) { // 单位是秒
        // The caller gives seconds, which are turned into a Duration for the platform call.
        bluetoothAdapter.setDiscoverableTimeout(Duration.ofSeconds(timeout));
    }

    /**
     *
     * @param scanMode 扫描模式
     * @param durationMillis 持续时间，单位毫秒
     */
    public void setScanMode(@BluetoothAdapter.ScanMode int scanMode, long durationMillis){
        // From Android R the public Duration timeout is set first and the mode second; earlier
        // systems take both in one hidden call with an int duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bluetoothAdapter.setDiscoverableTimeout(Duration.ofMillis(durationMillis));
            bluetoothAdapter.setScanMode(scanMode);
        }else {
            // The int cast would wrap large values, so 3000000000 ms (above 2147483647) is logged
            // and ignored instead.
            if (durationMillis > Integer.MAX_VALUE || durationMillis < Integer.MIN_VALUE){
                Log.e(TAG,"durationMillis is invalid");
                return;
            }
            invokeHidden("setScanMode", new Class<?>[]{int.class, int.class}, scanMode, (int) durationMillis);
        }

    }

    @Deprecated
    public void setScanMode(@BluetoothAdapter.ScanMode int scanMode,int duration){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Widens the int to long and reuses the newer path on R and later.
            setScanMode(scanMode, (long) duration);
        }else {
            invokeHidden("setScanMode", new Class<?>[]{int.class, int.class}, scanMode, duration);
        }
    }


    /**
     * 设置ble 连接超时时间
     * @param timOut 超时时间
     */
    public void setblecontimeout(long timOut)throws NoSuchMethodError {
        invokeHidden("setblecontimeout", new Class<?>[]{long.class}, timOut);
    }

    /**
     * 获取ble 连接超时时间
     * @return 超时时间
     */
    public long getblecontimeout() throws NoSuchMethodError{
        // The reflective result is cast to Long and unboxed into the long return value.
        return (Long) invokeHidden("getblecontimeout", new Class<?>[0]);
    }

    /**
     * 调用当前平台SDK中没有的隐藏/厂商接口；缺少该方法时抛出NoSuchMethodError
     */
    private Object invokeHidden(String name, Class<?>[] types, Object... args) {
        try {
            // Any reflective failure, including an exception thrown inside the invoked method, is
            // reported as NoSuchMethodError carrying only the method name.
            return BluetoothAdapter.class.getMethod(name, types).invoke(bluetoothAdapter, args);
        } catch (ReflectiveOperationException e) {
            throw new NoSuchMethodError(name);
        }
    }
}
