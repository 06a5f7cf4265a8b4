/*
 * Keeps the typed PIN in a buffer of at most four characters and checks it against a stored hash.
 * setPassword stores the expected value. Digits reach the buffer through checkPassword, while
 * deleteLastDigit and clearInput edit it. Each check hashes the whole buffer with Md5Util2.md5 and
 * compares the result as text with the stored value.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PinInputModel {
    // 4位密码
    static final int MAX_PIN_LENGTH = 4;
    static final int FIXED_KEY_ROWS = 5;

    // data fields
    private String password = "";
    private StringBuilder inputBuffer = new StringBuilder();

    public PinInputModel(Context context) {
    }

    /**
     * 设置密码
     *
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * 获取键盘字符串
     *
     * @return
     */
    public List<String> getKeypadKeys() {
        // Builds a new list on each call with twelve labels in row order, three per row: digits 1
        // to 9, then an empty label, 0 and an arrow.
        List<String> keypadKeys = new ArrayList<>();
        keypadKeys.add("1");
        keypadKeys.add("2");
        keypadKeys.add("3");
        keypadKeys.add("4");
        keypadKeys.add("5");
        keypadKeys.add("6");
        keypadKeys.add("7");
        keypadKeys.add("8");
        keypadKeys.add("9");
        keypadKeys.add("");
        keypadKeys.add("0");
        keypadKeys.add("←");

        return keypadKeys;
    }


    /**
     * 判断密码是否匹配
     *
     * @param pin 密码
     * @return true 表示匹配 false 表示不匹配
     */
    public boolean checkPassword(String pin) {
        // Appends only while the buffer is shorter than four, but always hashes and compares. For
        // example, "123" plus "4" checks "1234", and at four characters a further key is dropped
        // and the same buffer is checked again.
        if (inputBuffer.length() < MAX_PIN_LENGTH) {
            inputBuffer.append(pin);
        }
        String md5OfInbutBuffer = Md5Util2.md5(inputBuffer.toString());
        return md5OfInbutBuffer.equals(password);
    }

    /**
     * 删除一个输入的密码
     */
    public void deleteLastDigit() {
        int len = inputBuffer.length();
        if (len > 0) {
            inputBuffer.deleteCharAt(len - 1);
        }
    }

    /**
     * 清空输入
     */
    public void clearInput() {
        int len = inputBuffer.length();
        if (len > 0) {
            inputBuffer.delete(0, len);
        }
    }

    /**
     * 获取输入的密码
     *
     * @return
     */
    public String getInput() {
        return inputBuffer.toString();
    }
}
