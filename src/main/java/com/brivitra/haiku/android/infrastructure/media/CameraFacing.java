/*
 * The two camera sides, passed with each captured picture.
 */
package com.brivitra.haiku.android.infrastructure.media;

public enum CameraFacing
{
	Front,
	Back
}
