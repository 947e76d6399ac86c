/*
 * Lists the elements of a JSONArray as plain text rows, each showing the element's "description"
 * string.
 */
package com.talvanor.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvanor.HintHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray items;
	
	public ItemListAdapter(Context context, JSONArray items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public final int getCount() {
		return this.items.length();
	}

	@Override
	public final Object getItem(int position) {
		// Null when the position holds no JSON object, because getJSONObject throws JSONException
		// there.
		JSONObject obj = null;
		try {
			obj = this.items.getJSONObject(position);
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they follow the array's order.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView view = new TextView(this.context);
		// This placeholder stays when the element lacks a description, since the exception skips
		// the setText below.
		view.setText("error");
		view.setPadding(10, 10, 0, 10);
		HintHelper.styleText(this.context, view);
		try {
			JSONObject obj = this.items.getJSONObject(position);
			view.setText(obj.getString("description"));
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

}
