package com.brirevan.authoritymanage.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.function.api.auth.bean.DbAuthorityWhiteList;
import com.brirevan.function.api.auth.bean.DbOauthRelation;
import com.brirevan.function.api.auth.bean.DbPersonalAuth;
import com.brirevan.i3launcher.DatabaseDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Other apps read and change the permission-management tables (white list, OAuth relations,
 * per-app grants) through the three providers; changes answer with the row count.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorityWhiteListProviderTest {

    private static final Uri WHITE_LIST = Uri.parse("content://com.brirevan.i3launcher.gdpr.white.list/authorityWhiteList");
    private static final Uri OAUTH = Uri.parse("content://com.brirevan.i3launcher.oauth.relation/oauthRelation");
    private static final Uri PERSONAL = Uri.parse("content://com.brirevan.i3launcher.personal.auth/personalAuth");

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    @After
    public void tearDown() {
        new DatabaseDao<>(context, DbAuthorityWhiteList.class, "i3launcher.db").deleteAll();
        new DatabaseDao<>(context, DbOauthRelation.class, "i3launcher.db").deleteAll();
        new DatabaseDao<>(context, DbPersonalAuth.class, "i3launcher.db").deleteAll();
    }

    @Test
    public void whiteListIsReadAndChanged() {
        DbAuthorityWhiteList row = new DbAuthorityWhiteList();
        row.setWhiteList("com.brirevan.camera,com.brirevan.music");
        new DatabaseDao<>(context, DbAuthorityWhiteList.class, "i3launcher.db").insert(row);

        assertEquals("com.brirevan.camera,com.brirevan.music", single(WHITE_LIST, "whiteList"));
        ContentValues values = new ContentValues();
        values.put("whiteList", "com.brirevan.camera");
        assertEquals(1, resolver.update(WHITE_LIST, values, null, null));
        assertEquals("com.brirevan.camera", single(WHITE_LIST, "whiteList"));
    }

    @Test
    public void oauthRelationsAreReadAndChanged() {
        DbOauthRelation relation = new DbOauthRelation();
        relation.setAuthorityKey("CAMERA");
        relation.setAuthorityName("Camera");
        relation.setScopeId(7);
        new DatabaseDao<>(context, DbOauthRelation.class, "i3launcher.db").insert(relation);

        assertEquals("Camera", single(OAUTH, "authorityName"));
        ContentValues values = new ContentValues();
        values.put("authorityName", "Photos");
        assertEquals(1, resolver.update(OAUTH, values, "authorityKey=?", new String[]{"CAMERA"}));
        assertEquals(0, resolver.update(OAUTH, values, "authorityKey=?", new String[]{"NONE"}));
        assertEquals("Photos", single(OAUTH, "authorityName"));
    }

    @Test
    public void oauthRelationIsQueriedById() {
        DatabaseDao<DbOauthRelation> dao = new DatabaseDao<>(context, DbOauthRelation.class, "i3launcher.db");
        DbOauthRelation camera = new DbOauthRelation();
        camera.setAuthorityKey("CAMERA");
        camera.setAuthorityName("Camera");
        dao.insert(camera);
        DbOauthRelation microphone = new DbOauthRelation();
        microphone.setAuthorityKey("RECORD_AUDIO");
        microphone.setAuthorityName("Microphone");
        dao.insert(microphone);

        assertEquals("Microphone", single(ContentUris.withAppendedId(OAUTH, microphone.getId()), "authorityName"));
    }

    @Test
    public void personalGrantsAreChangedAndDeletedByColumnList() {
        DatabaseDao<DbPersonalAuth> dao = new DatabaseDao<>(context, DbPersonalAuth.class, "i3launcher.db");
        DbPersonalAuth game = new DbPersonalAuth();
        game.setPackageName("com.brirevan.game");
        game.setAuthList("CAMERA");
        dao.insert(game);

        ContentValues values = new ContentValues();
        values.put("authList", "CAMERA,RECORD_AUDIO");
        assertEquals(1, resolver.update(PERSONAL, values, "packageName=?", new String[]{"com.brirevan.game"}));
        assertEquals("CAMERA,RECORD_AUDIO", single(PERSONAL, "authList"));

        // selection is a list of column names, each matched against the argument at its place
        assertEquals(0, resolver.delete(PERSONAL, "packageName,authList", new String[]{"com.brirevan.game"}));
        assertEquals(1, resolver.delete(PERSONAL, "packageName,authList",
                new String[]{"com.brirevan.game", "CAMERA,RECORD_AUDIO"}));
        try (Cursor cursor = resolver.query(PERSONAL, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    private String single(Uri uri, String column) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }
}
