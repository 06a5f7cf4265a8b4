// Stand-in for SVGAPlayer's parsed animation (SVGAPlayer SDK, not served by any registry): the
// stand-in parser keeps only the file's size, no frames are decoded.
package com.brirevan.i3launcher;

public class SVGAVideoEntity {

    private final int byteCount;

    SVGAVideoEntity(int byteCount) {
        this.byteCount = byteCount;
    }

    public int getByteCount() {
        return byteCount;
    }
}
