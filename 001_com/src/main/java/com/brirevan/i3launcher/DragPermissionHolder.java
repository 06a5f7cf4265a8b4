/*
 * Wraps the drag-and-drop URI permissions that an activity obtains for a drop event, so that they
 * can be released later. request() returns null below API 24 or when no permissions are granted.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.os.Build;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

public final class DragPermissionHolder {
    /**
     * Held as Object; release() casts it back only on API 24 and above.
     */
    private Object permissions;

    private DragPermissionHolder(Object permissions) {
        this.permissions = permissions;
    }

    public static DragPermissionHolder request(Activity activity, DragEvent dragEvent){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DragAndDropPermissions permissions = activity.requestDragAndDropPermissions(dragEvent);
            if(permissions != null){
                return new DragPermissionHolder(permissions);
            }
        }
        return null;
    }


    public void release() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((DragAndDropPermissions)permissions).release();
        }
    }
}
