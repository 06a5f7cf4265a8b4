/*
 * Column-name strings matching the persisted field names uniqueId, shortCutType and order of
 * DbShortCutV2.
 */
package com.brirevan.negativescreen.constants;

public @interface DbConstants {

    String DB_UNIQUE_ID = "uniqueId";
    String DB_SHORT_CUT_TYPE = "shortCutType";
    String DB_ORDER = "order";

}
