/*
 * Holds a watch id given at construction and a type fixed at zero.
 */
package com.brirevan.initservice.serve.impl.poweroff;

public class PowerOffRequest {

    private final int type = 0;
    private String watchId;


    public PowerOffRequest(String watchId) {
        this.watchId = watchId;
    }


}
