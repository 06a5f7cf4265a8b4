/*
 * Holds one float vit value with a getter, a setter and a toString of the form SportVit{vit=...}.
 */
package com.brirevan.i3launcher;

public class SportVit {

    private float vit;

    public float getVit() {
        return vit;
    }

    public void setVit(float vit) {
        this.vit = vit;
    }

    @Override
    public String toString() {
        return "SportVit{" +
                "vit=" + vit +
                '}';
    }
}
