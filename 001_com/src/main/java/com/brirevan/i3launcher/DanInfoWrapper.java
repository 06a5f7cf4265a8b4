/*
 * Wraps a single DanDetail, which stays null until setDanDetail is called.
 */
package com.brirevan.i3launcher;

public class DanInfoWrapper {
    private DanDetail danDetail;

    public DanDetail getDanDetail() {
        return danDetail;
    }

    public void setDanDetail(DanDetail danDetail) {
        this.danDetail = danDetail;
    }
}
