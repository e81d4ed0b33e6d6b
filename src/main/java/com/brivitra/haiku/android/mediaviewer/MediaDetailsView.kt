/*
 * Fills a details panel for one preview item. The constructor looks up the panel's text views once
 * and keeps them. bindDocument copies the item's key, path, subtitle, label and caption into those
 * views and picks a status message by checking the item's lowercased title against the
 * supported-type set given at construction. Two setters show or hide the low-quality notice and
 * the whole panel, and isVisible reads the panel's visibility back.
 */
package com.brivitra.haiku.android.mediaviewer

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.brivitra.haiku.android.StringIds
import com.brivitra.haiku.android.ViewIds

internal class MediaDetailsView(private val view: View, private val supportedFileTypes: Set<String>) {
    private val docTypeView: TextView = view.findViewById(ViewIds.docType)
    /**
     * The scrolling movement method lets a long path scroll inside this view. It keeps the scroll
     * offset between binds, so bindDocument resets it each time.
     */
    private val descriptionView: TextView = view.findViewById<TextView>(ViewIds.description).apply {
        movementMethod = ScrollingMovementMethod()
    }
    private val attachedToView: TextView = view.findViewById(ViewIds.attachedTo)
    private val previewImportedView: TextView = view.findViewById(ViewIds.previewImported)
    private val messageView: TextView = view.findViewById(ViewIds.message)
    private val descriptionLabelView: TextView = view.findViewById(ViewIds.descriptionLabel)
    private val lowQualityImageMessageView: TextView = view.findViewById(ViewIds.lowQualityImageMessage)

    val isVisible: Boolean
        get() = view.visibility == View.VISIBLE

    fun bindDocument(dataSource: PreviewItem?) {
        // When the item is null, no view is touched, so each one keeps what the previous bind put
        // there.
        dataSource?.run {
            docTypeView.text = key
            if (!TextUtils.isEmpty(dataSource.path)) {
                descriptionView.visibility = View.VISIBLE
                descriptionLabelView.visibility = View.VISIBLE
                descriptionView.text = dataSource.path
            } else {
                descriptionView.visibility = View.GONE
                descriptionLabelView.visibility = View.GONE
            }
            // Returns the path to the top so a new item does not open at the previous item's
            // scroll offset.
            descriptionView.scrollTo(0, 0)
            attachedToView.text = if (TextUtils.isEmpty(dataSource.subtitle))
                ""
            else
                dataSource.subtitle
            previewImportedView.text = previewImportedView.context.getString(StringIds.previewImportedFormat,
                    dataSource.label, dataSource.caption)
            val extension = dataSource.title.lowercase()
            // && binds tighter than ||, so the unsupported message shows when the type is missing
            // from the set, or when it is viewable and index is 0. For example, title "PDF"
            // becomes "pdf"; if the set lacks "pdf", this branch wins whatever isLoaded returns.
            if (!supportedFileTypes.contains(extension)
                    || ViewerRegistry.isViewableExtension(extension) && index == 0) {
                messageView.visibility = View.VISIBLE
                messageView.text = messageView.context.getString(StringIds.previewUnsupportedMessage)
            } else if (isLoaded()) {
                messageView.visibility = View.VISIBLE
                messageView.text = messageView.context.getString(StringIds.previewLoadedMessage)
            } else {
                // The text is cleared as well as hidden so no stale message remains.
                messageView.text = ""
                messageView.visibility = View.GONE
            }
        }
    }

    fun setLowQualityMessageVisible(visible: Boolean) { lowQualityImageMessageView.visibility = if (visible) View.VISIBLE else View.GONE }

    fun setViewVisible(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
