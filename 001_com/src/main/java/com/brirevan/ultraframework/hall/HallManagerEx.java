/*
 * Singleton front end for the hall sensor that sends key/value events to the activity manager by
 * reflection. Animation, sound and function settings all go through that one requestHallEvent
 * path. The stored animation and sound are read back from Settings.System under the same keys. The
 * camera menu is fetched by reflection from the Activity or its Window and is skipped when absent.
 * Static helpers check kernel and hall state and find the sensor's uevent path under sysfs,
 * caching it after the first scan.
 */
package com.brirevan.ultraframework.hall;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.utils.HallUtil;
import com.brirevan.widget.CameraMenuView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;

/**
 * A wrapper class around ActivityManager.requestHallEvent and some of other methods
 */
public class HallManagerEx {

    /**
     * @see #getUEventPath()
     */
    public static final String KEY_HALL_UEVENT = "HALL_MSG";
    /**
     * Relative path, so File resolves it against the process working directory.
     */
    public static final String DOWNLOAD_PATH = "data/hall";
    /**
     * @see #getPrebuiltAnimation(Context)
     */
    public static final String ANIM_PATH = "system/media/hall/data/animations";
    /**
     * @see #getPrebuiltSound(Context)
     */
    public static final String SOUND_PATH = "system/media/hall/data/sounds";
    public static final String NONE = "none";
    public static final String XTC_FROM_PHOTO = "xtc_from_photo";
    public static final String XTC_ADD_MENU = "xtc_show_menu";
    public static final String XTC_SHOW_TIP = "xtc_show_gesture_tip";
    /**
     * Value sent with the close animation key to play it once without sleeping, beside "1" for
     * show and "0" for hide.
     */
    private static final String SHOW_ANIM_NO_SLEEP = "2";

    /**
     * Null means not yet scanned; an empty string means scanned and no hall sensor node found.
     */
    private static String sUEventPath;
    private static HallManagerEx sInstance;
    private final static String TAG = HallManagerEx.class.getSimpleName();

    /**
     * @throws NoSuchServiceException if hall not support
     */
    HallManagerEx() throws NoSuchServiceException {
        // Construction fails unless Build.SUPPORT_HALL exists and is true.
        if (!supportHall()){
            throw new NoSuchServiceException("not support hall sensor");
        }
    }

    /**
     * get singleton instance
     * @return instance
     * @throws NoSuchServiceException if hall not support
     */
    public static HallManagerEx getInstance() throws  NoSuchServiceException {
        // Any Throwable from the constructor is wrapped with its message; sInstance stays null on
        // failure, so the next call checks again.
        if (sInstance == null){
            try {
                sInstance = new HallManagerEx();
            }catch (Throwable th){
                throw new NoSuchServiceException(th.getMessage());
            }
        }
        return sInstance;
    }

    /**
     * @param isOpen 是否为打开动画
     * @see #setHallFunction(int)
     */
    public void showAnimation(boolean isOpen) {
        final String key;
        if (isOpen){
            key = "open.animation";
        }else {
            key = "close.animation";
        }
        // The open or close key is chosen by isOpen, with "1" meaning show; hideAnimation sends
        // "0" for the same keys.
        requestHallEvent(key,"1");
    }

    /**
     * @param isOpen 是否为打开动画
     * @see #setHallFunction(int)
     */
    public void hideAnimation(boolean isOpen) {
        final String key;
        if (isOpen){
            key = "open.animation";
        }else {
            key = "close.animation";
        }
        requestHallEvent(key,"0");
    }

    public void onPreviewBack(Activity activity){
        // The open animation is hidden before the menu is told, and the menu step is skipped when
        // no menu can be found.
        hideAnimation(true);
        CameraMenuView cameraMenu = getMenu(activity);
        if (cameraMenu != null){
            cameraMenu.onHideOpenAnimation();
        }
    }

    /*
     * 显示一次动画，但不进入睡眠
     */
    public void showCloseAnimationWithoutSleep(){
        requestHallEvent("close.animation",SHOW_ANIM_NO_SLEEP);
    }

    /**
     * @return 预置动画
     * @see #ANIM_PATH
     */
    public String[] getPrebuiltAnimation(Context context){
        return getStringArray(context,"hall_anim_path");
    }

    /**
     * @return 预置音频
     * @see #SOUND_PATH
     */
    public String[] getPrebuiltSound(Context context){
        return getStringArray(context,"hall_open_sound");
    }

    private String[] getStringArray(Context context,String name){
        try {
            // Reads a string array from the framework package by resource name; a missing name
            // gives id 0, which makes getStringArray throw, and that lands in the catch as an
            // empty array.
            Context androidContext = context.createPackageContext("android",
                Context.CONTEXT_IGNORE_SECURITY);
            int res = androidContext.getResources().getIdentifier(name,
                "array", "android");

            return androidContext.getResources().getStringArray(res);
        } catch (Exception e) {
            Log.w(TAG,"get array error name:" + name + " msg:" + e.getMessage());
            return new String[0];
        }
    }

    /**
     * @param path 动画路径
     */
    public void setHallAnimation(String path){
        requestHallEvent("persist.sys.hall.anim", path);
    }

    /**
     * @param path 音频路径
     */
    public void setHallSound(String path){
        requestHallEvent("persist.sys.hall.sound",path);
    }

