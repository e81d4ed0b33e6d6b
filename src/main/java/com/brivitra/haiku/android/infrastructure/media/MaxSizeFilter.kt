package com.brivitra.haiku.android.infrastructure.media

import android.util.Size

/**
 * Filters images based on whether they're <= to the max height and
 * max width.
 */
class MaxSizeFilter(private val maxHeight: Int, private val maxWidth: Int) : (Size) -> Boolean {
	/**
	 * Both bounds are inclusive. A 1920×1080 size passes with maxHeight 1080 and maxWidth 1920.
	 */
	private fun fitsWithin(size: Size) = size.height <= maxHeight && size.width <= maxWidth
	override fun invoke(p1: Size) = fitsWithin(p1)
}
