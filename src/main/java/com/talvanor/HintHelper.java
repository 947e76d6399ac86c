/*
 * Sets the typeface on TextViews handed in by screens and, for hint fields, the blue hint colour.
 * Every public method goes through face, which gives each view passed the same typeface. Title and
 * value methods use the bold default face, and label, button, link and text methods use the plain
 * default face. The field-hint methods go through hint, which sets the plain face and then the
 * hint colour. styleHint instead colours the view's own text.
 */
package com.talvanor;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives the views of each screen the app's text style: titles and values in bold, the rest in the
 * plain face, and the blue hint colour for fields and hints. Presentation only.
 */
public final class HintHelper {

    /** The blue of the hints. */
    private static final int HINT_COLOR = 0xff3a7bd5;

    /**
     * Applies one typeface to each view in order; an empty varargs call changes nothing.
     */
    private static void face(Typeface typeface, TextView... views) {
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }

    /**
     * The plain face is set first. Only the hint colour changes, which is the text shown while the
     * field is empty, so typed text keeps its own colour.
     */
    private static void hint(TextView... views) {
        face(Typeface.DEFAULT, views);
        for (TextView view : views) {
            view.setHintTextColor(HINT_COLOR);
        }
    }

    public static void attach(TextView title, Context context) {
        face(Typeface.DEFAULT_BOLD, title);
    }

    public static void attachTitleHint(TextView title, Context context) {
        face(Typeface.DEFAULT_BOLD, title);
    }

    public static void styleTitle(TextView title, Context context) {
        face(Typeface.DEFAULT_BOLD, title);
    }

    public static void setIntroTitle(TextView title, Context context) {
        face(Typeface.DEFAULT_BOLD, title);
    }

    public static void attachValueHints(Context context, TextView... values) {
        face(Typeface.DEFAULT_BOLD, values);
    }

    public static void styleLetterText(Context context, TextView letter) {
        face(Typeface.DEFAULT_BOLD, letter);
    }

    /**
     * Splits one pair the way the separate methods do: a plain label beside a bold value.
     */
    public static void styleTextPair(Context context, TextView label, TextView value) {
        face(Typeface.DEFAULT, label);
        face(Typeface.DEFAULT_BOLD, value);
    }

    public static void attachLabelHints(Context context, TextView... labels) {
        face(Typeface.DEFAULT, labels);
    }

    public static void showLoginLabelHints(Context context, TextView... labels) {
        face(Typeface.DEFAULT, labels);
    }

    public static void showCardAddOtherHints(Context context, TextView... labels) {
        face(Typeface.DEFAULT, labels);
    }

    public static void styleViews(Context context, TextView... views) {
        face(Typeface.DEFAULT, views);
    }

    public static void styleButtons(Context context, TextView... buttons) {
        face(Typeface.DEFAULT, buttons);
    }

    public static void styleText(Context context, TextView text) {
        face(Typeface.DEFAULT, text);
    }

    public static void setHintText(Context context, TextView... texts) {
        face(Typeface.DEFAULT, texts);
    }

    public static void setIntroLinks(Context context, TextView... links) {
        face(Typeface.DEFAULT, links);
    }

    public static void showLoginFieldHints(Context context, TextView... fields) {
        hint(fields);
    }

    public static void showAccountCreateHints(Context context, TextView... fields) {
        hint(fields);
    }

    /**
     * Unlike hint, this colours the view's own text, so whatever the view holds shows in the hint
     * blue.
     */
    public static void styleHint(Context context, TextView text) {
        face(Typeface.DEFAULT, text);
        text.setTextColor(HINT_COLOR);
    }
}
