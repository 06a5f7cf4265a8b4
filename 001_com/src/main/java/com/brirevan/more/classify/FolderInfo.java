/*
 * A DbApp that acts as a container, holding an ordered list of child DbApp entries plus a folder
 * name and an isGroup flag. addChild(DbApp) and setGroup copy isGroup into each child's in-folder
 * flag, so children added that way match the folder. The indexed addChild and setChild do not
 * touch that flag. getChildren returns the live list, so edits made through it change the folder
 * itself.
 */
package com.brirevan.more.classify;

import com.brirevan.i3launcher.Logger;
import com.brirevan.more.data.dao.DbApp;

import java.util.ArrayList;
import java.util.List;

public class FolderInfo extends DbApp {

    private static final String TAG = "FolderInfo";

    private List<DbApp> mChild = new ArrayList<>();
    private boolean isGroup;

    private String folderName;

    public FolderInfo() {
    }

    public void addChild(DbApp appData) {
        // The new child takes the folder's current isGroup value. setGroup later updates it again.
        appData.setInFolder(isGroup);
        mChild.add(appData);
    }

    /**
     * Unlike addChild(DbApp), this leaves the child's in-folder flag as it was. The index must be
     * between 0 and the child count.
     */
    public void addChild(int index, DbApp appData) {
        mChild.add(index, appData);
    }

    public void setChild(int index, DbApp appData) {
        mChild.set(index, appData);
    }

    public DbApp removeChild(int index) {
        return mChild.remove(index);
    }

    /**
     * This removes the first element equal to appData and returns false if there is none. The int
     * overload above removes by index instead.
     */
    public boolean removeChild(DbApp appData) {
        return mChild.remove(appData);
    }

    public int getChildCount() {
        return mChild.size();
    }

    public DbApp getChild(int index) {
        return mChild.get(index);
    }

    public List<DbApp> getChildren() {
        return mChild;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
        // Existing children are updated too, so setGroup may be called before or after the
        // children are added.
        for (DbApp data : mChild) {
            data.setInFolder(isGroup);
        }
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * This shifts every non-null child's stored positions by the given offsets. A child at
     * position 3, sub 1, with changePosition(2, -1) ends at 5, 0. Null positions stay null.
     */
    public void changePosition(int mainAddPosition, int subAddPosition) {
        if (getChildren().isEmpty()) {
            return;
        }
        for (DbApp dbApp : getChildren()) {
            if (dbApp == null) {
                continue;
            }
            Logger.debug(TAG, "folderInfoChangePosition: dbApp=" + dbApp.toPositionString()
                    + " ,mainAddPosition=" + mainAddPosition + " ,subAddPosition=" + subAddPosition);
            if (dbApp.getPosition() != null) {
                dbApp.setPosition(dbApp.getPosition() + mainAddPosition);
            }
            if (dbApp.getSubPosition() != null) {
                dbApp.setSubPosition(dbApp.getSubPosition() + subAddPosition);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(50);
        builder.append("FolderInfo{");
        builder.append("folderName=").append(folderName).append(", isGroup=").append(isGroup);
        builder.append(",");

        builder.append("mChild={");
        for (DbApp app : mChild) {
            if (app == null) {
                builder.append("null,");
            } else {
                // Each child is shown through toPositionString, and each entry, including null
                // ones, ends with a comma.
                builder.append(app.toPositionString()).append(",");
            }
        }
        return builder.append("}").toString();
    }
}
