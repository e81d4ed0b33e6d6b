/*
 * Passes editor actions to the subclass's onAction only when the Throttle lets them through, so
 * repeats inside the interval are dropped. If onAction returns false, the next action can pass at
 * once.
 */
package com.brivitra.android.debounce

import android.view.KeyEvent
import android.widget.TextView

abstract class ThrottledEditorActionListener(intervalMillis: Long = 500L) : TextView.OnEditorActionListener {
    private val throttle = Throttle<EditorActionParams>(intervalMillis)

    final override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        throttle.submit(EditorActionParams(textView, actionId, event)) {
            onAction(it.textView, it.actionId, it.event)
        }
        // Every action is reported as handled, including the dropped ones.
        return true
    }

    abstract fun onAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean
}
