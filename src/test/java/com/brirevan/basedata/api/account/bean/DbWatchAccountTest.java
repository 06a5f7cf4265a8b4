package com.brirevan.basedata.api.account.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The watch account row as the app builds it in code.
 */
public class DbWatchAccountTest {

    @Test
    public void anAccountWithNoSimTypeSetHasTheColumnDefault() {
        assertEquals(1, new DbWatchAccount().getSimType());
    }
}
