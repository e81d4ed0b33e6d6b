/*
 * Keeps a stack of clipboard listeners and attaches only the top one to the system
 * ClipboardManager. Removing the top listener re-attaches the one beneath it, and a default
 * listener whose tag is null takes over when none remain. getCurrentTag asks the current listener,
 * while cacheClip and getText read the current primary clip.
 */
package com.brivitra.haiku.android.infrastructure.clipboard

import android.content.ClipboardManager
import android.content.Context
import java.util.Stack

class ClipboardMonitor internal constructor(context: Context, private val cache: ClipboardCache) {

	private var currentListener = createDefaultListener()
	private val listenerStack = Stack<ClipboardListener>()

	private val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

	private fun createDefaultListener() = ClipboardListener({ null }, this)

	// Only the current listener is registered with the clipboard manager; earlier ones wait on the stack.
	fun pushListener(listener: ClipboardListener) {
		clipboardManager.removePrimaryClipChangedListener(currentListener.primaryClipListener)

		listenerStack.push(currentListener)
		clipboardManager.addPrimaryClipChangedListener(listener.primaryClipListener)
		currentListener = listener
	}
	fun createListener(getTag: () -> String?) = ClipboardListener(getTag, this)

	fun getCurrentTag() = currentListener.tagSupplier()
	fun removeListener(listener: ClipboardListener) {

		if (currentListener == listener) {
			clipboardManager.removePrimaryClipChangedListener(listener.primaryClipListener)
			if (listenerStack.isNotEmpty()) {
				val l = listenerStack.pop()
				clipboardManager.addPrimaryClipChangedListener(l.primaryClipListener)
				currentListener = l
			} else {
				currentListener = createDefaultListener()
			}
		} else {
			// A listener still buried in the stack was already detached, so it is dropped without
			// touching registrations; a listener that was never pushed is ignored.
			listenerStack.remove(listener)
		}
	}
	fun cacheClip(uri: String?) = cache.cacheContents(clipboardManager.primaryClip, uri)
	/**
	 * Null when there is no clip, the clip has no items, or the first item carries no text.
	 */
	fun getText(): String? = clipboardManager.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
}
