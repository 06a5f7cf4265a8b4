/*
 * Key strings for a folder's id, name and position.
 */
package com.brirevan.i3launcher;

public interface FolderKeys {
    // 文件夹id
    String keyFolderId = "id";

    // 文件夹名字
    String keyFolderName = "folderName";

    // 文件夹位置
    String keyFolderPosition = "folderPosition";

}
