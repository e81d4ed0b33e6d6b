package com.brivitra.haiku.android.infrastructure.media

import android.util.Size

/**
 * Filters images based on whether they match specific aspect ratios.
 */
class AspectRatioFilter(private val sizes: List<Size>) : (Size) -> Boolean {
	private fun matchesAspectRatio(captureSize: Size): Boolean {
		// Ratios are compared with exact Double equality, so 1280×720 matches 1920×1080. An empty
		// list accepts nothing.
		val captureRatio = captureSize.width.toDouble() / captureSize.height
		return sizes.any { captureRatio == it.width.toDouble() / it.height }
	}
	override fun invoke(p1: Size) = matchesAspectRatio(p1)
}
