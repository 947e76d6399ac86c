/*
 * Signs in, sets the tips timeout to 3 seconds and opens CardRedeem, whose top bar logo starts as
 * the logomark image. The logo must have no animation at 2.9 seconds and must be running its
 * flipOutQuest animation by 3.1 seconds. The test then steps that animation to its end, where the
 * image must have changed to the quest image and a different animation must be set on the logo.
 */
package com.talvanor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.talvanor.CustomApplication;
import com.talvanor.R;
import com.talvanor.StandInServer;
import com.talvanor.activities.CardRedeem;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 18, the hint logo in the top bar. */
@RunWith(RobolectricTestRunner.class)
public class HintButton2Test {

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void afterTheTipsTimeoutTheLogoFlipsToItsQuestImage() throws Exception {
        // The host runs unpaused frames without moving its clock, so a running animation would
        // redraw forever; paused, it draws nothing and the test steps the flip as View.draw does.
        ShadowChoreographer.setPaused(true);
        server.signIn("ada@example.com");
        // As Splash does with the handshake's tips_timeout (the stand-in's 5 is the default).
        ((CustomApplication) RuntimeEnvironment.getApplication()).setTipsTimeout(3);
        CardRedeem screen = StandInServer.open(CardRedeem.class, new Intent());
        HintButton2 logo = screen.findViewById(R.id.top_bar_logo);
        assertEquals(R.drawable.talvanor_logomark_mobile,
                shadowOf(logo.getDrawable()).getCreatedFromResId());

        // 2.9 s is just under the 3 s timeout set above, so no flip may have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(logo.getAnimation());
        // 200 ms more passes the 3 s mark, so the flip must now be running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Animation flip = logo.getAnimation();
        assertSame(logo.flipOutQuest, flip);

        View bar = (View) logo.getParent();
        // The logo's parent bar supplies the parent sizes that initialize needs.
        flip.initialize(logo.getWidth(), logo.getHeight(), bar.getWidth(), bar.getHeight());
        long now = SystemClock.uptimeMillis();
        // At its start time the flip has not swapped the image yet.
        flip.getTransformation(now, new Transformation());
        assertEquals(R.drawable.talvanor_logomark_mobile,
                shadowOf(logo.getDrawable()).getCreatedFromResId());
        // Stepping to the start time plus the duration ends the flip, and by then the quest image
        // must be in place.
        flip.getTransformation(now + flip.getDuration(), new Transformation());
        assertEquals(R.drawable.talvanor_logoquest_mobile,
                shadowOf(logo.getDrawable()).getCreatedFromResId());
        // When the flip-out finishes, a different animation is set on the logo.
        assertNotSame(flip, logo.getAnimation());
    }
}
