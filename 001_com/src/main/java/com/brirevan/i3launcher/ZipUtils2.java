/*
 * Wraps zip4j to extract an archive, optionally password protected, into a folder and list the
 * extracted files, and to compress a file or folder into a zip whose path is derived from the
 * source when no target is given. Every unzip overload ends in the File-based one and every zip
 * overload in the five-argument one. It also turns database records into text, one Base64-encoded
 * JSON record per CRLF-terminated line.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;
import android.util.Base64;

import com.brirevan.bigdata.report.db.DbRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.nio.charset.Charset;

public final class ZipUtils2 {
    private static final String TAG = "ZipUtils";

    private ZipUtils2() {
    }

    /**
     * 解压加密文件到指定文件夹下
     * @return 返回解压文件列表
     * @throws ZipException 压缩文件不合法或者被损坏, 解压失败
     */
    public static List<File> unzip(String charset, String sourceZip, String targetPath, String unzipPass) throws ZipException {
        return unzip(charset, new File(sourceZip), targetPath, unzipPass);
    }

    /**
     * 解压zip到相同目录
     */
    public static List<File> unzip(String charset, String sourceZip, String unzipPass) throws ZipException {
        File zipFile = new File(sourceZip);
        // sourceZip must contain a parent directory; for a bare file name getParentFile returns
        // null.
        String targetPath = zipFile.getParentFile().getAbsolutePath();
        return unzip(charset, zipFile, targetPath, unzipPass);
    }

    /**
     * The returned list comes from the archive's entry headers, not a directory scan, so it names
     * where each file entry was written under targetPath.
     */
    public static List<File> unzip(String charset, File zipFile, String targetPath, String unzipPass) throws ZipException {
        ZipFile zip = new ZipFile(zipFile);
        // The charset decides how entry names are decoded; Charset.forName throws an unchecked
        // exception for an unknown name.
        zip.setCharset(Charset.forName(charset));
        if (!zip.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File targetFile = new File(targetPath);
        FileSizeUtils.ensureDir(targetFile);
        // unzipPass is read only for encrypted archives, so null is accepted for plain ones.
        if (zip.isEncrypted()) {
            zip.setPassword(unzipPass.toCharArray());
        }
        zip.extractAll(targetPath);
        List<FileHeader> headerList = zip.getFileHeaders();
        List<File> unzipFiles = new ArrayList<>();
        for (FileHeader header: headerList) {
            // Directory entries are skipped; an entry "docs/a.txt" with targetPath "/t" yields
            // /t/docs/a.txt.
            if (!header.isDirectory()) {
                File f = new File(targetFile, header.getFileName());
                unzipFiles.add(f);
            }
        }
        return unzipFiles;
    }

    /**
     * 不加密压缩源文件
     */
    public static String zip(String charset, String sourcePath) {
        // A null password means no encryption; the chain then also passes a null target and
        // rootDir true.
        return zip(charset, sourcePath, null);
    }

    /**
     * 默认目前目录压缩源文件zip
     */
    public static String zip(String charset, String sourcePath, String unzipPass) {
        return zip(charset, sourcePath, null, unzipPass);
    }

    /**
     * 默认把源文件或文件夹作为根目录进行压缩操作(如果源文件是文件夹，则会把该文件夹作为根目录)
     * @param sourcePath 要压缩的源文件或源文件夹
     * @param targetPath 要输出压缩文件的路径
     * @param unzipPass 压缩文件加密密码
     */
    public static String zip(String charset, String sourcePath, String targetPath, String unzipPass) {
        return zip(charset, sourcePath, targetPath, true, unzipPass);
    }

    /**
     * With an empty target, "/a/log.txt" gives "/a/log.zip" and the folder "/a/data" gives
     * "/a/data.zip". Only the last dot is cut, so "x.tar.gz" gives "x.tar.zip", and a file name
     * with no dot is kept whole.
     */
    private static String resolveZipPath(File sourceFile, String targetPath) {
        // Both null and an empty target take the derived-path branch.
        if (TextUtils.isEmpty(targetPath)) {
            if (sourceFile.isDirectory()) {
                targetPath = sourceFile.getParent() + File.separator + sourceFile.getName() + ".zip";
            } else {
                String fileNamePrefix = sourceFile.getName().lastIndexOf(".") < 0 ? sourceFile.getName() : sourceFile.getName().substring(0,sourceFile.getName().lastIndexOf("."));
                targetPath = sourceFile.getParent() + File.separator + fileNamePrefix + ".zip";
            }
        } else {
            // An explicit target gets its parent folder created before zip4j writes to it.
            ensureParentDir(targetPath);
            // A target ending in the separator is treated as a folder: with "/out/" and
            // "/a/log.txt" the result is "/out/log.zip".
            if (targetPath.endsWith(File.separator)) {
                String fileNamePrefix = sourceFile.isDirectory() ? sourceFile.getName() : sourceFile.getName().substring(0,sourceFile.getName().lastIndexOf("."));
                targetPath += fileNamePrefix + ".zip";
            }

        }
        return targetPath;
    }

    private static void ensureParentDir(String targetPath) {
        // For "/out/x.zip" this creates "/out"; for "/out/" it creates "/out/" itself.
        File parentFile = targetPath.endsWith(File.separator) ? new File(targetPath)
                : new File(targetPath.substring(0,targetPath.lastIndexOf(File.separator)));
        FileSizeUtils.ensureDir(parentFile);
    }

    /**
     * 把源文件或文件夹压缩为zip文件
     * @param sourcePath 要压缩的源文件或者文件夹
     * @param targetPath 为null则默认路径为源文件的目录
     * @param rootDir 是否包含上一层级目录
     * @param unzipPass 压缩文件加密密码
     * @return 返回压缩zip文件的绝对路径，可以为空，压缩失败
     */
    public static String zip(String charset, String sourcePath, String targetPath, boolean rootDir, String unzipPass) {
        File sourceFile = new File(sourcePath);
        String zipPath = resolveZipPath(sourceFile, targetPath);
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
        zipParameters.setCompressionLevel(CompressionLevel.NORMAL);
        // Encryption is switched on only for a non-empty password, using the standard zip scheme.
        if (!TextUtils.isEmpty(unzipPass)) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        }
        try {
            // zip4j 2 takes the password on the archive, not on the parameters.
            ZipFile zipFile = TextUtils.isEmpty(unzipPass) ? new ZipFile(zipPath) : new ZipFile(zipPath, unzipPass.toCharArray());
            // Entry names are written in the given charset.
            zipFile.setCharset(Charset.forName(charset));

            if (sourceFile.isDirectory()) {
                // With rootDir false the folder's direct children are added, so no top-level
                // folder entry appears; an empty or unlistable folder returns null before anything
                // is added.
                if (!rootDir) { //压缩文件夹内的文件
                    File[] fileList = sourceFile.listFiles();
                    if (fileList == null || fileList.length == 0) {
                        return null;
                    }
                    ArrayList<File> fileArrayList = new ArrayList<>();
                    Collections.addAll(fileArrayList, fileList);
                    zipFile.addFiles(fileArrayList, zipParameters);
                } else { //压缩整个文件夹
                    // addFolder keeps the folder's own name as the root of the entries, e.g.
                    // data/x.txt.
                    zipFile.addFolder(sourceFile, zipParameters);
                }
            } else {
                zipFile.addFile(sourceFile, zipParameters);
            }
        } catch (ZipException e) {
            Logger.error(TAG,"zip error = "+e);
            return null;
        }
        return zipPath;
    }

    /**
     * Returns an empty string for an empty list, the encoded text on success, and null if an
     * OutOfMemoryError struck while building it.
     */
    public static String encodeRecords(List<DbRecord> dbRecords) {
        if (CollectionUtils3.isEmpty(dbRecords)) {
            return "";
        }
        StringBuilder records = new StringBuilder();
        try {

            for (DbRecord dbRecord: dbRecords) {
                String trigValue = dbRecord.getTrigValue();
                // The rewritten value is stored back into the caller's record objects, so it
                // remains after this call.
                if (!TextUtils.isEmpty(trigValue)) {
                    // 替换掉记录中的\t
                    dbRecord.setTrigValue(trigValue.replace("\t", "/r"));
                }

                String dbRecordStr = JsonUtils.toJson(dbRecord);
                // Every record, the last included, ends with CRLF: two records encoded as A and B
                // give A, CRLF, B, CRLF.
                records.append(encodeString(dbRecordStr)).append("\r\n");
            }
            if(BigDataConfig.enabled){
                Logger.info(TAG, "bigdata \u751f\u6210JOSN , list.size() = " + dbRecords.size());
            }

            return records.toString();
        }catch (OutOfMemoryError e){
            Logger.warning(TAG, "bigdata report tojson error: ",e);
            // Empties the caller's list to free memory, so after a null return the caller holds an
            // empty list.
            dbRecords.clear();
            System.gc();
        }
        return null;
    }



    /**
     * Encodes the UTF-8 bytes as one unbroken Base64 line, e.g. "hi" becomes "aGk="; empty input
     * or an encoding failure yields an empty string.
     */
    private static String encodeString(String data) {
        if(TextUtils.isEmpty(data)) {
            return "";
        }

        String dataEncoded = "";
        try {
            dataEncoded = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(TAG,"dataEncode error = "+e);
        }
        return dataEncoded;
    }
}
