/*
 * Collects the setup for a four-button icon dialog and builds that dialog. The constructor takes
 * only the context, the swipe flag and the listener. Each button's colour ids, icon and label are
 * filled in afterwards through chained per-button setters. createDialog then hands the bean to a
 * new ThreeIconDialog. Buttons whose setter is never called keep Java defaults: a null colour
 * array and zero for the icon and label.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class FourIconBtnBean extends BeanBase {

    private Context context;

    /**
     * 是否禁止滑动关闭
     */
    private boolean forbidSwipeToDismiss;

    /**
     * One listener serves all four buttons. It is held by reference and may be null, since nothing
     * here checks it.
     */
    private ThreeIconListener listener;

    private int[] leftBtnBgColorIds;

    private int leftIconConstants; //左按钮图标

    private int leftStringId; //左按钮正文资源ID

    private int[] rightBtnBgColorIds;

    private int rightIconConstants; //右按钮图标

    private int rightStringId; //右按钮正文资源ID

    private int[] thirdBtnBgColorIds;

    private int thirdIconConstants;

    private int thirdStringId;

    private int[] fourthBtnBgColorIds;

    private int fourthIconConstants;

    private int fourthStringId;

    /**
     * Shorthand that forbids swipe-to-dismiss by default by passing true on to the three-argument
     * constructor.
     */
    public FourIconBtnBean(Context context, ThreeIconListener listener) {
        this(context, true, listener);
    }

    public FourIconBtnBean(Context context,
                                  boolean forbidSwipeToDismiss,
                                  ThreeIconListener listener) {
        this.context = context;
        this.forbidSwipeToDismiss = forbidSwipeToDismiss;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sets all three values of one button at once and returns this, so calls chain, for example
     * new FourIconBtnBean(ctx, l).setLeftButton(c, i, s).setRightButton(...). Calling it again
     * overwrites the earlier values.
     */
    public FourIconBtnBean setLeftButton(int[] leftBtnBgColorIds,
                                                 int leftIconConstants,
                                                 int leftStringId) {
        this.leftBtnBgColorIds = leftBtnBgColorIds;
        this.leftIconConstants = leftIconConstants;
        this.leftStringId = leftStringId;
        return this;
    }

    public FourIconBtnBean setRightButton(int[] rightBtnBgColorIds,
                                                  int rightIconConstants,
                                                  int rightStringId) {
        this.rightBtnBgColorIds = rightBtnBgColorIds;
        this.rightIconConstants = rightIconConstants;
        this.rightStringId = rightStringId;
        return this;
    }

    public FourIconBtnBean setThirdButton(int[] thirdBtnBgColorIds,
                                                  int thirdIconConstants,
                                                  int thirdStringId) {
        this.thirdBtnBgColorIds = thirdBtnBgColorIds;
        this.thirdIconConstants = thirdIconConstants;
        this.thirdStringId = thirdStringId;
        return this;
    }

    public FourIconBtnBean setFourthButton(int[] fourthBtnBgColorIds,
                                                  int fourthIconConstants,
                                                  int fourthStringId) {
        this.fourthBtnBgColorIds = fourthBtnBgColorIds;
        this.fourthIconConstants = fourthIconConstants;
        this.fourthStringId = fourthStringId;
        return this;
    }

    /**
     * Getters return the stored array itself, not a copy, so editing it changes what this bean
     * reports.
     */
    public int[] getLeftBtnBgColorIds() {
        return leftBtnBgColorIds;
    }

    public int getLeftIconConstants() {
        return leftIconConstants;
    }

    public int getLeftStringId() {
        return leftStringId;
    }

    public int[] getRightBtnBgColorIds() {
        return rightBtnBgColorIds;
    }

    public int getRightIconConstants() {
        return rightIconConstants;
    }

    public int getRightStringId() {
        return rightStringId;
    }

    public int[] getThirdBtnBgColorIds() {
        return thirdBtnBgColorIds;
    }

    public int getThirdIconConstants() {
        return thirdIconConstants;
    }

    public int getThirdStringId() {
        return thirdStringId;
    }

    public int[] getFourthBtnBgColorIds() {
        return fourthBtnBgColorIds;
    }

    public int getFourthIconConstants() {
        return fourthIconConstants;
    }

    public int getFourthStringId() {
        return fourthStringId;
    }

    public ThreeIconListener getListener() {
        return listener;
    }

    public void setListener(ThreeIconListener listener) {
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
        // Only the context, the swipe flag and the listener are printed; none of the four buttons'
        // values appear.
        return "ThreeIconBtnBean{" +
                "context=" + context +
                ", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
                ", listener=" + listener +
                '}';
    }

    /**
     * Builds a new ThreeIconDialog on each call and passes this very object to setBean, so the
     * dialog and the caller share one bean instance.
     */
    public ThreeIconDialog createDialog() {
        ThreeIconDialog dialog = new ThreeIconDialog(context, true);
        dialog.setBean(this);
        return dialog;
    }

    /**
     * Declares four callbacks, one per button. It does not extend
     * NormalIconDialogBean.NormalIconListener, so implementations have no onBottomClick to
     * provide.
     */
    public interface ThreeIconListener {
        void onLeftClick(Dialog dialog, View btn);

        void onRightClick(Dialog dialog, View btn);
        
        void onThirdClick(Dialog dialog, View btn);

        void onFourthClick(Dialog dialog, View btn);
    }

}
