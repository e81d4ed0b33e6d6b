package com.brivitra.haiku.android.infrastructure.clipboard

import android.content.ClipboardManager

/**
 * Caches each new clip together with the tag that the supplier gives at that moment.
 */
class ClipboardListener internal constructor(val tagSupplier: () -> String?, monitor: ClipboardMonitor) {
	val primaryClipListener = ClipboardManager.OnPrimaryClipChangedListener { monitor.cacheClip(tagSupplier()) }
}
