/*
 * Shows pharmacy search results as a sectioned RecyclerView list, split into a search-results
 * section and a mail-order section. buildSections turns the two lists into the sorted section map,
 * and the base SectionedAdapter then asks this class to create and bind header, item and footer
 * rows for each section. Section headers get their title from PharmacySection.Companion.titleFor,
 * which also receives the selected type. Item rows pass the canSelect and canSave flags and the
 * selection listener on to PharmacyViewHolder. A section with no pharmacies gets a footer row that
 * says no pharmacies were found.
 */
package com.brivitra.clinical.orders.pharmacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.model.PharmacyType;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.haiku.android.infrastructure.view.SelectableHolder;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class PharmacySearchAdapter extends SectionedAdapter<PharmacySection, Pharmacy>
{
    /**
     * Handed to every bound PharmacyViewHolder together with canSave and the listener.
     */
    private final boolean canSelect;
    private final boolean canSave;

    private PharmacySelectionListener listener;
    /**
     * Only used to build header titles, so the fragment updates it through setSelectedType when
     * the user picks another type.
     */
    private PharmacyType selectedType;

    public PharmacySearchAdapter(SortedMap<PharmacySection, List<? extends Pharmacy>> sections,
                                 boolean showEmptySections,
                                 PharmacyType selectedType,
                                 boolean canSelect,
                                 boolean canSave,
                                 PharmacySelectionListener listener)
    {
        super(sections, false);
        this.selectedType = selectedType;
        this.canSelect = canSelect;
        this.canSave = canSave;
        this.listener = listener;
    }

    /**
     * The TreeMap orders sections by PharmacySection's natural order, not by insertion order.
     * SearchResults is always added, even when the list is empty, so its footer can show the
     * no-results text.
     */
    public static SortedMap<PharmacySection, List<? extends Pharmacy>> buildSections(List<Pharmacy> searchResults, List<Pharmacy> mailOrder)
    {
        SortedMap<PharmacySection, List<? extends Pharmacy>> sectionMap = new TreeMap<>();
        sectionMap.put(PharmacySection.SearchResults, searchResults);

        // An empty mail-order list adds no section, so no header or footer row appears for it.
        if (!mailOrder.isEmpty())
        {
            sectionMap.put(PharmacySection.MailOrder, mailOrder);
        }

        return sectionMap;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds2.pharmacyItemLayout, parent, false);
        return new NoPharmacyViewHolder(view);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent)
    {
        return HeaderViewHolder.Companion.create(parent);
    }

    /**
     * Counts every row the base adapter reports, not only pharmacies.
     */
    public boolean hasItems()
    {
        return getItemCount() != 0;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, PharmacySection section, Pharmacy item)
    {
        ((PharmacyViewHolder) holder).bind(item, canSelect, canSave, listener);
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, PharmacySection section)
    {
        ((NoPharmacyViewHolder) holder).getNoPharmacyView().setText(OrderResourceIds.noPharmaciesFound);
    }

    /**
     * The title is rebuilt on each bind, so a change made with setSelectedType shows the next time
     * the header is bound.
     */
    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, PharmacySection section)
    {
        ((HeaderViewHolder) holder).bindText(PharmacySection.Companion.titleFor(section, selectedType, holder.itemView.getContext()));
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, PharmacySection section)
    {
        return PharmacyViewHolder.factory.create(parent);
    }

    public void setSelectedType(PharmacyType selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Returns true only for an empty section, so the footer's noPharmaciesFound text replaces the
     * missing rows.
     */
    @Override
    protected boolean hasFooter(PharmacySection key)
    {
        return getSectionSize(key) == 0;
    }

    /**
     * Pairs the adapter with a loading view; the fragment sets its selected flag from the server's
     * "more" flag.
     */
    public static class ListBinder extends SelectableHolder<PharmacySearchAdapter> {
        public ListBinder(@NonNull PharmacySearchAdapter adapter, @NonNull View loadingView) {
            super(adapter, loadingView);
        }
    }
}
