/*
 * Holds a status-bar tip's text, fixed at construction, and a visibility flag that starts false
 * and is set separately; toString reports only the text.
 */
package com.brirevan.i3launcher;

public class StatusBarTipEvent {
    private String text;//显示的文案
    private boolean visible;//是否显示

    public StatusBarTipEvent(String text) {
        this.text=text;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "StatusBarShowTipEvent{" +
                "text='" + text + '\'' +
                '}';
    }
}
