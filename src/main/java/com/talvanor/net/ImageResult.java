package com.talvanor.net;

import android.graphics.Bitmap;

import org.apache.http.HttpResponse;

/**
 * Outcome of one image fetch. The bitmap is null when the data could not be decoded or the request
 * failed.
 */
public final class ImageResult {
    
    private ImageRequest request;
    private Bitmap bitmap;
    private HttpResponse response;
    private Exception exception;
    
    public ImageResult(ImageRequest request) {
        bitmap = null;
        response = null;
        exception = null;
        this.request = request;
    }
    
    public final Bitmap getBitmap() {
        return bitmap;
    }
    
    public final void setBitmap(Bitmap value) {
        bitmap = value;
    }
   
    /**
     * Set the Exception property value.
     * @param value The Exception object.
     */
    public final void setException(Exception value) {
        exception = value;
    }
    
    /**
     * Set the Response property value.
     * @param value The HttpResponse object.
     */
    public final void setResponse(HttpResponse value) {
        response = value;
    }
    
    /**
     * Return the Exception object.
     * @return The Exception object.
     */
    public final Exception getException() {
        return exception;
    }
}
