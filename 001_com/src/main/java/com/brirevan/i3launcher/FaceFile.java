/*
 * Holds one stored face template image: its file name, the numeric index taken from that name, and
 * its absolute path, all settable after construction.
 */
package com.brirevan.i3launcher;

/**
 * 人脸模版文件
 */
public class FaceFile {
    private String name;
    /**
     * Order number of the face image; listFaceFiles sets it from the digits after face_.
     */
    private int index;
    private String path;

    public FaceFile(String name, int index, String path) {
        this.name = name;
        this.index = index;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
