/*
 * Static helpers for a face-recognition unlock feature: they load the native libraries once, read
 * and write files under a subfolder of the app's external files directory, turn NV21 camera frames
 * into cropped face bitmaps, and map numeric status codes to string resources. Most file helpers
 * resolve their paths through getMegviiFolder and report failure by returning null, false or an
 * empty list instead of throwing. The loader caches its outcome in a static field.
 * convertFrameToBitmap reads the mutable preview size fields, so those must match the camera
 * frames before any frame is converted. Stored face images are listed as FaceFile entries with an
 * index parsed from their names.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MegviiFaceUtil {
    public static final int DEFAULT_FLAG = 1;
    public static int DEFAULT_QUALITY = 2;
    /**
     * Frame size that convertFrameToBitmap assumes for every NV21 buffer; changing it changes how
     * all later frames are decoded.
     */
    public static int previewWidth = 640;
    public static int previewHeight = 480;
    /**
     * Returned by saveRawResource in place of a path when free space looks too low, so callers
     * must compare against it before using the result as a path.
     */
    public static String MEMORY_ERROR_MESSAGE = new String("unavaliable memory");
    public static String LOG_TAG = "MegviiUtil";
    /**
     * Null until loadLibraries first runs, then holds its outcome so later calls return at once
     * without loading again.
     */
    private static Boolean libraryLoaded;

    public static boolean loadLibraries() {
        if (libraryLoaded != null) {
            return libraryLoaded;
        }
        // Libraries load in the listed order; if one fails, the earlier ones stay loaded, false is
        // cached and no later call retries.
        try {
            System.loadLibrary("megface");
            System.loadLibrary("FaceDetectCA");
            System.loadLibrary("MegviiUnlock");
            System.loadLibrary("MegviiUnlock-jni-1.2");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.error(LOG_TAG, "不存在so文件,不能启动人脸解锁服务", e);
            libraryLoaded = false;
        }
        return libraryLoaded;
    }

    public static File getMegviiFolder(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so callers that
        // check for null (hasFeatureFiles, listFaceFiles, deleteAllPngFiles) return early in that
        // case.
        return context.getExternalFilesDir("megvii");
    }

    /**
     * 保存二进制数据
     * <pre class="prettyprint">
     * 1.获取保存目录
     *
     * 2.如果目录不存在则创建目录
     *
     * 3.创建文件
     *
     * 4.保存数据
     * </pre>
     */
    public static void saveBytesToFile(Context context, byte[] data, String savePath, String fileName) {
        // savePath is taken relative to the external folder and may hold several levels, since
        // mkdirs creates every missing parent; if creation fails the data is dropped without any
        // signal.
        File parentFolder = getMegviiFolder(context);
        File saveFolder = new File(parentFolder, savePath);
        if (!saveFolder.exists()) {
            if (!saveFolder.mkdirs()) {
                return;
            }
        }
        File saveFile = new File(saveFolder, fileName);
        FileOutputStream fos = null;
        try {
            // An existing file of the same name is overwritten; write errors are only printed, so
            // the caller cannot tell whether the save worked.
            fos = new FileOutputStream(saveFile);
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取二进制数据
     */
    public static byte[] readFileBytes(File file) {
        // A missing file gives null, and so does a read error, because data is only assigned after
        // the whole stream has been copied.
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1, so files of any length end up in
            // one array; an empty file gives a zero-length array, not null.
            while ((len=fis.read(buffer))!=-1) {
                baos.write(buffer, 0, len);
            }
            data = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 读取当前时间最新的png文件
     */
    public static File findNewestPngFile(String dir, String name) {
        // Unlike the other helpers, dir here is used as given rather than resolved under the
        // external folder.
        Logger.info(LOG_TAG, "findNewestPNGFile directoryPath = " + dir + ", prefix = " + name);
        File newestPngFile = null;
        long lastModifiedTime = Long.MIN_VALUE;
        File folder = new File(dir);
        // Returns null when the folder is missing or holds no matching file.
        if (folder.exists() && folder.isDirectory()) {
            for (File file : folder.listFiles()) {
                // The prefix match is case-sensitive while the ".png" suffix is not, e.g. with
                // prefix "face_" the name "face_1.PNG" matches but "Face_1.png" does not.
                if (file.isFile() && file.getName().startsWith(name) && file.getName().toLowerCase().endsWith(".png")) {
                    // The strict greater-than keeps the first file seen when two share the newest
                    // timestamp, and the listing order is unspecified.
                    if (file.lastModified() > lastModifiedTime) {
                        lastModifiedTime = file.lastModified();
                        newestPngFile = file;
                    }
                }
            }
        }
        return newestPngFile;
    }

    /**
     * 删除所有的png文件
     */
    public static void deleteAllPngFiles(Context context, String dir, String name) {
        Logger.info(LOG_TAG, "deleteAllPngFile directoryPath = " + dir + ", prefix = " + name);
        File parentFolder = getMegviiFolder(context);
        if (parentFolder == null) {
            return;
        }
        // Here dir is resolved under the external folder, with the same prefix and
        // case-insensitive ".png" filter as findNewestPngFile; the result of each delete is
        // ignored.
        File folder = new File(parentFolder, dir);
        if (folder.exists() && folder.isDirectory()) {
            for (File file : folder.listFiles()) {
                if (file.isFile() && file.getName().startsWith(name) && file.getName().toLowerCase().endsWith(".png")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 写入图片
     */
    public static String saveBitmapAsPng(Context context, Bitmap bitmap, String path, String name){
        if (bitmap == null) {
            return null;
        }
        String filePath = null;
        File parentFolder = getMegviiFolder(context);
        File saveFolder = new File(parentFolder, path);
        if (!saveFolder.exists()) {
            if (!saveFolder.mkdirs()) {
                return null;
            }
        }
        // The ".png" suffix is appended here, so name must not include it; an existing file with
        // that name is overwritten.
        String fileName = name + ".png";
        File saveFile = new File(saveFolder, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            // PNG is lossless, so the quality argument 75 has no effect; the path is returned only
            // when compress reports success, otherwise the method returns null.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos)) {
                filePath = saveFile.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * 从文件中读取信息
     */
    public static List<String> readLinesFromRaw(Context context, int resRaw) {
        BufferedReader br = null;
        InputStream is = null;
        List<String> lines = new ArrayList<String>();
        try {
            is = context.getResources().openRawResource(resRaw);
            // Decodes the resource as UTF-8; any exception ends reading and the lines gathered so
            // far are returned, so the list is never null but may be partial.
            br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = null;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            // ignored: the lines read so far are returned
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    /**
     *  保存raw中的文件
     */
    public static String saveRawResource(Context context, int resRaw, String savePath, String fileName) {
        Logger.info(LOG_TAG, "saveRaw==start");
        File parentFolder = getMegviiFolder(context);
        File saveFolder = new File(parentFolder, savePath);
        if (!saveFolder.exists()) {
            if (!saveFolder.mkdirs()) {
                return null;
            }
        }
        File saveFile = new File(saveFolder, fileName);
        // An existing file is returned as is without rewriting, so a changed resource is not
        // copied again while the old file remains.
        if (saveFile.exists()) {
            return saveFile.getAbsolutePath();
        }
        File pathFile = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(pathFile.getPath());
        // Holds the number of free blocks on external storage, which the check below compares
        // against a block estimate for the resource.
        long blockSize = statFs.getAvailableBlocks();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = null;
            byte []data = new byte[1024];
            int len= -1;
            // The output file is created before the space check, which is why that check deletes
            // it before returning.
            fos = new FileOutputStream(saveFile);
            is = context.getResources().openRawResource(resRaw);
            // Requires at least 256 free blocks plus one per 4096 bytes the stream reports as
            // available; e.g. available() of 409600 gives 256 + 100, so fewer than 356 free blocks
            // returns MEMORY_ERROR_MESSAGE.
            if (blockSize < (256 + (is.available()/4096))) {
                saveFile.delete();
                return MEMORY_ERROR_MESSAGE;
            }
            while ((len=is.read(data))!=-1){
                fos.write(data, 0, len);
            }
            // The finally block still closes both streams after this return.
            return saveFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure removes the partial file so the exists check above does not later hand
            // back an incomplete copy; the method then returns null.
            saveFile.delete();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null){
                    is.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 颜色转换 字节到bitmap
     */
    public static Bitmap convertFrameToBitmap(byte[] data, Rect face, int dgree, boolean frontCamera) {
        // data must be an NV21 frame of exactly previewWidth by previewHeight; it is compressed to
        // JPEG at quality 80 and decoded back, giving a Bitmap of the full frame.
        YuvImage newImage = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newImage.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 80, baos);
        byte[] rawImage = baos.toByteArray();
        Bitmap frameBitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        Matrix m = new Matrix();
        m.reset();
        // preRotate then preScale makes the mirror act first and the rotation second on each
        // point; the mirror is added only for a non-front camera.
        m.preRotate(dgree);
        if (!frontCamera) {
            m.preScale(-1, 1);
        }
        Bitmap oldBitmap = frameBitmap;
        // face is given in the unrotated frame's coordinates and must lie within it, or
        // createBitmap throws IllegalArgumentException; the matrix is applied to the cropped
        // region only, with filtering on.
        frameBitmap = Bitmap.createBitmap(oldBitmap, face.left, face.top, face.width(), face.height(), m, true);
        // The copy gives a separate mutable ARGB_8888 bitmap.
        return frameBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static String getUnlockMessage(Context context, int status) {
        int resourceId = 0;
        // The default label sits among the cases but still only catches codes with no case of
        // their own; 13 shares it, and -1 has its own entry further down.
        switch (status){
            case 0:
                resourceId = MegviiRes.Strings.txt_camera_success;
                break;
            case 1:
                resourceId = MegviiRes.Strings.unlock_failed_argument;
                break;
            case 2:
                resourceId = MegviiRes.Strings.unlock_failed_handle;
                break;
            case 3:
                resourceId = MegviiRes.Strings.unlock_failed;
                break;
            case 4:
                resourceId = MegviiRes.Strings.unlock_failed_quality;
                break;
            case 5:
                resourceId = MegviiRes.Strings.unlock_failed_face_not_found;
                break;
            case 6:
                resourceId = MegviiRes.Strings.unlock_failed_face_small;
                break;
            case 7:
                resourceId = MegviiRes.Strings.unlock_failed_face_large;
                break;
            case 8:
                resourceId = MegviiRes.Strings.unlock_failed_offset_left;
                break;
            case 9:
                resourceId = MegviiRes.Strings.unlock_failed_offset_top;
                break;
            case 10:
                resourceId = MegviiRes.Strings.unlock_failed_offset_right;
                break;
            case 11:
                resourceId = MegviiRes.Strings.unlock_failed_offset_bottom;
                break;
            case 12:
                resourceId = MegviiRes.Strings.unlock_failed_warning;
                break;
            case 13:
            default:
                resourceId = MegviiRes.Strings.unknown_error;
                break;
            case 14:
                // Code 14 yields an empty string without any resource lookup.
                return "";
            case 15:
                resourceId = MegviiRes.Strings.txt_camera_success_left;
                break;
            case 16:
                resourceId = MegviiRes.Strings.txt_camera_success_top;
                break;
            case 17:
                resourceId = MegviiRes.Strings.txt_camera_success_right;
                break;
            case 18:
                resourceId = MegviiRes.Strings.txt_camera_success_down;
                break;
            case 19:
                resourceId = MegviiRes.Strings.unlock_camera_steady;
                break;
            case 20:
                resourceId = MegviiRes.Strings.attr_blur;
                break;
            case 21:
                resourceId = MegviiRes.Strings.attr_eye_occlusion;
                break;
            case 22:
                resourceId = MegviiRes.Strings.attr_eye_close;
                break;
            case 23:
                resourceId = MegviiRes.Strings.attr_mouth_occlusion;
                break;
            case 24:
                resourceId = MegviiRes.Strings.feature_miss;
                break;
            case 25:
                resourceId = MegviiRes.Strings.feature_version_error;
                break;
            case 26:
                resourceId = MegviiRes.Strings.bad_light;
                break;
            case 27:
                resourceId = MegviiRes.Strings.unlock_failed_face_multi;
                break;
            case 28:
                resourceId = MegviiRes.Strings.unlock_failed_face_blur;
                break;
            case 29:
                resourceId = MegviiRes.Strings.unlock_failed_face_not_complete;
                break;
            case 30:
                resourceId = MegviiRes.Strings.attr_light_dark;
                break;
            case 31:
                resourceId = MegviiRes.Strings.attr_light_high;
                break;
            case 32:
                resourceId = MegviiRes.Strings.attr_light_shadow;
                break;
            case -1:
                resourceId = MegviiRes.Strings.too_many_enroll;
                break;
        }
        // Every case that breaks out of the switch, including default, has assigned a resource id
        // before this lookup.
        return context.getString(resourceId);
    }

    public static boolean hasFeatureFiles(Context context) {
        // All three flags must end true; files are matched by name prefix only, directly inside
        // the external folder, not in its subfolders.
        boolean hasFeatureInfo = false;
        boolean hasFeatureData = false;
        boolean hasRestoreMap = false;
        File folder = getMegviiFolder(context);
        if (folder == null) {
            Logger.error(LOG_TAG, "megviiFolder is null.");
            return false;
        }
        if (!folder.exists()){
            Logger.error(LOG_TAG, "megviiFolder is not exist.");
            return false;
        }
        for (File file : folder.listFiles()) {
            String fileName = file.getName();
            // A single file with an empty name makes the whole check fail at once.
            if (TextUtils.isEmpty(fileName)){
                return false;
            }
            // Each file sets at most one flag, chosen by the first prefix that matches in this
            // order.
            if (fileName.startsWith("encrypt_feature_info")) {
                hasFeatureInfo = true;
            } else if (fileName.startsWith("encypt_feature")) {
                hasFeatureData = true;
            } else if (fileName.startsWith("encypt_restore")) {
                hasRestoreMap = true;
            }
        }
        if (hasFeatureInfo&&hasFeatureData&&hasRestoreMap) {
            return true;
        }
        return false;
    }

    public static List<FaceFile> listFaceFiles(Context context) {
        List<FaceFile> lists = new ArrayList<>();
        File parentFolder = MegviiFaceUtil.getMegviiFolder(context);
        // Returns an empty list, never null, when the external folder or its faces subfolder is
        // missing.
        if (parentFolder == null || !parentFolder.exists()) {
            Logger.error(LOG_TAG, "Invalid folder.");
            return lists;
        }
        File folder = new File(parentFolder, "faces");
        if (!folder.exists()) {
            Logger.error(LOG_TAG, "Invalid folder");
            return lists;
        }
        for (File file : folder.listFiles()) {
            String name = file.getName();
            // The suffix test is case-sensitive and has no dot, so any name ending in "png" with
            // the face_ prefix counts; list order follows listFiles and is not sorted by index.
            if (name.endsWith("png") && name.startsWith("face_")) {
                // A name whose part between face_ and the first dot is not a number makes
                // parseFaceIndex throw NumberFormatException, which ends the whole listing.
                int index = parseFaceIndex(name);
                FaceFile faceFile = new FaceFile(name, index, file.getAbsolutePath());
                lists.add(faceFile);
            }
        }
        Logger.debug(LOG_TAG, "face list:" + lists.size());
        return lists;
    }

    /**
     * 解析文件顺序
     * 文件的命名规则为 faces/face_index.png
     * face_index.png
     */
    private static int parseFaceIndex(String fileName) {
        // A null or empty name gives index 0.
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        // Takes the text after "face_" up to the first dot, e.g. "face_12.png" gives "12.png", the
        // split gives "12", and 12 is returned; the dot is escaped because split takes a regular
        // expression.
        return Integer.valueOf(fileName.substring("face_".length()).split("\\.")[0]);
    }

}
