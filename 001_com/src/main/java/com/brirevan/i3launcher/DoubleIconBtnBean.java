/*
 * Holds what a two-button dialog needs: for each of the left and right buttons, a background color
 * array, an icon constant and a string id, plus a context, whether swipe-to-dismiss is turned off,
 * whether to center vertically, and a click listener. All values come in together through the
 * constructor, and setters can replace any one of them later. The setters assign their arguments
 * directly, and the getters return the stored references.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Arrays;

/**
 * [左右双按钮对话框展示属性封装类]
 */
public class DoubleIconBtnBean extends BeanBase  {

    private Context context;

    // 对话框是否禁用滑动消失
    private boolean forbidSwipeToDismiss;

    /**
     * The same array object passed in is kept, so a caller that changes it after construction also
     * changes what this bean reports.
     */
    private int[] leftBtnBgColorIds;
    private int leftIconConstants;
    private int leftStringId;

    private int[] rightBtnBgColorIds;
    private int rightIconConstants;
    private int rightStringId;

    // 是否在垂直方向居中显示
    private boolean centerInVertical;

    private DoubleIconBtnListener listener;

    /**
     * No argument is checked. A null context, array or listener is stored as given and only fails
     * where some caller uses it.
     */
    public DoubleIconBtnBean(Context context
            , boolean forbidSwipeToDismiss
            , int[] leftBtnBgColorIds
            , int leftIconConstants
            , int leftStringId
            , int[] rightBtnBgColorIds
            , int rightIconConstants
            , int rightStringId
            , boolean centerInVertical
            , DoubleIconBtnListener listener) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.leftBtnBgColorIds = leftBtnBgColorIds;
        this.leftIconConstants = leftIconConstants;
        this.leftStringId = leftStringId;
        this.rightBtnBgColorIds = rightBtnBgColorIds;
        this.rightIconConstants = rightIconConstants;
        this.rightStringId = rightStringId;
        this.centerInVertical = centerInVertical;
        this.listener = listener;
    }

    /**
     * Redeclares both callbacks of NormalIconDialogBean.NormalIconListener without changing them,
     * so any DoubleIconBtnListener can also be passed where a NormalIconListener is expected.
     */
    public interface DoubleIconBtnListener extends NormalIconDialogBean.NormalIconListener {
        @Override
        void onLeftClick(Dialog dialog, View view);
        @Override
        void onRightClick(Dialog dialog, View view);
    }

    // ==================================================================
    //                  1. getter / setter 方法
    // ==================================================================


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int[] getLeftBtnBgColorIds() {
        return leftBtnBgColorIds;
    }

    public void setLeftBtnBgColorIds(int[] leftBtnBgColorIds) {
        this.leftBtnBgColorIds = leftBtnBgColorIds;
    }

    public int getLeftIconConstants() {
        return leftIconConstants;
    }

    public void setLeftIconConstants(int leftIconConstants) {
        this.leftIconConstants = leftIconConstants;
    }

    public int getLeftStringId() {
        return leftStringId;
    }

    public void setLeftStringId(int leftStringId) {
        this.leftStringId = leftStringId;
    }

    public int[] getRightBtnBgColorIds() {
        return rightBtnBgColorIds;
    }

    public void setRightBtnBgColorIds(int[] rightBtnBgColorIds) {
        this.rightBtnBgColorIds = rightBtnBgColorIds;
    }

    public int getRightIconConstants() {
        return rightIconConstants;
    }

    public void setRightIconConstants(int rightIconConstants) {
        this.rightIconConstants = rightIconConstants;
    }

    public int getRightStringId() {
        return rightStringId;
    }

    public void setRightStringId(int rightStringId) {
        this.rightStringId = rightStringId;
    }

    public boolean isCenterInVertical() {
        return centerInVertical;
    }

    public void setCenterInVertical(boolean centerInVertical) {
        this.centerInVertical = centerInVertical;
    }

    public DoubleIconBtnListener getListener() {
        return listener;
    }

    public void setListener(DoubleIconBtnListener listener) {
        this.listener = listener;
    }

    public boolean isForbidSwipeToDismiss() {
        return forbidSwipeToDismiss;
    }

    public void setForbidSwipeToDismiss(boolean forbidSwipeToDismiss) {
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each array's elements, or "null" for a missing array. The context
        // and listener appear through their own toString.
        return "DoubleIconBtnBean{" +
            "context=" + context +
            ", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
            ", leftBtnBgColorIds=" + Arrays.toString(leftBtnBgColorIds) +
            ", leftIconConstants=" + leftIconConstants +
            ", leftStringId=" + leftStringId +
            ", rightBtnBgColorIds=" + Arrays.toString(rightBtnBgColorIds) +
            ", rightIconConstants=" + rightIconConstants +
            ", rightStringId=" + rightStringId +
            ", centerInVertical=" + centerInVertical +
            ", listener=" + listener +
            '}';
    }
}
