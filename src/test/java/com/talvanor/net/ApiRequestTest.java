/*
 * Tests how ApiRequest builds an HTTP request from a type, a URL and parameters. Type 0 gives a
 * GET with the parameters URL-encoded in the query, type 1 gives a POST carrying them in a form
 * entity, and type 2 makes createRequest throw IllegalStateException. The tests also cover the
 * Basic Authorization header added by setCredentials, and the talvanor.server system property,
 * which rewrites a URL's scheme, host and port. clearServer removes that property after every
 * test.
 */
package com.talvanor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a request goes on the wire: every call of the app rests on this. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @After
    public void clearServer() {
        System.clearProperty("talvanor.server");
    }

    private static ApiRequest request(int type) {
        ApiRequest request = new ApiRequest(type, "http://203.0.113.10:8080/LocationServlet/LocationServlet", 19);
        request.putParam("retailerIDs", "\"Fernway,Cedar Books\"");
        request.putParam("distance", 10);
        request.putParam("latitude", 47.5);
        // A null value is expected to be left out: SENT has no card_pin pair.
        request.putParam("card_pin", (String) null);
        return request;
    }

    /**
     * A sorted set makes the comparison ignore parameter order.
     */
    private static Set<String> pairs(Iterable<NameValuePair> params) {
        Set<String> pairs = new TreeSet<>();
        params.forEach(p -> pairs.add(p.getName() + "=" + p.getValue()));
        return pairs;
    }

    private static final Set<String> SENT =
            Set.of("retailerIDs=\"Fernway,Cedar Books\"", "distance=10", "latitude=47.5");

    @Test
    public void getPutsTheParamsInTheEncodedQueryAndPostInAFormEntity() throws Exception {
        HttpUriRequest get = request(0).createRequest();
        assertEquals("GET", get.getMethod());
        String query = get.getURI().getRawQuery();
        // In the raw query the quote, comma and space become %22, %2C and +, so the whole value
        // arrives as a single parameter.
        assertTrue(query, query.contains("retailerIDs=%22Fernway%2CCedar+Books%22"));
        assertEquals(SENT, pairs(URLEncodedUtils.parse(get.getURI(), StandardCharsets.UTF_8)));
        // Without setCredentials, no Authorization header is sent.
        assertNull(get.getFirstHeader("Authorization"));

        HttpUriRequest post = request(1).createRequest();
        assertEquals("POST", post.getMethod());
        // A POST carries nothing in its query string.
        assertNull(post.getURI().getRawQuery());
        assertEquals(SENT, pairs(URLEncodedUtils.parse(
                ((HttpEntityEnclosingRequestBase) post).getEntity())));

        assertThrows(IllegalStateException.class, () -> request(2).createRequest());
    }

    @Test
    public void credentialsGoInABasicAuthorizationHeader() {
        ApiRequest request = request(1);
        // The token contains a colon, and the header encodes the string id, colon, token exactly
        // as given, with no escaping.
        request.setCredentials("1001", "tok:en");
        assertEquals("Basic " + Base64.getEncoder().encodeToString(
                "1001:tok:en".getBytes(StandardCharsets.UTF_8)),
                request.createRequest().getFirstHeader("Authorization").getValue());
    }

    @Test
    public void theServerSettingReplacesSchemeHostAndPortOnly() {
        String url = "https://api.giftservice.example/Mobile/handshake?a=1";
        // With the property unset, the URL comes back unchanged.
        assertEquals(url, ApiRequest.serverUrl(url));

        System.setProperty("talvanor.server", "http://127.0.0.1:8080");
        // Only the scheme and host are replaced; the path /Mobile/handshake and the query a=1
        // stay.
        assertEquals("http://127.0.0.1:8080/Mobile/handshake?a=1", ApiRequest.serverUrl(url));
        // createRequest applies the same rewrite, so the request's own host and port are replaced
        // by those from the property.
        assertEquals("http://127.0.0.1:8080/LocationServlet/LocationServlet",
                request(1).createRequest().getURI().toString());
    }

    @Test
    public void aPostedFormKeepsCharactersOutsideLatin1() throws Exception {
        ApiRequest request = new ApiRequest(1, "https://api.giftservice.example/User/update", 2);
        request.putParam("user_data", "{\"FULL_NAME\":\"Zoë 李\"}");
        // The decoded pair must equal the original, so the entity's encoding has to carry the
        // diaeresis and the CJK character.
        assertEquals(Set.of("user_data={\"FULL_NAME\":\"Zoë 李\"}"), pairs(URLEncodedUtils.parse(
                ((HttpEntityEnclosingRequestBase) request.createRequest()).getEntity())));
    }
}
