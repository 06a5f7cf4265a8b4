/*
 * Integer codes 1 to 8, one for each guard event type; as interface fields they are implicitly
 * public static final.
 */
package com.brirevan.initservice.other.guard;

public interface GuardConstants {

    int TYPE_START = 1;                 /**出发*/
    int TYPE_SCHOOL_ARRIVE = 2;         /**到校*/
    int TYPE_SCHOOL_LATE = 3;           /**迟到*/
    int TYPE_SCHOOL_NON_ARRIVE = 4;     /**未到校*/
    int TYPE_SCHOOL_LEAVE = 5;          /**离校*/
    int TYPE_STAY = 6;                  /**上课时段*/
    int TYPE_HOME_ARRIVE = 7;           /**到家*/
    int TYPE_HOME_NON_ARRIVE = 8;       /**未到家*/


}
