/*
 * Tests the Card model built from JSON: timeSinceUpdate turns value_update_date into age text, and
 * writeToParcel with CREATOR must give back an equal value for every instance field.
 */
package com.talvanor.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card rules the list and detail screens rest on: its age text and its parcel. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    private static Card card(String valueUpdateDate) throws JSONException {
        return new Card(new JSONObject().put("card_id", 1).put("partner_id", 2)
                .put("value_update_date", valueUpdateDate));
    }

    /** The date N days before now where the code reads it: a day starting at midnight, US Pacific. */
    private static String daysAgo(int days) {
        // Moves whole 24-hour days back from now and takes that instant's calendar date in
        // America/Los_Angeles, which LocalDate prints as yyyy-MM-dd.
        return Instant.now().minus(Duration.ofDays(days)).atZone(ZoneId.of("America/Los_Angeles"))
                .toLocalDate().toString();
    }

    private static void assertRoundTrip(Card card) throws IllegalAccessException {
        Parcel parcel = Parcel.obtain();
        card.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Card copy = (Card) Card.CREATOR.createFromParcel(parcel);
        // Nothing left unread proves that createFromParcel reads exactly what writeToParcel wrote.
        assertEquals(0, parcel.dataAvail());
        // Reflection covers every non-static field, so a field added to Card is checked without
        // changing this test; the field name is the failure message.
        for (Field field : Card.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                assertEquals(field.getName(), field.get(card), field.get(copy));
            }
        }
    }

    @Test
    public void timeSinceUpdateCountsThirtyDayMonthsAndTwelveMonthYears() throws Exception {
        assertEquals("Never", card(null).timeSinceUpdate());
        assertEquals("Today", card(daysAgo(0)).timeSinceUpdate());
        assertEquals("1 day ago", card(daysAgo(1)).timeSinceUpdate());
        // 60 days is exactly two 30-day months with no days left over, so no day part is shown.
        assertEquals("2 months ago", card(daysAgo(60)).timeSinceUpdate());
        // 400 days is 13 months of 30 days (390) plus 10 days, and 13 months is 1 year and 1
        // month.
        assertEquals("1 year, 1 month, 10 days ago", card(daysAgo(400)).timeSinceUpdate());
        // 725 days is 24 months (720) plus 5 days, which is 2 years; the zero-month part is left
        // out.
        assertEquals("2 years, 5 days ago", card(daysAgo(725)).timeSinceUpdate());
    }

    @Test
    public void parcelRoundTripKeepsEveryFieldAndEveryNull() throws Exception {
        Card full = new Card(new JSONObject().put("card_id", 5001).put("partner_id", 2)
                .put("initial_value", 2500).put("current_value", 1250).put("insert_date", "2024-01-02")
                .put("update_date", "2024-02-03").put("value_update_date", "2024-03-04")
                .put("tango_meter", "green").put("card_number", "6035").put("card_pin", "0420")
                .put("description", "Birthday").put("alias", "Deli").put("card_type", "OTH"));
        assertRoundTrip(full);
        assertRoundTrip(card(null));
    }
}
