package com.evvinia.unifypay.sdk.net.model;

/**
 * Answers one server request on the main thread: onSuccess with the parsed reply, or onFailure with
 * one of Evvinia's retCodes.
 */
public interface Callback<T> {
    void onFailure(int retCode, String retMsg);

    void onSuccess(T response);
}
