package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbBasicTimeZone;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;
import com.brirevan.i3launcher.other.doubleTimeZone.http.TimeZoneBean;
import com.brirevan.utils.encode.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * 双时区工具：读取内置时区数据、转换、按当前语言排序、格式化时间、发送选择结果
 */
public class TimeZoneUtil {
    private static final String DEFAULT_LANGUAGE = "en";

    /**
     * 读取 assets 中的文件，失败时返回 null
     */
    public static String readAssetFile(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 服务端/内置的时区数据转为数据库基础时区（名称表同时存为 json）
     */
    public static List<DbBasicTimeZone> toBasicTimeZones(List<TimeZoneBean> beans) {
        List<DbBasicTimeZone> result = new ArrayList<>();
        if (beans == null) {
            return result;
        }
        for (TimeZoneBean bean : beans) {
            if (bean == null || TextUtils.isEmpty(bean.getTimeZoneId())) {
                continue;
            }
            DbBasicTimeZone zone = new DbBasicTimeZone();
            zone.setTimeZoneId(bean.getTimeZoneId());
            zone.setGmt(bean.getGmt());
            HashMap<String, String> names = bean.getAreaNameMap() == null
                    ? new HashMap<String, String>() : bean.getAreaNameMap();
            zone.setAreaNameMap(names);
            zone.setAreaNameJson(JSONUtil.toJSON(names));
            result.add(zone);
        }
        return result;
    }

    /**
     * 按当前语言取时区名称，并按名称排序
     */
    public static List<DbSortTimeZone> getSortedTimeZones(Context context, List<DbBasicTimeZone> basicTimeZones) {
        List<DbSortTimeZone> result = new ArrayList<>();
        if (basicTimeZones == null) {
            return result;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        for (DbBasicTimeZone basic : basicTimeZones) {
            if (basic == null || TextUtils.isEmpty(basic.getTimeZoneId())) {
                continue;
            }
            DbSortTimeZone zone = new DbSortTimeZone();
            zone.setTimeZoneId(basic.getTimeZoneId());
            zone.setGmt(basic.getGmt());
            zone.setAreaName(getAreaName(basic, locale));
            result.add(zone);
        }
        final Collator collator = Collator.getInstance(locale);
        Collections.sort(result, new Comparator<DbSortTimeZone>() {
            @Override
            public int compare(DbSortTimeZone lhs, DbSortTimeZone rhs) {
                return collator.compare(lhs.getAreaName(), rhs.getAreaName());
            }
        });
        return result;
    }

    private static String getAreaName(DbBasicTimeZone basic, Locale locale) {
        HashMap<String, String> names = basic.getAreaNameMap();
        if (names == null && !TextUtils.isEmpty(basic.getAreaNameJson())) {
            names = JSONUtil.fromJSON(basic.getAreaNameJson(), HashMap.class);
        }
        if (names != null) {
            String[] keys = {locale.getLanguage() + "_" + locale.getCountry(), locale.getLanguage(), DEFAULT_LANGUAGE};
            for (String key : keys) {
                String name = names.get(key);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }
        return basic.getTimeZoneId();
    }

    /**
     * 去掉系统不支持的时区
     */
    public static void removeUnsupportedZones(List<DbSortTimeZone> timeZones) {
        if (timeZones == null) {
            return;
        }
        Set<String> available = new HashSet<>(Arrays.asList(TimeZone.getAvailableIDs()));
        Iterator<DbSortTimeZone> iterator = timeZones.iterator();
        while (iterator.hasNext()) {
            DbSortTimeZone zone = iterator.next();
            if (zone == null || !available.contains(zone.getTimeZoneId())) {
                iterator.remove();
            }
        }
    }

    /**
     * 该时区的当前时间 HH:mm
     */
    public static String formatTimeByZone(String timeZoneId) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return format.format(new Date());
    }

    /**
     * 时区偏移显示名，如 GMT+08:00
     */
    public static String getZoneDisplayName(String timeZoneId) {
        TimeZone zone = TimeZone.getTimeZone(timeZoneId);
        return zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT, Locale.getDefault());
    }

    /**
     * 发送选中的时区给请求方（双时区卡片）
     */
    public static void sendTimeZoneBroadcast(Context context, DbSortTimeZone timeZone, String requestCode) {
        Intent intent = new Intent(TimeZoneConstants.TimeZoneExtras.ZONE_DATA_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(TimeZoneConstants.TimeZoneExtras.ZONE_ID_KEY, timeZone.getTimeZoneId());
        intent.putExtra(TimeZoneConstants.TimeZoneExtras.ZONE_NAME_KEY, timeZone.getAreaName());
        intent.putExtra(TimeZoneConstants.TimeZoneExtras.REQUEST_CODE_KEY, requestCode);
        context.sendBroadcast(intent);
    }
}
