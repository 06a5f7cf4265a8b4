/*
 * Finds and builds dial views and wallpaper metadata. getDialView and getDialViewPowerSave load a
 * class named from the dial name out of a .cl dex file in external storage, then call its static
 * getDialView(Context, String) to get a BaseDial. The title, thumbnail and lookup methods scan
 * installed wallpaper services and match one by label or class name, then parse it into a
 * WallpaperInfo. Starting a wallpaper is passed on to WallpaperHelper. The last chosen dial's name
 * and type are kept through setPreDial.
 */
package com.brirevan.common;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.i3launcher.ResourceIds3;
import com.brirevan.i3launcher.WallpaperHelper;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * Description :表盘代理
 */
public class WallpaperProxy {
    private static final String TAG = "WallpaperProxy";

    private static WallpaperProxy instance;
    private final PackageManager mPackageManager;
    private Context context;
    /**
     * Dial packages live under external storage as <root>/xtc/dial/<name>/<name>.cl.
     */
    String DIAL_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/xtc/dial/";
    String SUFFIX_CL = ".cl";
    //表盘包名类名固定写法 com.brirevan.子包名.DialViewImpl
    String CLOCK_VIEW_PACKAGE_NAME = "com.brirevan.";
    /**
     * The class to load is built from the package prefix, the dial name and this suffix. For
     * example, dial "sport" gives com.brirevan.sport.DialViewImpl.
     */
    String CLOCK_VIEW_CLASS_NAME = ".DialViewImpl";
    String CLOCK_VIEW_CLASS_NAME_POWERSAVE = ".PowerSaveDialViewImpl";
    //表盘静态方法名
    String CLOCK_VIEW_GET_INSTANCE = "getDialView";
    private static final String DIAL_DEX_PATH = "/dial/";

    private String dialName;
    private int dialType;
    private DialView currentDialView;

    private WallpaperProxy(Context context) {
        this.context = context.getApplicationContext();
        mPackageManager = context.getPackageManager();
    }

