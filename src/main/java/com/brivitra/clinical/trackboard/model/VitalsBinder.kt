/*
 * Fills a three-row, two-column grid of vital cells under a root view, and separately builds a
 * spoken description of the same list. bindVitals first lets showVitalRows set each row's
 * visibility from the list size, then walks the six slots in row-major order so list index row * 2
 * + col lands in each cell; vitals past the sixth are never displayed. Every view is found by a
 * fixed id, and each lookup tolerates a missing view. describeForAccessibility does not touch
 * views and only appends to the caller's TooltipStringBuilder.
 */
package com.brivitra.clinical.trackboard.model

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brivitra.clinical.trackboard.ColorIds
import com.brivitra.clinical.trackboard.IdRes
import com.brivitra.clinical.trackboard.TrackboardStrings
import com.brivitra.clinical.trackboard.TrackboardValueIds
import com.brivitra.haiku.android.util.TooltipStringBuilder
import design.branding.themes.ColorCompat

// Shared binder for vitals rendering.  The layout is fixed at three rows by two
// columns.  Empty slots are kept INVISIBLE.
object VitalsBinder {
    /**
     * A null root does nothing; a null or empty list hides all three rows and binds no cell.
     */
    fun bindVitals(vitals: List<Vital>?, root: View?) {
        if (root == null) return

        // showVitalRows returns true exactly when the list is null or empty, so the non-null
        // assertion on the next line cannot throw.
        if (showVitalRows(vitals, root)) return
        val normalizedVitals = vitals!!
        for (row in 0..2) {
            for (col in 0..1) {
                // Example with three vitals: slots (0,0), (0,1) and (1,0) get indexes 0, 1 and 2;
                // (1,1) gets getOrNull(3), which is null, so that cell goes INVISIBLE, and the
                // third row's cells are also bound to null while that row is GONE.
                bindVitalCell(row, col, normalizedVitals.getOrNull(row * 2 + col), root)
            }
        }
    }

    // Describes vitals for accessibility.  Abnormal, significant and pended
    // values get explicit suffixes.
    fun describeForAccessibility(
        vitals: List<Vital>?,
        context: Context,
        accessibility: TooltipStringBuilder,
    ) {
        if (vitals == null) return
        for (vital in vitals) {
            // A value of exactly "--" is read with the noValue string, and its abnormal,
            // significant and pended suffixes are all skipped.
            if ("--" == vital.value) {
                accessibility.appendText(
                    vital.label + ": " + context.getString(TrackboardStrings.noValue)
                )
                continue
            }
            accessibility.appendText(vital.label + ": " + vital.value)
            // Any nonzero abnormality is announced here.
            if (vital.abnormality != 0) {
                // Suffixes follow a fixed order: abnormal, then significant, then pended.
                accessibility.append(" " + context.getString(TrackboardStrings.abnormalSuffix))
            }
            if (vital.significant) {
                accessibility.append(" " + context.getString(TrackboardStrings.significantSuffix))
            }
            if (vital.pended) {
                accessibility.append(" " + context.getString(TrackboardStrings.pendedDescription))
            }
        }
    }

    // Labels longer than eleven characters are shortened with an ellipsis.
    private fun formatLabel(vital: Vital): String {
        var label = vital.label
        // Example: "Temperature C" (13 characters) keeps its first nine characters and becomes
        // "Temperatu...: ", while an 11-character label stays whole.
        if (label.length > 11) {
            label = label.substring(0, 9) + "..."
        }
        return "$label: "
    }

    /**
     * Rows use GONE so they collapse, unlike the INVISIBLE used for single empty cells.
     */
    private fun hideAllRows(root: View) {
        hideFirstRow(root)
        hideSecondRow(root)
        hideThirdRow(root)
    }

    private fun hideFirstRow(root: View) {
        val row = root.findViewById<View>(IdRes.firstRow)
        row?.visibility = View.GONE
    }

    private fun hideSecondRow(root: View) {
        val row = root.findViewById<View>(IdRes.secondRow)
        row?.visibility = View.GONE
    }

    private fun hideThirdRow(root: View) {
        val row = root.findViewById<View>(IdRes.thirdRow)
        row?.visibility = View.GONE
    }

