/*
 * Holds the setup for a three-button icon dialog without a title: left and right icon buttons, a
 * bottom text and a listener for their clicks. Every field is filled by the constructor and can be
 * replaced by its setter, with no copying or checks. It mirrors ThreeIconBtnWithTitleBean without
 * the title. Its listener type carries the same three callbacks as
 * NormalIconDialogBean.NormalIconListener.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Arrays;

public class ThreeIconBtnBean extends BeanBase {

    private Context context;

    /**
     * 是否禁止滑动关闭
     */
    private boolean forbidSwipeToDismiss;

    /**
     * The caller's array is kept as is, not copied, and the getter hands back the same array. A
     * null value is stored and later printed as null.
     */
    private int[] leftBtnBgColorIds;

    /**
     * A plain int passed through untouched; this class gives it no meaning.
     */
    private int leftIconConstants; //左按钮图标

    private int leftStringId; //左按钮正文资源ID

    private int[] rightBtnBgColorIds;

    private int rightIconConstants; //右按钮图标

    private int rightStringId; //右按钮正文资源ID

    /**
     * Only a resource id is kept for the bottom element, with no colour array or icon, unlike the
     * left and right buttons.
     */
    private int bottomStringId;

    /**
     * Nothing here calls the listener or checks it for null.
     */
    private ThreeIconNoTitleListener listener;

    /**
     * The context comes first, and the remaining values follow the left, right, bottom order
     * before the listener. Adjacent int arguments are not told apart by the compiler.
     */
    public ThreeIconBtnBean(Context context,
                                         boolean forbidSwipeToDismiss,
                                         int[] leftBtnBgColorIds,
                                         int leftIconConstants,
                                         int leftStringId,
                                         int[] rightBtnBgColorIds,
                                         int rightIconConstants,
                                         int rightStringId,
                                         int bottomStringId,
                                         ThreeIconNoTitleListener listener) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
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

    public ThreeIconNoTitleListener getListener() {
        return listener;
    }

    public void setListener(ThreeIconNoTitleListener listener) {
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
        // Prints all ten fields. Colour arrays go through Arrays.toString so their elements are
        // visible, for example [1, 2].
        return "ThreeIconBtnBean{" +
                "context=" + context +
                ", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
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
     * Each method repeats one from NormalIconListener, so an implementation can also be passed
     * wherever a NormalIconDialogBean.NormalIconListener is expected.
     */
    public interface ThreeIconNoTitleListener extends NormalIconDialogBean.NormalIconListener {
        @Override
        void onLeftClick(Dialog dialog, View btn);

        @Override
        void onRightClick(Dialog dialog, View btn);

        @Override
        void onBottomClick(Dialog dialog, View btn);
    }
}