    public static synchronized WallpaperProxy getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperProxy(context);
        }
        return instance;
    }

    public String getPreDialName(){
        return dialName;
    }

    public int getPreDialType(){
        return dialType;
    }

    public void setPreDial(String name,int type){
        this.dialName = name;
        this.dialType = type;
    }

    public DialView getCurrentDialView(String dialName){
        return currentDialView;
    }

    public BaseDial getDialView(String dialName) {
        ClassLoader appLoader = BaseDial.class.getClassLoader();
        String DIAL_DEX_PATH = context.getFilesDir().getPath() + "/dial/";
        File file = new File(DIAL_DEX_PATH);
        // This directory receives the optimized dex output of DexClassLoader and must exist before
        // the loader is built.
        if(!file.exists()){
            file.mkdirs();
        }

        String clPath = DIAL_FOLDER + dialName + File.separator + dialName + SUFFIX_CL;
        File fileCl = new File(clPath);
        if(!fileCl.exists()){
            // With no .cl file the dex path is empty. Class loading then goes only through the
            // parent loader, so a dial class bundled in the app itself can still be found.
            clPath = "";
        }
        //创建类加载器，把dex加载到虚拟机中
        DexClassLoader dexClassLoader = new DexClassLoader(clPath, DIAL_DEX_PATH, null, appLoader);
        try {
            //从dex中加载类
            Class c = dexClassLoader.loadClass(CLOCK_VIEW_PACKAGE_NAME + dialName + CLOCK_VIEW_CLASS_NAME);
            //调用静态方法，获取时钟View实例对象
            Method getView = c.getMethod(CLOCK_VIEW_GET_INSTANCE, Context.class, String.class);
            // The static method ignores the receiver object passed. Any failure returns null,
            // whether a missing class or method, an exception in the dial, or a result that is not
            // a BaseDial. Callers must handle null.
            return (BaseDial) getView.invoke(c, context, clPath);
        } catch (Exception e) {
            Log.e(TAG, "getDialView error = " + e);
            return null;
        }
    }

    public BaseDial getDialViewPowerSave(String dialName) {
        ClassLoader appLoader = BaseDial.class.getClassLoader();
        String DIAL_DEX_PATH = context.getFilesDir().getPath() + "/dial/";
        File file = new File(DIAL_DEX_PATH);
        if(!file.exists()){
            file.mkdirs();
        }

        // Unlike getDialView, the path is not blanked when the file is missing. It loads the
        // PowerSaveDialViewImpl class from the same package.
        String clPath = DIAL_FOLDER + dialName + File.separator + dialName + SUFFIX_CL;
        //创建类加载器，把dex加载到虚拟机中
        DexClassLoader dexClassLoader = new DexClassLoader(clPath, DIAL_DEX_PATH, null, appLoader);
        try {
            //从dex中加载类
            Class c = dexClassLoader.loadClass(CLOCK_VIEW_PACKAGE_NAME + dialName + CLOCK_VIEW_CLASS_NAME_POWERSAVE);
            //调用静态方法，获取时钟View实例对象
            Method getView = c.getMethod(CLOCK_VIEW_GET_INSTANCE, Context.class, String.class);
            return (BaseDial) getView.invoke(c, context, clPath);
        } catch (Exception e) {
            Log.e(TAG, "getDialViewPowerSave error = " + e);
            return null;
        }
    }


    /**
     * 启动静态表盘
     */
    public void startStaticWallpaperService(String dialName){
        WallpaperHelper.startStaticWallpaperService(this.context, dialName);
    }

    public void startPreviewWallpaperService(String dialName) {
        WallpaperHelper.startPreviewWallpaperService(this.context, dialName);
    }

    public void startWallpaperService(String dialName) {
        WallpaperHelper.applyWallpaperService(this.context, dialName);
    }

    public String getWallpaperTitle(String dialName) {
        // Type 7 matches by service class name. The dial name is the fallback when no service
        // matches or its label is empty.
        WallpaperInfo thumb = getWallpaper(dialName, 7);
        if (thumb == null) {
            return dialName;
        }
        String title = thumb.loadLabel(mPackageManager).toString();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return dialName;
    }

    public Drawable getWallpaperThumb(String dialName) {
        WallpaperInfo thumb = getWallpaper(dialName, 7);
        if (thumb != null) {
            Drawable thumbnail = thumb.loadThumbnail(mPackageManager);
            if (thumbnail != null) {
                return thumbnail;
            }
        }
        // The bundled placeholder is shown when no service matches or the service has no
        // thumbnail.
        return context.getResources().getDrawable(ResourceIds3.DrawableIds.livewallpaper_placeholder);
    }

    public WallpaperInfo getWallpaper(String dialName, int type) {
        final Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);
        // Every installed wallpaper service is scanned in the order the package manager returns.
        // The first match wins, and null means none matched.
        final List<ResolveInfo> list = mPackageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);
        for (int i = 0; i < list.size(); i++) {
            final String label = list.get(i).loadLabel(mPackageManager).toString();
            // Types 2, 3 and 4 select the static-wallpaper service by its label, and types -1 and
            // 1 select the cl-wallpaper service by its label.
            if (label.equals(context.getString(ResourceIds3.AppIds.static_wallpaper))
                    && (type == 3
                    || type == 2
                    || type == 4)) {

                return getWallpaperInfo(list.get(i));
            } else if (label.equals(context.getString(ResourceIds3.AppIds.cl_wallpaper))
                    && (type == -1 ||
                    type == 1)) {

                return getWallpaperInfo(list.get(i));
            }

            if (type == 7) {
                String servivesName = list.get(i).serviceInfo.name;
                // The part after the last dot is compared ignoring case. For example, service
                // com.x.Sport matches dial "sport". A name with no dot is compared whole, since
                // lastIndexOf gives -1.
                String dialNames = servivesName.substring(servivesName.lastIndexOf(".") + 1);
                if (type == 7 && dialNames.equalsIgnoreCase(dialName)) {
                    return getWallpaperInfo(list.get(i));
                }
            }
            // Type 6 selects the preview-wallpaper service by label. Any other type matches
            // nothing.
            if (label.equals(context.getString(ResourceIds3.AppIds.preview_wallpaper))
                    && type == 6) {
                return getWallpaperInfo(list.get(i));
            }
        }
        return null;
    }

    private WallpaperInfo getWallpaperInfo(ResolveInfo resolveInfo) {
        WallpaperInfo wallpaperInfo = null;
        try {
            // Parse failures of the service's wallpaper XML are logged and yield null, so
            // getWallpaper can also return null for a matched service.
            wallpaperInfo = new WallpaperInfo(context, resolveInfo);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wallpaperInfo;
    }
}
