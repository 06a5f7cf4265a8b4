/*
 * Folder names appended to the storage root for contacts and avatars.
 */
package com.brirevan.i3launcher;

public interface ContactPaths {

    String FOLDER_CONTACT = "contact";

    String FOLDER_CONTACT_HEAD = "contact_head";
}
