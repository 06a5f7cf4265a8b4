/*
 * Wraps one platform WifiManager, built once per process, and forwards connect, save, forget and
 * disconnect to it directly. Extra methods that only some system builds expose are reached by
 * reflection through invokeVendor. Each vendor wrapper turns an absent method into a fixed
 * fallback value instead of an error. Connectivity checks run an external ping process and read
 * its exit code. Callbacks pass through ActionListener, whose inner platform listener relays them
 * to the subclass's abstract methods.
 */
package com.brirevan.ultraframework.net.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;

import com.brirevan.i3launcher.FileUtils2;

public class WifiManagerEx {

    private final WifiManager wifiManager;
    public static final int BUSY = 2;
    public static final int ERROR = 0;
    public static final int IN_PROGRESS = 1;

    private static WifiManagerEx instance;

    /**
     * Synchronized, so concurrent first calls build a single instance. The service is looked up on
     * the application context. If that lookup returns null, null is returned and the lookup is
     * tried again on the next call.
     */
    public static synchronized WifiManagerEx getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null)
                instance = new WifiManagerEx(wifiManager);
        }
        return instance;
    }

    public WifiManagerEx(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public void connect(int netId, final ActionListener listener) {
        // The platform calls back on listener.actualListener, which relays to listener's own
        // onSuccess and onFailure; a null listener throws NullPointerException here.
        wifiManager.connect(netId, listener.actualListener);
    }

    public void disconnect() {
        wifiManager.disconnect();
    }

    public void save(WifiConfiguration configuration, final ActionListener listener) {
        wifiManager.save(configuration, listener.actualListener);
    }

    public void forget(int netId, final ActionListener listener) {
        wifiManager.forget(netId, listener.actualListener);
    }

    public boolean startScan(int channelFrequencyMHz, int[] channelArray) {
        try {
            // Throwable is caught, so any failure gives false: an absent method, an exception
            // thrown by the vendor method, or a bad cast.
            return (Boolean) invokeVendor("startScan", new Class<?>[]{int.class, int[].class}, channelFrequencyMHz, channelArray);
        } catch (Throwable e) {
            return false;
        }
    }

    public int startNetstat1() {
        try {
            // Only NoSuchMethodError is caught, so a RuntimeException thrown by the vendor method
            // reaches the caller; an absent method gives 0.
            return (Integer) invokeVendor("startNetstat1", new Class<?>[0]);
        } catch (NoSuchMethodError e) {
            return 0;
        }
    }

    public boolean setpropAndScan() {
        try {
            return (Boolean) invokeVendor("setpropAndScan", new Class<?>[0]);
        } catch (NoSuchMethodError e) {
            return false;
        }
    }

    public boolean switchto4G() {
        try {
            return (Boolean) invokeVendor("switchto4G", new Class<?>[0]);
        } catch (NoSuchMethodError e) {
            return false;
        }
    }

    public boolean notifyCoexist(boolean coexist) {
        try {
            int result = (Integer) invokeVendor("notifyCoexist", new Class<?>[]{boolean.class}, coexist);
            // True only when the vendor method returns exactly 999; any other value, or any
            // exception after its stack trace is printed, gives false.
            return (result == 999);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 调用厂商在WifiManager上加的接口；系统没有该方法时抛出NoSuchMethodError
     */
    private Object invokeVendor(String name, Class<?>[] types, Object... args) {
        try {
            // getMethod finds public methods only, including inherited ones, and matches the
            // parameter types exactly, so int.class matches an int parameter and not an Integer
            // one.
            return wifiManager.getClass().getMethod(name, types).invoke(wifiManager, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The vendor method itself threw. Unchecked exceptions are rethrown unchanged, and
            // anything else, Errors included, is wrapped in a RuntimeException, so callers that
            // catch only NoSuchMethodError still see these.
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            // Lookup or access failures become NoSuchMethodError carrying the method name. Each
            // vendor wrapper catches this, directly or through a broader catch, to choose its
            // fallback.
            throw new NoSuchMethodError(name);
        }
    }

    private static final String PROPERTY_WIFI_ASSISTANT = "persist.sys.wifi.assistant";

    /**
     * wifi生活助手开关是否打开
     */
    public boolean isWifiAssistantEnable() {
        // An unset property counts as enabled, because the default passed is true.
        return SystemProperties.getBoolean(PROPERTY_WIFI_ASSISTANT, true);
    }

    /**
     * 判断系统是否打开WIFI热点
     */
    public boolean isWifiApEnabled() {
        return wifiManager.isWifiApEnabled();
    }

    /**
     * 判断系统WIFI连接是否有效
     *
     * @param ipAddress ping地址
     * @return ping进程的退出码，异常时为2
     */
    public int PingSomething(String ipAddress) {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            // exec splits the command on whitespace, so an address containing spaces becomes
            // several arguments. waitFor blocks until ping finishes its three probes.
            process = runtime.exec("ping -c 3 " + ipAddress);
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            // Launch failure or interruption returns 2, the same value as a ping error exit, so
            // callers can only separate zero from non-zero.
            return 2;
        } finally {
            if (process != null) {
                // Runs on every path, including after a normal exit, so the process's streams are
                // closed and the process is destroyed.
                FileUtils2.closeQuietly(process.getInputStream(), process.getErrorStream(),
                        process.getOutputStream());
                process.destroy();
            }
        }
    }

    /**
     * 判断系统是否联网
     */
    public Boolean isNetworkConnected() {
        // Blocks the calling thread while ping runs. Only exit code 0 counts as connected; for
        // example, 1 when no reply arrives, or 2, gives false.
        int f = PingSomething("www.baidu.com");
        if (f == 0)
            return true;
        return false;
    }

    /**
     * 设置屏幕扫描模式，调用成功返回true
     */
    public boolean screenScanEnabled(boolean enable) {
        try {
            // The vendor method's result is ignored, so true means only that the call returned
            // without throwing.
            invokeVendor("screenScanEnabled", new Class<?>[]{boolean.class}, enable);
            return true;
        } catch (Exception | NoSuchMethodError e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取屏幕扫描模式，true表示屏幕扫描模式
     */

    public boolean getScreenScanState() {
        try {
            // When the method is absent, screen-scan mode is reported as on. Other exceptions
            // reach the caller.
            return (Boolean) invokeVendor("getScreenScanState", new Class<?>[0]);
        } catch (NoSuchMethodError e) {
            return true;
        }
    }


    /**
     * Subclasses implement the two callbacks. Each instance owns one platform listener, which is
     * what connect, save and forget hand to WifiManager.
     */
    public abstract static class ActionListener {
        public abstract void onFailure(int reason);

        public abstract void onSuccess();

        /**
         * Created with each ActionListener and bound to it through ActionListener.this, so
         * platform callbacks reach the subclass overrides.
         */
        final WifiManager.ActionListener actualListener = new WifiManager.ActionListener() {
            @Override
            public void onSuccess() {
                ActionListener.this.onSuccess();
            }

            @Override
            public void onFailure(int reason) {
                ActionListener.this.onFailure(reason);
            }
        };
    }
}