    private fun bindVitalCell(row: Int, col: Int, vital: Vital?, root: View) {
        // Any row other than 0 or 1 maps to the third row's cells; bindVitals only passes 0 to 2.
        val cellId = when (row) {
            0 -> if (col == 0) IdRes.vitalCell00 else IdRes.vitalCell01
            1 -> if (col == 0) IdRes.vitalCell10 else IdRes.vitalCell11
            else -> if (col == 0) IdRes.vitalCell20 else IdRes.vitalCell21
        }
        bindCell(root.findViewById<ViewGroup>(cellId), vital)
    }

    private fun bindCell(vitalCell: ViewGroup?, vital: Vital?) {
        if (vitalCell == null) return

        // An empty slot retains its layout position instead of collapsing.
        if (vital == null) {
            vitalCell.visibility = View.INVISIBLE
            return
        }

        // Reset to VISIBLE because an earlier call with fewer vitals may have left this cell
        // INVISIBLE.
        vitalCell.visibility = View.VISIBLE
        val label = vitalCell.findViewById<TextView>(IdRes.vitalLabel)
        val value = vitalCell.findViewById<TextView>(IdRes.vitalValue)
        val icon = vitalCell.findViewById<ImageView>(IdRes.vitalIcon)
        val stripe = vitalCell.findViewById<View>(IdRes.vitalStripe)

        label?.text = formatLabel(vital)
        value?.text = vital.value
        // The pended prefix replaces the plain text set just above; the null check is needed
        // because the string is read through value.context.
        if (vital.pended && value != null) {
            value.text = value.context.getString(TrackboardStrings.pendedLabel) + " " + vital.value
        }

        // Text colors and the icon are only updated when the icon view exists; without it, label
        // and value keep whatever colors they had.
        if (icon != null) {
            if (vital.abnormality != 0) {
                // Abnormal values are colored and show the icon.
                label?.setTextColor(ColorCompat.getThemeColor(label.context, ColorIds.abnormal))
                value?.setTextColor(ColorCompat.getThemeColor(value.context, ColorIds.abnormal))
                icon.visibility = View.VISIBLE
            } else {
                // Significant values become black; the others get the standard
                // vital-value color.
                val color = if (vital.significant) {
                    Color.BLACK
                } else {
                    val res = TrackboardValueIds.valueResId
                    ContextCompat.getColor(vitalCell.context, res)
                }
                // Both branches set both text colors and the icon visibility, so a cell rebound
                // from abnormal to normal loses the abnormal color and icon.
                label?.setTextColor(color)
                value?.setTextColor(color)
                icon.visibility = View.GONE
            }
        }

        if (stripe != null) {
            // The significance stripe is transparent when the value is not significant.
            val color = if (vital.significant) {
                ColorCompat.getThemeColor(stripe.context, ColorIds.stripe)
            } else {
                Color.TRANSPARENT
            }
            // The color is set on every bind, transparent included, so a stripe from an earlier
            // significant vital is cleared.
            stripe.setBackgroundColor(color)
        }
    }

    private fun showFirstRow(root: View) {
        val row = root.findViewById<View>(IdRes.firstRow)
        row?.visibility = View.VISIBLE
    }

    private fun showSecondRow(root: View) {
        val row = root.findViewById<View>(IdRes.secondRow)
        row?.visibility = View.VISIBLE
    }

    private fun showThirdRow(root: View) {
        val row = root.findViewById<View>(IdRes.thirdRow)
        row?.visibility = View.VISIBLE
    }

    // Reveals only the rows necessary for the number of vitals and returns true
    // when there are none.  The first row is always shown; later rows are added
    // when more than two or four values arrive.
    private fun showVitalRows(vitals: List<Vital>?, root: View): Boolean {
        if (vitals == null || vitals.isEmpty()) {
            hideAllRows(root)
            return true
        }
        // Every row is explicitly shown or hidden on each call, so visibility left by an earlier
        // list size never lingers.
        showFirstRow(root)

        // Sizes are matched exactly: 1 or 2 hides rows two and three, 3 or 4 hides row three, and
        // any size from 5 up, including more than six, shows all three rows.
        when (vitals.size) {
            1, 2 -> {
                hideSecondRow(root)
                hideThirdRow(root)
            }
            3, 4 -> {
                showSecondRow(root)
                hideThirdRow(root)
            }
            else -> {
                showSecondRow(root)
                showThirdRow(root)
            }
        }

        return false
    }
}
