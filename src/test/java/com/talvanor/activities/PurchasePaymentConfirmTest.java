/*
 * Opens PurchasePaymentConfirm under Robolectric with the intent extras for a $25 item and checks
 * the charge it works out. That charge, amountToCharge, is unit_price less the credit, in cents,
 * and never goes below 0. The test also checks the text of the screen's value rows. Each case
 * opens a fresh screen through confirm(), so the cases share only the signed-in session of the
 * server rule.
 */
package com.talvanor.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvanor.R;
import com.talvanor.StandInServer;

import java.text.NumberFormat;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The charge of job 15's confirm screen: face value less credit, floored at 0. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePaymentConfirmTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Uses the JVM's default-locale currency, so each expected string, such as the one for 15f,
     * takes whatever symbol and decimals that locale gives.
     */
    private final NumberFormat money = NumberFormat.getCurrencyInstance();

    /** Opens the confirm screen as PurchaseDetail opens it for a $25 item and that much credit. */
    private static PurchasePaymentConfirm confirm(int credit) throws Exception {
        // Prices and credit are in cents: unit_price 2500 is the $25 face value, and a credit of
        // 1000 means $10.
        Intent intent = new Intent()
                .putExtra("com.talvanor.activities.PurchaseConfirm.extra_partner_id", 5)
                .putExtra("com.talvanor.activities.PurchaseConfirm.extra_item_id", 502)
                .putExtra("com.talvanor.activities.PurchasePayment.credit_available", credit)
                .putExtra("com.talvanor.activities.PurchaseConfirm.extra_item_json_obj", new JSONObject()
                        .put("item_id", 502).put("unit_price", 2500).put("description", "$25 Gift Card")
                        .toString());
        return StandInServer.open(PurchasePaymentConfirm.class, intent);
    }

    private static TextView view(PurchasePaymentConfirm screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void theChargeIsTheFaceValueLessCreditAndItsRowShowsOnlyAboveZero() throws Exception {
        server.signIn("ada@example.com");
        PurchasePaymentConfirm part = confirm(1000);
        // 2500 less 1000 of credit gives 1500 cents, which the next assertion expects to be shown
        // as 15 in currency.
        assertEquals(1500, part.amountToCharge);
        assertEquals(money.format(15f), view(part, R.id.purchasePaymentConfirm_TextView_toChargeValue).getText().toString());
        assertEquals(View.VISIBLE, view(part, R.id.purchasePaymentConfirm_TextView_toChargeValue).getVisibility());
        assertEquals(View.VISIBLE, view(part, R.id.purchasePaymentConfirm_TextView_toCharge).getVisibility());
        assertEquals(money.format(10f),
                view(part, R.id.purchasePaymentConfirm_TextView_availableCreditValue).getText().toString());
        assertEquals(money.format(25f), view(part, R.id.purchasePaymentConfirm_TextView_valueValue).getText().toString());
        assertEquals("$25 Gift Card",
                view(part, R.id.purchasePaymentConfirm_TextView_cardDescription).getText().toString());

        // 2500 of credit covers the price exactly, and 3000 would leave -500, so both must clamp
        // to 0 and hide the charge label and its value.
        for (int credit : new int[] {2500, 3000}) {
            PurchasePaymentConfirm covered = confirm(credit);
            assertEquals(0, covered.amountToCharge);
            assertEquals(View.GONE, view(covered, R.id.purchasePaymentConfirm_TextView_toChargeValue).getVisibility());
            assertEquals(View.GONE, view(covered, R.id.purchasePaymentConfirm_TextView_toCharge).getVisibility());
        }
    }
}
