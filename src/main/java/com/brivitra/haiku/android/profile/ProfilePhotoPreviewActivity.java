/*
 * Lets the user take a profile photo, preview it as a square, and upload it. The camera activity
 * leaves its capture in a shared CameraImageCache, and onActivityResult starts PreviewResizeTask.
 * That task decodes the capture, rotates it by its EXIF orientation, crops it and re-encodes it
 * off the main thread, then stashes the result in a PreviewImageCache for CachedImageFragment to
 * show. The save button sends the stashed bytes with SaveProfilePhoto; on success the user profile
 * is updated and the activity finishes with RESULT_OK. onResume chooses between relaunching the
 * camera, restarting a cancelled resize and re-showing the cached preview.
 */
package com.brivitra.haiku.android.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;
import com.brivitra.haiku.android.infrastructure.command.ProfilePhotoErrorCode;
import com.brivitra.haiku.android.infrastructure.command.SaveProfilePhoto;
import com.brivitra.haiku.android.infrastructure.media.CameraFacing;
import com.brivitra.haiku.android.infrastructure.media.ExifOrientation;
import com.brivitra.haiku.android.infrastructure.media.ExifOrientationReader;
import com.brivitra.haiku.android.infrastructure.media.FlashMode;
import com.brivitra.haiku.android.mediacapture.CachedImageFragment;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.haiku.android.mediacapture.PreviewImageBuilder;
import com.brivitra.haiku.android.mediacapture.PreviewImageCache;
import com.brivitra.haiku.android.mediacapture.model.MCSettings;
import com.brivitra.haiku.android.util.BitmapUtils;
import com.brivitra.haiku.android.util.BundleUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class ProfilePhotoPreviewActivity extends HaikuActivity {

	// region Constants

	private static final String kInputMaxEdgeLength = "inputMaxEdgeLength";
	/**
	 * Extra key for the target edge length, and the saved-state key recording whether the camera
	 * was launched, so a restored activity can show its cached preview instead of reopening the
	 * camera.
	 */
	private static final String kHasLaunchedCamera = "hasLaunchedCamera";
	// endregion

	// region Instance data

	private int maxEdgeLength;
	/**
	 * Set as soon as launchCamera runs, even if the launch then fails.
	 */
	private boolean launchedCamera;

	/**
	 * Facing and flash mode carry over between camera sessions: they are sent to the camera, read
	 * back from its result and kept in saved state, with front and auto as defaults.
	 */
	private CameraFacing cameraFacing;
	private FlashMode flashMode;

	private LinearLayout previewContainer;
	/**
	 * The pending preview resize; it is null when none is pending, which onResume takes as the
	 * signal to launch the camera or show the cache.
	 */
	private AsyncTask<byte[], Void, byte[]> resizeTask;
	/**
	 * Each dialog is created on first show and dropped in onDestroy, so a recreated activity
	 * builds new ones.
	 */
	private ProgressDialog cameraProgress;
	private ProgressDialog processingDialog;
	private ProgressDialog saveDialog;
	// endregion

	// region Functions

	private void dismissProcessingDialog() {
		if (this.processingDialog != null) {
			this.processingDialog.dismiss();
		}
	}

	private void dismissSaveDialog() {
		if (this.saveDialog != null) {
			this.saveDialog.dismiss();
		}
	}

	/**
	 * Closes with RESULT_CANCELED only when no preview is stashed; if an earlier photo is still
	 * cached, the activity stays open so that photo can still be saved.
	 */
	private void finishWithoutPhoto() {
		final PreviewImageCache oPreviewImageCache = this.getEpicSettings().sharedObject(PreviewImageCache.class);
		if ((oPreviewImageCache.getStashedImages() == null) || oPreviewImageCache.getStashedImages().isEmpty()) {
			// nothing has been stashed for preview, so there's nothing to show; close the activity
			this.setResult(RESULT_CANCELED);
			this.finish();
		}
	}

	private void showPreview(final byte[] resizedImageBytes) {
		this.previewContainer.setVisibility(View.VISIBLE);

		// The preview comes only from in-memory bytes, so no name or path is given.
		final PreviewImageBuilder oBuilder = new PreviewImageBuilder();
		oBuilder.setData(resizedImageBytes);
		oBuilder.setName(null);
		oBuilder.setPath(null);

		final PreviewImageCache.StashedImage stashedImage = oBuilder.build();
		// Replaces any earlier stash with a single entry; the fragment is told to show index 0,
		// and the save button reads that same first entry.
		this.getEpicContext().sharedObject(PreviewImageCache.class).setStashedImages(Collections.singletonList(stashedImage));

		final Bundle fragmentArguments = CachedImageFragment.createArguments(0, false);
		final Fragment fragment = new CachedImageFragment();
		fragment.setArguments(fragmentArguments);

		final FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(ViewIds.previewFragmentContainer, fragment);
		fragmentTransaction.commit();
	}

	private void savePhoto(final byte[] photoBytes) {
		// The command runs asynchronously; SaveProfilePhotoCallback closes the save dialog and
		// handles both success and failure.
		final Command<SaveProfilePhoto.Request, SaveProfilePhoto.Response> oSaveProfilePhotoCommand = SaveProfilePhoto.createCommand(this.getEpicConnection(), photoBytes);
		oSaveProfilePhotoCommand.addOption(CommandOption.SuppressConnectionErrors);
		oSaveProfilePhotoCommand.beginExecute(this, new SaveProfilePhotoCallback());
		this.showSaveDialog();
	}

	private void showCameraDialog() {
		if (this.cameraProgress == null) {
			this.cameraProgress = new ProgressDialog(this);
			this.cameraProgress.setMessage(this.getString(StringIds.launchingCameraMessage));
			this.cameraProgress.setCancelable(false);
		}
		this.cameraProgress.show();
	}

	private void showProcessingDialog() {
		if (this.processingDialog == null) {
			this.processingDialog = new ProgressDialog(this);
			this.processingDialog.setMessage(this.getString(StringIds.processingPhotoMessage));
			this.processingDialog.setCancelable(false);
		}
		this.processingDialog.show();
	}

	private void showSaveError() {
		final AlertDialog.Builder oAlertBuilder = new AlertDialog.Builder(this);
		oAlertBuilder.setTitle(StringIds.savePhotoErrorTitle);
		oAlertBuilder.setMessage(StringIds.savePhotoErrorMessage);
		oAlertBuilder.setNeutralButton(StringIds.dismissButtonLabel, null);
		oAlertBuilder.show();
	}

	private void showSaveDialog() {
		if (this.saveDialog == null) {
			this.saveDialog = new ProgressDialog(this);
			this.saveDialog.setMessage(this.getString(StringIds.savingPhotoMessage));
			this.saveDialog.setCancelable(false);
		}
		this.saveDialog.show();
	}

	/**
	 * Any failure to build or start the camera intent ends the activity with RESULT_CANCELED; the
	 * inner catch covers a missing camera activity and the outer one any other exception.
	 */
	private void launchCamera() {
		this.launchedCamera = true;
		try {
			this.showCameraDialog();
			final Intent oCameraIntent = new Intent(this, CameraActivity.class);
			try {
				// The camera gets twice maxEdgeLength, while PreviewResizeTask later samples at
				// half of it; for 400 that is 800 and 200.
				final Bundle cameraParams = CameraActivity.createBundleWithOptions(
						maxEdgeLength * 2,
						MCSettings.ImageQuality.VeryHigh.getJpegPercentage(),
						CameraActivity.NavigationBehavior.PromptDiscard,
						0.75,
						cameraFacing,
						true,
						0.25,
						flashMode);
				BundleUtils.setIntentExtras(this, oCameraIntent, cameraParams);

				// onActivityResult does not check request code 1, so any result is treated as
				// coming from the camera.
				this.startActivityForResult(oCameraIntent, 1);

			} catch (final ActivityNotFoundException oException) {
				this.setResult(RESULT_CANCELED);
				this.finish();
			}
		} catch (final Exception e) {
			this.setResult(RESULT_CANCELED);
			this.finish();
		}
	}

	/**
	 * Called after a successful resize and in onStop; once the capture is cleared, onResume can no
	 * longer restart a cancelled resize and falls back to the cached preview or the camera.
	 */
	private void clearStashedCameraImage() {
		if (this.getEpicSettings() == null) {
			return;
		}
		this.getEpicSettings().sharedObject(CameraImageCache.class).setStashedImage(null);
	}

	/**
	 * Builds the extras this activity expects; the value becomes maxEdgeLength in onCreateHook.
	 */
	public static Bundle createArguments(final int outputMaxEdgeLength) {
		final Bundle bundle = new Bundle();
		bundle.putInt(kInputMaxEdgeLength, outputMaxEdgeLength);
		return bundle;
	}

	private void dismissCameraDialog() {
		if (this.cameraProgress != null) {
			this.cameraProgress.dismiss();
		}
	}

	@Override
	protected void onCreateHook(final Bundle savedInstanceState) {
		super.onCreateHook(savedInstanceState);

		this.setContentView(ResourceIds2.profilePhotoPreviewLayout);

		// Defaults are set first and restored values override them when saved state exists;
		// missing entries fall back to the same defaults.
		this.cameraFacing = CameraFacing.Front;
		this.flashMode = FlashMode.Auto;
		if (savedInstanceState != null) {
			this.launchedCamera = savedInstanceState.getBoolean(kHasLaunchedCamera, false);
			CameraFacing tempFacing = (CameraFacing) savedInstanceState.getSerializable("inputCameraFacing");
			this.cameraFacing = tempFacing != null ? tempFacing : CameraFacing.Front;

			FlashMode tempFlashMode = (FlashMode) savedInstanceState.getSerializable("inputFlashMode");
			this.flashMode = tempFlashMode != null ? tempFlashMode : FlashMode.Auto;
		}
		final Bundle oBundleExtras = BundleUtils.getIntentExtras(this, this.getIntent());
		if (oBundleExtras != null) {
			// Without extras maxEdgeLength stays 0, so the camera gets 0 and the resize decodes at
			// 0 by 0.
			this.maxEdgeLength = oBundleExtras.getInt(kInputMaxEdgeLength);
		}

		this.previewContainer = (LinearLayout) this.findViewById(ViewIds.previewContainer);
		// Hidden until showPreview has a resized image to display.
		this.previewContainer.setVisibility(View.INVISIBLE);

		final Button oPhotoButton = (Button) this.findViewById(ViewIds.photoButton);
		oPhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				launchCamera();
			}
		});
		final Button oSaveButton = (Button) this.findViewById(ViewIds.saveButton);
		oSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Saves the first stashed preview, which showPreview keeps as the only entry; with
				// nothing stashed, the tap does nothing.
				final List<PreviewImageCache.StashedImage> stashedImages = getEpicSettings().sharedObject(PreviewImageCache.class).getStashedImages();
				if ((stashedImages != null) && !stashedImages.isEmpty()) {
					final PreviewImageCache.StashedImage stashedImage = stashedImages.get(0);
					if (stashedImage != null) {
						savePhoto(stashedImage.imageBytes);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera dialog from launchCamera is closed for every result, including cancellations.
		this.dismissCameraDialog();
		if ((resultCode == RESULT_OK) && (this.getEpicSettings() != null)) {
			final byte[] imageBytes = this.getEpicSettings().sharedObject(CameraImageCache.class).getStashedImage();

			if (imageBytes != null) {
				// Resizing starts before flash and facing are read back; both are adopted only
				// when result data is present, with auto and front as fallbacks.
				this.resizeTask = new PreviewResizeTask(this, maxEdgeLength).execute(imageBytes);
				if ( data != null ) {
					flashMode = (FlashMode)data.getSerializableExtra("inputFlashMode");
					cameraFacing = (CameraFacing)data.getSerializableExtra("inputCameraFacing");
					if ( flashMode == null) {
						flashMode = FlashMode.Auto;
					}
					if ( cameraFacing == null ) {
						cameraFacing = CameraFacing.Front;
					}
				}
			}
		} else { // result not OK and/or no settings
			// Cancelling the camera after an earlier photo keeps the activity on that photo
			// instead of closing it.
			this.finishWithoutPhoto();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a real exit clears the preview stash; on a configuration change the stash survives,
		// so onResume can show it again.
		if (this.isFinishing() && (this.getEpicSettings() != null)) { // clear cache on exiting the activity
			this.getEpicSettings().sharedObject(PreviewImageCache.class).setStashedImages(null);
		}

		this.cameraProgress = null;
		this.processingDialog = null;
		this.saveDialog = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A running resize is cancelled instead of finishing while paused; onResume restarts it
		// from the raw capture if that is still stashed.
		if (this.resizeTask != null) {
			this.resizeTask.cancel(true);
		}
		this.dismissCameraDialog();
		this.dismissProcessingDialog();
		this.dismissSaveDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.resizeTask != null) {
			if (this.resizeTask.isCancelled()) {
				// A resize cancelled in onPause is started again from the raw capture, if it is still stashed.
				final byte[] imageBytes = (this.getEpicSettings() != null) ? this.getEpicSettings().sharedObject(CameraImageCache.class).getStashedImage() : null;
				this.resizeTask = (imageBytes != null) ? new PreviewResizeTask(this, maxEdgeLength).execute(imageBytes) : null;
			}
		}
		if (this.resizeTask == null) {
			// onActivityResult runs before onResume, so an activity already finished there must
			// not relaunch the camera.
			if (this.isFinishing()) {
				return;
			}
			final PreviewImageCache oPreviewImageCache = this.getEpicSettings().sharedObject(PreviewImageCache.class);

			if (!this.launchedCamera || (oPreviewImageCache.getStashedImages() == null) || oPreviewImageCache.getStashedImages().isEmpty()) {
				this.launchCamera(); // camera not launched yet or nothing cached
			} else { // launchedCamera is true and cached photos exist
				final byte[] stashedImageBytes = oPreviewImageCache.getStashedImages().get(0).imageBytes;
				if (stashedImageBytes == null) {
					this.launchCamera(); // cached entry has no image data, so launch camera again
				} else {
					this.showPreview(stashedImageBytes);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Flash and facing are stored under the same keys the camera result uses, and onCreateHook
		// reads them back.
		savedInstanceState.putBoolean(kHasLaunchedCamera, this.launchedCamera);
		savedInstanceState.putSerializable("inputFlashMode", this.flashMode);
		savedInstanceState.putSerializable("inputCameraFacing", this.cameraFacing);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Clears the raw capture whenever the activity stops, so a cancelled resize can only be
		// restarted after a pause that did not reach onStop.
		this.clearStashedCameraImage();
	}
	// endregion

	// region Nested types

	private static final class PreviewResizeTask extends AsyncTask<byte[], Void, byte[]> {

		// region Instance data
		private final WeakReference<ProfilePhotoPreviewActivity> activityRef;
		/**
		 * The activity is held weakly, so a finished or recreated activity is not kept alive by
		 * the task.
		 */
		private final int maxEdgeLength;
		// endregion

		// region Constructor

		PreviewResizeTask(final ProfilePhotoPreviewActivity owner, final int maxEdgeLength) {
			this.activityRef = new WeakReference<ProfilePhotoPreviewActivity>(owner);
			this.maxEdgeLength = maxEdgeLength;
		}
		// endregion

		// region Functions

		@Override
		protected byte[] doInBackground(final byte[]... params) {
			// Only the first array is processed.
			final byte[] imageBytes = params[0];
			byte[] resizedImageBytes = null;
			try {
				final ExifOrientation exifOrientation = ExifOrientationReader.parse(imageBytes);
				// Orientation is parsed from the encoded bytes before decoding; the decode targets
				// half the edge length, 200 by 200 when maxEdgeLength is 400.
				final Bitmap rawBitmap = BitmapUtils.decodeSampled(imageBytes, maxEdgeLength / 2, maxEdgeLength / 2);
				if (rawBitmap != null) {
					final Bitmap rotatedBitmap = BitmapUtils.applyOrientation(rawBitmap, exifOrientation);
					final Bitmap squareBitmap = BitmapUtils.cropToSquare(rotatedBitmap);
					// The image is rotated before it is cropped, so the square is taken from the
					// upright image.
					resizedImageBytes = BitmapUtils.toJpegBytes(squareBitmap);
				}
			} catch (final Exception e) {
				// Any parse or decode failure yields null, which onPostExecute treats as no photo.
				resizedImageBytes = null;
			}
			return resizedImageBytes;
		}

		@Override
		protected void onPostExecute(final byte[] result) {
			// Results of a cancelled run are dropped; onResume starts a fresh task instead.
			if (this.isCancelled()) {
				return;
			}

			final ProfilePhotoPreviewActivity oActivity = this.activityRef.get();
			if (oActivity != null) {
				// Clearing the field marks the resize as done, so the next onResume shows the
				// cached preview instead of restarting the resize.
				oActivity.resizeTask = null;
				if (result != null) {
					oActivity.dismissProcessingDialog();
					oActivity.showPreview(result);
					// The raw capture is no longer needed once the preview bytes are stashed.
					oActivity.clearStashedCameraImage();
				} else {
					oActivity.finishWithoutPhoto();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			final ProfilePhotoPreviewActivity oActivity = this.activityRef.get();
			if (oActivity != null) {
				// Shown on the main thread before decoding starts; the preview container stays
				// hidden until the new image replaces the old one.
				oActivity.showProcessingDialog();
				oActivity.previewContainer.setVisibility(View.INVISIBLE);
			}
		}
		// endregion
	}

	// endregion

	private static class SaveProfilePhotoCallback extends TypedCommandDelegate<SaveProfilePhoto.Request, SaveProfilePhoto.Response, ProfilePhotoPreviewActivity> {

		@Override
		public void didFinish(final ProfilePhotoPreviewActivity activity, final Command<SaveProfilePhoto.Request, SaveProfilePhoto.Response> command) {
			activity.dismissSaveDialog();
			// A command error or any error code other than None counts as a failure; the user sees
			// an alert and can try saving again.
			if (command.hasError() || (command.getResponse().getErrorCode() != ProfilePhotoErrorCode.None)) {
				activity.showSaveError();
			} else {
				final HaikuApplication application = (HaikuApplication) activity.getApplication();
				// The stored profile photo is taken from the request that was sent, not from the
				// response.
				application.getUserProfile().setPhotoBytes(command.getRequest().getPhoto());
				activity.setResult(RESULT_OK);
				activity.finish();
			}
		}
	}
}
