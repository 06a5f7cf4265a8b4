/*
 * Distinct integer codes 0 to 4 for authentication state.
 */
package com.brirevan.initservice.auth;

public interface AuthState {
    int NORMAL = 0;
    int NEED_UPDATE_KEY = 1;
    int SECRET_KEY_ERROR = 2;
    int CHECKING_SECRET_KEY = 3;
    int NOT_BIND_SECRET_KEY_ERROR = 4;
}
