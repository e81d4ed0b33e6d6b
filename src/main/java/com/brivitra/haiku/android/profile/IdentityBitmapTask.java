/*
 * Feeds an already decoded Bitmap through the shared bitmap task, with transform as the single
 * hook for changing it.
 */
package com.brivitra.haiku.android.profile;

import android.graphics.Bitmap;

public final class IdentityBitmapTask extends AbstractBitmapTask<Object> {

	// region Constructor

	public IdentityBitmapTask(final BitmapTaskListener owner, final boolean suppressOwnerUpdate) {
		super(owner, suppressOwnerUpdate);
	}
	// endregion

	// region Functions

	@Override
	protected Bitmap decodeBitmap(Object input) {
		// The input must be a Bitmap; any other object fails this cast.
		final Bitmap bitmap = (Bitmap) input;
		return this.transform(bitmap);
	}

	protected Bitmap transform(final Bitmap bitmap) {
		return bitmap;
	}
	// endregion
}
