package com.brivitra.haiku.android.infrastructure.media

import android.util.Size

/**
 * Filters based on whether the desired size matches or is larger than the desired minimum area
 * of the capture.
 */
class MinAreaFilter(private val minArea: Long) : (Size) -> Boolean {
	/**
	 * The product is widened to Long so large sizes cannot overflow Int, for example 4000 × 3000 =
	 * 12,000,000.
	 */
	private fun matchesMinArea(size: Size) = size.run { height.toLong() * width } >= minArea
	override fun invoke(p1: Size) = matchesMinArea(p1)
}