    /**
     * @return 动画路径
     */
    public String getHallAnimation(Context context){
        // Reads the value under the same key that setHallAnimation sends; it is null when the
        // setting is absent.
        return Settings.System.getString(context
            .getContentResolver(),"persist.sys.hall.anim");
    }

    /**
     * @return 音频路径
     */
    public String getHallSound(Context context){
        return Settings.System.getString(context
            .getContentResolver(),"persist.sys.hall.sound");
    }

    /**
     * @param index 预置动画索引
     * @see #setHallFunction(int)
     */
    public void setHallAnimation(int index){
        // The index is sent as a decimal string, so 3 becomes "3" under the same key as the path
        // overload.
        requestHallEvent("persist.sys.hall.anim",String.valueOf(index));
    }

    /**
     * @param index 预置音频索引
     * @see #setHallFunction(int)
     */
    public void setHallSound(int index){
        requestHallEvent("persist.sys.hall.sound",String.valueOf(index));
    }

    /**
     * @param index 功能
     */
    public void setHallFunction(int index){
        // Both overloads write the same key, one as a decimal index and one as a label.
        requestHallEvent("persist.sys.hall.fun",String.valueOf(index));
    }

    /**
     * @param label 功能
     */
    public void setHallFunction(String label){
        requestHallEvent("persist.sys.hall.fun",label);
    }

    public void showCameraMenu(Activity activity){
        // Each menu method does nothing when getMenu finds no menu.
        CameraMenuView cameraMenu = getMenu(activity);
        if (cameraMenu != null){
            cameraMenu.showCameraMenu();
        }
    }

    public void hideCameraMenu(Activity activity,boolean animation){
        CameraMenuView cameraMenu = getMenu(activity);
        if (cameraMenu != null){
            cameraMenu.hideCameraMenu(animation);
        }
    }

    public void setMenuVisibility(Activity activity, int visibility){
        CameraMenuView cameraMenu = getMenu(activity);
        if (cameraMenu != null){
            cameraMenu.setMenuVisibility(visibility);
        }
    }

    /**
     * @return is store supported
     */
    public boolean supportStore(){
        File hall = new File(DOWNLOAD_PATH);
        // Store support needs the directory to exist and be both readable and writable by this
        // process.
        return hall.exists() && hall.canRead() && hall.canWrite();
    }

    private void requestHallEvent(String key,String value) {
        try {
            // requestHallEvent is the device's own addition to the activity manager.
            Object am = ActivityManagerNative.getDefault();
            // Reflective failures are logged only, so a missing requestHallEvent leaves every
            // setter as a silent no-op.
            am.getClass().getMethod("requestHallEvent", String.class, String.class).invoke(am, key, value);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG,"error call requestHallEvent",e);
        }
    }

    private CameraMenuView getMenu(Activity activity){
        try {
            // From N the menu is taken from the Activity, before that from its Window; any
            // Throwable gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // from N the menu is provided by the Activity
                return (CameraMenuView) Activity.class.getMethod("getCameraMenu").invoke(activity);
            }
            Window window = activity.getWindow();
            return (CameraMenuView) Window.class.getMethod("getCameraMenu").invoke(window);
        }catch (Throwable th){
            Log.w(TAG,"error get menu:" + th.getMessage());
        }
        return null;
    }

    /**
     * Build.SUPPORT_HALL is the device's own field; a system without it has no hall sensor.
     */
    private static boolean supportHall() {
        try {
            // A missing or unreadable field counts as no hall support.
            return Build.class.getField("SUPPORT_HALL").getBoolean(null);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    public static boolean hallOpen(){
        return HallUtil.hallOpen();
    }

    public static boolean kernelHallOpen(){
        return HallUtil.kernelHallOpen();
    }

    /**
     * get hall uevent path.
     * @return uevent path of hall
     */
    public static String getUEventPath(){
        if (sUEventPath == null){
            long start = System.currentTimeMillis();
            // Set to empty before scanning so a failed search is cached and the directory is not
            // listed again.
            sUEventPath = "";
            File input = new File("sys/devices/virtual/input/");
            File[] children = input.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Only entries whose names contain "input" are checked, and the first whose
                    // name file reads "hall_sensor" wins.
                    return pathname.getName().contains("input");
                }
            });
            if (children == null || children.length == 0){
                Log.w(TAG,"no input node");
            }else {
                for (File child:children){
                    File file = new File(child, "name");
                    String node = readNode(file);
                    if (node.equals("hall_sensor")){
                        // Drops the leading "sys/", so "sys/devices/virtual/input/input3" becomes
                        // "devices/virtual/input/input3".
                        sUEventPath = child.getPath().substring(4);
                        break;
                    }
                }
            }
            Log.d(TAG,"path:" + sUEventPath + " cost:" + (System.currentTimeMillis() - start));
        }
        return sUEventPath;
    }

    private static String readNode(File node){
        String result;

        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(node));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null){
                // Lines are joined without separators and the result is trimmed; a read error
                // yields an empty string, which never matches.
                builder.append(line);
            }
            reader.close();
            result = builder.toString().trim();
        } catch (IOException e) {
            Log.w(TAG,"read node error");
            result = "";
        }

        return result;
    }
}
