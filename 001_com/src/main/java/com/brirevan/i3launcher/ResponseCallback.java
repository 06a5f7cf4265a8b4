package com.brirevan.i3launcher;

/**
 * Receives a call's outcome: a response, or the exception that stopped it.
 */
public interface ResponseCallback {

    void onResponse(Call2 call, Response2 response);

    void onFailure(Call2 call, Exception e);
}
