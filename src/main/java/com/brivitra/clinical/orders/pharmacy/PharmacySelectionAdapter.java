/*
 * Shows a sectioned list with the currently selected pharmacy above the suggested pharmacies. Only
 * the create factory can build it; it fills both sections and passes the selection flags and
 * listener to the constructor. The base SectionedAdapter asks this class for header, item and
 * footer rows. Headers and footers take their text from PharmacySection2, and item rows get
 * canSelect, canSave and the listener through PharmacyViewHolder.
 */
package com.brivitra.clinical.orders.pharmacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class PharmacySelectionAdapter extends SectionedAdapter<PharmacySection2, Pharmacy>
{
    private final boolean canSelect;
    private final boolean canSave;

    /**
     * Passed to every bound item row, which reports pharmacy selections through it.
     */
    private PharmacySelectionListener listener;

    private PharmacySelectionAdapter(SortedMap<PharmacySection2, List<? extends Pharmacy>> sections,
                                    boolean showEmptySections,
                                    boolean canSelect,
                                    boolean canSave,
                                    PharmacySelectionListener listener)
    {
        super(sections, false);
        this.canSelect = canSelect;
        this.canSave = canSave;
        this.listener = listener;
    }

    /**
     * Both sections are always added, so each gets a header and, when empty, a footer. Example: a
     * null selected pharmacy with two suggestions gives an empty Selected section, shown by its
     * footer text, followed by a Suggested section with two rows.
     */
    public static PharmacySelectionAdapter create(Pharmacy selectedPharmacy, List<Pharmacy> suggestedPharmacies, boolean canSelect, boolean canSave, PharmacySelectionListener listener)
    {
        List<Pharmacy> selections = new ArrayList<>();
        // A null selectedPharmacy leaves the Selected list empty rather than adding a null row.
        if (selectedPharmacy != null)
        {
            selections.add(selectedPharmacy);
        }

        SortedMap<PharmacySection2, List<? extends Pharmacy>> sections = new TreeMap<>();
        sections.put(PharmacySection2.Selected, selections);
        sections.put(PharmacySection2.Suggested, suggestedPharmacies);

        // A section with no pharmacies shows its empty text in its footer row (hasFooter).
        return new PharmacySelectionAdapter(sections, true, canSelect, canSave, listener);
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

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, PharmacySection2 section, Pharmacy item)
    {
        ((PharmacyViewHolder) holder).bind(item, canSelect, canSave, listener);
    }

    /**
     * Unlike the search adapter, the footer text depends on the section, so each empty section
     * shows its own message.
     */
    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, PharmacySection2 section)
    {
        ((NoPharmacyViewHolder)holder).getNoPharmacyView().setText(
                section.getEmptySectionText(holder.itemView.getContext()));
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, PharmacySection2 section)
    {
        ((HeaderViewHolder) holder).bindText(section.getHeaderText(holder.itemView.getContext()));
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, PharmacySection2 section)
    {
        return PharmacyViewHolder.factory.create(parent);
    }

    /**
     * Returns true only for an empty section, which then shows its empty-section text in place of
     * rows.
     */
    @Override
    protected boolean hasFooter(PharmacySection2 section)
    {
        return getSectionSize(section) == 0;
    }
}
