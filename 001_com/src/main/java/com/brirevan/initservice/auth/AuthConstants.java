/*
 * Groups the integer codes the auth flow uses for key system operations, error categories for key
 * fetch, token fetch, key entry and key save, token fetch origins and upload results, plus a
 * compile-time flag for secret logging.
 */
package com.brirevan.initservice.auth;

/**
 * Interface fields are implicitly public static final, so callers read these codes without an
 * instance.
 */
public interface AuthConstants {

    // 是否打印密钥日志
    boolean SECRET_LOG = false;

    interface SystemType {
        int HAVE = 0;
        int ENCRYPT = 1;
        int DECRYPT = 2;
    }

    interface KeyFetchErrorType {
        int SERVER_RETURN_ERROR = 1;

        int SERVER_DATA_NULL = 2;

        int CODE_ERROR = 3;
    }

    interface FetchTokenErrorType {
        int DATA_NULL = 1;
        int DECRYPT_EMPTY = 2;
        int SERVER_ERROR = 3;
    }

    interface FetchTokenFromType {
        int RSA = 0;
        int INIT = 1;
        int RSA_ERROR = 2;
        int EXPIRE = 3;
    }

    interface KeyUploadResult {
        int SUCCESS = 1;
        int FAIL = 2;
    }

    interface EnterKeyErrorType {
        int SERVER_ERROR = 1;
        int LIMIT_ERROR = 2;
    }

    interface KeySaveErrorType {
        int SYSTEM_SAVE_FAIL = 1;
        int SYSTEM_SAVE_INVALID = 2;
        int DB_SAVE_FAIL = 3;
    }
}
