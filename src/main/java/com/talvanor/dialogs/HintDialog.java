/*
 * Builds a title-less dialog whose content is chosen by a hint number: each case inflates one hint
 * layout, looks up that layout's text views and hands them to HintHelper to fill. Case 5 takes a
 * different path, setting an intro title and then a group of link views through two separate
 * helper calls. Every view lookup runs after its own setContentView, so ids shared by several
 * layouts resolve inside the layout just set.
 */
package com.talvanor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.talvanor.HintHelper;
import com.talvanor.R;

public final class HintDialog extends Dialog
{
    /**
     * Hint dialog showing the layout for the given hint number
     *
     * @param context    context
     * @param hintNumber id of hint to display (0=my cards, 1=activate, 2=purchase, 3=settings, 4=welcome, 5=intro)
     */
    public HintDialog(Context context, int hintNumber)
    {
        // The base Dialog creates the window, so getWindow on the next line depends on this call
        // coming first.
        super(context);

        // Remove the title bar from this dialog
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The title feature is requested before any setContentView in the switch, because a window
        // rejects feature requests once content has been added.
        switch (hintNumber)
        {
            // The my-cards layout passes its first, second and fourth text views; no third view is
            // looked up for this layout.
            case 0:
                setContentView(R.layout.hint_mycards);
                TextView myCardsText1 = (TextView) findViewById(R.id.hint_textView_1);
                TextView myCardsText2 = (TextView) findViewById(R.id.hint_textView_2);
                TextView myCardsText4 = (TextView) findViewById(R.id.hint_textView_4);

                HintHelper.setHintText(context, myCardsText1, myCardsText2, myCardsText4);
                break;
            case 1:
                setContentView(R.layout.hint_activate);
                TextView activateText1 = (TextView) findViewById(R.id.hint_textView_1);
                TextView activateText2 = (TextView) findViewById(R.id.hint_textView_2);
                TextView activateText3 = (TextView) findViewById(R.id.hint_textView_3);

                HintHelper.setHintText(context, activateText1, activateText2, activateText3);
                break;
            // The purchase layout fills only two text views.
            case 2:
                setContentView(R.layout.hint_purchase);
                TextView purchaseText1 = (TextView) findViewById(R.id.hint_textView_1);
                TextView purchaseText2 = (TextView) findViewById(R.id.hint_textView_2);

                HintHelper.setHintText(context, purchaseText1, purchaseText2);
                break;
            case 3:
                setContentView(R.layout.hint_settings);
                TextView settingsText1 = (TextView) findViewById(R.id.hint_textView_1);
                TextView settingsText2 = (TextView) findViewById(R.id.hint_textView_2);
                TextView settingsText3 = (TextView) findViewById(R.id.hint_textView_3);
                TextView settingsText4 = (TextView) findViewById(R.id.hint_textView_4);

                HintHelper.setHintText(context, settingsText1, settingsText2, settingsText3, settingsText4);
                break;
            case 4:
                setContentView(R.layout.hint_welcome);
                TextView welcomeText1 = (TextView) findViewById(R.id.hint_textView_1);
                TextView welcomeText2 = (TextView) findViewById(R.id.hint_textView_2);
                TextView welcomeText3 = (TextView) findViewById(R.id.hint_textView_3);

                HintHelper.setHintText(context, welcomeText1, welcomeText2, welcomeText3);
                break;
            // The intro layout uses its own view ids: the title is set on its own, then five views
            // are passed together as links.
            case 5:
                setContentView(R.layout.hint_intro);
                TextView introTitle = (TextView) findViewById(R.id.intro_TextView_title);
                HintHelper.setIntroTitle(introTitle, context);
                TextView addCardLink = (TextView) findViewById(R.id.intro_TextView_addCard);
                TextView myCardsLink = (TextView) findViewById(R.id.intro_TextView_myCards);
                TextView purchaseLink = (TextView) findViewById(R.id.intro_TextView_purchase);
                TextView redeemLink = (TextView) findViewById(R.id.intro_TextView_redeem);
                TextView settingsLink = (TextView) findViewById(R.id.intro_TextView_settings);
                HintHelper.setIntroLinks(context, addCardLink, myCardsLink, purchaseLink, redeemLink, settingsLink);
                break;
            // Any other hint number sets no content view, so the dialog opens with nothing but the
            // bare window.
            default:
                break;
        }
    }
}
