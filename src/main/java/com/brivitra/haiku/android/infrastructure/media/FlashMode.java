/*
 * The three flash settings, passed with each captured picture.
 */
package com.brivitra.haiku.android.infrastructure.media;

public enum FlashMode
{
	Auto,
	On,
	Off
}
