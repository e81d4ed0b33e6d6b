package com.brivitra.haiku.android.infrastructure.media

import android.util.Size

/**
 * Filters images based on whether their aspect ratio (1:1) is square.
 */
object SquareFilter: (Size) -> Boolean {
	/**
	 * Only exact equality counts, so 1080×1081 is rejected.
	 */
	private fun isSquare(captureSize: Size) = captureSize.height == captureSize.width
	override fun invoke(p1: Size) = isSquare(p1)
}
