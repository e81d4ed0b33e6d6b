package com.brivitra.clinical.bpa.view

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivitra.clinical.bpa.services.BaseFollowUpAction
import com.brivitra.clinical.bpa.services.FollowUpAction
import com.brivitra.clinical.bpa.services.TextFollowUpAction
import com.brivitra.clinical.bpa.view.SectionKey.ActionType
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter
import java.lang.ref.WeakReference
import java.util.SortedMap

/**
 * Adapter for follow-up action sections.
 */
internal class FollowUpActionAdapter(
        private val data: SortedMap<SectionKey, List<BaseFollowUpAction>>,
        private val delegate: WeakReference<FollowUpActionListener>,
        val context: Context
) : SectionedAdapter<SectionKey, BaseFollowUpAction>(data, false) {

    /**
     * Listener for selected follow-up action changes.
     */
    interface FollowUpActionListener {

        /**
         * Called when a follow-up action is selected.
         *
         * @param followUpAction Follow-up action which was selected.
         */
        fun onFollowUpActionChanged(followUpAction: FollowUpAction)
    }

    override fun createHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.reason_item_section_header, parent, false)

        return HeaderViewHolder(itemView)
    }

    override fun createItemViewHolder(parent: ViewGroup?,
                                      section: SectionKey?): RecyclerView.ViewHolder {

        checkNotNull(section) { "section must not be null" }

        // The section type picks the layout. Remove sections get ActionViewHolder and
        // Automatic/Manual sections get TextActionViewHolder. bindItemViewHolder must use the same
        // mapping, or the holder checks in the bind methods throw.
        return when (section.type) {
            ActionType.ManualRemove,
            ActionType.ManualApply -> createFollowUpActionViewHolder(parent)
            ActionType.ReadOnly,
            ActionType.Automatic -> createTextFollowUpActionViewHolder(parent)
        }
    }

    override fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder?, section: SectionKey?) {
        if (holder !is HeaderViewHolder) {
            throw IllegalArgumentException("holder must be a FollowUpActionHeaderViewHolder")
        }

        // firstKey is the lowest key in the SortedMap's ordering, so only the topmost header sits
        // flush with the top.
        if (section != null && section.isInteractive) {
            // Set vertical padding
            val headerTopPadding = if (section == data.firstKey()) {
                // First item - no padding
                0
            } else {
                // Not first item - padding
                context.resources.getDimensionPixelSize(R.dimen.base_double_quarter_spacing)
            }
            holder.headerLabel.setPadding(0, headerTopPadding, 0, 0)

            // Set label
            holder.headerLabel.text = section.type.getSectionTitle(context)

            // Show label
            holder.headerLabel.visibility = View.VISIBLE
        } else {
            // Non-interactive sections do not have headers
            holder.headerLabel.visibility = View.GONE
        }
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?,
                                    section: SectionKey?,
                                    item: BaseFollowUpAction?) {

        checkNotNull(section) { "section must not be null" }

        when (section.type) {
            ActionType.ManualRemove,
            ActionType.ManualApply -> bindFollowUpAction(holder, section, item as FollowUpAction)
            ActionType.ReadOnly,
            ActionType.Automatic -> bindTextFollowUpAction(holder, section, item as TextFollowUpAction)
        }
    }

    /**
     * Creates a new follow-up action view holder.
     *
     * @param parent Parent ViewGroup.
     */
    private fun createFollowUpActionViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.reason_item_followup_action, parent, false)

        return ActionViewHolder(itemView)
    }

    /**
     * Creates a new text-only follow-up action view holder.
     *
     * @param parent Parent ViewGroup.
     */
    private fun createTextFollowUpActionViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.reason_item_text_followup_action, parent, false)

        return TextActionViewHolder(itemView)
    }

    /**
     * Binds the specified [followUpAction] to the given [holder].
     *
     * @param holder View holder.
     * @param section Section in which the item resides.
     * @param followUpAction Follow-up action to bind to the holder.
     */
    private fun bindFollowUpAction(holder: RecyclerView.ViewHolder?,
                                   section: SectionKey?,
                                   followUpAction: FollowUpAction?) {

        if (holder !is ActionViewHolder) {
            throw IllegalArgumentException("holder must be a FollowUpActionViewHolder")
        }
        if (followUpAction == null) {
            throw IllegalStateException("item must not be null")
        }

        // Determine if action is manual
        val isManual = section?.type == ActionType.ManualRemove

        // Icon
        val iconImageView = holder.actionIcon
        val iconDrawable = followUpAction.getIcon(context)
        if (iconDrawable != null) {
            iconImageView.setImageDrawable(iconDrawable)
            // Both branches set visibility because holders are recycled and may still show the
            // previous item's icon.
            iconImageView.visibility = View.VISIBLE
        } else {
            iconImageView.visibility = View.GONE
        }

        // Title
        val titleLabel = holder.titleLabel
        titleLabel.text = followUpAction.displayText
        // This typeface rule must match applySelection, which restyles the title without
        // rebinding.
        titleLabel.setTypeface(null, if (followUpAction.selected) Typeface.BOLD else Typeface.NORMAL)

        // Detail
        val detailLabel = holder.detailLabel
        val detail = followUpAction.detailText
        if (!detail.isNullOrBlank()) {
            detailLabel.visibility = View.VISIBLE

            // Promote new line sequence to display as new line characters
            detailLabel.text = followUpAction.detailText.replace("\\n", "\n")
        } else {
            detailLabel.visibility = View.GONE
        }

        // Disclaimer
        val disclaimerLabel = holder.disclaimerLabel
        val disclaimer = followUpAction.getDisclaimer(context)
        if (!disclaimer.isBlank()) {
            disclaimerLabel.visibility = View.VISIBLE
            disclaimerLabel.text = disclaimer
        } else {
            disclaimerLabel.visibility = View.GONE
        }

        // Positive action button
        val positiveActionButton = holder.positiveButton
        // The button titles depend on isManual, which is true only for ManualRemove sections.
        positiveActionButton.text = followUpAction
                .getPositiveActionTitle(context, isManual)
        // The positive and negative buttons always take opposite selected states, so exactly one
        // appears chosen.
        positiveActionButton.isSelected = followUpAction.selected
        // Listeners are set on every bind because a recycled holder would otherwise keep acting on
        // the action it showed before.
        positiveActionButton.setOnClickListener {
            applySelection(followUpAction, true, holder)
        }

        // Negative action button
        val negativeActionButton = holder.negativeButton
        negativeActionButton.text = followUpAction
                .getNegativeActionTitle(context, isManual)
        negativeActionButton.isSelected = !followUpAction.selected
        negativeActionButton.setOnClickListener {
            applySelection(followUpAction, false, holder)
        }

        // Determine top padding
        val items = data[section]
        // Top padding is 0 only when all three hold: the item is first in its section, the section
        // is the first key, and the section is non-interactive. Every other item gets
        // base_half_spacing.
        val topPadding = if (followUpAction != items?.firstOrNull()
                        || section != data.firstKey()
                        || section?.isInteractive == true) {
            // Any item which is not first in a list of non-interactive items should have top padding
            context.resources.getDimensionPixelSize(R.dimen.base_half_spacing)
        } else {
            // The first item of the first non-interactive section has no top padding
            0
        }
        val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.base_spacing)
        holder.itemView.setPadding(horizontalPadding, topPadding, horizontalPadding, 0)

        // Set up action trigger to toggle the current item
        ViewCompat.setAccessibilityDelegate(holder.itemView,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(host: View?,
                                                                   info: AccessibilityNodeInfoCompat?) {
                        super.onInitializeAccessibilityNodeInfo(host, info)

                        // Action to toggle the current selected value
                        val selectionTextResId = if (followUpAction.selected) {
                            followUpAction.getNegativeActionTitle(context, isManual)
                        } else {
                            followUpAction.getPositiveActionTitle(context, isManual)
                        }
                        val actionAccept = AccessibilityActionCompat(
                                AccessibilityNodeInfoCompat.ACTION_CLICK,
                                selectionTextResId
                        )

                        // Set up content description
                        info?.contentDescription = followUpAction.getContentDescription(context)

                        // Set up checkable
                        info?.isChecked = followUpAction.selected
                        // Marking the row checkable with isChecked lets accessibility services
                        // announce the selection without reading the buttons.
                        info?.isCheckable = true

                        // Apply accept action
                        info?.addAction(actionAccept)
                    }
                })

        // Set up click action
        holder.itemView.setOnClickListener {
            // Only apply action on click gesture if accessibility mode is enabled
            val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE)
                    as? AccessibilityManager
            // Row clicks toggle only under touch exploration, which matches the ACTION_CLICK added
            // above. Otherwise sighted users choose with the two buttons.
            if (accessibilityManager?.isTouchExplorationEnabled == true) {
                // Toggle current value
                applySelection(followUpAction, !followUpAction.selected, holder)
            }
        }
    }

    /**
     * Binds the specified [textFollowUpAction] to the given [holder].
     *
     * @param holder View holder.
     * @param section Section in which the item resides.
     * @param textFollowUpAction Text follow-up action to bind to the holder.
     */
    private fun bindTextFollowUpAction(holder: RecyclerView.ViewHolder?,
                                       section: SectionKey?,
                                       textFollowUpAction: TextFollowUpAction?) {

        if (holder !is TextActionViewHolder) {
            throw IllegalArgumentException("holder must be a TextFollowUpActionViewHolder")
        }
        if (textFollowUpAction == null) {
            throw IllegalStateException("item must not be null")
        }

        // Determine if action is automatic
        val isAutomatic = section?.type == ActionType.Automatic

        // Determine appropriate label size
        val imageSize = context.resources.getDimensionPixelSize(R.dimen.text_followup_action_icon_size)

        // Set check label
        val textActionCheckTextView = holder.textActionLabel
        val checkFormatString = context.getString(R.string.bpa_text_followup_label_format)
        val actionLabel = textFollowUpAction.getOverrideLabel(context, isAutomatic)
                ?: textFollowUpAction.label
        // Uses the override label when one exists and falls back to label, then fills the format
        // string's single argument.
        val checkLabel = String.format(checkFormatString, actionLabel)

        // Automatic action
        if (isAutomatic) {
            // A missing check drawable throws NoSuchElementException rather than binding a row
            // without the mark.
            val checkDrawable = R.drawable.ic_check.let {
                androidx.core.content.ContextCompat.getDrawable(context, it)
                    ?: throw NoSuchElementException("Check mark icon not found")
            }

            // Resize automatic icon to desired size
            checkDrawable.setBounds(0, 0, imageSize, imageSize)
            // setCompoundDrawables draws with the bounds already set on the drawable, which is why
            // setBounds must come first.
            textActionCheckTextView.setCompoundDrawables(checkDrawable, null, null, null)
        } else {
            // Cleared explicitly because a recycled holder may still carry the check mark from an
            // automatic row.
            textActionCheckTextView.setCompoundDrawables(null, null, null, null)
        }
        textActionCheckTextView.text = checkLabel

        // Set title
        val textActionTextView = holder.textActionTitle
        textActionTextView.text = textFollowUpAction.displayText

        val iconDrawable = textFollowUpAction.getIcon(context)
        if (iconDrawable != null) {
            // Resize icon to desired size
            iconDrawable.setBounds(0, 0, imageSize, imageSize)
            textActionTextView.setCompoundDrawables(iconDrawable, null, null, null)
        } else {
            textActionTextView.setCompoundDrawables(null, null, null, null)
        }

        // Set detail
        val detailTextView = holder.textActionDetail
        val detailText = textFollowUpAction.detailText
        if (!detailText.isNullOrBlank()) {
            detailTextView.visibility = View.VISIBLE

            // Promote new line sequence to display as new line characters
            detailTextView.text = textFollowUpAction.detailText.replace("\\n", "\n")
        } else {
            detailTextView.visibility = View.GONE
        }

        // Determine top padding
        val topPadding = context.resources.getDimensionPixelSize(R.dimen.text_followup_action_top_spacing)
        val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.base_spacing)
        holder.itemView.setPadding(horizontalPadding, topPadding, horizontalPadding, 0)

        // Set content description
        holder.itemView.contentDescription = textFollowUpAction.getContentDescription(
                context,
                isAutomatic
        )
    }

    /**
     * Applies the specified [selected] value to the given [followUpAction] and notifies the delegate
     * of the change.
     *
     * @param followUpAction Follow-up action to apply the selection to.
     * @param selected [Boolean] representing the follow-up action's new selected value.
     * @param holder View holder for the follow-up action.
     */
    private fun applySelection(followUpAction: FollowUpAction,
                               selected: Boolean,
                               holder: ActionViewHolder) {
        // Changes the model in place and restyles the views directly, with no notifyItemChanged.
        // The fields set here must stay in step with bindFollowUpAction. If the weakly held
        // delegate is gone, the model still changes but no one is told.
        followUpAction.selected = selected
        holder.titleLabel.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        holder.positiveButton.isSelected = selected
        holder.negativeButton.isSelected = !selected

        // Notify delegate
        delegate.get()?.onFollowUpActionChanged(followUpAction)
    }
}
