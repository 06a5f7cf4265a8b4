package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brirevan.i3launcher.contact.bean.DbContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Contacts by type: ContactDbImpl reads the contact app's provider through ContactManager and maps
 * the rows of the asked type to DbContact.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDbImplTest {

    /** Stand-in for the contact app's provider: one in-memory table. */
    public static class ContactProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE item (_id INTEGER PRIMARY KEY, name TEXT, number TEXT, type INTEGER, contact_server_id TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("item", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("item", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("item", values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("item", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void contactsByTypeComeFromTheContactProvider() {
        ContextHolder2.init(RuntimeEnvironment.getApplication());
        ContactProvider provider = Robolectric.setupContentProvider(ContactProvider.class, "com.brirevan.contact");
        provider.insert(ContactUris.CONTACT_URI, row("Mum", "13800000001", 1, "s1"));
        provider.insert(ContactUris.CONTACT_URI, row("Tom", "13800000002", 2, "s2"));

        List<DbContact> friends = ContactDbImpl.getInstance(RuntimeEnvironment.getApplication()).getContactsByType(2);

        assertEquals(1, friends.size());
        assertEquals("Tom", friends.get(0).getSalutation());
        assertEquals("s2", friends.get(0).getContactServerId());
    }

    private static ContentValues row(String name, String number, int type, String serverId) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("type", type);
        values.put("contact_server_id", serverId);
        return values;
    }
}
