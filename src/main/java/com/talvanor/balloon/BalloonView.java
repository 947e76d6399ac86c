/*
 * Map balloon view: a padded FrameLayout holding a LinearLayout inflated from balloon_map_overlay,
 * with a title, a snippet and a close image. bindItem shows the container and fills or hides each
 * text view depending on whether the item has that text. The close image's listener hides only the
 * container.
 */
package com.talvanor.balloon;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.talvanor.R;

public final class BalloonView extends FrameLayout {
    LinearLayout container;
    private TextView titleView;
    private TextView snippetView;

    public BalloonView(Context context, int balloonBottomOffset) {
        super(context);
        // 10 pixels on the left and right, and the given offset at the bottom, which lifts the
        // balloon above its anchor point.
        setPadding(10, 0, 10, balloonBottomOffset);

        // inflate layout from XML
        container = new LinearLayout(context);
        container.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing container as the root attaches the inflated layout to it and returns container,
        // so the lookups below search inside it.
        View view = inflater.inflate(R.layout.balloon_map_overlay, container);

        // setup the views
        titleView = (TextView) view.findViewById(R.id.balloon_item_title);
        snippetView = (TextView) view.findViewById(R.id.balloon_item_snippet);

        ImageView imgClose = (ImageView) view.findViewById(R.id.close_img_button);
        imgClose.setOnClickListener(new BalloonCloseListener(this));

        // position
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        addView(container, params);
    }

    public final void bindItem(OverlayItem item) {

        // The close button may have hidden the container, so each bind shows it again.
        container.setVisibility(View.VISIBLE);

        // get the title from the overlay item
        if (item.getTitle() != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        // get the snippet from the overlay item
        if (item.getSnippet() != null) {
            snippetView.setVisibility(View.VISIBLE);
            snippetView.setText(item.getSnippet());
        } else {
            snippetView.setVisibility(View.GONE);
        }
    }
}
