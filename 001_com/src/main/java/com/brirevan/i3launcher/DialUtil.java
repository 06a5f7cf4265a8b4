package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.clockwidget.data.HundredDial;
import com.brirevan.clockwidget.data.HundredStatus;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DialUtil {
    private static final String TAG = "DialUtil";

    private static final String TODAY_DIR = "today";
    private static final String TOMORROW_DIR = "tomorrow";

    private static String[] PRESET_DIAL_NAMES = {"mouse3" , "mouse4" , "frozen7" , "bluehouse" , "bumblebeehead" , "darkphantom" , "frozen5" , "brightmoon" , "waving" , "cannes"};

    private static String[] ZODIAC_DIAL_NAMES = {"aquarius" , "aries" , "cancer" , "capricorn" , "gemini" , "leo" , "libra" , "pisces" , "sagittarius" , "scorpio" , "taurus" , "virgo"};

    private static String[] ACTIVITY_DIAL_NAMES = {"sporthealth", "momentmood2", "heartbeat", "sportcalendar", "customx"};

    /**
     * 读取手表颜色属性，默认0
     */
    public static int getWatchColor() {
        // Reads a system property and returns 0 when it is not set.
        return SystemProperties.getInt("ro.xtcwatch.color" , 0);
    }
    /**
     * 读取今日随机时文件夹
     */
    public static String getTodayDir(String sourceName){
        // The path ends with a separator, so callers can append a file name directly.
        return DialConstants.EXTERNAL_DIAL_PATH + sourceName + File.separator + TODAY_DIR + File.separator;
    }

    /**
     * 读取明日随机时文件夹
     */
    public static String getTomorrowDir(String sourceName){
        return DialConstants.EXTERNAL_DIAL_PATH + sourceName + File.separator + TOMORROW_DIR + File.separator;
    }
    /**
     * 提取表盘名，即第一个'_'与第一个'.'之间的部分
     *
     * @param sourceName 表盘名，例如 dialId_dial.idv
     * @return 表盘名，例如 dial
     */
    public static String extractDialName(String sourceName){
        if(!TextUtils.isEmpty(sourceName)){
            int maxLength = sourceName.length();
            // Only the first '_' and the first '.' are used. For "dialId_dial.idv", start is 6 and
            // end is 11, giving "dial". The '_' must come before the '.' for substring to succeed.
            // If either character is missing, the result is "".
            int start = sourceName.indexOf('_');
                int end = sourceName.indexOf('.');
                if(start >= 0 && start < maxLength && end >= 0 && end < maxLength){
                    return sourceName.substring(start + 1,end);

            }
        }
        return "";
    }


    /**
     * 启动百变表盘下载服务
     */
    public static void startHundredDownload(Context context,String sourceName){
        Logger.debug(TAG,"start download hundred service!");
        // The explicit package makes this intent explicit, which Android requires for startService
        // on API 21 and later.
        Intent intent=new Intent("com.brirevan.service.HUNDRED_DIAL");
        intent.setPackage("com.brirevan.theme");
        intent.putExtra("sourceName",sourceName);
        context.startService(intent);
    }

    /**
     * 查询百变表盘信息
     */
    public static HundredDial queryHundredDial(Context context,String sourceName){
        HundredDial hundredDial=new HundredDial();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor=null;

        try{
            cursor=resolver.query(Uri.parse("content://com.brirevan.dialstore.hundred"),null,"sourceName = ?",new String[]{sourceName},null);
            if(cursor == null){
                Logger.info(TAG,"cursor is null");
                return hundredDial;
            }

            // If several rows match, the last one wins, because each row replaces hundredDial.
            // With no rows, or after an exception, the default HundredDial is returned.
            while(cursor.moveToNext()){
                int endTimeIndex = cursor.getColumnIndex("endTime");
                int changeEndIndex = cursor.getColumnIndex("changeEnd");
                int tomorrowDownloadIndex = cursor.getColumnIndex("tomorrowDownload");
                // getColumnIndex returns -1 for a missing column. getInt then throws, and the
                // catch below logs the error.
                int endTime = cursor.getInt(endTimeIndex);
                int changeEnd = cursor.getInt(changeEndIndex);
                int tomorrowDownload = cursor.getInt(tomorrowDownloadIndex);
                hundredDial=new HundredDial();
                hundredDial.setEndTime(endTime);
                // Stored ints of 1 or more are read as true.
                hundredDial.setChangeEnd(changeEnd >= 1);
                hundredDial.setTomorrowDownload(tomorrowDownload >= 1);
            }
        }catch(Exception e){
            Logger.error(TAG,"get hundred dial error = " + e);
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return hundredDial;
    }

    /**
     * 设置百变表盘结束时间和结束时间标记
     */
    public static void markHundredChangeEnd(Context context,String sourceName){
        ContentResolver contentResolver = context.getContentResolver();
        try{
            Calendar calendar = Calendar.getInstance();
            // endTime stores the day of the month, not a timestamp. On the 15th it stores 15.
            int endTime = calendar.get(Calendar.DAY_OF_MONTH);
            ContentValues values = new ContentValues();
            values.put("endTime",endTime);
            values.put("changeEnd",true);
            // update returns the number of rows changed. Exceptions are logged and swallowed, so
            // callers get no failure signal.
            int update = contentResolver.update(Uri.parse("content://com.brirevan.dialstore.hundred"),values,"sourceName = ?",new String[]{sourceName});
            Logger.debug(TAG,"set hundred change end = " + update);
        }catch(Exception e){
            Logger.error(TAG,"set hundred change end error = " + e);
        }
    }

    /**
     * 清除百变表盘状态
     */
    public static void cleanHundredStatus(Context context,String sourceName){
        ContentResolver contentResolver = context.getContentResolver();
        try{
            ContentValues values = new ContentValues();
            values.put("endTime",0);
            values.put("changeEnd",false);
            values.put("tomorrowDownload",false);
            int update = contentResolver.update(Uri.parse("content://com.brirevan.dialstore.hundred"),values,"sourceName = ?",new String[]{sourceName});
            Logger.debug(TAG,"clean hundred status result = " + update);
        }catch(Exception e){
            Logger.error(TAG,"clean hundred status error = " + e);
        }
    }

    /**
     * 获取百变表盘历史状态
     */
    public static HundredStatus getHundredStatus(Context context){
        String preHundredStatus = ClockDialSettings.getPreHundredStatus(context);
        // Returns null when no status has been saved. Otherwise the saved JSON is parsed into a
        // HundredStatus, the counterpart of saveHundredStatus.
        return !TextUtils.isEmpty(preHundredStatus) ? JSONUtil.fromJSON(preHundredStatus,HundredStatus.class) : null;
    }

    /**
     * 存储百变表盘状态
     */
    public static void saveHundredStatus(Context context,HundredStatus status){
        ClockDialSettings.savePreHundredStatus(context,JSONUtil.toJSON(status));
    }

    /**
     * 是否是预置表盘
     */
    public static boolean isPresetDial(String sourceName){
        // The match is exact and case-sensitive against the fixed list, so a null or unknown name
        // returns false.
        return Arrays.asList(PRESET_DIAL_NAMES).contains(sourceName);
    }

    /**
     * 是否是运动表盘
     */
    public static boolean isActivityDial(String sourceName){
        return Arrays.asList(ACTIVITY_DIAL_NAMES).contains(sourceName);
    }

    /**
     * 是否是生肖表盘
     */
    public static boolean isZodiacDial(String sourceName){
        return Arrays.asList(ZODIAC_DIAL_NAMES).contains(sourceName);
    }

    /**
     * 查询首个字段的Int值
     */
    public static int queryFirstInt(Context context,Uri uri){
        // try-with-resources closes the cursor. The result is column 0 of the first row, or -1
        // when there is no cursor or no row. Query exceptions are not caught here.
        try(Cursor cursor = queryCursor(context,uri)){
            if(cursor != null && cursor.moveToNext()){
                return cursor.getInt(0);
            }
            return -1;
        }
    }

    /**
     * 查询
     */
    private static Cursor queryCursor(Context context,Uri uri){
        return context.getContentResolver().query(uri,null,null,null,null);
    }

    /**
     * 检查自定义表盘是否准备就绪
     */
    public static boolean isCustomDialReady(String sourceName){
        String filePath = DialConstants.EXTERNAL_DIAL_PATH + sourceName + File.separator;
        File folder = new File(filePath);
        // A dial counts as ready only if its folder exists and holds both preview_main.png and
        // default_main.png.
        if(!folder.exists() || !folder.isDirectory()){
            Logger.debug(TAG,"custom dial is null!");
            return false;
        }
        File previewMain = new File(folder,"preview_main.png");
        File defaultMain = new File(folder,"default_main.png");
        return previewMain.exists() && defaultMain.exists();
    }

    /**
     * List background photos | 列出背景图
     */
    public static List<String> listBackgroundPhotos(String sourceName){
        List<String> existsPhotos = new ArrayList<>();
        //自定义背景图，加载全部背景图
        String filePath = DialConstants.EXTERNAL_DIAL_PATH + sourceName + File.separator;
        File folder = new File(filePath);
        if(!folder.exists() || !folder.isDirectory()){
            Logger.debug(TAG,"custom dial is null!");
            return existsPhotos;
        }
        // listFiles returns null on an I/O error, so this case is treated the same as an empty
        // folder.
        File[] photos = folder.listFiles();
        if(photos == null || photos.length <= 0){
            Logger.debug(TAG,"custom dial is null!");
            return existsPhotos;
        }
        for(File photo : photos){
            // This is a substring match, so any name containing "all_background" is kept, in the
            // order listFiles returns.
            if(photo.getName().contains("all_background")){
                Logger.debug(TAG,"existsPhotos = " + photo.getPath());
                existsPhotos.add(photo.getPath());
            }
        }
        return existsPhotos;
    }


    public static void syncComposeDialIfNeeded(Context context)
    {
        // The service is started only when feature switch 2821 is on. The switch defaults to off.
        boolean enabled = FeatureSwitch2.isEnabled(context, 2821, false);
        Logger.debug(TAG, enabled + "");
        if (enabled) {
            Intent intent = new Intent("com.brirevan.service.SYNC_COMPOSE_DIAL");
            intent.setPackage("com.brirevan.theme");
            context.startService(intent);
        }
    }

    public static void noop() {}
}
