/*
 * Answers questions about device storage through Environment, StatFs and process environment
 * variables: whether external storage is removable or mounted, where the external and data
 * directories are, and how large they are. The external size methods return -1 when storage is not
 * mounted; otherwise they compute bytes from StatFs block counts or delegate to FileSizeUtils. A
 * private helper gathers candidate storage roots from EXTERNAL_STORAGE, EMULATED_STORAGE_TARGET
 * and SECONDARY_STORAGE into an array without duplicates.
 */
package com.brirevan.i3launcher;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Checks various storage related things like the presence of external/removable storages.
 */
public class StorageUtils {
    private static final String TAG = "StorageUtils";

    /**
     * Compiled once and reused to split the external storage path into its folders.
     */
    private static final Pattern PATH_SEPARATOR_PATTERN = Pattern.compile("/");

    private StorageUtils() {
    }

    /**
     * Emulated storage counts as not removable, even if the platform also reports it as removable.
     */
    public static boolean isExternalStorageRemovable() {
        return !Environment.isExternalStorageEmulated()
                && Environment.isExternalStorageRemovable();
    }

    public static boolean isExternalStorageMounted() {
        // An empty state is treated as unmounted before the comparison with MEDIA_MOUNTED.
        if (TextUtils.isEmpty(Environment.getExternalStorageState())) {
            return false;
        }
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static long getExternalStorageTotalBytes() {
        if (!isExternalStorageMounted()) {
            // -1 marks unmounted storage, so callers must check for a negative result before
            // treating it as a size.
            return -1;
        }

        long totalBytes;
        File externalStoragePath = Environment.getExternalStorageDirectory();
        StatFs externalStorageStat = new StatFs(externalStoragePath.getPath());
        long blockSize;
        long blockCount;
        blockSize = externalStorageStat.getBlockSizeLong();
        blockCount = externalStorageStat.getBlockCountLong();
        // Capacity is block size times block count, both long, so large cards do not overflow int;
        // for example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
        totalBytes = blockSize * blockCount;
        return totalBytes;
    }

    public static double getExternalStorageTotalSize() {
        if (!isExternalStorageMounted()) {
            return -1;
        }
        double totalSize;
        File externalStoragePath = Environment.getExternalStorageDirectory();
        // Unlike getExternalStorageTotalBytes, this delegates to FileSizeUtils instead of reading
        // StatFs.
        totalSize = FileSizeUtils.getTotalSize(externalStoragePath);
        return totalSize;
    }

    public static File getDataDirectory() {
        return Environment.getDataDirectory();
    }

    /**
     * Has no mount check and no -1 branch of its own; the result is whatever FileSizeUtils reports
     * for the data directory.
     */
    public static long getDataStorageTotalSize() {
        long totalSize;
        File f = Environment.getDataDirectory();
        totalSize = FileSizeUtils.getTotalSize(f);
        return totalSize;
    }

    /**
     * EXTERNAL_STORAGE系统环境变量
     */
    public static String getExternalStorageEnv() {
        // System.getenv returns null when the variable is not set.
        return System.getenv("EXTERNAL_STORAGE");
    }
    
    /**
     * <p>获取所有的Storage目录, 包含外置SD卡
     * <p>@return 所有的storage目录
     */
    private static String[] getAllStorageDirs() {
        Set<String> pathSet = new HashSet<>();

        //Primary physical SD-CARD (not emulated)
        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");

        //All Secondary SD-CARDs (all exclude primary) separated by ":"
        final String rawSecondaryStorage = System.getenv("SECONDARY_STORAGE");

        //Primary emulated SD-CARD
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

        // Without EMULATED_STORAGE_TARGET, the primary root is EXTERNAL_STORAGE, or
        // /storage/sdcard0 if that is empty too.
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            // Device has physical external storage: use plain paths.
            if (TextUtils.isEmpty(rawExternalStorage)) {
                // EXTERNAL_STORAGE undefined: fallback to default.
                pathSet.add("/storage/sdcard0");
            } else {
                pathSet.add(rawExternalStorage);
            }
        } else {
            // Device has emulated storage; external storage paths should have
            // userId burned into them.
            String rawUserId = "";
            // Below API 17 no user id is looked for, so the bare emulated target path is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The user id is the last path segment when it parses as an integer;
                // /storage/emulated/0 splits into "", "storage", "emulated", "0", so rawUserId
                // becomes "0". A non-numeric last segment leaves it empty.
                final String[] folders = PATH_SEPARATOR_PATTERN.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                }
                rawUserId = isDigit ? lastFolder : "";
            }
            // /storage/emulated/0[1,2,...]
            if (TextUtils.isEmpty(rawUserId)) {
                pathSet.add(rawEmulatedStorageTarget);
            } else {
                // With target /storage/emulated and user id 0, this adds /storage/emulated/0.
                pathSet.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }

        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStorage)) {
            // All Secondary SD-CARDs(SDCARD 1,SDCARD 2,,,) splited by ":"
            Collections.addAll(pathSet, rawSecondaryStorage.split(File.pathSeparator));
        }
        // SECONDARY_STORAGE was split on File.pathSeparator, which is ":" on Android, so
        // "/storage/sdcard1:/storage/usb" adds two paths. The set drops duplicates, so the array
        // has no repeats and no fixed order.
        return pathSet.toArray(new String[pathSet.size()]);
    }
}
