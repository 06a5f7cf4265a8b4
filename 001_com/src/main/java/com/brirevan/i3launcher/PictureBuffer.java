/*
 * Holds the JPEG byte arrays of one burst in a list created on the first add; clearing empties it
 * in place, and getPictures returns null before any add.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 快拍数据缓存存储类
 */
public class PictureBuffer {

    private List<byte[]> pictures;

    public void addPicture(byte[] data) {
        if (pictures == null) {
            pictures = new ArrayList<>(3);
        }

        pictures.add(data);
    }

    public List<byte[]> getPictures() {
        return pictures;
    }

    public void clearPictures() {
        if (pictures != null) {
            pictures.clear();
        }
    }
}
