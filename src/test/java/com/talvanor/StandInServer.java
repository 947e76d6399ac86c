package com.talvanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talvanor.net.ApiResult;
import com.talvanor.sync.PartnerSyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rewards.RewardsServer;

/**
 * A test rule: starts the stand-in rewards server with fresh state for each test, points the app
 * at it through the talvanor.server setting, and gives the steps the job tests share.
 */
public final class StandInServer extends ExternalResource {

    private RewardsServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port; port() reads back the one chosen.
        server = RewardsServer.start(0);
        // Set before each test so every request the app makes reaches this server.
        System.setProperty("talvanor.server", "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        // Cleared so a test that overrides the address does not leak it into the next test.
        System.clearProperty("talvanor.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's background work is real). */
    public static void waitFor(BooleanSupplier condition) {
        // A 15 s wall-clock limit, because the app's background threads run in real time, not
        // looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // The sleep gives background threads time to work; idle() then runs what they
                // posted to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Posts a form to the server, as the app does, and returns its JSON answer. */
    public JSONObject post(String path, String... namesAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // namesAndValues alternates name and value and must have even length.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Only values are URL-encoded; names are sent as given.
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.port() + path).openConnection();
        // setDoOutput with a written body makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, which fails the calling test.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Fills the partner tables from the server's handshake through the app's PartnerSyncTask. */
    public void syncPartners() throws Exception {
        // The handshake JSON is set directly, so the sync runs on the server's real answer.
        ApiResult handshake = new ApiResult(null);
        handshake.setJson(post("/Mobile/handshake",
                "app_version", "1", "app_platform", "ANDROID", "partner_version", "1"));
        // A one-element array, so the callback lambda can set the flag.
        boolean[] done = {false};
        new PartnerSyncTask(RuntimeEnvironment.getApplication(), success -> done[0] = true)
                .execute(handshake);
        waitFor(() -> done[0]);
    }

    /**
     * Creates an account on the server and sets the session the way AccountLogin does.
     *
     * @return the authenticateUser output: user_id, token and user_data.
     */
    public JSONObject signIn(String email) throws Exception {
        JSONObject userData = new JSONObject().put("FULL_NAME", "Ada Reader").put("ZIP", "98101")
                .put("EMAIL_ADDRESS", email).put("EMAIL_OPTIN_ALERTS", "1")
                .put("EMAIL_OPTIN_NEWS", "0");
        // createUser returns a token as well, so no separate login request is needed.
        JSONObject output = post("/Mobile/createUser", "username", email, "password", "secret1",
                "user_data", userData.toString()).getJSONObject("output");
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        // user_id comes back as a number but is stored as a string.
        app.setAccountId(Integer.toString(output.getInt("user_id")));
        app.setSessionToken(output.getString("token"));
        app.setUserEmail(email);
        app.setUserName("Ada Reader");
        app.setUserType(output.getString("user_type"));
        app.setZipCode("98101");
        app.setEmailAlertsEnabled(true);
        app.setEmailNewsEnabled(false);
        return output;
    }

    /** Starts a screen inside a signed-in session, touched as a user would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The interaction is recorded right after create, so the screen starts with a touched
        // session (SessionTest shows an untouched one logs out).
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        controller.get().onUserInteraction();
        return controller.start().postCreate(null).resume().visible().get();
    }
}
