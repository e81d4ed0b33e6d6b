package com.brivitra.haiku.android.infrastructure.media

import android.util.Size

/**
 * Accepts all capture sizes.
 */
object AcceptAllFilter: (Size) -> Boolean {
	/**
	 * This keeps every size, so it can be passed wherever a filter is required but no limit
	 * applies.
	 */
	override fun invoke(p1: Size) = true
}
