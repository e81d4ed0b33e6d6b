/*
 * Adds stable item IDs, per-section status and click forwarding on top of the shared sectioned
 * adapter. setSections stores the status map and then hands the items to the base class. getItemId
 * hashes a text key made from the section key plus "Header", "Footer", or "|" and the item key.
 * Subclasses must therefore return keys that stay the same for the same data.
 */
package com.brivitra.clinical.clinicalreview.view.adapter;

import app.clinical.review.model.SectionStatus;
import com.brivitra.clinical.clinicalreview.view.ItemBinder;
import com.brivitra.haiku.android.util.UniqueHashes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public abstract class SectionedAdapter<Section, Item> extends com.brivitra.haiku.android.infrastructure.view.SectionedAdapter<Section, Item> {

    private final UniqueHashes idHasher;
    private final ItemBinder<Section, ? super Item> itemClickListener;
    /**
     * Filled only by setSections, keyed by the same sections as the items.
     */
    private Map<Section, SectionStatus> sectionStyles = new HashMap<>();

    protected SectionedAdapter(
            SortedMap<Section, List<? extends Item>> sections,
            ItemBinder<Section, ? super Item> listener) {
        super(sections, true);
        this.itemClickListener = listener;
        idHasher = new UniqueHashes();
    }

    protected final int getSectionLayout(Section section) {
        // Reads the count field of the stored status, which requires setSections to have supplied
        // status for this section.
        return sectionStyles.get(section).count;
    }

    protected final boolean isSectionFlagged(Section section) {
        // A section without stored status counts as not flagged.
        return sectionStyles.containsKey(section) && sectionStyles.get(section).flag;
    }

    protected abstract String getSectionKey(Section section);
    protected abstract String getItemKey(Section section, Item item);
    protected final ItemBinder<Section, ? super Item> getClickListener() { return itemClickListener; };

    public void setSections(SortedMap<Section, List<? extends Item>> items, Map<Section, SectionStatus> sectionData) {
        // Both maps must have exactly the same section keys, so every section shown has status to
        // read.
        if (!items.keySet().equals(sectionData.keySet())) {
            throw new IllegalArgumentException("Both the items map and section data map need to have the same set of keys");
        }
        // Status is replaced before the items are passed on, so anything the base class does with
        // the new items already finds matching status.
        sectionStyles.clear();
        sectionStyles.putAll(sectionData);

        super.setSections(items);
    }

    @Override
    public final long getItemId(int position) {
        final Section section = getSection(position);

        if (isHeaderPosition(position)) {
            // The suffix keeps header, footer and item IDs apart. For section key "R", the header
            // hashes "RHeader" and an item with key "7" hashes "R|7".
            return idHasher.getUniqueHash(getSectionKey(section) + "Header");
        } else if (isFooterPosition(position)) {
            return idHasher.getUniqueHash((getSectionKey(section) + "Footer"));
        } else {
            final Item item = getSectionItems(section).get(getIndexInSection(position));
            return idHasher.getUniqueHash(getSectionKey(section) + "|" + getItemKey(section, item));
        }
    }
}
