/*
 * Forwards each ContentProvider call to the provider registered under another authority. It
 * rewrites only the authority of the incoming Uri and calls the app's ContentResolver with the
 * same arguments. A subclass fixes the target authority through the constructor. Every operation
 * logs the target and catches any Throwable, logging it and returning a neutral result: an empty
 * cursor, an empty type string, Uri.EMPTY or 0 rows.
 */
package com.brirevan.sporthealth.legacy;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brirevan.i3launcher.Logger;

public class BaseForwardContentProvider extends ContentProvider {

    private static final String tag = "ForwardContentProvider";

    /**
     * Authority that receives the forwarded calls, set once for each instance by the subclass
     * constructor.
     */
    private final String forwardAuthority;

    public BaseForwardContentProvider(String forwardAuthority) {
        this.forwardAuthority = forwardAuthority;
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, and returning true reports the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Logger.info(tag, "forward query: " + forwardAuthority);
        try {
            final ContentResolver resolver = getContext().getContentResolver();
            return resolver.query(toTargetUri(uri),
                    projection, selection, selectionArgs, sortOrder);
        } catch (Throwable e) {
            Logger.warning(tag, e);
            // An empty cursor with no columns and no rows is returned instead of null, so callers
            // can iterate over it without a null check.
            return new MatrixCursor(new String[0], 0);
        }
    }

    @Override
    public String getType(Uri uri) {
        Logger.info(tag, "forward getType: " + forwardAuthority);
        try {
            final ContentResolver resolver = getContext().getContentResolver();
            return resolver.getType(toTargetUri(uri));
        } catch (Throwable e) {
            Logger.warning(tag, e);
            // Returns an empty string rather than null when the target cannot be resolved.
            return "";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.info(tag, "forward insert: " + forwardAuthority);
        try {
            final ContentResolver resolver = getContext().getContentResolver();
            return resolver.insert(toTargetUri(uri), values);
        } catch (Throwable e) {
            Logger.warning(tag, e);
            // Uri.EMPTY rather than null signals that nothing was inserted.
            return Uri.EMPTY;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.info(tag, "forward delete: " + forwardAuthority);
        try {
            final ContentResolver resolver = getContext().getContentResolver();
            return resolver.delete(toTargetUri(uri), selection, selectionArgs);
        } catch (Throwable e) {
            Logger.warning(tag, e);
        }
        // A failure and a call that touched no rows both report 0, so callers cannot tell them
        // apart.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        Logger.info(tag, "forward update: " + forwardAuthority);
        try {
            final ContentResolver resolver = getContext().getContentResolver();
            return resolver.update(toTargetUri(uri),
                    values, selection, selectionArgs);
        } catch (Throwable e) {
            Logger.warning(tag, e);
        }
        return 0;
    }

    private Uri toTargetUri(final Uri uri) {
        return uri.buildUpon()
                .authority(forwardAuthority)
                .build();
    }
}
