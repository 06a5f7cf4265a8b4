package com.brirevan.i3launcher;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;

/**
 * Helper class for accessing compatible assist fields of {@link EditorInfo}.
 *
 * <p>
 * Before Android 7.1 the MIME types are stored in {@link EditorInfo#extras}.
 */
public final class EditorInfoCompat {
    /**
     * Older editors store the MIME types in extras under this key. Both setter and getter must use
     * the same string.
     */
    private static final String CONTENT_MIME_TYPES_KEY =
            "android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES";
    private static final String[] EMPTY_MIME_TYPES = new String[0];

    /**
     * A flag for {@link EditorInfo#imeOptions} requesting an IME that can input ASCII characters.
     *
     * @see #FLAG_NO_PERSONALIZED_LEARNING
     */
    public static final int FLAG_FORCE_ASCII = 0x80000000;

    /**
     * A flag for {@link EditorInfo#imeOptions} to notify IME to
     * request it not using information from the inputView to improve
     * personalized learning.
     *
     * @see #FLAG_FORCE_ASCII
     *
     */
    public static final int FLAG_NO_PERSONALIZED_LEARNING = 0x1000000;


    /**
     * Stores the list of MIME types accepted by an editor. Note that this method has side effects,
     * modifying the values in the EditorInfo parameter
     *
     * @param editorInfo the {@link EditorInfo} instance to which the accepterContentMimeTypes will
     * be stored.
     * @param acceptedContentMimeTypes the list of MIME types accepted by the editor.
     *
     */
    public static void setContentMimeTypes(EditorInfo editorInfo,
                                           String[] acceptedContentMimeTypes) {
        // API 25 is Android 7.1. On 25+ the extras are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            editorInfo.contentMimeTypes = acceptedContentMimeTypes;
        } else {
            // extras is created on demand, so the put below never hits null.
            if (editorInfo.extras == null) {
                editorInfo.extras = new Bundle();
            }
            editorInfo.extras.putStringArray(CONTENT_MIME_TYPES_KEY, acceptedContentMimeTypes);
        }
    }

    /**
     * Returns the list of MIME types accepted by an editor.
     *
     * @param editorInfo the {@link EditorInfo} instance from which the accepterContentMimeTypes
     * will be retrieved.
     *
     * @return List of MIME types accepted by the editor, or an empty array if not set. The returned
     * array will never be null.
     *
     */
    public static String[] getContentMimeTypes(EditorInfo editorInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            String[] result = editorInfo.contentMimeTypes;
            // A null field becomes the shared empty array, so callers never get null.
            return result == null ? EMPTY_MIME_TYPES : result;
        }
        // No extras means nothing was stored, so the empty array is returned.
        if (editorInfo.extras == null) {
            return EMPTY_MIME_TYPES;
        }
        String[] result = editorInfo.extras.getStringArray(
                CONTENT_MIME_TYPES_KEY);
        return result == null ? EMPTY_MIME_TYPES : result;
    }
}
