/*
 * Lists partners of one role from PartnersDbHelper, optionally excluding a filter value, and
 * supports fast scrolling by leading character of the description. The adapter owns its helper and
 * cursor: reloadCursor opens both and rebuilds the indexer, while close releases them. getCount,
 * getItemId and getView reopen them when the cursor is missing or closed, so a closed adapter
 * revives on its next redraw.
 */
package com.talvanor.a;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talvanor.HintHelper;
import com.talvanor.R;
import com.talvanor.models.PartnersDbHelper;

import java.io.IOException;
import java.io.InputStream;

public final class RetailerListAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private Cursor cursor;
	private AlphabetIndexer indexer;
	
	private String category;
	private String filter;
	
	private PartnersDbHelper dbHelper;
	
	public RetailerListAdapter(Context context, String category, String excludingFilter) {
		this.category = category;
		this.filter = excludingFilter;
		
		this.context = context;
		
		reloadCursor();
	}
	
	/**
	 * Closes the previous cursor and helper before opening replacements; the indexer is rebuilt
	 * because it is bound to the cursor it was made from.
	 */
	private void reloadCursor() {
		if(cursor != null) {
			cursor.close();
			cursor = null;
		}
		if(dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		
		dbHelper = new PartnersDbHelper(context);
		// A null filter selects the plain role query; any non-null filter uses the excluding
		// query.
		cursor = this.filter == null 
				? dbHelper.getPartnersByRole(category) 
				: dbHelper.getPartnersByRoleExcluding(category, filter);
		// There are 36 sections, one per character, so section 10 is "A" and maps to the first row
		// starting with A; AlphabetIndexer assumes rows sorted by description.
		indexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("description"), "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}
	
	public final void close() {
		if(cursor != null) {
			cursor.close();
			cursor = null;
		}
		if(dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	@Override
	protected final void finalize() throws Throwable {
		this.close();
		super.finalize();
	}
	
	
	@Override
	public final int getCount() {
		if(cursor == null || cursor.isClosed()) {
			reloadCursor();
		}
		return cursor.getCount();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		if(cursor == null || cursor.isClosed()) {
			reloadCursor();
		}
		// The cursor is shared by all methods, so each read first moves it to its own position.
		cursor.moveToPosition(position);
		return cursor.getInt(cursor.getColumnIndex("partner_id"));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if(cursor == null || cursor.isClosed()) {
			reloadCursor();
		}
		
		View view;
		// Recycled rows keep their previous icon when the image fails to decode; one that fails to
		// open gets the generic retailer drawable.
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			view = inflater.inflate(R.layout.partner_chooser_item, null);
		}
		else {
			view = convertView;
		}
		
		ImageView partnerIcon = (ImageView)view.findViewById(R.id.partnerChooserItem_ImageView_partnerIcon);
		TextView partnerDescription = (TextView)view.findViewById(R.id.partnerChooserItem_TextView_partnerDescription);
		cursor.moveToPosition(position);
		partnerDescription.setText(cursor.getString(cursor.getColumnIndex("description")));
		HintHelper.styleText(this.context, partnerDescription);
		
		AssetManager assets = this.context.getAssets();
		Bitmap bitmap;
		String path = cursor.getString(cursor.getColumnIndex("card_image"));
		try {
			// Null or blank paths get the generic retailer drawable without opening assets.
			if(path == null || path.trim().contentEquals("")) {
				partnerIcon.setImageResource(R.drawable.retailer);
				System.out.println("NULL image for partner:  " + cursor.getString(cursor.getColumnIndex("description")));
			}
			else {
				InputStream is = assets.open(path);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				if(bitmap != null) {
					partnerIcon.setImageBitmap(bitmap);
				}
			}
		}
		catch(IOException e) {
			partnerIcon.setImageResource(R.drawable.retailer);
			System.out.println("Couldn't find image:  '" + path + "'");
		}
		
		return view;
	}

	@Override
	public final int getPositionForSection(int section) {
		// Section lookups go straight to the indexer and do not reopen a closed cursor.
		return indexer.getPositionForSection(section);
	}
	@Override
	public final int getSectionForPosition(int position) {
		return indexer.getSectionForPosition(position);
	}
	@Override
	public final Object[] getSections() {
		return indexer.getSections();
	}

}
