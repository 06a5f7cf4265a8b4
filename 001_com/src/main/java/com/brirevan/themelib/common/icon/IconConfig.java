/*
 * Mutable holder for one icon theme entry: names, an origin type, a dp size, a name colour, a
 * convert type and the theme path. Each value has a getter and setter, and toString renders them
 * all as JSON-like text.
 */
package com.brirevan.themelib.common.icon;

public class IconConfig {

    private String  iconName;
    private String  sourceName;
    private int     originType;
    /**
     * Kept as a float, so a size such as 48.5 is held without rounding; it is 0.0 when unset.
     */
    private float   iconDp;
    private String  nameColor;
    private int     convertType;
    /**
     * 记录主题图标解压的目录路径
     */
    private String themePath;

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getOriginType() {
        return originType;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public float getIconDp() {
        return iconDp;
    }

    public void setIconDp(float iconDp) {
        this.iconDp = iconDp;
    }

    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public int getConvertType() {
        return convertType;
    }

    public void setConvertType(int convertType) {
        this.convertType = convertType;
    }

    public String getThemePath() {
        return themePath;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    @Override
    public String toString() {

        // Writes originType under the key "iconType", so an originType of 3 prints as
        // "iconType":3. Strings are not escaped, and null ones print inside quotes as "null".
        return "{\"IconConfig\":{"
                + "\"iconName\":\"" + iconName + "\","
                + "\"sourceName\":\"" + sourceName  + "\","
                + "\"iconDp\":" + iconDp + ","
                + "\"nameColor\":\"" + nameColor + "\","
                + "\"convertType\":" + convertType + ","
                + "\"themePath\":\"" + themePath + "\","
                + "\"iconType\":" + originType
                + "}}";
    }
}
