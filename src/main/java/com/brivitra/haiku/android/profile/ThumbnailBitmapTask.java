/*
 * Turns encoded image bytes into a square thumbnail for the shared bitmap task: it decodes them
 * with a 200 by 200 sampling target, then crops the result to a square.
 */
package com.brivitra.haiku.android.profile;

import android.graphics.Bitmap;

import com.brivitra.haiku.android.util.BitmapUtils;

public final class ThumbnailBitmapTask extends AbstractBitmapTask<byte[]> {

	// region Constructor

	public ThumbnailBitmapTask(final BitmapTaskListener owner, final boolean suppressOwnerUpdate) {
		super(owner, suppressOwnerUpdate);
	}
	// endregion

	// region Functions

	@Override
	protected Bitmap decodeBitmap(final byte[] input) {
		final byte[] thumbnailBytes = input;

		final Bitmap thumbnailBitmap = BitmapUtils.decodeSampled(thumbnailBytes, 200, 200);
		return BitmapUtils.cropToSquare(thumbnailBitmap);
	}
	// endregion
}
