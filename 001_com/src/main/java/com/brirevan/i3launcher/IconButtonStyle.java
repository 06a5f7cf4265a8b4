package com.brirevan.i3launcher;

/**
 * 图标按钮的样式
 */
public class IconButtonStyle {

    /**
     * 按钮状态：选中 / 未选中
     */
    public enum Mode {
        CHECKED,
        UNCHECKED
    }
}
