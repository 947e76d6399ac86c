package com.talvanor.net;

/**
 * Provides an interface for catching the results of a request
 * asynchronously and processing them on the UI thread.
 */
public interface ApiCallback {

    /**
     * Called when a result object is available.
     * @param result The API result.
     */
    void onResult(ApiResult result);
}
