/*
 * Collects the setup for a dialog of three long items and builds that dialog. Each item has a
 * colour id array, an icon value, a label id and an optional second line of text. The constructor
 * takes only the context, swipe flag and listener, and the items and the title id are added
 * through chained setters that return this. createDialog binds the finished bean to a new
 * ThreeLongItemDialog. Items never set keep Java defaults, a null array and zero ints, and the
 * title id stays 0 until setTitleStringId is called.
 */
package com.brirevan.i3launcher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ThreeLongItemBean  extends BeanBase {

    private Context context;

    /**
     * 是否禁止滑动关闭
     */
    private boolean forbidSwipeToDismiss;

    private ThreeIconDialogListener listener;

    private int[] leftBtnBgColorIds;

    private int leftIconConstants; //左按钮图标

    private int leftStringId; //左按钮正文资源ID

    /**
     * Set to -1 when the three-argument setLeftButton is used, and to the caller's value
     * otherwise. It stays 0 if no left setter is called at all.
     */
    private int leftBottomStringId; //左按钮正文下方文字

    private int[] rightBtnBgColorIds;

    private int rightIconConstants; //右按钮图标

    private int rightStringId; //右按钮正文资源ID

    private int rightBottomStringId; //右按钮正文下方文字

    private int[] thirdBtnBgColorIds;

    private int thirdIconConstants;

    private int thirdStringId;

    private int thirdBottomStringId; //第三个按钮正文下方文字

    /**
     * Unlike the titled beans, the title is a resource id rather than text, and it is only set
     * through the chained setTitleStringId.
     */
    private int titleStringId;


    /**
     * Forbids swipe-to-dismiss by default by passing true to the three-argument constructor.
     */
    public ThreeLongItemBean(Context context, ThreeIconDialogListener listener) {
        this(context, true, listener);
    }

    public ThreeLongItemBean(Context context,
                                  boolean forbidSwipeToDismiss,
                                  ThreeIconDialogListener listener) {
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
     * Short form that delegates with -1 as the bottom text id. For example, new
     * ThreeLongItemBean(ctx, l).setLeftButton(c, i, s) leaves getLeftBottomStringId() returning
     * -1.
     */
    public ThreeLongItemBean setLeftButton(int[] leftBtnBgColorIds,
                                                int leftIconConstants,
                                                int leftStringId) {
       return setLeftButton(leftBtnBgColorIds,leftIconConstants,leftStringId,-1);
    }

    /**
     * Overwrites all four left values together and returns this for chaining. Calling it twice
     * keeps only the second set of values.
     */
    public ThreeLongItemBean setLeftButton(int[] leftBtnBgColorIds,
                                                int leftIconConstants,
                                                int leftStringId,
                                                int leftBottomStringId) {
        this.leftBtnBgColorIds = leftBtnBgColorIds;
        this.leftIconConstants = leftIconConstants;
        this.leftStringId = leftStringId;
        this.leftBottomStringId = leftBottomStringId;
        return this;
    }

    /**
     * Same pattern as the left short form: the right bottom text id becomes -1.
     */
    public ThreeLongItemBean setRightButton(int[] rightBtnBgColorIds,
                                                 int rightIconConstants,
                                                 int rightStringId) {
        return setRightButton(rightBtnBgColorIds,rightIconConstants,rightStringId,-1);
    }

    public ThreeLongItemBean setRightButton(int[] rightBtnBgColorIds,
                                                 int rightIconConstants,
                                                 int rightStringId,
                                                 int rightBottomStringId) {
        this.rightBtnBgColorIds = rightBtnBgColorIds;
        this.rightIconConstants = rightIconConstants;
        this.rightStringId = rightStringId;
        this.rightBottomStringId = rightBottomStringId;
        return this;
    }

    public ThreeLongItemBean setThirdButton(int[] thirdBtnBgColorIds,
                                                 int thirdIconConstants,
                                                 int thirdStringId) {
        return setThirdButton(thirdBtnBgColorIds,thirdIconConstants,thirdStringId,-1);
    }

    public ThreeLongItemBean setThirdButton(int[] thirdBtnBgColorIds,
                                                 int thirdIconConstants,
                                                 int thirdStringId,
                                                 int thirdBottomStringId) {
        this.thirdBtnBgColorIds = thirdBtnBgColorIds;
        this.thirdIconConstants = thirdIconConstants;
        this.thirdStringId = thirdStringId;
        this.thirdBottomStringId = thirdBottomStringId;
        return this;
    }

    public ThreeLongItemBean setTitleStringId(int titleStringId) {
        this.titleStringId = titleStringId;
        return this;
    }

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

    public int getLeftBottomStringId() {
        return leftBottomStringId;
    }

    public int getRightBottomStringId() {
        return rightBottomStringId;
    }

    public int getThirdBottomStringId() {
        return thirdBottomStringId;
    }

    public int getTitleStringId() {
        return titleStringId;
    }

    public ThreeIconDialogListener getListener() {
        return listener;
    }

    public void setListener(ThreeIconDialogListener listener) {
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
        // Only the context, swipe flag and listener are printed; none of the item or title values
        // appear.
        return "ThreeIconBtnBean{" +
                "context=" + context +
                ", forbidSwipeToDismiss=" + forbidSwipeToDismiss +
                ", listener=" + listener +
                '}';
    }

    /**
     * Builds a new dialog on each call from the stored context and swipe flag, then binds this
     * same object to it through bindItem. Later changes to the bean are therefore made on the
     * instance the dialog holds.
     */
    public ThreeLongItemDialog createDialog() {
        ThreeLongItemDialog dialog = new ThreeLongItemDialog(context, forbidSwipeToDismiss);
        dialog.bindItem(this);
        return dialog;
    }


    /**
     * Declares four callbacks and stands alone rather than extending
     * NormalIconDialogBean.NormalIconListener, so no onBottomClick is required.
     */
    public interface ThreeIconDialogListener {
        void onLeftClick(Dialog dialog, View btn);

        void onRightClick(Dialog dialog, View btn);
        
        void onThirdClick(Dialog dialog, View btn);

        void onFourthClick(Dialog dialog, View btn);
    }

}
