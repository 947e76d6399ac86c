/*
 * Tests CustomApplication's session rules under Robolectric. A screen opened without a session is
 * sent to AccountLogin, and about ten idle minutes end a signed-in session. The login,
 * create-account and splash screens are never redirected, while any missing session field or a
 * forced check logs out. Each test reads where the app navigated through nextScreen, and the
 * StandInServer rule provides the server that the timeout test signs in against.
 */
package com.talvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talvanor.activities.AccountCreate;
import com.talvanor.activities.AccountLogin;
import com.talvanor.activities.CardRedeem;
import com.talvanor.activities.Settings;
import com.talvanor.activities.Splash;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 17, the session, and the rules of CustomApplication it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();

    /** The screen the application or a screen started last, or null. */
    private String nextScreen() {
        // Robolectric removes the intent it returns from its queue, so each call sees only starts
        // made since the previous call.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Fills all six fields that requireLogin checks; the loop further down clears them one at a
     * time.
     */
    private void setSession() {
        app.setSessionToken("token");
        app.setAccountId("1001");
        app.setUserType("STANDARD");
        app.setUserName("Ada Reader");
        app.setUserEmail("ada@example.com");
        app.setZipCode("98101");
    }

    @Test
    public void aScreenOpenedWithoutASessionGoesBackToLogin() {
        // No session was set, so even a plain Settings start must redirect to login.
        StandInServer.open(Settings.class, new Intent());
        assertEquals(AccountLogin.class.getName(), nextScreen());
    }

    /** CustomApplication is instrumented so its System.currentTimeMillis() follows the looper. */
    @Test
    @Config(instrumentedPackages = "com.talvanor.CustomApplication")
    public void tenIdleMinutesLogOut() throws Exception {
        ShadowChoreographer.setPaused(true); // else the hint logo's flip redraws without end
        server.signIn("ada@example.com");
        StandInServer.open(CardRedeem.class, new Intent());
        // 590 seconds must not log out. The next 15 bring the total to 605, which must, so the
        // limit lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(590));
        assertNull(nextScreen());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(AccountLogin.class.getName(), nextScreen());
        assertNull(app.getSessionToken());
    }

    @Test
    public void exemptScreensStayAndAMissingFieldOrAForcedCheckLogsOut() {
        setSession();
        for (Class<? extends CustomActivity> exempt
                : List.of(AccountLogin.class, AccountCreate.class, Splash.class)) {
            // get without create yields an instance only, which is enough for the session calls.
            CustomActivity screen = Robolectric.buildActivity(exempt).get();
            // Neither requireLogin nor checkSession, forced or not, may start any screen from an
            // exempt screen.
            app.requireLogin(screen);
            app.checkSession(screen, true);
            app.checkSession(screen, false);
        }
        assertNull(nextScreen());

        Settings settings = Robolectric.buildActivity(Settings.class).get();
        app.requireLogin(settings);
        assertNull(nextScreen());
        List<Consumer<CustomApplication>> unset = List.of(a -> a.setSessionToken(null),
                a -> a.setAccountId(null), a -> a.setUserType(null),
                a -> a.setUserName(null), a -> a.setUserEmail(null),
                a -> a.setZipCode(null));
        for (Consumer<CustomApplication> field : unset) {
            setSession();
            field.accept(app);
            app.requireLogin(settings);
            assertEquals(AccountLogin.class.getName(), nextScreen());
        }

        setSession();
        // Without a recorded interaction, even an unforced check sends the complete session to
        // login, as the assertion message notes.
        app.checkSession(settings, false);
        assertEquals("no interaction yet", AccountLogin.class.getName(), nextScreen());

        setSession();
        // With an interaction just recorded, only the forced flag can cause this logout. The
        // logout must clear the token, account id, name, email and zip.
        app.updateLastActivity();
        app.checkSession(settings, true);
        assertEquals(AccountLogin.class.getName(), nextScreen());
        assertNull(app.getSessionToken());
        assertNull(app.getAccountId());
        assertNull(app.getUserName());
        assertNull(app.getUserEmail());
        assertNull(app.getZipCode());
    }
}
