/*
 * Callback through which the add-contact screen receives the server-accepted contact.
 */
package com.brirevan.i3launcher;

import com.brirevan.i3launcher.contact.bean.DbContact;

public interface AppendContactView extends BaseView{

	void onContactAdded(DbContact dbContact);

}
