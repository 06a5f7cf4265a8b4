/*
 * Enum constants that each carry an int NUM.
 */
package com.brirevan.themelib.common.icon;

public enum DefaultOldThemeConfig {

    DEFAULT_GIRL(1),
    DEFAULT_BOY(2),
    I11_RED(2),
    I11_BLUE(3),
    I12_PINK(1),
    I12_GREEN(2),
    I12_HELLO_KITTY(3),
    I13_PINK(1),
    I13_GREEN(2),
    I13_BUMBLEBEE(3),
    I18_PINK(1),
    I18_GREEN(2),
    I18_SPIDER(3),
    I18_FROZEN(4),
    I18_BULLY(6), //电音小熊
    I20_PINK(1),
    I20_GREEN(2),
    I20_IRON_MAN(3),
    I25_IRON_MAN(3),
    I25_FROZEN(4),
    I25_SPIDER(5);

    /**
     * Public and non-final, so any code can change it for all users. Values repeat (DEFAULT_BOY
     * and I11_RED are both 2), so NUM alone cannot identify a constant.
     */
    public int NUM;

    DefaultOldThemeConfig(int NUM) {
        this.NUM = NUM;
    }

    @Override
    public String toString() {
        return "DefaultDial{" +
                "NUM=" + NUM +
                '}';
    }
}
