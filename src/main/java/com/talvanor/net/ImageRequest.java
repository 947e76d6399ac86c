/*
 * Holds a prepared HTTP request for ImageTask to fetch. getRequest returns the object given to the
 * constructor.
 */
package com.talvanor.net;

import org.apache.http.client.methods.HttpUriRequest;

public final class ImageRequest {
    
    private HttpUriRequest request;
    private int timeout;
    
    public ImageRequest(HttpUriRequest request) {
        this.request = request;
        timeout = 20;
    }
    
    public final HttpUriRequest getRequest() {
        return request;
    }
}
