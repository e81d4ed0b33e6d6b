/*
 * Spinner adapter over a list of DEA-number categories whose last entry is a "select" placeholder.
 * The closed spinner shows a formatted DEA number in black, or the placeholder's raw value in a
 * muted color with an arrow. The drop-down hides the placeholder with a zero-height, gone view
 * tagged 0, so that the view is never recycled for real rows. With an empty list, count - 1 is -1
 * and no position counts as the placeholder.
 */
package com.brivitra.clinical.orders.signing.epcs

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brivitra.clinical.orders.ColorIds
import com.brivitra.clinical.orders.LayoutIds
import com.brivitra.clinical.orders.OrderResourceIds
import com.brivitra.clinical.orders.OrderViewIds
import com.brivitra.core.GenericCategory
import com.brivitra.clinical.orders.signing.epcs.DeaFormattingKt.getFormattedDEANumber

/**
 * The same list is handed to ArrayAdapter and read directly by the overrides below.
 */
internal class CategoryAdapter// Keep a reference to the context to make inflaters
(_context: Context, private val _allowedDEANumbers: ArrayList<GenericCategory>) : ArrayAdapter<GenericCategory>(_context, 0, _allowedDEANumbers) {

    private val context: Context = _context

    // Indexes the list directly, so an out-of-range position throws.
    override fun getItem(position: Int): GenericCategory {
        return _allowedDEANumbers[position]
    }

    override fun getCount(): Int {
        return _allowedDEANumbers.size
    }

    // With three items, positions 0 and 1 show formatted numbers and position 2 returns the hidden
    // placeholder view.
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val deaTextView: TextView

        // Make the last element (the string select) a fake view
        if (position == count - 1) {
            deaTextView = TextView(context)
            deaTextView.visibility = View.GONE
            deaTextView.height = 0
            // Tag 0 marks this throwaway view so that the branch below re-inflates instead of
            // reusing it.
            deaTextView.setTag(0)
        } else {
            var view = convertView
            // A recycled view is reused only if it is not the placeholder, and the inflated
            // layout's root is assumed to be a TextView.
            if (view == null || view.getTag() == 0) {
                val inflater = LayoutInflater.from(context)
                view = inflater.inflate(LayoutIds.deaDropDownItem, parent, false)
            }
            deaTextView = view as TextView
            deaTextView.text = getFormattedDEANumber(getItem(position))
            // Posting defers the change until after this call returns, so it runs on the view's
            // message queue.
            deaTextView.post(object : Runnable {
                override fun run() {
                    // Apparently, we want the text field to be multiline.
                    deaTextView.isSingleLine = false
                }
            })
        }

        return deaTextView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            val inflater = LayoutInflater.from(context)

            view = inflater.inflate(LayoutIds.deaSpinnerItem, parent, false)
        }

        val deaTextView = view!!.findViewById<TextView>(OrderViewIds.deaText)
        val arrowImageView = view.findViewById<ImageView>(OrderViewIds.arrowImage)

        // The arrow appears only on the placeholder position.
        arrowImageView.visibility = if (position == count - 1) View.VISIBLE else View.GONE

        // The last category is considered to be the "select" category.
        // Display that category differently.
        if (position != count - 1) {
            deaTextView.text = getFormattedDEANumber(getItem(position))
            // An empty description leaves accessibility to read the text itself.
            deaTextView.contentDescription = ""
            deaTextView.setTextColor(Color.BLACK)
        } else {
            // The placeholder shows its raw value, not a DEA-formatted one.
            deaTextView.text = getItem(position).getValue()
            deaTextView.contentDescription = context.getString(OrderResourceIds.selectCategoryDescription)
            deaTextView.setTextColor(ContextCompat.getColor(context, ColorIds.colorMuted))
        }

        return view
    }

    // True only when the backing list has no entries, placeholder included.
    override fun isEmpty(): Boolean {
        return count == 0
    }

    // The id is just the position, so it changes whenever items shift.
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
