/*
 * Supplies a fixed list of US states plus the District of Columbia as text rows. Each row shows
 * the full name, while the UsState item also carries the two-letter code. The list is built once
 * in the constructor and never changes afterwards. Positions, ids and items therefore stay aligned
 * for the adapter's lifetime.
 */
package com.talvanor.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvanor.HintHelper;

import java.util.ArrayList;

public final class StateAdapter extends BaseAdapter {
	private Context context;
	private ArrayList states;
	
	public StateAdapter(Context context) {
		this.context = context;
		// Entries are added in alphabetical order of name, 51 in all, so position 0 is Alabama,
		// position 8 is District of Columbia and position 50 is Wyoming.
		states = new ArrayList();
		
		// Each entry receives this adapter along with its code and name.
		states.add(new UsState(this, "AL", "Alabama"));
		states.add(new UsState(this, "AK", "Alaska"));
		states.add(new UsState(this, "AZ", "Arizona"));
		states.add(new UsState(this, "AR", "Arkansas"));
		states.add(new UsState(this, "CA", "California"));
		states.add(new UsState(this, "CO", "Colorado"));
		states.add(new UsState(this, "CT", "Connecticut"));
		states.add(new UsState(this, "DE", "Delaware"));
		states.add(new UsState(this, "DC", "District of Columbia"));
		states.add(new UsState(this, "FL", "Florida"));
		states.add(new UsState(this, "GA", "Georgia"));
		states.add(new UsState(this, "HI", "Hawaii"));
		states.add(new UsState(this, "ID", "Idaho"));
		states.add(new UsState(this, "IL", "Illinois"));
		states.add(new UsState(this, "IN", "Indiana"));
		states.add(new UsState(this, "IA", "Iowa"));
		states.add(new UsState(this, "KS", "Kansas"));
		states.add(new UsState(this, "KY", "Kentucky"));
		states.add(new UsState(this, "LA", "Louisiana"));
		states.add(new UsState(this, "ME", "Maine"));
		states.add(new UsState(this, "MD", "Maryland"));
		states.add(new UsState(this, "MA", "Massachusetts"));
		states.add(new UsState(this, "MI", "Michigan"));
		states.add(new UsState(this, "MN", "Minnesota"));
		states.add(new UsState(this, "MS", "Mississippi"));
		states.add(new UsState(this, "MO", "Missouri"));
		states.add(new UsState(this, "MT", "Montana"));
		states.add(new UsState(this, "NE", "Nebraska"));
		states.add(new UsState(this, "NV", "Nevada"));
		states.add(new UsState(this, "NH", "New Hampshire"));
		states.add(new UsState(this, "NJ", "New Jersey"));
		states.add(new UsState(this, "NM", "New Mexico"));
		states.add(new UsState(this, "NY", "New York"));
		states.add(new UsState(this, "NC", "North Carolina"));
		states.add(new UsState(this, "ND", "North Dakota"));
		states.add(new UsState(this, "OH", "Ohio"));
		states.add(new UsState(this, "OK", "Oklahoma"));
		states.add(new UsState(this, "OR", "Oregon"));
		states.add(new UsState(this, "PA", "Pennsylvania"));
		states.add(new UsState(this, "RI", "Rhode Island"));
		states.add(new UsState(this, "SC", "South Carolina"));
		states.add(new UsState(this, "SD", "South Dakota"));
		states.add(new UsState(this, "TN", "Tennessee"));
		states.add(new UsState(this, "TX", "Texas"));
		states.add(new UsState(this, "UT", "Utah"));
		states.add(new UsState(this, "VT", "Vermont"));
		states.add(new UsState(this, "VA", "Virginia"));
		states.add(new UsState(this, "WA", "Washington"));
		states.add(new UsState(this, "WV", "West Virginia"));
		states.add(new UsState(this, "WI", "Wisconsin"));
		states.add(new UsState(this, "WY", "Wyoming"));
	}
	
	@Override
	public final int getCount() {
		return states.size();
	}

	@Override
	public final Object getItem(int position) {
		// Gives the UsState itself, so a caller can read the code of a selection; position 4
		// yields code CA with name California.
		return (UsState)states.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Using the position as id holds up here because the list never changes after
		// construction.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built for every row, ignoring convertView, and only the name is shown,
		// never the code.
		TextView view = new TextView(this.context);
		view.setPadding(10, 10, 0, 10);
		UsState state = (UsState)states.get(position);
		view.setText(state.name);
		HintHelper.styleText(this.context, view);
		return view;
	}
	

}
