/*
 * Shows, hides or toggles the soft keyboard for a given EditText through the system
 * InputMethodManager.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

    /**
     * 显示键盘
     */
    public static void showKeyboard(EditText editText) {
        // Focus is requested first because showSoftInput acts on the view that currently has input
        // focus.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * 关闭键盘
     */
    public static void hideKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the field's window token rather than the view itself, so the field
        // does not need focus.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 切换键盘显示与不显示状态
     */
    public static void toggleKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput is not tied to a view; it flips the keyboard for whatever has focus,
        // which is why focus is moved to the field first.
        inputMethodManager.toggleSoftInput(0, 0);
    }

}
