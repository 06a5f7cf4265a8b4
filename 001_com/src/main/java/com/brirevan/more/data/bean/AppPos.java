/*
 * A mutable pair of a main position and a sub position. Both are boxed Longs, so either can be
 * null. The fields are package-private, so code in this package can read them without the getters.
 */
package com.brirevan.more.data.bean;

public class AppPos {

    Long mainPosition;
    Long subPosition;

    public AppPos(Long mainPosition, Long subPosition) {
        this.mainPosition = mainPosition;
        this.subPosition = subPosition;
    }

    public Long getMainPosition() {
        return mainPosition;
    }

    public void setMainPosition(Long mainPosition) {
        this.mainPosition = mainPosition;
    }

    public Long getSubPosition() {
        return subPosition;
    }

    public void setSubPosition(Long subPosition) {
        this.subPosition = subPosition;
    }
}
