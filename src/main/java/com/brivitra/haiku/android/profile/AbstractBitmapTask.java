/*
 * Decodes one input into a Bitmap on a background thread and passes it to a listener that is held
 * only weakly, so a task that outlives its screen does not keep that screen alive. Subclasses
 * supply decodeBitmap. Unless suppressOwnerUpdate is set, the task also writes the decoded image
 * as JPEG bytes into the listener's photo store before delivering it.
 */
package com.brivitra.haiku.android.profile;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brivitra.haiku.android.util.BitmapUtils;

import java.lang.ref.WeakReference;

public abstract class AbstractBitmapTask<T> extends AsyncTask<T, Void, Bitmap> {

	// region Instance data
	private final boolean suppressOwnerUpdate;
	private final WeakReference<BitmapTaskListener> ownerRef;
	// endregion

	// region Constructor

	protected AbstractBitmapTask(final BitmapTaskListener owner, final boolean suppressOwnerUpdate) {
		this.ownerRef = new WeakReference<BitmapTaskListener>(owner);
		this.suppressOwnerUpdate = suppressOwnerUpdate;
	}
	// endregion

	// region Functions

	@Override
	@SafeVarargs
	protected final Bitmap doInBackground(final T... input) {
		// Only the first argument given to execute is decoded; any others are ignored.
		final Bitmap bitmap = this.decodeBitmap(input[0]);

		if (bitmap != null) {
			if (!this.suppressOwnerUpdate) {
				final BitmapTaskListener owner = this.ownerRef.get();
				if (owner != null) {
					final ProfilePhotoStore oActivityStore = owner.getPhotoStore();
					if (oActivityStore != null) {
						oActivityStore.setPhotoBytes(BitmapUtils.toJpegBytes(bitmap));
					}
				}
			}
			return bitmap;
		} else {
			return null;
		}
	}

	/**
	 * Runs on the main thread; a null bitmap or an already collected listener means nothing is
	 * delivered.
	 */
	@Override
	protected void onPostExecute(final Bitmap result) {
		if (result != null) {
			final BitmapTaskListener owner = this.ownerRef.get();
			if (owner != null) {
				owner.onBitmapLoaded(result);
			}
		}
	}

	protected abstract Bitmap decodeBitmap(T input);
	// endregion

	// region Nested types

	public interface BitmapTaskListener {

		ProfilePhotoStore getPhotoStore();

		void onBitmapLoaded(Bitmap bitmap);
	}
	// endregion
}
