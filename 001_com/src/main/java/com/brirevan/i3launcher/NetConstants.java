/*
 * Shared keys for stored or passed values, plus primary and secondary DNS server addresses.
 */
package com.brirevan.i3launcher;

public interface NetConstants {

    String KEY_IS_CLICK_BTN = "isClickBtn";

    String KEY_MOBILE_ID = "mobileId";

    String DNS_PRIMARY = "119.29.29.29";
    String DNS_SECONDARY = "119.29.29.98";
}
