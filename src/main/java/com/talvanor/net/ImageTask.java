/*
 * Downloads images off the UI thread with 10-second connect and read timeouts, one request after
 * another on a single HTTP client. Each response body is decoded into a Bitmap at its stored pixel
 * size and published as one ImageResult. Delivery follows the same pattern as ApiTask: the current
 * context with the starting class's name is looked up through CustomApplication.findContext. A
 * missing or finishing screen gets nothing. doInBackground returns how many requests were fetched.
 */
package com.talvanor.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.talvanor.CustomApplication;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class ImageTask extends AsyncTask {
    
    private Context context;
    private String contextName;
    /**
     * Replaced on each delivery by the looked-up context, cast to ImageCallback.
     */
    private ImageCallback callback;
    private CustomApplication app;
        
    public ImageTask(Context context, ImageCallback callback) {
        this.callback = callback;
        this.context = context;
        app = (CustomApplication) this.context.getApplicationContext();
        contextName = this.context.getClass().getCanonicalName();
    }
    
    private Integer executeRequests(ImageRequest... requests) {
        int numberOfResponses, i;
        
        BasicHttpParams httpParameters;
        HttpClient client;
        ImageResult result;
        HttpResponse response;
        
        // Counts every request whose body was read, even when decoding produced no bitmap.
        numberOfResponses = 0;
        httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        
        client = new DefaultHttpClient(httpParameters);
        
        // Loop through each request
        for (i = 0; i < requests.length; i++) {
            result = new ImageResult(requests[i]);
            
            // Check for cancellation
            if (this.isCancelled()) {
                // A cancelled task publishes nothing more but still shuts the client down after
                // the loop.
                break;
            }
            
            try {
                // Send the request
                response = client.execute(requests[i].getRequest());
                result.setResponse(response);
                
                // Check for cancellation
                if (this.isCancelled()) {                    
                    // A response that arrives after cancellation is discarded without being read.
                    break;
                }

                BitmapFactory.Options options=new BitmapFactory.Options();
                // Turning off scaling with the default density makes the Bitmap keep the image's
                // own pixel dimensions instead of being resized for the screen density.
                options.inScaled = false;
                options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                // Parse the response into a Bitmap
                InputStream is = response.getEntity().getContent();
                
                // decodeStream returns null for data it cannot decode instead of throwing. The
                // result then has a null bitmap and no exception.
                result.setBitmap(BitmapFactory.decodeStream(is, null, options));
                is.close();
                
                numberOfResponses++;
            } catch (ClientProtocolException e1) {
                // Protocol and I/O failures are stored on the result, which is still published.
                // Other runtime exceptions end the task.
                result.setException(e1);
            } catch (IOException e1) {
                result.setException(e1);
            } 
            
            // Return the result
            publishProgress(new ImageResult[]{result});            
        }
        client.getConnectionManager().shutdown();
        
        return numberOfResponses;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        // The cast requires the caller to pass an ImageRequest[] as the varargs array itself.
        return executeRequests((ImageRequest[]) params);
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        ImageResult[] result = (ImageResult[]) values;
        Context newContext;
        
        if (!this.isCancelled()) {
            
            
            // The current context is looked up by the starting class's canonical name.
            newContext = app.findContext(contextName);
            // The image is dropped if no context is found or the class name differs.
            if ((newContext == null) || !contextName.equals(newContext.getClass().getCanonicalName())) {
                callback = null;
            } else {
                if (newContext instanceof Activity) {
                    // A finishing activity is skipped.
                    if (((Activity) newContext).isFinishing()) {
                        callback = null;
                    } else {
                        callback = (ImageCallback) newContext;
                    }
                } else {
                    // A context that is not an Activity must still implement ImageCallback,
                    // otherwise the cast throws.
                    callback = (ImageCallback) newContext;
                }
            }
            if (callback != null) {
                callback.onImage(result[0]);
            }
        }
    }
}
