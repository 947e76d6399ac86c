package com.talvanor.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

import com.talvanor.logging.Base64Encoder;

/**
 * Holds the URL, HTTP method, request type, String parameters and optional Basic credentials.
 * createRequest turns these into an HTTP request.
 */
public final class ApiRequest {
    
    private String url;
    private int method;
    private int requestType;
    
    private String user;
    private String password;
    
    /**
     * Maps each name to a String value, so a repeated name replaces the earlier value. HashMap
     * order is not fixed, so the order of parameters in the query or body can vary.
     */
    private HashMap params;
    
    
    /**
     * The constructor.
     * @param method The HTTP method (0 = GET; 1 = POST).
     * @param url The url to hit.
     * @param requestType The kind of call, which tells the result handler what answered.
     */
    public ApiRequest(int method, String url, int requestType) {
        params = new HashMap();
        user = null;
        password = null;
        this.method = method;
        // The server override is applied here, so talvanor.server must be set before requests are
        // constructed.
        this.url = serverUrl(url);
        this.requestType = requestType;
    }
    
    /**
     * Points a URL at the server named by the talvanor.server property (for example
     * http://127.0.0.1:8080), keeping its path and query; unset, the URL is returned unchanged.
     * @param url The url to hit.
     * @return The url to send to.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("talvanor.server");
        if (server == null) {
            return url;
        }
        return server + url.replaceFirst("^[^:]+://[^/]+", "");
    }
    
    public final int getRequestType() {
        return requestType;
    }
    
    /**
     * Add a parameter to the request.
     * @param name The name of the parameter.
     * @param value The value of the parameter.
     */
    public final void putParam(String name, Double value) {
        // A null name or value is dropped without notice. Double.toString switches to exponent
        // form from 10^7 upward, so 12345678.0 is sent as "1.2345678E7".
        if (name != null && value != null) {
            params.put(name, value.toString());            
        }
    }
    
    /**
     * Add a parameter to the request.
     * @param name The name of the parameter.
     * @param value The value of the parameter.
     */
    public final void putParam(String name, Integer value) {
        if (name != null && value != null) {
            params.put(name, value.toString());            
        }
    }
    
    /**
     * Add a parameter to the request.
     * @param name The name of the parameter.
     * @param value The value of the parameter.
     */
    public final void putParam(String name, String value) {
        if (name != null && value != null) {
            params.put(name, value);            
        }
    }
    
    /**
     * Creates an HttpUriRequest object for this specific request.
     * @return The request.
     */
    public final HttpUriRequest createRequest() {
        HttpUriRequest request = null;
        String urlTmp = null;
        HttpPost post = null;
        List nvps;
        
        switch (method) {
        case 0:
            urlTmp = url;
            
            // Add each parameter to the url
            if (params.size() > 0) {
                urlTmp = urlTmp + "?";
                Set set = params.entrySet();
                Iterator it = set.iterator();
                while(it.hasNext()) {
                    Map.Entry me = (Map.Entry) it.next();
                    
                    try {
                        // Form encoding turns a space into "+", and "a b" becomes "a+b".
                        urlTmp = urlTmp + URLEncoder.encode((String) me.getKey(), "UTF-8") 
                                        + "=" + URLEncoder.encode((String) me.getValue(), "UTF-8") 
                                        + "&";                                        
                    } catch (UnsupportedEncodingException e) {                        
                        e.printStackTrace();
                    }                                        
                }
                
                //Remove the last '&'
                urlTmp = urlTmp.substring(0, urlTmp.length() - 1);
            }
            
            request = new HttpGet(urlTmp);
            break;
        case 1:
            urlTmp = url;
            
            // Add each parameter to the url encoded entity
            post = new HttpPost(urlTmp);
            
            nvps = new ArrayList();
            Set pset = params.entrySet();
            Iterator pit = pset.iterator();
            while(pit.hasNext()) {
                Map.Entry pme = (Map.Entry) pit.next();
                
                // The cast holds because putParam stores only Strings.
                nvps.add(new BasicNameValuePair((String) pme.getKey(), (String) pme.getValue()));                                                          
            }
            
            try {
                post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            } catch (UnsupportedEncodingException e) {                        
                
            }
            
            request = post;
            break;
        default:
            // A method other than 0 or 1 is only rejected here, when the request is built, not in
            // the constructor.
            throw new IllegalStateException("Invalid request type.");
        }
        
        // Check if authentication header needs to be set
        if (user != null && password != null) {
            String credentials = user + ":" + password;
            request.addHeader("Authorization", "Basic " + Base64Encoder.encode(credentials.getBytes()));
        }
        
        return request;
    }
    
    public final void setCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
