package com.brirevan.initservice.util;

import com.brirevan.i3launcher.FileUtils2;

import java.io.File;

/**
 * 读写恢复出厂备份目录下的小文本文件（如 last_lossSwitch.txt、last_bindstatus）。
 */
public class FileUtil {

    /**
     * 文件内容，文件不存在或读取失败时返回 null。
     */
    public static String readFileContent(File file) {
        return FileUtils2.readFileToString(file);
    }

    /**
     * 把 content 写入 dirPath 下的 fileName（覆盖原内容），目录不存在时创建。
     */
    public static boolean writeTxtToFile(String content, String dirPath, String fileName) {
        return FileUtils2.writeString(new File(dirPath, fileName), content, false);
    }

    /**
     * 删除防丢标记文件，文件不存在也算成功。
     */
    public static boolean deleteLossFile(String filePath) {
        return FileUtils2.deleteFile(new File(filePath));
    }
}
