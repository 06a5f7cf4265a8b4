/*
 * Holds the inputs for a two-button dialog that shows a title, a body text and an optional extra
 * text, for code that reads them back through the getters. The two constructors differ only in
 * whether the extra text is given. Every field can be overwritten afterwards through its setter,
 * and no value is checked or transformed.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class DoubleFlatBtnWithTitleBean {

    private Context context;

    /**
     * 是否禁止滑动关闭
     */
    private boolean forbidSwipeToDismiss;

    /**
     * 标题内容
     */
    private CharSequence titleString;

    private int leftStringId; //左按钮正文资源ID

    private int rightStringId; //右按钮正文资源ID

    /**
     * Unlike the button labels, which are resource ids, the body text is held as a CharSequence,
     * so styled text is kept as the caller passed it.
     */
    private CharSequence contentString;//正文内容

    /**
     * Stays null when the six-argument constructor is used, so readers of getExtraString must
     * handle that case.
     */
    private CharSequence extraString;

    /**
     * Mind the argument order: content comes right after the title and before the two button ids.
     * Swapping title and content still compiles, because both are CharSequence.
     */
    public DoubleFlatBtnWithTitleBean(Context context,
                                         boolean forbidSwipeToDismiss,
                                         CharSequence titleString,
                                         CharSequence contentString,
                                         int leftStringId,
                                         int rightStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.contentString = contentString;
        this.leftStringId = leftStringId;
        this.rightStringId = rightStringId;
    }

    /**
     * Same as the six-argument form, with the extra text inserted between the content and the left
     * button id.
     */
    public DoubleFlatBtnWithTitleBean(Context context,
                                         boolean forbidSwipeToDismiss,
                                         CharSequence titleString,
                                         CharSequence contentString,
                                         CharSequence extraString,
                                         int leftStringId,
                                         int rightStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
        this.contentString = contentString;
        this.extraString = extraString;
        this.leftStringId = leftStringId;
        this.rightStringId = rightStringId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isForbidSwipeToDismiss() {
        return this.forbidSwipeToDismiss;
    }

    public void setForbidSwipeToDismiss(boolean forbidSwipeToDismiss) {
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
    }

    public CharSequence getTitleString() {
        return this.titleString;
    }

    public void setTitleString(CharSequence titleString) {
        this.titleString = titleString;
    }

    public int getLeftStringId() {
        return leftStringId;
    }

    public void setLeftStringId(int leftStringId) {
        this.leftStringId = leftStringId;
    }

    public int getRightStringId() {
        return rightStringId;
    }

    public void setRightStringId(int rightStringId) {
        this.rightStringId = rightStringId;
    }

    public CharSequence getContentString() {
        return contentString;
    }

    public void setContentString(CharSequence contentString) {
        this.contentString = contentString;
    }

    public CharSequence getExtraString() {
        return extraString;
    }

    public void setExtraString(CharSequence extraString) {
        this.extraString = extraString;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declaration, and an unset extra text
        // appears as null.
        return "DoubleFlatBtnWithTitleBean{" +
                "context=" + context +
                ", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
                ", titleString=" + titleString +
                ", contentString=" + contentString +
                ", extraString=" + extraString +
                ", leftStringId=" + leftStringId +
                ", rightStringId=" + rightStringId +
                '}';
    }
}
