/*
 * Describes one quick-dial page. Its type selects the binder in QuickDialAdapter, name labels
 * police and doctor pages, and the colour id array and button text style the call button.
 */
package com.brirevan.i3launcher;

/**
 * 描述：快速拨号数据
 */
public class QuickDialBean {


    //管理员 、报警、救护车
    public static final int TYPE_ADMIN = 0;
    /**
     * These values double as QuickDialAdapter's selectedAction codes, and any type other than 1 or
     * 2 is bound as the admin page.
     */
    public static final int TYPE_POLICE = 1;
    public static final int TYPE_DOCTOR = 2;

    private int type;
    private String name;
    private int[] bgColorIdArray; //按钮背景色 颜色id
    private String btnText;  //按钮文案

    public QuickDialBean(int type, String name, int[] bgColorIdArray, String btnText) {
        this.type = type;
        this.name = name;
        this.bgColorIdArray = bgColorIdArray;
        this.btnText = btnText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getBgColorIdArray() {
        return bgColorIdArray;
    }

    public void setBgColorIdArray(int[] bgColorIdArray) {
        this.bgColorIdArray = bgColorIdArray;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    @Override
    public String toString() {
        // btnText is printed under the label btnString, and bgColorIdArray is left out.
        return "QuickDialBean{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", btnString='" + btnText + '\'' +
                '}';
    }
}
