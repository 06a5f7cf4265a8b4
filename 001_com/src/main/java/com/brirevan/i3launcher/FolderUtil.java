/*
 * Derives folder display names from the package names of a folder's children, and finds the
 * highest app position among folders. getFolderDisplayName checks the children against four fixed
 * package sets in a set order and maps the first matching category to a string resource.
 * renameIllegalFolders uses it to replace one given folder name in place. getMaxMainPosition reads
 * the first child of the last folder and falls back to findMaxChildPosition, which scans the other
 * folders.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.more.classify.FolderInfo;
import com.brirevan.more.data.dao.DbApp;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class FolderUtil {

    private static final String TAG = "FolderUtil";

    /**
     * There is one package set per folder category, each built by its create() override; they are
     * read only through get() in getFolderDisplayName.
     */
    private static WeakCache<Set<String>> SOCIAL_PACKAGES = new WeakCache<Set<String>>() {
        @Override
        protected Set<String> create() {
            final Set<String> sets = new HashSet<>();
            sets.add("com.brirevan.weichat");
            sets.add("com.brirevan.moment");
            return sets;
        }
    };

    private static WeakCache<Set<String>> CAMERA_PACKAGES = new WeakCache<Set<String>>() {
        @Override
        protected Set<String> create() {
            final Set<String> sets = new HashSet<>();
            sets.add("com.brirevan.intelligentIdentify");
            sets.add("com.brirevan.camera.app");
            return sets;
        }
    };

    private static WeakCache<Set<String>> GAME_PACKAGES = new WeakCache<Set<String>>() {
        @Override
        protected Set<String> create() {
            final Set<String> sets = new HashSet<>();
            sets.add("com.palmzen.jimmywatchenglish");
            sets.add("com.team108.xiaodupi");
            sets.add("com.sina.weibo.watch");
            sets.add("com.turing.turingwatchgame.okii");
            sets.add("com.kimoo.kpet");
            sets.add("com.kimoo.kpinyin");
            sets.add("com.baiqu.fight.englishfight");
            sets.add("com.team108.zzq");
            sets.add("com.longcos.guessword");
            sets.add("com.brirevan.happyword");
            sets.add("com.brirevan.virtualself");
            sets.add("com.brirevan.arithmeticmaster");
            sets.add("com.tiancheng.shuxuedamaoxian");
            sets.add("com.brirevan.sportpk");
            sets.add("com.brirevan.idioms");
            sets.add("com.brirevan.undercover");
            sets.add("com.iss.challenge");
            sets.add("com.elitingkid.smartpet");
            sets.add("com.tongmingjiaoyu.watchapp");
            sets.add("com.wjxx.magicbook");
            sets.add("com.mansuo.xtcwatch");
            sets.add("com.aobi.watch");
            sets.add("com.hongdian.xtc.spriteschool");
            sets.add("com.palmzen.watch.jimmyency");
            return sets;
        }
    };

    private static WeakCache<Set<String>> TOOL_PACKAGES = new WeakCache<Set<String>>() {
        @Override
        protected Set<String> create() {
            final Set<String> sets = new HashSet<>();
            sets.add("com.brirevan.setting");
            return sets;
        }
    };

    /**
     * 获取文件夹显示名称
     */
    public static String getFolderDisplayName(Context context, FolderInfo folderInfo,
        boolean containOriginalName) {
        // A null context or folder yields an empty string instead of a resource lookup.
        if (context == null || folderInfo == null) {
            Logger.debug(TAG, "context:" + context + " ," + "folderInfo:" + folderInfo);
            return "";
        }
        boolean folder = folderInfo.isGroup();
        String originalName = folderInfo.getFolderName();
        // 保持原名称
        if (containOriginalName && folder && !TextUtils.isEmpty(originalName)) {
            return originalName;
        }
        List<DbApp> dbApps = folderInfo.getChildren();
        // 社交文件夹
        if (CollectionUtils2.findFirst(dbApps, new Mapper<DbApp, Boolean>() {

            @Override
            public Boolean apply(DbApp item) {
                // A null package name is simply looked up in the HashSet and does not match.
                return SOCIAL_PACKAGES.get().contains(item.getPackageName());
            }
        }) != null) {
            return context.getString(R.string.folder_name_social);
        }
        // 相机文件夹
        if (CollectionUtils2.findFirst(dbApps, new Mapper<DbApp, Boolean>() {

            @Override
            public Boolean apply(DbApp item) {
                return CAMERA_PACKAGES.get().contains(item.getPackageName());
            }
        }) != null) {
            return context.getString(R.string.folder_name_camera);
        }
        // 游戏文件夹
        if (CollectionUtils2.findFirst(dbApps, new Mapper<DbApp, Boolean>() {

            @Override
            public Boolean apply(DbApp item) {
                return GAME_PACKAGES.get().contains(item.getPackageName());
            }
        }) != null) {
            return context.getString(R.string.folder_name_game);
        }
        // 工具文件夹
        if (CollectionUtils2.findFirst(dbApps, new Mapper<DbApp, Boolean>() {

            @Override
            public Boolean apply(DbApp item) {
                return TOOL_PACKAGES.get().contains(item.getPackageName());
            }
        }) != null) {
            return context.getString(R.string.folder_name_tool);
        }
        // No child matched any of the four sets.
        return context.getString(R.string.folder_name_default);
    }

    /**
     * 从下标1开始，各文件夹首个应用位置的最大值
     */
    private static Long findMaxChildPosition(List<FolderInfo> folderInfos) {
        // The result starts at 0 and index 0 is skipped, so it is never negative and the first
        // folder never counts; for first-child positions 9, 4 and 7 it returns 7.
        Long maxChildPosition = 0L;
        if (folderInfos == null || folderInfos.isEmpty()) {
            return maxChildPosition;
        }
        for (int i = 1; i < folderInfos.size(); i++) {
            FolderInfo curFolderInfo = folderInfos.get(i);
            // Null or empty folders are skipped, and null positions are ignored below.
            if (curFolderInfo == null || curFolderInfo.getChildCount() <= 0) {
                continue;
            }
            DbApp curDbApp = curFolderInfo.getChild(0);
            Long curPosition = curDbApp.getPosition();
            if (curPosition != null && curPosition > maxChildPosition) {
                maxChildPosition = curPosition;
            }
        }
        return maxChildPosition;
    }

    /**
     * 将名称等于指定名称的文件夹重命名
     */
    public static void renameIllegalFolders(Context context, List<FolderInfo> folderInfos, String folderName) {
        // The list's folders are changed in place; nothing is returned.
        if (CollectionUtils2.isEmpty(folderInfos)) {
            Logger.debug(TAG, "renameIllegalFolderName:folderInfos is empty");
            return;
        }
        int size = folderInfos.size();
        FolderInfo curFolderInfo;
        for (int i = 0; i < size; i++) {
            curFolderInfo = folderInfos.get(i);
            if (curFolderInfo == null) {
                Logger.debug(TAG, "renameIllegalFolderName:folderInfo is null");
                continue;
            }
            // Objects.equals also matches when both names are null. The new name is derived with
            // containOriginalName false, so the current name cannot be kept.
            if (Objects.equals(curFolderInfo.getFolderName(), folderName)) {
                String newFolderName = getFolderDisplayName(context, curFolderInfo, false);
                curFolderInfo.setFolderName(newFolderName);
                Logger.debug(TAG, "renameIllegalFolderName:newFolderName=" + newFolderName);
            }
        }
    }

    /**
     * 取最后一个文件夹首个应用的位置，无效时取其余文件夹中的最大值
     */
    public static Long getMaxMainPosition(List<FolderInfo> folderInfos) {
        Long maxMainPosition = 0L;
        if (folderInfos == null || folderInfos.isEmpty()) {
            return maxMainPosition;
        }
        // Only the last folder's first child is read at first; a positive position there is
        // returned directly.
        int index = folderInfos.size() - 1;
        FolderInfo curFolderInfo;
        DbApp curDbApp;
        curFolderInfo = folderInfos.get(index);
        if (curFolderInfo == null || curFolderInfo.getChildCount() <= 0) {
            Logger.error(TAG, "getMaxMainPosition but folderInfo is null. index = " + index);
            return findMaxChildPosition(folderInfos);
        }
        curDbApp = curFolderInfo.getChild(0);
        Long curPosition = curDbApp.getPosition();
        // A null, zero or negative position falls through to the scan over the other folders, as
        // does a null or empty last folder above.
        if (curPosition != null && curPosition > maxMainPosition) {
            return curPosition;
        }
        Logger.debug(TAG, "getMaxMainPosition but curPosition = " + curPosition
            + " . index = " + index);
        return findMaxChildPosition(folderInfos);
    }
}
