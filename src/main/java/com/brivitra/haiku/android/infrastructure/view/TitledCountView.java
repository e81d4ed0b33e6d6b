/*
 * Compound row that inflates a layout with a title text and a count text, and shows the count only
 * when a value is given.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;

public class TitledCountView extends RelativeLayout {
	private TextView titleView;
	private TextView countView;

	public TitledCountView(Context context) {
		super(context);

		inflateViews(context);
	}

	private void inflateViews(Context context) {
		inflate(context, ResourceIds2.titled_count_view, this);
		titleView = findViewById(ViewIds.titled_count_title);
		countView = findViewById(ViewIds.titled_count_count);
	}

	/**
	 * A null count hides the count view with GONE, which frees its space; any number, zero
	 * included, makes it visible and is formatted through count_format.
	 */
	public void setCount(Integer count) {
		if(count == null) {
			countView.setVisibility(GONE);
		} else {
			countView.setVisibility(VISIBLE);
			countView.setText(getResources().getString(StringIds.count_format, count));
		}
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}
}
