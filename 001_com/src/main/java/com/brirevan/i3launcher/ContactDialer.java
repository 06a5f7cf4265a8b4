/*
 * Contract for starting a call to a contact; CallManagerImpl implements it.
 */
package com.brirevan.i3launcher;

import com.brirevan.i3launcher.contact.bean.DbContact;

public interface ContactDialer {

    void dial(DbContact contact);
}
