/*
 * Robolectric tests for the store map, opened either from My cards with several partners or from
 * one card's detail with a single partner. Each test syncs partners and signs in first. MapStores
 * is then opened with a location fix or provider set on its LocationManager before resume, and the
 * test waits for the overlays to arrive. Tapping the partner overlays at a known store point must
 * open exactly one balloon; pressing that balloon starts directions from the single-card map and
 * nothing from the My cards map.
 */
package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.talvanor.R;
import com.talvanor.StandInServer;
import com.talvanor.balloon.BalloonView;
import com.talvanor.map.DirectionsOverlay;
import com.talvanor.map.ItemOverlay;
import com.talvanor.models.Card;
import com.talvanor.models.PartnersDbHelper;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** Job 13: finding the stores of the user's partners on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapStoresTest {

    /** Cedar Books' store at 1408 5th Ave, Seattle. */
    private static final GeoPoint FIFTH_AVE = new GeoPoint(47609950, -122335250);

    @Rule
    public StandInServer server = new StandInServer();

    private JSONObject session;

    @Before
    public void signIn() throws Exception {
        server.syncPartners();
        session = server.signIn("ada@example.com");
    }

    /** A fix in central Seattle, taken now. */
    private static Location seattle(float accuracy) {
        // A GPS-provider fix; the accuracy argument decides below whether the screen accepts it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(47.60621);
        location.setLongitude(-122.332071);
        location.setAccuracy(accuracy);
        // The fix carries the current time rather than 0.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Opens MapStores as StandInServer.open does, with its location service set before onResume. */
    private static MapStores open(Intent intent, Consumer<ShadowLocationManager> location) {
        // Only create runs here; onUserInteraction is called and the location shadow set up before
        // start and resume, so the callback's settings are in place when the screen resumes.
        ActivityController<MapStores> controller = Robolectric.buildActivity(MapStores.class, intent).create();
        controller.get().onUserInteraction();
        // The shadow wraps the LocationManager got through the activity's own getSystemService.
        location.accept(shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)));
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Taps the map at a point on every partner overlay and returns the balloon that opened. */
    private static BalloonView tap(MapView map, GeoPoint point) {
        // Counts the DirectionsOverlay instances that accept the tap; exactly one must, so markers
        // must not overlap across partners, and other overlays are skipped.
        int hits = 0;
        for (Overlay overlay : map.getOverlays()) {
            hits += overlay instanceof DirectionsOverlay && ((DirectionsOverlay) overlay).onTap(point, map) ? 1 : 0;
        }
        assertEquals(1, hits);
        // The accepted tap adds the balloon as the map's only child and makes it visible.
        assertEquals(1, map.getChildCount());
        assertEquals(View.VISIBLE, map.getChildAt(0).getVisibility());
        return (BalloonView) map.getChildAt(0);
    }

    /** Touches the balloon as a finger does: down, then up. */
    private static void press(BalloonView balloon) {
        // A down then an up at (0,0) on the inner layout, the pair that makes a tap.
        View inner = balloon.findViewById(R.id.balloon_inner_layout);
        inner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        inner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void findStoresFromMyCardsMarksEachPartnersStoresAndShowsABalloon() throws Exception {
        // Two cards of partner 2 and one of partner 3, so two distinct partners.
        MyCardsTest.addCard(session, 2, "1111", 100);
        MyCardsTest.addCard(session, 2, "1112", 100);
        MyCardsTest.addCard(session, 3, "2222", 100);
        MyCards cards = StandInServer.open(MyCards.class, null);
        StandInServer.waitFor(() -> cards.findStoresButton.isEnabled());
        cards.findStoresButton.performClick();
        Intent started = shadowOf(cards).getNextStartedActivity();
        // Three cards give two retailers, one per partner.
        assertEquals(2, started.getStringArrayExtra("com.talvanor.activities.MapStores.extra_retailers").length);

        // A last-known fix with accuracy 20 is set before resume.
        MapStores screen = open(started, location ->
                location.setLastKnownLocation(LocationManager.GPS_PROVIDER, seattle(20)));
        MapView map = screen.findViewById(R.id.mapStores_MapView_map);
        // The count is one ItemOverlay first plus one per partner: 1 + 2 = 3 here.
        StandInServer.waitFor(() -> map.getOverlays().size() == 3);
        assertTrue(map.getOverlays().get(0) instanceof ItemOverlay);

        BalloonView balloon = tap(map, FIFTH_AVE);
        // The title is the partner's name and the snippet the store's street and postal code.
        assertEquals("Cedar Books", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
        assertEquals("1408 5th Ave 98101",
                ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
        press(balloon);
        // From My cards, pressing the balloon starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void oneCardsMapWaitsForAnAccurateFixAndTheBalloonOpensDirections() throws Exception {
        CardDetail detail = StandInServer.open(CardDetail.class, new Intent().putExtra(
                "com.talvanor.activities.CardDetail.card", new Card(MyCardsTest.addCard(session, 2, "1111", 100))));
        detail.findViewById(R.id.cardDetail_Button_showMap).performClick();
        // Only the GPS provider is enabled and there is no last-known fix, so overlays appear only
        // after a fix arrives.
        MapStores screen = open(shadowOf(detail).getNextStartedActivity(), location ->
                location.setProviderEnabled(LocationManager.GPS_PROVIDER, true));
        MapView map = screen.findViewById(R.id.mapStores_MapView_map);
        assertEquals(0, screen.dialogId);

        // A fix with accuracy 900 is not taken: after the main looper runs, there are still no
        // overlays.
        shadowOf(screen.locationManager).simulateLocation(seattle(900));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, map.getOverlays().size());
        // A fix with accuracy 100 is taken, giving 1 + 1 = 2 overlays for one partner.
        shadowOf(screen.locationManager).simulateLocation(seattle(100));
        StandInServer.waitFor(() -> map.getOverlays().size() == 2);

        press(tap(map, FIFTH_AVE));
        Intent directions = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // saddr is the fix and daddr the store; the store's microdegree GeoPoint 47609950,
        // -122335250 appears as 47.60995, -122.33525 with trailing zeros dropped.
        assertEquals("http://maps.google.com/maps?saddr=47.60621,-122.332071&daddr=47.60995,-122.33525",
                directions.getDataString());
    }

    @Test
    public void storesOfAPartnerMissingFromTheLocalTableAreLeftOff() {
        // Clearing the local partners table leaves the requested retailer with no local row.
        new PartnersDbHelper(RuntimeEnvironment.getApplication()).clearPartners();
        // The retailer list and map centre are passed as extras directly, not from another screen.
        MapStores screen = StandInServer.open(MapStores.class, new Intent()
                .putExtra("com.talvanor.activities.MapStores.extra_retailers", new String[] {"CedarBooks"})
                .putExtra("com.talvanor.activities.MapStores.extra_center_lat", 47.60621)
                .putExtra("com.talvanor.activities.MapStores.extra_center_lng", -122.332071));
        // Waits until the latest dialog has closed, so the overlay count is read after loading.
        StandInServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the one base overlay remains; a partner with no local row adds none.
        assertEquals(1, ((MapView) screen.findViewById(R.id.mapStores_MapView_map)).getOverlays().size());
    }
}
