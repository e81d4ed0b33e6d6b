/*
 * An initials view for the profile screen; its only override supplies the profile-specific layout
 * resource to UserInitialsView.
 */
package com.brivitra.haiku.android.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.haiku.android.ResourceIds2;

public class UserProfileInitialsViewForProfile extends UserInitialsView {

	public UserProfileInitialsViewForProfile(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResourceId() {
		return ResourceIds2.userProfileInitialsProfileLayout;
	}
}
