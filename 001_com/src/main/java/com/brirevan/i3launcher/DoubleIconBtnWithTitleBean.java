/*
 * Bundles everything needed to build a titled dialog with two icon buttons: per-button colour id
 * arrays, icon values and label resource ids, plus a click listener. The constructor fills every
 * field, and the setters let any of them be replaced without copying arrays or checking values.
 * Click handling goes to the stored listener, whose type reuses the callback signatures of
 * NormalIconDialogBean.NormalIconListener.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Arrays;

public class DoubleIconBtnWithTitleBean extends BeanBase {

    private Context context;

    /**
     * 是否禁止滑动关闭
     */
    private boolean forbidSwipeToDismiss;

    /**
     * 标题内容
     */
    private CharSequence titleString;

    /**
     * Stored by reference and neither copied nor checked. Later changes to the caller's array, or
     * to the array returned by the getter, show through this bean. Null is allowed.
     */
    private int[] leftBtnBgColorIds;

    private int leftIconConstants; //左按钮图标

    private int leftStringId; //左按钮正文资源ID


    private int[] rightBtnBgColorIds;

    private int rightIconConstants; //右按钮图标

    private int rightStringId; //右按钮正文资源ID

    /**
     * May be null. The bean only stores it and never calls it itself.
     */
    private DoubleIconListener listener;

    /**
     * Parameters follow a fixed per-button order of colour array, icon, then label id, with left
     * before right and the listener last.
     */
    public DoubleIconBtnWithTitleBean(Context context,
                                   boolean forbidSwipeToDismiss,
                                   CharSequence titleString,
                                   int[] leftBtnBgColorIds,
                                   int leftIconConstants,
                                   int leftStringId,
                                   int[] rightBtnBgColorIds,
                                   int rightIconConstants,
                                   int rightStringId,
                                   DoubleIconListener listener) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.leftBtnBgColorIds = leftBtnBgColorIds;
        this.leftIconConstants = leftIconConstants;
        this.leftStringId = leftStringId;
        this.rightBtnBgColorIds = rightBtnBgColorIds;
        this.rightIconConstants = rightIconConstants;
        this.rightStringId = rightStringId;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public CharSequence getTitleString() {
        return this.titleString;
    }

    public void setTitleString(CharSequence titleString) {
        this.titleString = titleString;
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

    public DoubleIconListener getListener() {
        return listener;
    }

    public void setListener(DoubleIconListener listener) {
        this.listener = listener;
    }

    public boolean isForbidSwipeToDismiss() {
        return this.forbidSwipeToDismiss;
    }

    public void setForbidSwipeToDismiss(boolean forbidSwipeToDismiss) {
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
    }

    @Override
    public String toString() {
        // Arrays.toString makes the colour arrays print their contents, for example [1, 2],
        // instead of an identity hash. A null array prints as null.
        return "DoubleIconBtnWithTitleBean{" +
                "context=" + context +
                ", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
                ", titleString=" + titleString +
                ", leftBtnBgColorIds=" + Arrays.toString(leftBtnBgColorIds) +
                ", leftIconConstants=" + leftIconConstants +
                ", leftStringId=" + leftStringId +
                ", rightBtnBgColorIds=" + Arrays.toString(rightBtnBgColorIds) +
                ", rightIconConstants=" + rightIconConstants +
                ", rightStringId=" + rightStringId +
                ", listener=" + listener +
                '}';
    }

    /**
     * Redeclaring the two inherited methods changes nothing, and onBottomClick is still inherited
     * from NormalIconListener. Any implementation must therefore supply onBottomClick as well as
     * the left and right callbacks.
     */
    public interface DoubleIconListener extends NormalIconDialogBean.NormalIconListener {
        @Override
        void onLeftClick(Dialog dialog, View btn);

        @Override
        void onRightClick(Dialog dialog, View btn);
    }
}
