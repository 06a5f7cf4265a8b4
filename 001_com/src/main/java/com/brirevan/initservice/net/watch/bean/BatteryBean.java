/*
 * Holds a watch id and battery level fixed at construction, with no setters, and prints them as
 * nested JSON-shaped text.
 */
package com.brirevan.initservice.net.watch.bean;

public class BatteryBean {

    private String id;

    private Integer battery;

    public BatteryBean(String id, Integer battery) {
        this.id = id;
        this.battery = battery;
    }

    @Override
    public String toString() {
        // The id is wrapped in quotes and the battery is left bare, so a null battery prints as
        // the token null.
        return "{\"BatteryBean\":{"
                + "\"id\":\"" + id + "\""
                + ",\"battery\":" + battery
                + "}}";
    }
}
