/*
 * Carries the setup of a titled dialog with two icon buttons and a bottom text element, plus the
 * listener that receives their clicks. A single constructor fills every field, and each field also
 * has a setter, so the object stays mutable. Nothing is validated, copied or derived. The style
 * value is stored as given and only read back through getStyle.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Arrays;

/**
 * Unlike most beans here, it does not extend BeanBase. Its listener is the parent of the
 * double-icon and three-icon listeners. It adds a style value and a bottom text id.
 */
public class NormalIconDialogBean {

    /**
     * Any int is accepted, and this class attaches no meaning or range check to it.
     */
    private int style; //样式

    private boolean forbidSwipeToDismiss;

    private Context context;

    /**
     * 标题内容
     */
    private CharSequence titleString;

    /**
     * Held by reference without copying. The getter and setter pass the same array through, so
     * edits on either side are shared.
     */
    private int[] leftBtnBgColorIds;

    private int leftIconConstants; //左按钮图标

    private int leftStringId; //左按钮正文资源ID

    private int[] rightBtnBgColorIds;

    private int rightIconConstants; //右按钮图标

    private int rightStringId; //右按钮正文资源ID

    private int bottomStringId;

    /**
     * May be null. The bean stores it but never invokes it.
     */
    private NormalIconListener listener;

    /**
     * Argument order differs from the sibling beans: style and the swipe flag come before the
     * context, and bottomStringId sits just before the listener. Positional mix-ups among the many
     * int arguments are not caught by the compiler.
     */
    public NormalIconDialogBean(int style,
                                  boolean forbidSwipeToDismiss,
                                  Context context,
                                  CharSequence titleString,
                                  int[] leftBtnBgColorIds,
                                  int leftIconConstants,
                                  int leftStringId,
                                  int[] rightBtnBgColorIds,
                                  int rightIconConstants,
                                  int rightStringId,
                                  int bottomStringId,
                                  NormalIconListener listener) {
        this.style = style;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.context = context;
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

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isForbidSwipeToDismiss() {
        return forbidSwipeToDismiss;
    }

    public void setForbidSwipeToDismiss(boolean forbidSwipeToDismiss) {
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public CharSequence getTitleString() {
        return titleString;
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

    public int getBottomStringId() {
        return bottomStringId;
    }

    public void setBottomStringId(int bottomStringId) {
        this.bottomStringId = bottomStringId;
    }

    public NormalIconListener getListener() {
        return listener;
    }

    public void setListener(NormalIconListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        // Prints every field. Colour arrays are expanded by Arrays.toString, for example [3, 4],
        // and null arrays or a null listener print as null.
        return "NormalIconDialogBean{" + "style=" + style + ", forbidSwipeToDismiss=" + forbidSwipeToDismiss + ", context="
            + context + ", titleString=" + titleString + ", leftBtnBgColorIds=" + Arrays.toString(leftBtnBgColorIds)
            + ", leftIconConstants=" + leftIconConstants + ", leftStringId=" + leftStringId + ", rightBtnBgColorIds="
            + Arrays.toString(rightBtnBgColorIds) + ", rightIconConstants=" + rightIconConstants + ", rightStringId="
            + rightStringId + ", bottomStringId=" + bottomStringId + ", listener=" + listener + '}';
    }

    /**
     * Implementations must provide all three callbacks, and each one receives the dialog and the
     * clicked view.
     */
    public interface NormalIconListener {
        void onLeftClick(Dialog dialog, View btn);

        void onRightClick(Dialog dialog, View btn);

        void onBottomClick(Dialog dialog, View btn);
    }
}
