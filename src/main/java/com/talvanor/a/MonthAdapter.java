package com.talvanor.a;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The twelve card expiration months, "01" to "12", as spinner items.
 */
public final class MonthAdapter extends ArrayAdapter<String> {

	public MonthAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		for (int month = 1; month <= 12; month++) {
			// %02d pads to two digits, so 3 becomes "03" and 12 stays "12".
			add(String.format("%02d", month));
		}
	}
}
