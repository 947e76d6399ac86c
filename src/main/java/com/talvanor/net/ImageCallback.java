package com.talvanor.net;

/**
 * Provides an interface for catching the results of a request
 * asynchronously and processing them on the UI thread.
 */
public interface ImageCallback {

    /**
     * Called when a Bitmap object is available.
     * @param result The image result.
     */
    public void onImage(ImageResult result);
}
