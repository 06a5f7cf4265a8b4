package com.brirevan.i3launcher;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * 将InputContentInfo的所有API全部抽取出一组通用的接口。
 *
 */
public final class InputContent {

    /**
     * Chosen once by API level at construction and never replaced.
     */
    private final InputContentInfoImpl impl;

    /**
     * @param contentUri  The mandatory content URI.
     * @param description The optional description.
     * @param linkUri     The optional linkURI.
     */
    public InputContent(Uri contentUri, ClipDescription description, Uri linkUri) {
        // On API 25 and above this wraps a platform InputContentInfo. Below that, it is a plain
        // holder whose permission calls do nothing and whose getInfo() returns null.
        if (Build.VERSION.SDK_INT >= 25) {
            impl = new InputContentInfoApi25(contentUri, description, linkUri);
        } else {
            impl = new InputContentInfoBaseImpl(contentUri, description, linkUri);
        }
    }

    /**
     * Used only by wrap(), to adopt an existing platform object instead of creating a new one.
     */
    private InputContent(InputContentInfoImpl impl) {
        this.impl = impl;
    }

    /**
     * @return The mandatory content URI.
     */
    public Uri getContentUri() {
        return impl.getContentUri();
    }

    /**
     * @return The optional description.
     */
    public ClipDescription getDescription() {
        return impl.getDescription();
    }

    /**
     * @return The optional link URI.
     */
    public Uri getLinkUri() {
        return impl.getLinkUri();
    }

    /**
     * @return A wrapper around the given InputContentInfo, or null if it is null or the API level is below 25.
     */
    public static InputContent wrap(Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        // A null result can mean either a null argument or an API level below 25; callers cannot
        // tell which.
        if (Build.VERSION.SDK_INT < 25) {
            return null;
        }
        return new InputContent(new InputContentInfoApi25(inputContentInfo));
    }

    /**
     * @return The wrapped InputContentInfo, or null below API level 25.
     */
    public Object getInfo() {
        return impl.getInfo();
    }

    /**
     * Requests a temporary read permission for the content URI.
     */
    public void requestPermission() {
        impl.requestPermission();
    }

    /**
     * Releases the temporary read permission for the content URI.
     */
    public void releasePermission() {
        impl.releasePermission();
    }

    /**
     * Common interface for the InputContentInfo implementations of the different API levels.
     */
    interface InputContentInfoImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        Object getInfo();

        void requestPermission();

        void releasePermission();
    }

    /**
     * InputContentInfo implementation of the Api (25) for this version.
     */
    static final class InputContentInfoApi25 implements InputContentInfoImpl {
        final InputContentInfo inputContentInfo;

        InputContentInfoApi25(Object inputContentInfo) {
            // Any object that is not an InputContentInfo fails here with a ClassCastException.
            this.inputContentInfo = (InputContentInfo) inputContentInfo;
        }

        InputContentInfoApi25(
            Uri contentUri, ClipDescription description, Uri linkUri) {
            inputContentInfo = new InputContentInfo(contentUri, description, linkUri);
        }

        public Uri getContentUri() {
            return inputContentInfo.getContentUri();
        }

        public ClipDescription getDescription() {
            return inputContentInfo.getDescription();
        }

        public Uri getLinkUri() {
            return inputContentInfo.getLinkUri();
        }

        public Object getInfo() {
            return inputContentInfo;
        }

        public void requestPermission() {
            inputContentInfo.requestPermission();
        }

        public void releasePermission() {
            inputContentInfo.releasePermission();
        }
    }

    /**
     * Backport of InputContentInfo implementation.
     */
    static final class InputContentInfoBaseImpl implements InputContentInfoImpl {
        /**
         * Values are stored exactly as passed, nulls included; only the content URI is meant to be
         * mandatory.
         */
        private final Uri contentUri;
        private final ClipDescription description;
        private final Uri linkUri;

        InputContentInfoBaseImpl(
            Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        public Uri getContentUri() {
            return contentUri;
        }

        public ClipDescription getDescription() {
            return description;
        }

        public Uri getLinkUri() {
            return linkUri;
        }

        /**
         * There is no platform object below API 25, so callers of getInfo() must handle null.
         */
        public Object getInfo() {
            return null;
        }

        public void requestPermission() {
            // No-op.
        }

        public void releasePermission() {
            // No-op.
        }
    }
}
