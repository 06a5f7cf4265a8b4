package com.brirevan.i3launcher;

import android.app.Dialog;

import java.util.List;

/**
 * Contract for the adapter shown inside a dialog.
 */
public interface DialogAdapterListener extends ItemTouchCallback {

    void onDialogDismissed(Dialog dialog, int position);

    void onDialogShown(Dialog dialog, int position);

    /**
     * 项目被更新，payload只是将更新具体信息传出
     */
    void onItemUpdated(int position, List payloads);

    void onItemDeleted(int position);

    /**
     * 位置是否被支持
     *
     * @param holder 对应的holder
     * @param position 哪个位置
     * @return boolean
     */
    boolean isPositionValid(int holder, int position);

    boolean isItemEnabled(int position);

    /**
     * 判断对应的项目是否匹配
     *
     * @param query 查询
     * @param index 对应的index
     * @return boolean
     */
    boolean matchesItem(String query, int index);

    String getItemTitle(int position);

    /**
     * Also declared in MainAdapterListener, so one method satisfies both interfaces.
     */
    void onSwapFinished(int position, int targetPosition);

}
