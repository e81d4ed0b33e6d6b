/*
 * RecyclerView holder for a header row: create inflates the header layout without attaching it,
 * and bindText sets the row's text.
 */
package com.brivitra.clinical.orders.pharmacy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivitra.haiku.android.ResourceIds

internal class HeaderViewHolder private constructor(v: View) : RecyclerView.ViewHolder(v) {
    /**
     * The layout's root must itself be a TextView, otherwise this cast throws ClassCastException.
     */
    private val textView: TextView = v as TextView

    fun bindText(text: String) {
        textView.text = text
    }

    companion object {
        fun create(parent: ViewGroup): HeaderViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(ResourceIds.headerLayout, parent, false)
            return HeaderViewHolder(v)
        }
    }


}
