/*
 * Receives a new home Wi-Fi value for school guarding as a raw string.
 */
package com.brirevan.initservice.other.guard.school;

public interface SchoolGuardService {
    void updateHomeWiFi(String data);
}
