package com.brivitra.haiku.android.infrastructure.media

import android.util.Size

/**
 * Filters images based on whether they're at least a certain
 * size
 */
class MinSizeFilter(private val minSize: Int) : (Size) -> Boolean {
	/**
	 * Both sides must reach the minimum. A 640×480 size fails with minSize 500.
	 */
	private fun atLeast(size: Size) = size.height >= minSize && size.width >= minSize
	override fun invoke(p1: Size) = atLeast(p1)
}
