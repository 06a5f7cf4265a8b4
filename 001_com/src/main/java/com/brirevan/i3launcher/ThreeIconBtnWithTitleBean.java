/*
 * Holds the setup for a titled dialog with left and right icon buttons, a bottom text and a click
 * listener. The constructor fills every field in one call, and each field has a setter for later
 * changes. No value is copied, checked or derived. It carries the same button data as
 * ThreeIconBtnBean plus a title.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Arrays;

/**
 * Extends BeanBase like ThreeIconBtnBean, so both can be held through the same base type.
 */
public class ThreeIconBtnWithTitleBean extends BeanBase {
    /**
     * 是否禁止滑动关闭
     */
    private boolean forbidSwipeToDismiss;

    /**
     * 标题内容
     */
    private CharSequence titleString;


    /**
     * Kept by reference: the constructor, setter and getter pass the caller's array straight
     * through, so changes made to it from outside show up here.
     */
    private int[] leftBtnBgColorIds;

    private int leftIconConstants; //左按钮图标

    private int leftStringId; //左按钮正文资源ID


    private int[] rightBtnBgColorIds;

    private int rightIconConstants; //右按钮图标

    private int rightStringId; //右按钮正文资源ID

    private int bottomStringId;

    /**
     * Declared after the other fields but taken first by the constructor; declaration order has no
     * effect on behaviour.
     */
    private Context context;

    private ThreeIconTitleListener listener;

    /**
     * Argument order is context, swipe flag, title, the three left values, the three right values,
     * the bottom id, then the listener. The many adjacent ints are not told apart by the compiler.
     */
    public ThreeIconBtnWithTitleBean(Context context,
                                     boolean forbidSwipeToDismiss,
                                     CharSequence titleString,
                                     int[] leftBtnBgColorIds,
                                     int leftIconConstants,
                                     int leftStringId,
                                     int[] rightBtnBgColorIds,
                                     int rightIconConstants,
                                     int rightStringId,
                                     int bottomStringId,
                                     ThreeIconTitleListener listener) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.leftBtnBgColorIds = leftBtnBgColorIds;
        this.leftIconConstants = leftIconConstants;
        this.leftStringId = leftStringId;
        this.rightBtnBgColorIds = rightBtnBgColorIds;
        this.rightIconConstants = rightIconConstants;
        this.rightStringId = rightStringId;
        this.bottomStringId = bottomStringId;
        this.listener = listener;
    }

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

    public int getBottomStringId() {
        return bottomStringId;
    }

    public void setBottomStringId(int bottomStringId) {
        this.bottomStringId = bottomStringId;
    }

    public ThreeIconTitleListener getListener() {
        return listener;
    }

    public void setListener(ThreeIconTitleListener listener) {
        this.listener = listener;
    }

    public boolean isForbidSwipeToDismiss() {
        return forbidSwipeToDismiss;
    }

    public void setForbidSwipeToDismiss(boolean forbidSwipeToDismiss) {
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
    }

    /**
     * A CharSequence, so styled text is kept as passed. It may be null, since nothing checks it.
     */
    public CharSequence getTitleString() {
        return titleString;
    }

    public void setTitleString(CharSequence titleString) {
        this.titleString = titleString;
    }

    @Override
    public String toString() {
        // Prints every field, with colour arrays expanded by Arrays.toString, for example [5, 6],
        // and null values shown as null.
        return "ThreeIconBtnWithTitleBean{" +
                "context=" + context +
                ", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
                ", titleString=" + titleString +
                ", leftBtnBgColorIds=" + Arrays.toString(leftBtnBgColorIds) +
                ", leftIconConstants=" + leftIconConstants +
                ", leftStringId=" + leftStringId +
                ", rightBtnBgColorIds=" + Arrays.toString(rightBtnBgColorIds) +
                ", rightIconConstants=" + rightIconConstants +
                ", rightStringId=" + rightStringId +
                ", bottomStringId=" + bottomStringId +
                ", listener=" + listener +
                '}';
    }

    /**
     * Restates all three NormalIconListener callbacks without adding any, so one implementation
     * can serve this bean and NormalIconDialogBean alike.
     */
    public interface ThreeIconTitleListener extends NormalIconDialogBean.NormalIconListener {
        @Override
        void onLeftClick(Dialog dialog, View btn);

        @Override
        void onRightClick(Dialog dialog, View btn);

        @Override
        void onBottomClick(Dialog dialog, View btn);
    }
}
