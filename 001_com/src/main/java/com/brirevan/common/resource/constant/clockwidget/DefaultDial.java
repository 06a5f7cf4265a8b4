package com.brirevan.common.resource.constant.clockwidget;

/**
 * 表盘的Num代码
 */

public enum DefaultDial {


    /**默认女孩*/
    DEFAULT_GIRL(1),
    /**默认男孩*/
    DEFAULT_BOY(2),
    //I11
    /**I11 红色*/
    I11_RED(2),
    /**I11 蓝色*/
    I11_BLUE(3),
    //I12
    /**I12 粉色*/
    I12_PINK(1),
    /**I12 绿色*/
    I12_GREEN(2),
    /**I12 HelloKitty*/
    I12_HELLO_KITTY(3),
     //I13
    /**I13 粉色*/
    I13_PINK(1),
    /**I13 绿色*/
    I13_GREEN(2),
    /**I13 大黄蜂*/
    I13_BUMBLEBEE(3),
    //I18
    /**I18 粉色*/
    I18_PINK(1),
    /**I18 绿色*/
    I18_GREEN(2),
    /**I18 蜘蛛侠*/
    I18_SPIDER(3),
    /**I18 冰雪奇缘*/
    I18_FROZEN(4);





    /**
     * NUM repeats across models. For example, 2 is DEFAULT_BOY, I11_RED and I12_GREEN, so a value
     * identifies a dial only together with its model.
     */
    public int NUM;
    DefaultDial(int num){
        this.NUM = num;
    }

    @Override
    public String toString() {
        return "DefaultDial{" +
                "NUM=" + NUM +
                '}';
    }
}
