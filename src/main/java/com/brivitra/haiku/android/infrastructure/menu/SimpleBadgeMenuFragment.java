/*
 * Menu badge button that keeps the parent behaviour off Rover but uses its own simple-badge layout
 * on Rover. There the badge is found by a different view id and recoloured rather than given a new
 * drawable, and the button neither binds clicks nor shows selection.
 */
package com.brivitra.haiku.android.infrastructure.menu;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.RoverCheck;

import design.branding.themes.ColorCompat;

public abstract class SimpleBadgeMenuFragment extends BadgeMenuFragment {
	@Override
	protected View createButtonView(LayoutInflater inflater, @Nullable ViewGroup container) {
		if (!RoverCheck.isRover()) {
			return super.createButtonView(inflater, container);
		} else {
			return inflater.inflate(ResourceIds2.roverSimpleBadgeButton, container, false);
		}
	}
	@Override
	protected void updateSelectedStyle(boolean active) {
		if (!RoverCheck.isRover() || getView() == null) return;
		TextView badge = findBadgeView(getView());

		if (badge == null) return;
		// The Rover badge background must be a GradientDrawable, otherwise this cast throws
		// ClassCastException; its colour is changed in place.
		GradientDrawable selected = (GradientDrawable) badge.getBackground();
		if (active) {
			selected.setColor(ColorCompat.getColor(getContext(), ColorRes.badgeHighlight));
		} else {
			selected.setColor(ColorCompat.getColor(getContext(), ColorRes.badgeDefault));
		}
	}
	@Override
	public void setButtonSelected(boolean selected) {
		if (!RoverCheck.isRover()) {
			super.setButtonSelected(selected);
		}
	}
	@Override
	protected void bindButton(View view) {
		// On Rover no click listeners or icon are set.
		if (!RoverCheck.isRover()) {
			super.bindButton(view);
		}
	}
	@Override
	public TextView findBadgeView(@NonNull View view) {
		// Also decides which view the inherited updateBadge writes the count into.
		if (!RoverCheck.isRover()) {
			return super.findBadgeView(view);
		} else {
			return view.findViewById(ViewIds.simpleBadge);
		}
	}
}
