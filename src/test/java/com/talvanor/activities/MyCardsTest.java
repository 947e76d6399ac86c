package com.talvanor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.talvanor.CustomApplication;
import com.talvanor.R;
import com.talvanor.StandInServer;
import com.talvanor.dialogs.HintDialog;
import com.talvanor.net.ApiRequest;

import java.util.stream.Stream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 and 7: the My cards list and deleting a card from it. */
@RunWith(RobolectricTestRunner.class)
public class MyCardsTest {

    @Rule
    public StandInServer server = new StandInServer();

    private JSONObject session;

    /** Posts a form to the stand-in server as the app does, with the session's user_id:token. */
    static JSONObject post(JSONObject session, String path, String... form) throws Exception {
        // The request gets the session's credentials and each form pair, is turned into an HTTP
        // request and sent through a new DefaultHttpClient, and the whole body is parsed as JSON.
        ApiRequest request = new ApiRequest(1, path, 0);
        request.setCredentials(session.getString("user_id"), session.getString("token"));
        // The form is read as name, value pairs; an odd count throws at form[i + 1].
        for (int i = 0; i < form.length; i += 2) {
            request.putParam(form[i], form[i + 1]);
        }
        return new JSONObject(EntityUtils.toString(
                new DefaultHttpClient().execute(request.createRequest()).getEntity()));
    }

    /** Adds a card on the server (cardAddOTH) and returns its JSON. */
    static JSONObject addCard(JSONObject session, int partnerId, String number, int cents, String... more)
            throws Exception {
        // The extra pairs go first, then partner_id, card_number and current_value in cents; the
        // output object returned is the stored card.
        return post(session, "/Mobile/cardAddOTH", Stream.concat(Stream.of(more), Stream.of("partner_id",
                "" + partnerId, "card_number", number, "current_value", "" + cents)).toArray(String[]::new))
                .getJSONObject("output");
    }

    /** The user's cards as the server holds them. */
    static JSONArray serverCards(JSONObject session) throws Exception {
        // No form fields; the output array lists the user's cards.
        return post(session, "/Mobile/cardsGetAllForUser").getJSONArray("output");
    }

    @Before
    public void signIn() throws Exception {
        server.syncPartners();
        session = server.signIn("ada@example.com");
    }

    private static MyCards openLoaded() {
        MyCards screen = StandInServer.open(MyCards.class, null);
        // The adapter appears once the cards are loaded, so a non-null adapter marks the load as
        // done.
        StandInServer.waitFor(() -> screen.getListAdapter() != null);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersCardsWithTheirTotal() throws Exception {
        // 2000 and 1500 cents give the $35.00 total checked below.
        addCard(session, 2, "1111", 2000);
        addCard(session, 3, "2222", 1500);
        MyCards screen = openLoaded();

        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Rows are built straight from the adapter: the first is partner 2's card at $20.00, the
        // second partner 3's.
        View first = adapter.getView(0, null, list);
        assertEquals("Cedar Books", text(first, R.id.myCardsItem_TextView_cardPartner));
        assertEquals("$20.00", text(first, R.id.myCardsItem_TextView_bigVal));
        assertEquals("Harbor Coffee Co.",
                text(adapter.getView(1, null, list), R.id.myCardsItem_TextView_cardPartner));
        assertEquals("$35.00", screen.totalValueText.getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(screen.findStoresButton.isEnabled());

        // Tapping the logo brings up the hint dialog.
        screen.findViewById(R.id.top_bar_logo).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.hint_textView_4));
    }

    @Test
    public void firstLoginShowsTheIntroThenTheEmptyListHint() {
        // NUM_LOGINS 1 marks a first login; the screen raises it to 2 and shows the intro.
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN_PREFERENCES", 0).edit()
                .putInt("NUM_LOGINS", 1).commit();
        MyCards screen = openLoaded();

        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof HintDialog);
        assertNotNull(intro.findViewById(R.id.intro_TextView_title));
        assertEquals(2, screen.getSharedPreferences("LOGIN_PREFERENCES", 0).getInt("NUM_LOGINS", -1));
        // The user has no cards after this first login, so emptyAfterLogin is set.
        assertTrue(screen.emptyAfterLogin);

        // Cancelling the intro leads on to a second dialog, the empty-list hint.
        intro.cancel();
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != intro);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertNotNull(hint.findViewById(R.id.hint_textView_4));
        assertEquals("$0.00", screen.totalValueText.getText().toString());
    }

    @Test
    public void networkErrorRetriesThenShowsTheProblemOnCancel() {
        // An unreachable server makes the card lookup fail.
        System.setProperty("talvanor.server", "http://127.0.0.1:1");
        MyCards screen = StandInServer.open(MyCards.class, null);
        StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Error...", shadowOf(error).getTitle().toString());

        // Retry hides the dialog, which comes back when the new request fails too.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(error.isShowing());
        StandInServer.waitFor(error::isShowing);

        // Cancel shows the problem in the list's empty view, and the total becomes three spaces
        // and ??? as no value is known.
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(error.isShowing());
        TextView empty = screen.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("A network problem prevented looking up your cards.", empty.getText().toString());
        assertEquals("   ???", screen.totalValueText.getText().toString());
    }

    @Test
    public void deleteCardFromTheContextMenuRemovesItHereAndOnTheServer() throws Exception {
        int kept = addCard(session, 2, "1111", 2000).getInt("card_id");
        addCard(session, 3, "2222", 1500);
        MyCards screen = openLoaded();
        ListView list = screen.getListView();

        // The context menu is built by hand for row 1, the second card, which is the one deleted.
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        new CardContextMenuListener(screen).onCreateContextMenu(menu, list,
                new AdapterView.AdapterContextMenuInfo(list.getAdapter().getView(1, null, list), 1,
                        list.getAdapter().getItemId(1)));
        assertEquals("Delete Card", menu.getItem(0).getTitle().toString());
        // Choosing Delete Card leaves one row, and the total drops to the kept card's $20.00.
        menu.performItemAction(menu.getItem(0), 0);

        StandInServer.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("$20.00", screen.totalValueText.getText().toString());
        // The latest dialog is closed once the delete has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JSONArray left = serverCards(session);
        assertEquals(1, left.length());
        // The server keeps only the first card, matched by its card_id.
        assertEquals(kept, left.getJSONObject(0).getInt("card_id"));
    }

    @Test
    public void anAnswerWithoutTheCardListShowsTheRetryDialog() {
        ((CustomApplication) RuntimeEnvironment.getApplication()).setSessionToken("stale");
        // With the session token set to stale, the answer lacks the card list, and the screen
        // shows the same Network Error dialog it shows when the server cannot be reached.
        StandInServer.open(MyCards.class, null);
        StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Network Error...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
