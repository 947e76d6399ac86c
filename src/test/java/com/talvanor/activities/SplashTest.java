/*
 * Launches Splash under Robolectric and checks how it handles the server's startup reply. On
 * success it stores the partners, sets a version flag in shared preferences, and holds
 * AccountLogin back until the welcome HintDialog is dismissed. An unreachable server, or a reply
 * whose partner list cannot be read, must instead show a Network Error retry dialog. In the
 * unreadable case it must store neither the flag nor the partner.
 */
package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talvanor.CustomApplication;
import com.talvanor.StandInServer;
import com.talvanor.dialogs.HintDialog;
import com.talvanor.models.PartnersDbHelper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 1, the launch: the app starts from its launcher activity, Splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Counts the local partner rows with the CARD_MANAGEMENT role, the sign that the sync has
     * written its data.
     */
    private static int partners() {
        Cursor cursor = new PartnersDbHelper(RuntimeEnvironment.getApplication())
                .getPartnersByRole("CARD_MANAGEMENT");
        return cursor.getCount();
    }

    @Test
    public void firstLaunchSyncsPartnersAndOpensLoginOnceTheWelcomeIsDismissed() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertTrue(splash.getApplication() instanceof CustomApplication);
        // Both the version flag and the partner rows are awaited, since either may land after
        // setup returns.
        StandInServer.waitFor(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("VERSION_PREFERENCES", 0)
                .getBoolean("PARTNERS_DB_UPDATED_TO_TWO", false));
        StandInServer.waitFor(() -> partners() > 0);

        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof HintDialog);
        // Login must wait until the welcome is gone.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Cancelling and then idling the main looper runs the dismissal handling that starts
        // AccountLogin.
        welcome.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountLogin.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkErrorShowsTheRetryDialog() {
        // Points the app at port 1 on loopback, where the test expects the connection to fail.
        System.setProperty("talvanor.server", "http://127.0.0.1:1");
        Robolectric.buildActivity(Splash.class).setup();
        StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Network Error...", shadowOf(error).getTitle().toString());
    }

    @Test
    public void aPartnerListThatCannotBeReadShowsTheRetryDialogAndStoresNoVersion() throws Exception {
        // A success reply with partner version 2 whose single partner has an empty partner_data
        // object, which the test expects the app to be unable to read.
        byte[] reply = ("{\"result_type\":null,\"output\":{\"tips_timeout\":5,\"partner_version\":2,"
                + "\"partner_list\":[{\"partner_id\":2,\"description\":\"Cedar Books\",\"partner_data\":{}}]}}")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer handshake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same reply, sent with its exact length.
        handshake.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        handshake.start();
        System.setProperty("talvanor.server", "http://127.0.0.1:" + handshake.getAddress().getPort());
        try {
            Robolectric.buildActivity(Splash.class).setup();
            StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            handshake.stop(0);
        }
        assertEquals("Network Error...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("VERSION_PREFERENCES", 0)
                .getBoolean("PARTNERS_DB_UPDATED_TO_TWO", false));
        // No row for partner 2 may have been stored.
        assertEquals(0, new PartnersDbHelper(RuntimeEnvironment.getApplication()).getPartnerById(2).getCount());
    }
}
