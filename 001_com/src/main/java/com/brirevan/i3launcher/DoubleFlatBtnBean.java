/*
 * Carries the settings for a titled dialog with two text buttons from the constructor to whatever
 * code later reads them back through the getters. Every field is set once by the constructor and
 * may be replaced afterwards by its setter. Nothing is validated, derived or copied, so the object
 * is only a mutable holder.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * Two text-only buttons under a title. No icons, colours or listener are held here, and it does
 * not extend BeanBase.
 */
public class DoubleFlatBtnBean {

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
     * Stored as a plain int with no check that it names a real resource, so 0 or any other value
     * passes through unchanged to the getter.
     */
    private int leftStringId; //左按钮正文资源ID

    private int rightStringId; //右按钮正文资源ID

    /**
     * Arguments map one-to-one onto fields in the order given, with the two button ids last after
     * the title. Null context or title is stored as is.
     */
    public DoubleFlatBtnBean(Context context,
                                     boolean forbidSwipeToDismiss,
                                     CharSequence titleString,
                                     int leftStringId,
                                     int rightStringId) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.titleString = titleString;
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

    @Override
    public String toString() {
        // The title is appended through its own toString, and a null title prints as null. The two
        // ids print as raw numbers.
        return "DoubleFlatBtnBean{" +
                "context=" + context +
                ", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
                ", titleString=" + titleString +
                ", leftStringId=" + leftStringId +
                ", rightStringId=" + rightStringId +
                '}';
    }
}
