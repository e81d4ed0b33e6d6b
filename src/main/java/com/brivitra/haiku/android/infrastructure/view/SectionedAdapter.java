package com.brivitra.haiku.android.infrastructure.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * RecyclerView.Adapter handling a Map of sections, with headers for each section and optional footers.
 *
 * @param <Section>
 * The map key type; must implement equality and comparison consistent with the position of the item in the list.
 * @param <Item>
 * The type contained in the lists in the map value.
 */
public abstract class SectionedAdapter<Section, Item> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every section key with its full item list, copied from the constructor map with the same
     * ordering. Rows are bound from this map.
     */
    private final SortedMap<Section, List<? extends Item>> sectionItems;
    /**
     * Keyed by each section's header position, so floorKey or floorEntry of any row position
     * yields the section that row belongs to.
     */
    private final TreeMap<Integer, SectionEntry<Section>> sectionEntries;
    /**
     * Total row count: one header per section, its items, and one footer for each section where
     * hasFooter is true.
     */
    private int itemCount;

    protected SectionedAdapter(final SortedMap<Section, List<? extends Item>> sections, boolean hasStableIds) {
        this.sectionItems = new TreeMap<>(sections);

        // hasFooter is called from here during construction, before any subclass field is
        // assigned, so an override must not depend on subclass state.
        Pair<TreeMap<Integer, SectionEntry<Section>>, Integer> sectionEntries = computeEntries(sections);
        this.sectionEntries = sectionEntries.first;
        itemCount = sectionEntries.second;

        setHasStableIds(hasStableIds);
    }

    /**
     * Computes the key/section-to-item-positional-offset map used for proxying item positions in
     * the RecyclerView adapter. The resultant map has a header position as its key and the
     * section key with its header and footer positions as its value.
     *
     * @param sections
     * The sections to compute the addressable map entries from.
     *
     * @return Pair of the map from each section's header position to its entry, and the total
     * number of positions.
     */
    private Pair<TreeMap<Integer, SectionEntry<Section>>, Integer> computeEntries(
            final SortedMap<Section, List<? extends Item>> sections) {

        final TreeMap<Integer, SectionEntry<Section>> sectionEntries = new TreeMap<>();
        // Example: section A with 2 items and no footer, then B with 3 items and a footer. A has
        // header 0 and items 1 to 2. B has header 3, items 4 to 6 and footer 7. The total is 8 and
        // the entries are {0: A(0, -1), 3: B(3, 7)}. An empty section still takes one row for its
        // header.
        int nextOffset = 0;
        for (Section key : sections.keySet()) {
            final int sectionSize = sections.get(key).size();
            final boolean hasFooter = hasFooter(key);
            // -1 marks "no footer". No row position is negative, so -1 never matches a row.
            sectionEntries.put(nextOffset, new SectionEntry<>(key, nextOffset, hasFooter ? nextOffset + sectionSize + 1 : -1));
            // One row for the header plus the items, and one more for the footer.
            nextOffset += sectionSize + (hasFooter ? 2 : 1);
        }
        return new Pair<>(sectionEntries, nextOffset);
    }

    /**
     * Get the index of the specified position within the section it belongs (where the first item
     * after the section header would be 0 and each subsequent item 1, 2, etc.).
     *
     * @param position
     * The global position in the recycler view data set.
     *
     * @return
     * The local 0-based index within the section.
     */
    private static <S> int indexInSection(int position, TreeMap<Integer, SectionEntry<S>> sectionOffsets) {
        // Needs a non-empty map and a position of at least 0, otherwise floorKey is null. For
        // example, position 5 with headers at 0 and 3 gives 5 - 3 - 1 = 1.
        final Integer floorKey = sectionOffsets.floorKey(position);
        return position - sectionOffsets.get(floorKey).headerPosition - 1;
    }

    /**
     * Get the section containing the specified position.
     */
    private static <S> S sectionAt(final int position, final TreeMap<Integer, SectionEntry<S>> sectionEntries) {
        return entryAt(position, sectionEntries).section;
    }

    /**
     * Get the section information containing the specified position.
     */
    private static <S> SectionEntry<S> entryAt(final int position, final TreeMap<Integer, SectionEntry<S>> sectionEntries) {
        // floorKey is null for an empty map, so callers must pass only positions below
        // getItemCount.
        final Integer floorKey = sectionEntries.floorKey(position);
        return sectionEntries.get(floorKey);
    }

    /**
     * Must be called to restore view interactivity when the contained sections have been changed.
     */
    private void refreshEntries() {
        // Cleared and refilled in place because the field is final. itemCount is set in the same
        // step so it always matches the entries.
        this.sectionEntries.clear();
        final Pair<TreeMap<Integer, SectionEntry<Section>>, Integer> entries = computeEntries(sectionItems);
        this.sectionEntries.putAll(entries.first);
        this.itemCount = entries.second;
    }

    /**
     * Adds the specified sections to the view, replacing the items of any sections that already exist.
     *
     * Note: This will require a deferred resource update to the view via the {@code notifyDataSetChanged}
     * method (and cause a flash/'blinking' effect in the view as the existing layout is invalidated!).
     */
    @UiThread
    public final void addSections(SortedMap<Section, List<? extends Item>> sections) {
        // Keys that compare equal to existing ones replace those lists; other sections keep their
        // items.
        this.sectionItems.putAll(sections);
        refreshEntries();
        notifyDataSetChanged();
    }

    /**
     * Returns the offset of the header for the specified section, or -1 if we cannot find the
     * header for the section.
     */
    @UiThread
    public final int getSectionPosition(Section section) {
        int result = -1;
        // Linear scan using equals rather than the map ordering; the first match wins.
        for (Map.Entry<Integer, SectionEntry<Section>> entry : sectionEntries.entrySet()) {
            if (entry.getValue().section.equals(section)) {
                result = entry.getValue().headerPosition;
                break;
            }
        }
        return result;
    }

    /**
     * Get the number of items in the specified section. Does not count the section header, if any.
     */
    @UiThread
    public final int getSectionSize(Section section) {
        // An unknown section yields null from the map, so size() throws NullPointerException.
        final List<? extends Item> sectionItems = this.sectionItems.get(section);
        return sectionItems.size();
    }

    /**
     * Get the list of the items in the specified section. Does not include ui-only section
     * items, such as the section header.
     */
    @UiThread
    public final List<? extends Item> getSectionItems(Section section) {
        return this.sectionItems.get(section);
    }

    /**
     * Get the index of the specified position within the section it belongs (where the first item
     * after the section header would be 0 and each subsequent item 1, 2, etc.).
     *
     * @param position
     * The global position in the recycler view data set.
     *
     * @return
     * The local 0-based index within the section.
     */
    protected final int getIndexInSection(int position) {
        // Same arithmetic as indexInSection, against the current entries; it gives -1 for a header
        // row.
        return position - entryAt(position, sectionEntries).headerPosition - 1;
    }

    /**
     * Get the section key mapped to the specified position.
     *
     * @param position
     * Position in recycler view data set.
     *
     * @return
     * The section key associated with the position.
     */
    protected final Section getSection(int position) {
        return sectionAt(position, sectionEntries);
    }

    /**
     * Returns whether the specified (0-based) position represents the position of the end/footer
     * view for the section which it is contained.
     */
    protected final boolean isFooterPosition(final int globalPosition) {
        // A section without a footer stores -1, which never equals a valid position.
        return sectionEntries.floorEntry(globalPosition).getValue().footerPosition == globalPosition;
    }

    /**
     * Returns whether the specified (0-based) position represents the position of the header
     * view for the section which it is contained.
     */
    public final boolean isHeaderPosition(final int position) {
        // Header positions are exactly the keys of sectionEntries.
        return sectionEntries.containsKey(position);
    }

    /**
     * Refresh the layout of the entire list.
     */
    @UiThread
    public void refresh() {
        refreshEntries();
        notifyDataSetChanged();
    }

    /**
     * Implementations should attach the specified item to the view holder.
     *
     * @param holder
     * The holder which presents the view of the item.
     * @param section
     * The section the item belongs to.
     * @param item
     * The item to bind.
     */
    protected abstract void bindItemViewHolder(final RecyclerView.ViewHolder holder, final Section section, final Item item);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, final Section section);

    /**
     * Called for every section each time positions are recomputed, including during construction.
     * Returning true adds one row after the section's items.
     */
    protected boolean hasFooter(final Section section) {
        return false;
    }

    /**
     * Implementations should attach the specified item to the view holder.
     * The default implementation does nothing.
     *
     * @param holder
     * The holder which presents the view of the item.
     * @param section
     * The section represented by the footer.
     */
    @SuppressWarnings("EmptyMethod")
    protected void bindFooterViewHolder(final RecyclerView.ViewHolder holder, final Section section) { }

    /**
     * Create an ViewHolder implementation with a special view use for the footer of each section.
     * The default implementation returns an empty ViewHolder; implementations which return true for
     * {@code hasFooter} should override this method.
     *
     * @param parent
     * The parent view.
     * @return
     * New view holder.
     */
    protected RecyclerView.ViewHolder createFooterViewHolder(final ViewGroup parent) {
        return new EmptyViewHolder(parent);
    }

    /**
     * Create an ViewHolder implementation with a special view use for the header of each section.
     *
     * @param parent
     * The parent view.
     * @return
     * New view holder.
     */
    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(final ViewGroup parent);

    /**
     * Implementations should attach the specified item to the view holder.
     *
     * @param holder
     * The holder which presents the view of the item.
     * @param section
     * The section the header belongs to.
     */
    protected abstract void bindHeaderViewHolder(final RecyclerView.ViewHolder holder, final Section section);

    @UiThread
    public final void removeItem(final Section section, final int relativePosition) {
        // The header position is read from the entries before they are recomputed. For example,
        // header 3 and relativePosition 1 give row 5.
        final int position = getSectionPosition(section) + relativePosition + 1;

        // The stored list is copied and replaced, never changed in place, so the list the caller
        // handed in stays intact.
        final ArrayList<Item> newSectionItems = new ArrayList<>(this.sectionItems.get(section));
        // With an int argument, this removes by index, not by equality.
        newSectionItems.remove(relativePosition);
        this.sectionItems.put(section, newSectionItems);
        refreshEntries();

        notifyItemRemoved(position);
        // Later rows shift up, and their in-section index and view type (the header position) can
        // change, so every row from the removed one on is rebound.
        notifyItemRangeChanged(position, this.itemCount);
    }

    @UiThread
    public final void removeSection(final Section section) {
        // Sections not in the map are ignored.
        if (!this.sectionItems.containsKey(section)) {
            return;
        }

        // Read before removal, because after refreshEntries the section no longer has a header
        // position.
        final int position = getSectionPosition(section);
        final boolean hadFooter = sectionEntries.get(position).footerPosition != -1;
        final List<? extends Item> items = this.sectionItems.remove(section);
        refreshEntries();
        // The header row plus its items, and the footer row if the section had one.
        notifyItemRangeRemoved(position, items.size() + (hadFooter ? 2 : 1));
        notifyItemRangeChanged(position, this.itemCount);
    }

    /**
     * Resets the entire collection to the specified collection, and refreshes the view.
     *
     * This will require a deferred resource update to the view via the {@code notifyDataSetChanged}
     * method (and cause a flash/'blinking' effect in the view as the existing layout is invalidated!).
     * This is not terrible if you intend on doing this rarely (e.g. every several seconds).
     *
     * @param sections
     * The new sections to populate the view with.
     *
     * @deprecated Use @see {@link #updateWithDiff(SortedMap, DiffCallback)}
     */
    @UiThread
    @Deprecated
    public final void setSections(SortedMap<Section, List<? extends Item>> sections) {
        // Cleared and refilled rather than replaced, so the map keeps its ordering and stays the
        // same instance.
        this.sectionItems.clear();
        this.sectionItems.putAll(sections);
        refreshEntries();
        notifyDataSetChanged();
    }

    /**
     * Performs an update equivalent to @see {@link #setSections} via diff calculation
     * for detection and generation of update calls.
     *
     * @param newSections
     * The new set of sections to assign to the adapter.
     * @param callback
     * Compares old and new items and sections.
     */
    public final void updateWithDiff(
            final SortedMap<Section, List<? extends Item>> newSections,
            final DiffCallback<Section, Item> callback) {
        // The diff reads old rows from the current fields and new rows from newEntries and
        // newSections. The fields must therefore not change until calculateDiff returns.
        final Pair<TreeMap<Integer, SectionEntry<Section>>, Integer> result = computeEntries(newSections);
        final TreeMap<Integer, SectionEntry<Section>> newEntries = result.first;
        // The last argument, false, turns off move detection.
        final DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                final Section oldSection = getSection(oldItemPosition);
                final Section newSection = sectionAt(newItemPosition, newEntries);
                final boolean isOldHeader = isHeaderPosition(oldItemPosition);
                final boolean isNewHeader = newEntries.containsKey(newItemPosition);

                final boolean isOldFooter = isFooterPosition(oldItemPosition);
                final boolean isNewFooter = entryAt(newItemPosition, newEntries).footerPosition == newItemPosition;
                if (isOldFooter || isNewFooter) {
                    return isOldFooter && isNewFooter && callback.areSectionsTheSame(oldSection, newSection);
                }

                // Rows that are headers on neither side are compared through the callback's item
                // methods.
                if (!isOldHeader && !isNewHeader) {
                    final Item oldItem = sectionItems.get(sectionAt(oldItemPosition, sectionEntries)).get(indexInSection(oldItemPosition, sectionEntries));
                    final Item newItem = newSections.get(sectionAt(newItemPosition, newEntries)).get(indexInSection(newItemPosition, newEntries));
                    return callback.areItemsTheSame(oldItem, newItem);
                }

                if (isOldHeader && isNewHeader) {
                    return callback.areSectionsTheSame(oldSection, newSection);
                }

                // A header row never matches a non-header row.
                return false;
            }

            @Override public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                final Section oldSection = getSection(oldItemPosition);
                final Section newSection = sectionAt(newItemPosition, newEntries);
                final boolean isOldHeader = isHeaderPosition(oldItemPosition);
                final boolean isNewHeader = newEntries.containsKey(newItemPosition);

                final boolean isOldFooter = isFooterPosition(oldItemPosition);
                final boolean isNewFooter = entryAt(newItemPosition, newEntries).footerPosition == newItemPosition;
                if (isOldFooter || isNewFooter) {
                    return isOldFooter && isNewFooter && callback.areSectionContentsTheSame(oldSection, newSection);
                }

                if (!isOldHeader && !isNewHeader) {
                    final Item oldItem = sectionItems.get(sectionAt(oldItemPosition, sectionEntries)).get(indexInSection(oldItemPosition, sectionEntries));
                    final Item newItem = newSections.get(sectionAt(newItemPosition, newEntries)).get(indexInSection(newItemPosition, newEntries));
                    return callback.areContentsTheSame(oldItem, newItem);
                }

                if (isOldHeader && isNewHeader) {
                    return callback.areSectionContentsTheSame(oldSection, newSection);
                }

                return false;
            }

            @Override public int getNewListSize() {
                return result.second;
            }

            @Override public int getOldListSize() {
                return itemCount;
            }
        }, false);

        // State is switched to the new sections before dispatching, because the dispatched
        // notifications make the view bind against the adapter's current data.
        this.sectionItems.clear();
        this.sectionItems.putAll(newSections);
        this.sectionEntries.clear();
        this.sectionEntries.putAll(newEntries);
        itemCount = result.second;

        diff.dispatchUpdatesTo(this);
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // An item row's view type is its section's header position, which lets onCreateViewHolder
        // pass that section to createItemViewHolder.
        final Map.Entry<Integer, SectionEntry<Section>> headerOffset = this.sectionEntries.floorEntry(position);
        if (position == headerOffset.getValue().headerPosition) {
            return TYPE_HEADER;
        }

        if (position == headerOffset.getValue().footerPosition) {
            return TYPE_FOOTER;
        }

        return headerOffset.getKey();
    }

    // Item view types are the header position of their section, which is never negative,
    // so these negative types cannot clash with them.
    private static final int TYPE_HEADER = -2;

    private static final int TYPE_FOOTER = -3;

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SectionEntry<Section> entry = entryAt(position, this.sectionEntries);
        if (entry.headerPosition == position) {
            bindHeaderViewHolder(holder, entry.section);
        } else if (entry.footerPosition == position) {
            bindFooterViewHolder(holder, entry.section);
        } else {
            // getIndexInSection gives the index into this section's item list.
            bindItemViewHolder(holder, entry.section, this.sectionItems.get(entry.section).get(getIndexInSection(position)));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == TYPE_HEADER) {
            return createHeaderViewHolder(parent);
        }

        if (viewType == TYPE_FOOTER) {
            return createFooterViewHolder(parent);
        }

        // Non-negative view types are looked up as header positions in the current entries; a type
        // that is no longer a header position throws.
        if (this.sectionEntries.containsKey(viewType)) {
            return createItemViewHolder(parent, this.sectionEntries.get(viewType).section);
        }

        throw new IllegalStateException("Unknown view type");
    }

    /**
     * Holder around a bare View with no content. It is the default footer holder.
     */
    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(ViewGroup parent) {
            super(new View(parent.getContext()));
        }
    }

    /**
     * One section's rows. footerPosition is -1 when the section has no footer. Entries are ordered
     * by header position.
     */
    private static final class SectionEntry<S> implements Comparable<SectionEntry<S>> {
        private final S section;
        private final int headerPosition;
        private final int footerPosition;

        @Override public int compareTo(@NonNull SectionEntry<S> entry) {
            return Integer.compare(this.headerPosition, entry.headerPosition);
        }

        private SectionEntry(S section, int headerPosition, int footerPosition) {
            this.section = section;
            this.headerPosition = headerPosition;
            this.footerPosition = footerPosition;
        }
    }
}
