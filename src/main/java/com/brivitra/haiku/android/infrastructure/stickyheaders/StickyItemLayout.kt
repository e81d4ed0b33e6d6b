package com.brivitra.haiku.android.infrastructure.stickyheaders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/**
 * A class for creating RecyclerView views with manually managed sticky headers

 * You can configure this view by setting its `adapter` property. This property should be an
 * implementation of `StickyHeaderAdapter`.

 * You _MUST_ set this `adapter` property and _MUST NOT_ directly set a `RecyclerView`'s `adapter`
 * property. If you set the `RecyclerView`'s adapter directly, an `InternalError` is thrown when
 * the sticky header is assigned.

 * This class only supports vertically-scrolling RecyclerViews.
 */
class StickyItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Scroll and layout-change events both route to updateSticky. The same instance is also the
     * key for removing the listener later.
     */
    private inner class StickyLayoutListener : RecyclerView.OnScrollListener(), View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            updateSticky()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateSticky()
        }
    }
    /**
     * The RecyclerView contained in this view. This may be null and the
     * RecyclerView may be added later
     */
    var recyclerView: RecyclerView? = null
        private set
    private var adapterObserver: RecyclerView.AdapterDataObserver? = null
    var adapter: StickyHeaderAdapter<*>? = null
        set(value) {
            adapterObserver?.let { field?.unregisterAdapterDataObserver(it) }
            field = value

            // Keeps the RecyclerView's adapter the same instance as this one, which
            // assignStickyViewHolder requires.
            recyclerView?.let {
                it.adapter = adapter
            }

            // Each assignment registers an observer on the new adapter. Any data change finds the
            // sticky item again and rebinds it.
            adapterObserver = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    assignStickyViewHolder()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    assignStickyViewHolder()
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    assignStickyViewHolder()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    assignStickyViewHolder()
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    assignStickyViewHolder()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                    assignStickyViewHolder()
                }
            }.also { adapter?.registerAdapterDataObserver(it) }
        }
    private var stickyViewHolder: RecyclerView.ViewHolder? = null
    private val scrollListener = StickyLayoutListener()
    /**
     * -1 means there is no current sticky item. For nextStickyPosition it means no later sticky
     * item.
     */
    private var stickyPosition = -1
    private var nextStickyPosition = -1

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only the first RecyclerView child is attached. Any later ones are ignored.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is RecyclerView) {
                attachRecyclerView(child)
                break
            }
        }
    }

    private fun findNextStickyPosition() {
        val adapter = this.adapter

        adapter ?: return

        // If for some reason we have not yet found our current sticky position, return early.
        // This should only happen when transitioning to a position with no sticky items
        if (stickyPosition == -1) {
            return
        }

        var searchPosition = stickyPosition + 1
        // Reset before the search so a stale value never survives when no later sticky item
        // exists.
        nextStickyPosition = -1

        // Searches forward from the item after the current sticky one. It stops at the first
        // sticky position or at the end of the data.
        while (searchPosition < adapter.itemCount && searchPosition >= 0) {
            if (adapter.isStickyPosition(searchPosition)) {
                nextStickyPosition = searchPosition
                break
            }

            searchPosition++
        }
    }

    private fun updateStickyOffset() {
        val recyclerView = this.recyclerView
        val stickyViewHolder = this.stickyViewHolder

        recyclerView ?: return
        stickyViewHolder ?: return

        val params = stickyViewHolder.itemView.layoutParams as FrameLayout.LayoutParams
        var hasChanged = true

        if (nextStickyPosition == -1) {
            hasChanged = params.topMargin != 0
            params.topMargin = 0
        } else {
            // Null when the next sticky item is not laid out, for example while it is still off
            // screen. The margin then goes back to 0.
            val nextStickyViewHolder = recyclerView.findViewHolderForAdapterPosition(nextStickyPosition)

            if (nextStickyViewHolder != null) {
                val nextY = nextStickyViewHolder.itemView.top
                val stickyHeight = stickyViewHolder.itemView.height
                // Pushes the sticky view up as the next sticky item reaches it, and never down.
                // With the next item's top at 30 and a sticky height of 48, the margin is -18. At
                // 48 or lower on screen it stays 0.
                val newTop = min(nextY - stickyHeight, 0)

                hasChanged = params.topMargin != newTop
                params.topMargin = newTop
            } else {
                hasChanged = params.topMargin != 0
                params.topMargin = 0
            }
        }

        // This runs on every scroll and layout change. Layout params are reassigned only when the
        // margin actually moved.
        if (hasChanged) {
            stickyViewHolder.itemView.layoutParams = params
        }
    }

    private fun updateSticky() {
        // The holder is rebuilt only when the first visible row crosses a sticky boundary.
        // Ordinary scrolling just adjusts the margin.
        if (needsStickyViewHolderAssignment) {
            assignStickyViewHolder()
        } else {
            updateStickyOffset()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun assignStickyViewHolder() {
        // Find header we should draw
        val recyclerAdapter = this.recyclerView?.adapter
        val adapter = this.adapter
        // Reference comparison. It also passes when both are null.
        if (recyclerAdapter !== adapter) {
            // This is not what we want to happen. We should use this.adapter as the source of truth.
            throw InternalError("RecyclerView.adapter and StickyItemLayout.adapter are not the same object instance. Set the StickyItemLayout.adapter property instead of setting the RecyclerView.adapter property directly.")
        }

        val recyclerView = this.recyclerView

        if (recyclerView == null) {
            return
        }

        // Returns when no adapter is set. The unchecked cast lets holders of any type be created
        // and bound.
        adapter as? StickyHeaderAdapter<RecyclerView.ViewHolder> ?: return

        // If there aren't any children yet, start looking at either 0 or -1 the index.
        // This should only happen when we initially assign this.recyclerView
        var index = if (recyclerView.childCount > 0) {
            // Adapter position of the topmost attached child. The backward search starts here.
            recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0))
        } else if (adapter.itemCount > 0) {
            0
        } else {
            -1
        }

        // Search backwards to find the current sticky position
        while (index >= 0 && index < adapter.itemCount) {
            if (adapter.isStickyPosition(index)) {
                break
            }

            index--
        }

        // An index outside the adapter's range means there is no sticky item
        if (index < 0 || index >= adapter.itemCount) {
            index = -1
        }

        if (index == -1) {
            setStickyViewHolder(null)
        } else if (index != stickyPosition) {
            // A fresh holder is created instead of using one from the RecyclerView. The pinned
            // copy is then independent of the row scrolling underneath it.
            setStickyViewHolder(adapter.createViewHolder(this, adapter.getItemViewType(index)))

            val stickyViewHolder = this.stickyViewHolder

            if (stickyViewHolder != null) {
                adapter.bindViewHolder(stickyViewHolder, index)
                stickyViewHolder.itemView.requestLayout()
            }
        } else if (index == stickyPosition) {
            val stickyViewHolder = this.stickyViewHolder
            if (stickyViewHolder != null) {
                // Same position: rebind in place so data changes show up without recreating the
                // view.
                adapter.bindViewHolder(stickyViewHolder, stickyPosition)
            }
        }

        // Update our sticky position
        stickyPosition = index

        // Find next header, the location of which will affect how we draw our sticky header
        findNextStickyPosition()

        // Move the sticky view into place relative to the next sticky item
        updateStickyOffset()
    }

    private val needsStickyViewHolderAssignment: Boolean
        get() {
            val recyclerView = this.recyclerView

            recyclerView ?: return false

            // With no children the first visible position is unknown, so nothing is reassigned.
            if (recyclerView.childCount <= 0) {
                return false
            }

            val currentStickyIndex = this.stickyPosition
            val nextStickyIndex = this.nextStickyPosition

            // No sticky item yet, so another search is made on every scroll or layout.
            if (currentStickyIndex == -1) {
                return true
            }

            val index = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0))

            // With stickyPosition 5 and nextStickyPosition 12, a first visible row of 4 or 12
            // forces reassignment. Rows 5 through 11 only shift the offset. A row of -1 never
            // forces it.
            return index != -1 && (index < currentStickyIndex || (index >= nextStickyIndex && nextStickyIndex != -1))
        }

    private fun setStickyViewHolder(stickyViewHolder: RecyclerView.ViewHolder?) {
        val oldStickyViewHolder = this.stickyViewHolder

        removeView(oldStickyViewHolder?.itemView)

        if (oldStickyViewHolder != null) {
            oldStickyViewHolder.itemView.removeOnLayoutChangeListener(scrollListener)
        }

        this.stickyViewHolder = stickyViewHolder

        if (stickyViewHolder != null) {
            addOnLayoutChangeListener(scrollListener)

            val layoutParams = this.generateDefaultLayoutParams()

            // Full width at the item's own height. Because it is added after the RecyclerView, it
            // draws on top of the list.
            layoutParams.width = LayoutParams.MATCH_PARENT
            layoutParams.height = LayoutParams.WRAP_CONTENT

            addView(stickyViewHolder.itemView, layoutParams)
        }
    }

    private fun attachRecyclerView(recyclerView: RecyclerView?) {
        // Detaches the previous RecyclerView's listeners so it no longer drives updates.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView?.removeOnLayoutChangeListener(scrollListener)

        this.recyclerView = recyclerView
        // Pushes the current adapter so the identity check in assignStickyViewHolder holds.
        this.recyclerView?.adapter = this.adapter
        this.recyclerView?.addOnScrollListener(scrollListener)
        this.recyclerView?.addOnLayoutChangeListener(scrollListener)
    }
}
