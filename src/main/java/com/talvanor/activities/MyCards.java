/*
 * Lists the user's gift cards and their total value. Each onResume resets the screen to a spinner,
 * opens the partners database and requests all cards (request type 10). onResult turns that reply
 * into cards, and refreshCardList totals them and attaches the adapter. An empty list shows hint
 * dialog 2 unless the welcome dialog is up on first login, when only emptyAfterLogin is set.
 * Request type 13 is a delete: on success onResult drops cardIdToDelete from both the adapter and
 * the list and totals the cards again. onPause closes the database and clears the list.
 */
package com.talvanor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvanor.CustomApplication;
import com.talvanor.CustomListActivity;
import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.a.CardListAdapter;
import com.talvanor.dialogs.HintDialog;
import com.talvanor.logging.DebugLog;
import com.talvanor.models.Card;
import com.talvanor.models.PartnersDbHelper;
import com.talvanor.net.ApiCallback;
import com.talvanor.net.ApiClient;
import com.talvanor.net.ApiRequest;
import com.talvanor.net.ApiResult;
import com.talvanor.views.HintButton2;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCards extends CustomListActivity implements ApiCallback 
{
    /**
     * Refreshes the list of cards after an update has been posted to or return from the server.
     */
    void refreshCardList()
    {
        // total value
        int totalValue = 0;
        // Values are summed in cents, for example 2500 + 1050 = 3550, which prints as $35.50 in a
        // US-dollar locale.
        for(Card card : cards)
            totalValue += card.currentValue;
        
        // Dividing by 100 as a float turns cents into the currency amount that the locale
        // formatter prints.
        totalValueText.setText(NumberFormat.getCurrencyInstance().format((float)totalValue/100));
        
        //Store button
        if(cards.size() > 0)
            findStoresButton.setEnabled(true);
        else
            findStoresButton.setEnabled(false);
        
        // hide the spinner
        findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
        // The spinner panel is hidden and the empty and list views are set before the adapter is
        // attached below.
        findViewById(android.R.id.list).setVisibility(View.GONE);
        findViewById(R.id.myCards_LinearLayout_spinning).setVisibility(View.GONE);
        
        // The adapter is given the open database; onResult reopens the database first if onPause
        // had closed it.
        setListAdapter(new CardListAdapter(this, cards, database));
    }
    
    /**
     * Response handler for the MyCards activity
     */
    @Override
    public final void onResult(ApiResult result) 
    {
        // Every reply, load or delete, arrives here.
        DebugLog.logVerbose(getClass(), this, "handleProgress()");
        
        if(result.hasException())
        {
            DebugLog.logVerbose(getClass(), this, "EXCEPTION: "+result.getException().getMessage());
            
            apiCall = result.getRequest();
            // A failed request is kept in apiCall, and error dialog 11235 lets the user act on it.
            showDialog(11235);
        }
        else
        {
            // The request type tells which call this is: 10 loads all cards, 13 deletes one.
            switch(result.getRequest().getRequestType())
            {
                case 10://Get all cards for user
                    // Each load replaces the card list rather than adding to it.
                    cards = new ArrayList<Card>();
                    // A reply that arrives after onPause finds database null, so a new helper is
                    // opened for the adapter.
                    if(database == null)
                        database = new PartnersDbHelper(this);
                    
                    try
                    {
                        // Each element of the "output" array becomes one Card.
                        JSONArray jsonCards = result.getJson().getJSONArray("output");
                        for(int i = 0; i < jsonCards.length(); i++)
                        {
                            Card toAdd = new Card(jsonCards.getJSONObject(i));
                            cards.add(toAdd);
                        }
                        refreshCardList();
                    }
                    catch(JSONException e)
                    {
                        // On a parse failure refreshCardList never ran and no adapter is set, so
                        // break skips the empty-list check below.
                        e.printStackTrace();
                        apiCall = result.getRequest();
                        showDialog(11235);
                        break;
                    }
                    // Reached only when the list was parsed, so refreshCardList has set the adapter.
                    if (getListAdapter().getCount() == 0) 
                    {
                        // while the welcome dialog is up, only remember that the list is empty
                        if (!(firstLogin && showingWelcome)) 
                        {
                            // Dialog 2 is the empty-list hint. While the first-login welcome is
                            // showing it is not stacked on top; emptyAfterLogin records the empty
                            // list instead.
                            showDialog(2);
                        }
                        else 
                            emptyAfterLogin = true;
                    }
                    break;
                    
                case 13://Delete card
                    // Closes the "Deleting card..." spinner (dialog 0).
                    dismissAsyncDialog();
                    
                    DebugLog.logVerbose(getClass(), this, "JSON: "+result.getJson().toString());
                    // No result_type field means the server reported no error; otherwise nothing
                    // is removed.
                    if(result.getJson().isNull("result_type"))//no error reported
                    {
                        ((CardListAdapter)getListAdapter()).removeCard(cardIdToDelete);
                        ((CardListAdapter)getListAdapter()).notifyDataSetChanged();
                        // Removes the matching card from cards as well, so the total below leaves
                        // it out.
                        for(int i = 0; i < cards.size(); i++)
                        {
                            if(cards.get(i).cardId == cardIdToDelete)
                            {
                                cards.remove(i);
                            }
                        }
                    
                        // The same empty-list handling as after a load, plus the store button is
                        // disabled since no cards remain.
                        if(getListAdapter().getCount() == 0)
                        {
                            findStoresButton.setEnabled(false);
                            if (!(firstLogin &&showingWelcome)) 
                            {
                                showDialog(2);
                            }
                            else
                                emptyAfterLogin = true;
                        }
                        
                        // total dollar amt
                        int totalValue = 0;
                        for(Card card : cards)
                            totalValue += card.currentValue;
                        
                        // The total is worked out again with the same cents-to-currency formula as
                        // refreshCardList.
                        totalValueText.setText(NumberFormat.getCurrencyInstance().format((float)totalValue/100));
                    }
                // Request types other than 10 and 13 are ignored.
                break;
            }
        }
    }
    
    @Override 
    protected Dialog onCreateDialog(int dialogId) 
    {
        Dialog dialog = null;
        
        switch(dialogId) 
        {
            case 0:
                // Dialog 0 is a spinner that cannot be cancelled; onResult dismisses it when the
                // delete reply arrives.
                ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage("Deleting card...");
                pd.setCancelable(false);
                break;
            
            case 2:
                // Dialog 2 is the empty-list hint (HintDialog 0); dialog 3 is the first-login
                // welcome (HintDialog 5).
                dialog = new HintDialog(this, 0);
                break;
            
            case 3:
                dialog = new HintDialog(this, 5);
                break;
                
            default:
                dialog = super.onCreateDialog(dialogId);
                break;
        }
        return(dialog);
    }
    
    /**
     * Prepares the dialog for usage
     */
    @Override 
    protected void onPrepareDialog(int dialogId, Dialog dialog) 
    {
        switch (dialogId) 
        {
            case 3:
           		// Only the welcome dialog gets a cancel listener.
           		dialog.setOnCancelListener(new MyCardsCancelListener(this));
           		break;
                
            // The error dialog's positive button gets MyCardsRefreshListener and its negative
            // button MyCardsErrorListener.
            case 11235:
                ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new MyCardsRefreshListener(this));
                ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new MyCardsErrorListener(this));
                break;

            default:
                break;
        }
        super.onPrepareDialog(dialogId, dialog);
    }
    
    // MEMBER variables
    //////////////////////
    
    // Database
    private PartnersDbHelper database;
    
    // Variables
    private boolean firstLogin = false;
    /**
     * Set true in onResume when the welcome dialog is shown.
     */
    boolean showingWelcome = false;
    /**
     * Set when the card list turns out empty while the welcome dialog is up, instead of showing
     * dialog 2.
     */
    boolean emptyAfterLogin = false;
    
    
    // MEMBER OBJECTS
    
    // Views
    TextView totalValueText;
    Button findStoresButton;
    // Data lists
    List<Card> cards = null;//Main data list
    
    /**
     * -1 means no card has been chosen for deletion.
     */
    int cardIdToDelete = -1;
    
    
    // ACTIVITY LIFECYCLE
    //////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.my_cards);
        
        TextView title = (TextView)findViewById(R.id.myCards_TextView_title);
        
        HintHelper.attachTitleHint(title, this);
        
        ImageButton addPartner = (ImageButton)findViewById(R.id.myCards_Button_add);
        TextView dollarLabel = (TextView)findViewById(R.id.myCards_TextView_totalValueLabel);
        findStoresButton = (Button)findViewById(R.id.myCards_Button_findStores);
        totalValueText = (TextView)findViewById(R.id.myCards_TextView_totalValue);
        
        
        // Hints are attached to the value views and the labels.
        HintHelper.attachValueHints(this, findStoresButton, totalValueText);
        
        HintHelper.attachLabelHints(this, dollarLabel, (TextView)findViewById(R.id.myCards_TextView_downloadMessage));
        
       
        // LISTENERS
        ////////////////////
        addPartner.setOnClickListener(new MyCardsAddPartnerListener(this));
        // This button is enabled only while at least one card is loaded.
        findStoresButton.setOnClickListener(new MyCardsMapStoresListener(this));
        ((ImageButton)findViewById(R.id.top_bar_logo)).setOnClickListener(new MyCardsDialogClick(this));
        getListView().setOnItemClickListener(new MyCardsItemClickListener(this));
        getListView().setOnLongClickListener(new MyCardsLongClickListener(this));
        getListView().setOnCreateContextMenuListener(new CardContextMenuListener(this));
        ////////////////////
    }

    @Override
    public void onResume()
    {        
        super.onResume();
        
        // A new helper on every resume, matched by close in onPause.
        database = new PartnersDbHelper(this);
        
        // Until the reply arrives there is no adapter, the total shows "???", and the store button
        // is disabled.
        setListAdapter(null);
        totalValueText.setText("   ???");
        findStoresButton.setEnabled(false);
        
        findViewById(android.R.id.empty).setVisibility(View.GONE);
        findViewById(android.R.id.list).setVisibility(View.GONE);
        // Only the spinner panel is visible while loading.
        findViewById(R.id.myCards_LinearLayout_spinning).setVisibility(View.VISIBLE);
        
        String accountId = ((CustomApplication)getApplication()).getAccountId();
        String sessionToken = ((CustomApplication)getApplication()).getSessionToken();
        
        // Request type 10 matches the load case in onResult; credentials and user id come from the
        // application object.
        ApiRequest request = new ApiRequest(1, "https://api.giftcards.example/Mobile/cardsGetAllForUser", 10);
        request.setCredentials(accountId, sessionToken);
        request.putParam("user_id", accountId);
        ApiClient.startRequest(this, this, request);
        
        ((HintButton2)findViewById(R.id.top_bar_logo)).scheduleHint();
        
        showPendingDialog();
        //////////////////////////////////////////////////////////////////////////////
        // Welcome dialog control
        SharedPreferences prefs = getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE);
        // -1 is the value when no login count has been stored.
        int logins = prefs.getInt("NUM_LOGINS", -1);
        // The welcome appears only when the stored count is exactly 1; writing 2 back keeps it
        // from appearing again.
        if (logins == 1) 
        {
	        SharedPreferences.Editor edit = getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE).edit();
	        logins++;
	        // commit writes the count at once, before the dialog is shown.
	        edit.putInt("NUM_LOGINS", logins).commit();
	
	        firstLogin = true;
	        showingWelcome = true;
	        // Dialog 3 is the welcome hint; showingWelcome holds back the empty-list hint while it
	        // is up.
	        showDialog(3);
        }
        //////////////////////////////////////////////////////////////////////////////
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        // Nulled after closing so that a late load reply opens a new helper instead of using a
        // closed one.
        database.close();
        database = null;
        
        setListAdapter(null);
        totalValueText.setText("   ???");
    }

    /**
     * Back is handed to the hosting tab activity; the cast fails if the parent is not a
     * TabActivity.
     */
    @Override
    public void onBackPressed()
    {
        ((TabActivity)getParent()).onBackPressed();
    }
    
    @Override
    public void onUserInteraction()
    {
        // Any touch or key press schedules the logo hint again.
        super.onUserInteraction();
        
        ((HintButton2)findViewById(R.id.top_bar_logo)).scheduleHint();
    }
}
