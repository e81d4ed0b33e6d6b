/*
 * Collects the drawable resource ids for the info, call and video icons and the placeholder photo
 * in one place.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.haiku.android.R;

public final class TelemedicineDrawableIds {
   public static final int infoIcon = R.drawable.telemed_info;
   public static final int callIcon = R.drawable.telemed_call;
   public static final int videoIcon = R.drawable.telemed_video;
   public static final int placeholderIcon = R.drawable.userfullphoto;
}
