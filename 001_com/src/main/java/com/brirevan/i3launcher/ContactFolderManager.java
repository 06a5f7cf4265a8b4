/*
 * Builds the paths of the contact folder and its avatar subfolder under FolderManager's root. When
 * the avatar folder is missing, it asks FolderManager to create both folders.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.storage.FolderManager;

import java.io.File;

/**
 * 初始化联系人头像文件夹
 */
public class ContactFolderManager {

    public static ContactFolderManager getInstance() {
        return ContactFolderManager.SingletonHolder.INSTANCE;
    }

    private ContactFolderManager() {
    }

    /**
     * Holder idiom: the single instance is built the first time getInstance touches
     * SingletonHolder, and JVM class initialization makes that happen exactly once.
     */
    static class SingletonHolder {

        private static final ContactFolderManager INSTANCE = new ContactFolderManager();

        private SingletonHolder() {
        }
    }

    public void createFolders() {
        FolderManager.getInstance().createFolder(ContactPaths.FOLDER_CONTACT,
            ContactPaths.FOLDER_CONTACT_HEAD);
    }

    /**
     * 获取联系人文件夹的存储路径
     */
    public String getContactFolderPath() {
        return FolderManager.getInstance().getRootPath() + ContactPaths.FOLDER_CONTACT
            + File.separator;
    }

    /**
     * 获取用来存储联系人头像的文件夹
     */
    public String getContactHeadFolderPath() {
        String headFolderPath =
            getContactFolderPath() + ContactPaths.FOLDER_CONTACT_HEAD + File.separator;
        // Each call checks the avatar folder on disk again, so a folder deleted at runtime is
        // requested again before its path is returned.
        ensureFolderExists(headFolderPath);
        return headFolderPath;
    }

    private void ensureFolderExists(String folderPath) {
        File file = new File(folderPath);
        if (!file.exists()) {
            createFolders();
        }
    }
}
