package com.talvanor.net;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Outcome of one ApiRequest. The response is set once the server answers. The JSON is set only
 * when the body parses; otherwise the exception is set.
 */
public final class ApiResult {
    
    private JSONObject json;

    private HttpResponse response;

    private Exception exception;

    private ApiRequest request;
    
    /**
     * Everything starts null, so getJson returns null until a parse succeeds.
     */
    public ApiResult(ApiRequest request) {
        json = null;
        response = null;
        exception = null;
        this.request = request;
    }
    
    public final JSONObject getJson() {
        return json;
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
     * Set the JSON property value.
     * @param value The JSONObject object.
     */
    public final void setJson(JSONObject value) {
        json = value;
    }
    
    /**
     * Return the Exception object.
     * @return The Exception object.
     */
    public final Exception getException() {
        return exception;
    }
    
    /**
     * Return the ApiRequest object.
     * @return The ApiRequest object.
     */
    public final ApiRequest getRequest() {
        return request;
    }
    
    /**
     * See if there is an exception present.
     * @return True if an exception is present.
     */
    public final boolean hasException() {
        return !(exception == null);
    }
}
