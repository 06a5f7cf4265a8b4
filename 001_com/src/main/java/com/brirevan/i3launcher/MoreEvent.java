/*
 * A mutable event value carrying an integer type and a string content; TYPE_DEFAULT is the one
 * type constant declared here.
 */
package com.brirevan.i3launcher;

public class MoreEvent {
    public static final int TYPE_DEFAULT = 1;
    public MoreEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Formats as, for example, MoreEvent{type=1, content='text'}; a null content prints as
        // 'null'.
        return "MoreEvent{" +
                "type=" + type +
                ", content='" + content + '\'' +
                '}';
    }

    private int type;
    private String content;
}
