package com.brivitra.haiku.android.infrastructure.clipboard

import android.content.ClipboardManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Caches each new clip together with the tag that the supplier gives at that moment.
 */
class ClipboardListener internal constructor(val tagSupplier: () -> String?, private val monitor: ClipboardMonitor) : LifecycleObserver {
	val primaryClipListener = ClipboardManager.OnPrimaryClipChangedListener { monitor.cacheClip(tagSupplier()) }

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	fun onResume() = monitor.pushListener(this)

	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	fun onPause() = monitor.removeListener(this)
}
