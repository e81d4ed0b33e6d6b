/*
 * Bundles an editor action's view, action ID and key event into one value.
 */
package com.brivitra.android.debounce

import android.view.KeyEvent
import android.widget.TextView

data class EditorActionParams(
    val textView: TextView?,
    val actionId: Int,
    val event: KeyEvent?
)
