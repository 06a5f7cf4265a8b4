/*
 * Callback that receives one selected index position as an int.
 */
package com.brirevan.i3launcher;

public interface OnIndexSelectedListener {
    public void onIndexSelected(int pos);
}
