/*
 * An initials view for the drawer; its only override supplies the drawer-specific layout resource
 * to UserInitialsView.
 */
package com.brivitra.haiku.android.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.haiku.android.ResourceIds2;

public class UserProfileInitialsViewForDrawer extends UserInitialsView {

	public UserProfileInitialsViewForDrawer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResourceId() {
		return ResourceIds2.userProfileInitialsDrawerLayout;
	}
}
