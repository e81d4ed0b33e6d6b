/*
 * Supplies a sticky-header list of CheckableViewModel items. Assigning items diffs the old list
 * against the new one and sends only the changes. An item's view type is the ordinal of its
 * getViewType, and onCreateViewHolder passes that number to ReviewSectionType to build the holder.
 * Each holder gets the same ItemActionListener, and HeaderCellViewModel rows stay pinned.
 */
package com.brivitra.haiku.android.clinicalreview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.brivitra.haiku.android.infrastructure.stickyheaders.StickyHeaderAdapter

/**
 * [ClinicalReviewAdapter] is the Clinical Review Recycler Adapter for displaying multiple view types of [CheckableViewModel].
 */
class ClinicalReviewAdapter(private val callback: ItemActionListener) : StickyHeaderAdapter<BaseViewHolder<in CheckableViewModel>>() {
	var items: List<CheckableViewModel> = listOf()
		set(value) {
			// The diff needs both lists, so it runs before field is replaced, and the updates are
			// sent only after the adapter holds the new list.
			val result = DiffUtil.calculateDiff(ClinicalReviewDiffCallback(field, value))
			field = value
			result.dispatchUpdatesTo(this)
		}

	private fun getItemAt(position: Int) = items[position]

	override fun isStickyPosition(position: Int): Boolean {
		return getItemAt(position) is HeaderCellViewModel
	}

	override fun onBindViewHolder(holder: BaseViewHolder<in CheckableViewModel>, position: Int) {
		holder.bind(getItemAt(position))
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<in CheckableViewModel> {
		val inflater = LayoutInflater.from(parent.context)
		val holder = ReviewSectionType.Companion.createViewHolder(viewType, inflater, parent) as BaseViewHolder<in CheckableViewModel>
		holder.setListener(callback)
		return holder
	}

	override fun getItemCount(): Int {
		return items.count()
	}

	override fun getItemViewType(position: Int): Int {
		// This ordinal is the viewType that onCreateViewHolder later receives.
		return getItemAt(position).getViewType().ordinal
	}

	/**
	 * Interface for a callback that allows performing post-binding actions.
	 */
	interface ItemActionListener {
		fun onCellChecked(cell: CheckableViewModel)
		fun onOrderSelected(order: OrderCellViewModel)
		fun onSectionSelected(section: SectionCellViewModel)
	}
}
