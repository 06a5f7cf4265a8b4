/*
 * Mutable holder for an icon id, a background id, a text id, a card type and an UnlockContract
 * component type, filled through setters and read back through getters. Unset int fields stay 0
 * and componentType stays null.
 */
package com.brirevan.i3launcher;

import com.brirevan.keyguard.UnlockContract;

/**
 * 组件图标文案Bean
 */
public class ComponentResBean {
    /**
     * @desc 图标
     */
    private int drawableId;

    /**
     * @desc 背景
     */
    private int bgDrawableId;

    /**
     * @desc 文案
     */
    private int textId;

    /** 卡片类型 */
    private int cardType;
    /**
     * Not included in toString, so two beans that differ only here log the same string.
     */
    private UnlockContract.ComponentType componentType;

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setBgDrawableId(int bgDrawableId) {
        this.bgDrawableId = bgDrawableId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getTextId() {
        return textId;
    }

    public int getBgDrawableId() {
        return bgDrawableId;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setComponentType(UnlockContract.ComponentType componentType) {
        this.componentType = componentType;
    }

    public UnlockContract.ComponentType getComponentType() {
        return componentType;
    }

    @Override
    public String toString() {
        // Builds a JSON-like string from the four int fields. For example, drawableId 5,
        // bgDrawableId 0, textId 7 and cardType 2 give
        // {"ComponentResBean":{"drawableId":5,"bgDrawableId":0,"textId":7,"cardType":2}}.
        StringBuilder sb = new StringBuilder(150)
                .append("{");
        sb.append("\"").append("ComponentResBean").append("\"")
                .append(":{");
        sb.append("\"").append("drawableId").append("\"")
                .append(":").append(drawableId);
        sb.append(",");
        sb.append("\"").append("bgDrawableId").append("\"")
                .append(":").append(bgDrawableId);
        sb.append(",");
        sb.append("\"").append("textId").append("\"")
                .append(":").append(textId);
        sb.append(",");
        sb.append("\"").append("cardType").append("\"")
                .append(":").append(cardType);
        sb.append("}");
        sb.append("}");

        return sb.toString();
    }
}
