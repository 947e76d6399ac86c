package com.talvanor.a;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Calendar;

/**
 * Card expiration years, the current one and the next ten, as spinner items.
 */
public final class YearAdapter extends ArrayAdapter<String> {

	public YearAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		// The year is read once, when the adapter is built.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The inclusive bound gives eleven entries: year Y through Y+10.
		for (int i = 0; i <= 10; i++) {
			add(Integer.toString(year + i));
		}
	}
}
