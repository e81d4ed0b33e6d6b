/*
 * Callback for a captured picture, and for preview starting and stopping.
 */
package com.brivitra.haiku.android.infrastructure.media;

public interface CameraCallback
{
	void onPictureTaken (byte[] picture, CameraFacing facing, FlashMode flashMode);

	void onPreviewStarted ();

	void onPreviewStopped ();
}
