/*
 * Carries a watch id and a gain date as plain strings, with no format checked on either. toString
 * labels its output GetSportVitBody rather than the class name, for example
 * GetSportVitBody{watchId='w', gainDate='d'}.
 */
package com.brirevan.i3launcher;

public class SportVitRequestBody {

    private String watchId;
    private String gainDate;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getGainDate() {
        return gainDate;
    }

    public void setGainDate(String gainDate) {
        this.gainDate = gainDate;
    }

    @Override
    public String toString() {
        return "GetSportVitBody{" +
                "watchId='" + watchId + '\'' +
                ", gainDate='" + gainDate + '\'' +
                '}';
    }
}
