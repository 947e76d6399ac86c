/*
 * Renders CardListAdapter rows for cards built from JSON. It checks the name or alias, the dollar
 * value, the alias letter view and the meter drawable in each row. The adapter reads the shared
 * cards list, so row appends a card and renders the last position. Partner names come from rows
 * inserted into PartnersDbHelper beforehand.
 */
package com.talvanor.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvanor.R;
import com.talvanor.models.Card;
import com.talvanor.models.PartnersDbHelper;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rows of the My cards list. */
@RunWith(RobolectricTestRunner.class)
public class CardListAdapterTest {

    private final PartnersDbHelper db = new PartnersDbHelper(RuntimeEnvironment.getApplication());
    private final ArrayList<Card> cards = new ArrayList<>();
    private final CardListAdapter adapter = new CardListAdapter(RuntimeEnvironment.getApplication(), cards, db);

    /**
     * Card ids follow the list size, starting at 1. A null cents or alias value leaves that key
     * out, since JSONObject.put with null removes the key.
     */
    private View row(int partnerId, Integer cents, String meter, String alias) throws Exception {
        cards.add(new Card(new JSONObject().put("card_id", cards.size() + 1).put("partner_id", partnerId)
                .put("current_value", cents).put("tango_meter", meter).put("alias", alias)));
        return adapter.getView(cards.size() - 1, null, null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the meter image was created from, so each colour is checked by
     * resource rather than by pixels.
     */
    private static int meter(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.myCardsItem_ImageView_tangoMeter)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void rowsShowPartnerOrAliasValueAndMeter() throws Exception {
        db.insertPartner(2, "Cedar Books", "CedarBooks", "cards/cedar_books.png", null, null, null, null, null, null);
        db.insertPartner(8, "Other", "OTHER", "cards/other.png", null, null, null, null, null, null);

        // 1250 cents shows as $12.50, and a card without an alias has no alias letter view in its
        // row.
        View cedar = row(2, 1250, "green", null);
        assertEquals("Cedar Books", text(cedar, R.id.myCardsItem_TextView_cardPartner));
        assertEquals("$12.50", text(cedar, R.id.myCardsItem_TextView_bigVal));
        assertNull(cedar.findViewById(R.id.myCardsItem_TextView_partnerAliasLetter));
        assertEquals(R.drawable.tango_meter_green, meter(cedar));

        // An alias replaces the partner name and also fills the letter view. A card with no value
        // shows ???.
        View deli = row(8, null, "red", "Corner Deli");
        assertEquals("Corner Deli", text(deli, R.id.myCardsItem_TextView_cardPartner));
        assertEquals("Corner Deli", text(deli, R.id.myCardsItem_TextView_partnerAliasLetter));
        assertEquals("???", text(deli, R.id.myCardsItem_TextView_bigVal));
        assertEquals(R.drawable.tango_meter_red, meter(deli));

        // Partner 8 without an alias falls back to its stored name, Other. The remaining rows map
        // each meter colour to its own drawable.
        assertEquals("Other", text(row(8, 0, "white", null), R.id.myCardsItem_TextView_cardPartner));
        assertEquals(R.drawable.tango_meter_yellow, meter(row(2, 0, "yellow", null)));
        assertEquals(R.drawable.tango_meter_orange, meter(row(2, 0, "orange", null)));
        assertEquals(R.drawable.tango_meter_white, meter(row(2, 0, "white", null)));
    }
}
