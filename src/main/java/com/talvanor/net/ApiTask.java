/*
 * Sends ApiRequests off the UI thread, one after another, with 15-second connect and read
 * timeouts. Each response body is parsed into a JSONObject and published as one ApiResult per
 * request. Results arrive on the UI thread in onProgressUpdate. That method does not use the
 * context given to the constructor. Instead it looks up the current context with the same class
 * name through CustomApplication.findContext, so a recreated screen of that class gets the result,
 * while a missing or finishing one gets nothing. doInBackground returns how many requests parsed
 * successfully.
 */
package com.talvanor.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.talvanor.CustomApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiTask extends AsyncTask {
    
    /**
     * Used only in the constructor, to reach the application object and the class name.
     */
    private Context context;
    /**
     * The key used at delivery time to find whichever instance of the starting class is current.
     */
    private String contextName;
    /**
     * Reassigned from the looked-up context on every delivery before it is used.
     */
    private ApiCallback callback;
    private CustomApplication app;

    
    public ApiTask(Context context, ApiCallback callback) {
        this.callback = callback;
        this.context = context;
        // The cast requires the application class to be CustomApplication.
        app = (CustomApplication) this.context.getApplicationContext();
        contextName = this.context.getClass().getCanonicalName();
    }
    
    private Integer executeRequests(ApiRequest... requests) {
        int numberOfResponses, i;
        
        BasicHttpParams httpParameters;
        HttpClient client;
        ApiResult result;
        HttpResponse response;

        // Counts only requests whose body parsed as JSON. Failed requests and requests cancelled
        // before parsing are not counted.
        numberOfResponses = 0;
        httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
        HttpConnectionParams.setSoTimeout(httpParameters, 15000);
        client = new DefaultHttpClient(httpParameters);
        
        // Loop through each request
        for (i = 0; i < requests.length; i++) {
            result = new ApiResult(requests[i]);
            
            // Check for cancellation
            if (this.isCancelled()) {
                // A cancelled task publishes nothing more but still reaches the connection
                // shutdown after the loop.
                break;
            }
            
            try {
                // Send the request
                response = client.execute(requests[i].createRequest());
                result.setResponse(response);
                
                // Check for cancellation
                if (this.isCancelled()) {                    
                    // Cancellation after the response arrives drops it unread and unpublished.
                    break;
                }

                // Parse the response into a JSONObject
                InputStream is = response.getEntity().getContent();
                String stringResponse = readStream(is);
                // An empty or non-JSON body throws JSONException. The exception is stored on the
                // result, and the result is still published. Runtime exceptions are not caught
                // here: for example, createRequest throws IllegalStateException for an unknown
                // method, and that ends the whole task.
                result.setJson(new JSONObject(stringResponse));
                
                numberOfResponses++;
            } catch (JSONException e) {
                result.setException(e);
            } catch (IOException e) {
                result.setException(e);
            }
            
            // Return the result
            publishProgress(new ApiResult[]{result});
        }
        // Releases the one client's connections after all requests, including after a break.
        client.getConnectionManager().shutdown();
        
        return numberOfResponses;
    }
    
    /**
     * Read the response into a string.
     * @param is The response stream. 
     * @return The stringified response.
     * @throws IOException An exception occurred getting the response.
     */
    private static String readStream(InputStream is) throws IOException {
        // A missing entity stream yields an empty string, which then fails JSON parsing.
        String respData = "";
        if (is != null) {

            Writer writer = new StringWriter();
            
            char[] buffer = new char[1024];
            try {
                // The body is always decoded as UTF-8, whatever charset the response declares, and
                // is read in chunks of 1024 characters.
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // The stream is closed even when reading throws.
                is.close();
            }
            
            respData = writer.toString();
        }
        return respData;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        // The cast works because startRequest passes an ApiRequest[] as the varargs array itself.
        // Passing separate objects would make an Object[] and fail the cast.
        return executeRequests((ApiRequest[]) params);
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // Each publish carries a one-element array, so only result[0] is used.
        ApiResult[] result = (ApiResult[]) values;
        Context newContext;
        
        // After cancellation, results already published are not delivered.
        if (!this.isCancelled()) {
            newContext = app.findContext(contextName);
            // The result is dropped if no context is found, or if the one found is of a different
            // class.
            if ((newContext == null) || !contextName.equals(newContext.getClass().getCanonicalName())) {
                callback = null;
            } else {
                if (newContext instanceof Activity) {
                    if (((Activity) newContext).isFinishing()) {
                        callback = null;
                    } else {
                        // The current context must implement ApiCallback, otherwise the cast
                        // throws.
                        callback = (ApiCallback) newContext;
                    }
                } else {
                    callback = (ApiCallback) newContext;
                }
            }
            if (callback != null) {
                callback.onResult(result[0]);
            }                       
        }
    }

}
