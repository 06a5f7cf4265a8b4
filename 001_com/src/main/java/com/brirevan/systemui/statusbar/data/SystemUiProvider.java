/*
 * Serves keyguard state to other apps and takes keyguard display commands from them, by sending
 * each ContentProvider call to a handler picked by URI. Three handlers are registered in the
 * instance initializer. The keyguard-state handler answers queries with a one-row cursor. The show
 * handler turns update values into hide, showAllLockLayout or showTitle calls on the MomentRouter
 * service. The phone-number-input handler calls refresh. UriRouter is both the UriMatcher and the
 * handler list. A URI that matches no registered handler reaches DefaultUriHandler, and any
 * operation a handler does not override throws UnsupportedOperationException.
 */
package com.brirevan.systemui.statusbar.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MomentRouter;
import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.StatusBarContract;
import com.brirevan.keyguard.UnlockGui;

import java.util.ArrayList;
import java.util.List;

/**
 * description : statusbar的provider
 */
public class SystemUiProvider extends ContentProvider {
    private static final String TAG = "SystemUiProvider";

    /**
     * Declared above the initializer block so it already exists when the block registers handlers,
     * because field initializers and initializer blocks run in textual order during construction,
     * before onCreate.
     */
    private final Router router = new UriRouter();

    {
        // Only query is overridden here, so insert, delete, update and getType on the state URI
        // throw from AbstractUriHandler.
        router.addHandler(new AbstractUriHandler() {
            @Override
            public Uri getUri() {
                return StatusBarContract.KeyguardUris.KeyguardStateUris.STATE_URI;
            }

            @Override
            public int getMatchCode() {
                return StatusBarContract.KeyguardUris.KeyguardStateUris.STATE_ID;
            }

            // Returns null instead of a cursor when no MomentRouter service is available.
            // Otherwise it returns a one-column, one-row cursor. The unlock view is checked before
            // the charge view, so if both report showing, the state is 1.
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                if (momentRouter == null) {
                    return null;
                }
                UnlockGui unlockGui = momentRouter.getUnlockGui();
                // 0: 其他, 1: 解锁界面显示中, 2: 充电界面显示中
                int state = 0;
                if (null != unlockGui) {
                    if (unlockGui.isUnlockViewShowing()) {
                        state = 1;
                    } else if (unlockGui.isChargeViewShowing()) {
                        state = 2;
                    }
                }
                String[] resultProjection = new String[]{"state"};
                MatrixCursor cursor = new MatrixCursor(resultProjection, 1);
                cursor.addRow(new Integer[]{state});
                return cursor;
            }
        });
        // An update-only handler that reads the "isShow", "isShowChargeAnim" and "reason" values.
        router.addHandler(new AbstractUriHandler() {
            @Override
            public Uri getUri() {
                return StatusBarContract.KeyguardUris.KeyguardShowUris.SHOW_URI;
            }

            @Override
            public int getMatchCode() {
                return StatusBarContract.KeyguardUris.KeyguardShowUris.SHOW_ID;
            }

            // Returns -1 when the values, the isShow key or the MomentRouter is missing, and 0
            // otherwise, even when no action is taken. Both isShow branches need isShowChargeAnim
            // true and isAttached false. For example, isShowChargeAnim=true with password=false
            // and attached=false calls showAllLockLayout, password=true calls hide, and
            // attached=true does nothing.
            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                if (values == null) {
                    return -1;
                }
                Boolean isShow = values.getAsBoolean("isShow");
                if (isShow == null) {
                    return -1;
                }
                MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                if (momentRouter == null) {
                    return -1;
                }
                if (isShow) {
                    boolean isUnlockPassword = DeviceFeature.isPasswordUnlock();
                    boolean isUnlock = DeviceFeature.isAttached();
                    Boolean isShowChargeAnim = values.getAsBoolean("isShowChargeAnim");
                    Logger.debug(TAG, "update() called with: isUnlockPassword = [" + isUnlockPassword + "], isUnlock = [" + isUnlock + "], isShowChargeAnim = [" + isShowChargeAnim + "]");
                    if (isShowChargeAnim != null && isShowChargeAnim && isUnlockPassword && !isUnlock) {
                        momentRouter.hide();
                    } else if (isShowChargeAnim != null && isShowChargeAnim && !isUnlock) {
                        momentRouter.showAllLockLayout();
                    }
                } else {
                    // With isShow false, a non-empty reason is required. An absent or empty reason
                    // returns -1 and shows nothing.
                    String title = values.getAsString("reason");
                    if (TextUtils.isEmpty(title)) {
                        return -1;
                    }
                    momentRouter.showTitle(title);
                }
                return 0;
            }
        });
        // The isShow key must be present, but its value is not read after that: true and false
        // both lead to refresh.
        router.addHandler(new AbstractUriHandler() {
            @Override
            public Uri getUri() {
                return StatusBarContract.KeyguardUris.PhoneNumInputDialogUris.PHONE_NUM_INPUT_URI;
            }

            @Override
            public int getMatchCode() {
                return StatusBarContract.KeyguardUris.PhoneNumInputDialogUris.PHONE_NUM_INPUT_ID;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                if (values == null) {
                    return -1;
                }
                Boolean isShow = values.getAsBoolean("isShow");
                if (isShow == null) {
                    return -1;
                }
                MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                if (momentRouter == null) {
                    return -1;
                }
                momentRouter.refresh();
                return 0;
            }
        });
    }

    /**
     * Each entry point logs the call and forwards it to the handler chosen for the URI. An
     * unregistered URI reaches DefaultUriHandler, so the caller gets an
     * UnsupportedOperationException instead of null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.debug(TAG, "query called with: uri=" + uri + ", projection=" + projection + ", selection=" + selection + ", sortOrder=" + sortOrder);
        return router.getHandler(uri).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        Logger.debug(TAG, "getType called with: uri=" + uri);
        return router.getHandler(uri).getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.debug(TAG, "insert called with: uri=" + uri + ", values=" + values);
        return router.getHandler(uri).insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return router.getHandler(uri).delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.debug(TAG, "update called with: uri=" + uri + ", values=" + values + ", selection=" + selection);
        return router.getHandler(uri).update(uri, values, selection, selectionArgs);
    }

    /**
     * Nothing needs setting up here, because all handlers are registered while the provider is
     * constructed.
     */
    @Override
    public boolean onCreate() {
        return true;
    }


    /**
     * Only UriRouter reads getUri and getMatchCode, when adding a handler and when selecting one.
     * The other methods mirror the ContentProvider operations one to one.
     */
    interface UriHandler {

        Uri getUri();

        int getMatchCode();

        Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

        Uri insert(Uri uri, ContentValues values);

        int delete(Uri uri, String selection, String[] selectionArgs);

        int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

        String getType(Uri uri);
    }

    /**
     * The fallback for URIs without a matching handler. Every method throws, including getUri and
     * getMatchCode, which UriRouter never calls on it because it is never added.
     */
    static class DefaultUriHandler implements UriHandler {

        @Override
        public Uri getUri() {
            throw new UnsupportedOperationException("不需要实现，因为不可能执行这里");
        }

        @Override
        public int getMatchCode() {
            throw new UnsupportedOperationException("不需要实现，因为不可能执行这里");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            throw new UnsupportedOperationException("Not yet implemented uri=" + uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("Not yet implemented uri=" + uri);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("Not yet implemented uri=" + uri);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("Not yet implemented uri=" + uri);
        }

        @Override
        public String getType(Uri uri) {
            throw new UnsupportedOperationException("Not yet implemented uri=" + uri);
        }


    }


    /**
     * Base class for the registered handlers. Each operation throws until a subclass overrides it,
     * while getUri and getMatchCode stay abstract.
     */
    static abstract class AbstractUriHandler implements UriHandler {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public String getType(Uri uri) {
            throw new UnsupportedOperationException("Not yet implemented");
        }
    }


    interface Router {

        void addHandler(UriHandler uriHandler);

        UriHandler getHandler(Uri uri);
    }


    static class UriRouter extends UriMatcher implements Router {

        private final List<UriHandler> handlers = new ArrayList<>();

        private final DefaultUriHandler defaultHandler = new DefaultUriHandler();

        /**
         * -1 becomes the root code, so a URI matching no registered path returns -1. getHandler
         * then falls back to the default unless some handler registered -1 as its own code.
         */
        public UriRouter() {
            super(-1);
        }

        @Override
        public void addHandler(UriHandler handler) {
            // Only the authority and path of the handler's URI are registered, so scheme, query
            // and fragment play no part in matching.
            addUri(this, handler.getUri(), handler.getMatchCode());
            handlers.add(handler);
        }

        private static void addUri(UriMatcher matcher, Uri uri, int code) {
            matcher.addURI(uri.getAuthority(), uri.getPath(), code);
        }

        @Override
        public UriHandler getHandler(Uri uri) {
            // Handlers are scanned in registration order and the first one with an equal code
            // wins, so a later handler sharing a code is never reached.
            int matchCode = match(uri);
            for (UriHandler handler : handlers) {
                if (matchCode == handler.getMatchCode()) {
                    return handler;
                }
            }
            return defaultHandler;
        }
    }
}
