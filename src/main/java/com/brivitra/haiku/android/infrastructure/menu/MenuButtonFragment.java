/*
 * Shows one navigation menu entry as a button with an icon and a numeric badge. newInstance
 * records the entry as a string argument that onCreateSecure turns back into the entry; onAttach
 * ties the fragment to its host activity, and onCreateView inflates the layout, binds clicks and
 * draws the badge. Tapping sends a new NavigationMenuItem for the entry to the host, and the
 * host's result callback marks the button selected when the result's entry is this one. Two
 * layouts and badge styles exist, chosen by RoverCheck.isRover.
 */
package com.brivitra.haiku.android.infrastructure.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationHost;
import com.brivitra.haiku.android.infrastructure.navigation.StateRestorer;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.RoverCheck;

import design.branding.themes.ColorCompat;

public class MenuButtonFragment extends HaikuFragment implements NavigationHost.ResultCallback {

	@Nullable
	protected StateRestorer menuHost;
	@Nullable
	protected NavigationHost menuActivityHost;
	protected MenuEntry menuEntry;
	/**
	 * Badge width in dp; converted to pixels in updateBadge and widened to 1.5 times for counts of
	 * 100 or more.
	 */
	protected static int badgeSizeDp = 20; //badge notification button size
	/**
	 * Last count given to setBadgeCount; kept so onCreateView can draw it when the view is made
	 * later.
	 */
	private int badgeCount;
	private static String MENU_ITEM_ARG_KEY = "MENU_ITEM";

	public static MenuButtonFragment newInstance(@NonNull Context context, @NonNull MenuEntry menuEntry) {
		Class<? extends MenuButtonFragment> fragmentClass = menuEntry.getButtonFragmentClass();
		Bundle args = new Bundle();
		// The entry travels as its toString form, which onCreateSecure reads back with
		// MenuEntry.valueOf, so the two must match.
		args.putString(MENU_ITEM_ARG_KEY, menuEntry.toString());
		return (MenuButtonFragment) FragmentUtils.instantiateFragment(context, fragmentClass.getName(), args);
	}

	protected View createButtonView(android.view.LayoutInflater inflater, @Nullable ViewGroup container) {
		if (!RoverCheck.isRover()) {
			return inflater.inflate(ResourceIds2.menuButton, container, false);
		} else {
			return inflater.inflate(ResourceIds2.roverMenuButton, container, false);
		}
	}

	protected android.view.View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on menuHost, which is set in onAttach.
				menuHost.restoreState(new NavigationMenuItem(menuEntry), null);
			}
		};
	}

	protected void updateSelectedStyle(boolean active) {
		// Highlighting only exists on Rover layouts; other layouts keep the badge style set by
		// updateBadge.
		if (!RoverCheck.isRover()) {
			return;
		}
		if (getView() == null) {
			return;
		}
		TextView badge = findBadgeView(getView());
		if (active) {
			badge.setTextColor(Color.WHITE);
			@SuppressLint("UseCompatLoadingForDrawables") Drawable r_active = getResources().getDrawable(DrawableResources.badgeBackgroundActive);
			PorterDuffColorFilter color = new PorterDuffColorFilter(ColorCompat.getColor(getContext(), ColorRes.badgeHighlight), PorterDuff.Mode.SRC_ATOP);
			r_active.setColorFilter(color);
			badge.setBackground(r_active);
		} else {
			badge.setTextColor(Color.BLACK);
			@SuppressLint("UseCompatLoadingForDrawables") Drawable r_notActive = getResources().getDrawable(DrawableResources.badgeBackgroundInactive);
			badge.setBackground(r_notActive);
		}
	}

	/**
	 * The current badge count for this fragment
	 *
	 * @param badgeCount - the new badge count
	 */
	protected void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
		// Without a view the count is only stored; onCreateView draws it later.
		if (getView() != null) {
			updateBadge(getView());
		}
	}

	public void setButtonSelected(boolean selected) {
		View v = getView();
		if (v != null) {
			ImageButton button = v.findViewById(ViewIds.menuButtonIcon);
			if (button != null) {
				button.setSelected(selected);
			}
		}
	}

	@Override
	public void onResult(NavigationMenuItem result) {
		// Entries are compared by reference, so only the button whose entry the result carries is
		// selected; every other button is deselected.
		setButtonSelected(result.getMenuEntry() == menuEntry);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// menuActivityHost comes from onAttach, which runs before this callback; a host with no
		// current page leaves the button unselected.
		setButtonSelected(menuActivityHost.getPage() != null && menuActivityHost.getPage().getMenuEntry() == menuEntry);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement both NavigationHost and StateRestorer, or these casts
		// throw ClassCastException.
		menuActivityHost = (NavigationHost) activity;
		menuActivityHost.setResultCallback(this);
		menuHost = (StateRestorer) activity;
	}

	@Override
	public void onCreateSecure(@Nullable Bundle savedInstanceState) {
		super.onCreateSecure(savedInstanceState);
		Bundle args = getSecureArguments();
		menuEntry = MenuEntry.valueOf(args.getString(MENU_ITEM_ARG_KEY));
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = createButtonView(inflater, container);

		if (menuEntry != null) {
			view.setTag(menuEntry);
		}
		bindButton(view);
		updateBadge(view);

		return view;
	}

	/**
	 * Create the linkage between the layout's view objects and the tied button object(s)
	 * @param view The layout view with objects to tie to the button object(s)
	 */
	protected void bindButton(android.view.View view) {
		view.setOnClickListener(createClickListener());
		ImageButton b = view.findViewById(ViewIds.menuButtonIcon);
		// Both the root view and the icon button get a listener, so a tap on either one triggers
		// the same navigation.
		b.setOnClickListener(createClickListener());
		b.setImageDrawable(getResources().getDrawable(menuEntry.getSmallIconResID()));
	}

	protected void updateBadge(View view) {
		TextView badge = findBadgeView(view);

		if (RoverCheck.isRover()) {
			// Rover: 0 hides the badge, 1 to 99 show the number, 100 or more show the overflow
			// string; negatives are below 100 and show as numbers.
			if (badgeCount == 0) {
				badge.setVisibility(View.GONE);
			} else if (badgeCount < 100) {
				badge.setVisibility(View.VISIBLE);
				badge.setText(Integer.toString(badgeCount));

			} else {
				badge.setVisibility(View.VISIBLE);
				badge.setText(StringIds.badgeOverflowCount);
			}
		} else {
			// Example: at density 2.0 the 20 dp badge is 40 px wide, and 60 px for counts of 100
			// or more.
			float pixelAdj = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, badgeSizeDp, getResources().getDisplayMetrics());
			ViewGroup.LayoutParams layoutParams = badge.getLayoutParams();
			if (badgeCount == 0) {
				badge.setVisibility(View.GONE);
				// Width is reset to the base size even while hidden, so a later small count does
				// not keep the wider overflow width.
				layoutParams.width = (int) pixelAdj;
			} else if (badgeCount < 100) {
				layoutParams.width = (int) pixelAdj;
				badge.setVisibility(View.VISIBLE);
				badge.setText(Integer.toString(badgeCount));
			} else {
				layoutParams.width = (int) (pixelAdj * 1.5);
				badge.setWidth(layoutParams.width);
				badge.setVisibility(View.VISIBLE);
				badge.setText(StringIds.badgeOverflowCount);
			}
			badge.setLayoutParams(layoutParams);
		}
	}

	public TextView findBadgeView(@NonNull View view) {
		return view.findViewById(ViewIds.menuButtonBadge);
	}
}
