/*
 * Mutable holder of an int id and a name, with unchecked getters and setters; name stays null
 * until set.
 */
package com.brirevan.i3launcher;

public class DanBadge {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
