package com.talvanor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.talvanor.HintHelper;
import com.talvanor.R;

/**
 * Dialog that inflates one of several hint layouts and fills in its text.
 */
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
        super(context);

        // Remove the title bar from this dialog
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Unknown hint numbers leave the dialog with no content view.
        switch (hintNumber)
        {
            case 0:
                // This layout uses text views 1, 2 and 4; view 3 is not passed to the helper.
                setContentView(R.layout.hint_mycards);
                TextView hintText1_ctl = (TextView) findViewById(R.id.hint_textView_1);
                TextView hintText2_ctl = (TextView) findViewById(R.id.hint_textView_2);
                TextView hintText4_ctl = (TextView) findViewById(R.id.hint_textView_4);

                HintHelper.setHintText(context, hintText1_ctl, hintText2_ctl, hintText4_ctl);
                break;
            case 1:
                setContentView(R.layout.hint_activate);
                TextView hintText_ctl3 = (TextView) findViewById(R.id.hint_textView_1);
                TextView hintText_ctl4 = (TextView) findViewById(R.id.hint_textView_2);
                TextView hintText_ctl5 = (TextView) findViewById(R.id.hint_textView_3);

                HintHelper.setHintText(context, hintText_ctl3, hintText_ctl4, hintText_ctl5);
                break;
            case 2:
                // The purchase hint passes only two text views.
                setContentView(R.layout.hint_purchase);
                TextView hintText_ctl6 = (TextView) findViewById(R.id.hint_textView_1);
                TextView hintText_ctl7 = (TextView) findViewById(R.id.hint_textView_2);

                HintHelper.setHintText(context, hintText_ctl6, hintText_ctl7);
                break;
            case 3:
                // The settings hint is the only one passing four text views.
                setContentView(R.layout.hint_settings);
                TextView hintText_ctl8 = (TextView) findViewById(R.id.hint_textView_1);
                TextView hintText_ctl9 = (TextView) findViewById(R.id.hint_textView_2);
                TextView hintText_ctl10 = (TextView) findViewById(R.id.hint_textView_3);
                TextView hintText_ctl11 = (TextView) findViewById(R.id.hint_textView_4);

                HintHelper.setHintText(context, hintText_ctl8, hintText_ctl9, hintText_ctl10, hintText_ctl11);
                break;
            case 4:
                setContentView(R.layout.hint_welcome);
                TextView hintText_ctl = (TextView) findViewById(R.id.hint_textView_1);
                TextView hintText_ctl2 = (TextView) findViewById(R.id.hint_textView_2);
                TextView hintText_ctl12 = (TextView) findViewById(R.id.hint_textView_3);

                HintHelper.setHintText(context, hintText_ctl, hintText_ctl2, hintText_ctl12);
                break;
            case 5:
                // The intro layout uses its own view ids rather than the hint_textView_n set.
                setContentView(R.layout.hint_intro);
                TextView hintText_ctl1 = (TextView) findViewById(R.id.intro_TextView_title);
                HintHelper.setIntroTitle(hintText_ctl1, context);
                TextView addCardText_ctl = (TextView) findViewById(R.id.intro_TextView_addCard);
                TextView myCardsText_ctl = (TextView) findViewById(R.id.intro_TextView_myCards);
                TextView purchaseText_ctl = (TextView) findViewById(R.id.intro_TextView_purchase);
                TextView redeemText_ctl = (TextView) findViewById(R.id.intro_TextView_redeem);
                TextView settingsText_ctl = (TextView) findViewById(R.id.intro_TextView_settings);
                HintHelper.setIntroLinks(context, addCardText_ctl, myCardsText_ctl, purchaseText_ctl, redeemText_ctl, settingsText_ctl);
                break;
            default:
                break;
        }
    }
}
