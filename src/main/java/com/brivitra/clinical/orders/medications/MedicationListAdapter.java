/*
 * Splits a flat medication list into at most two sections and hands them to SectionedAdapter,
 * which maps positions to headers and items. create sends entries for which isFAM is true to
 * ClinicAdministeredMeds and all others to PrescribedMeds, and leaves out a section when its group
 * is empty. Headers bind with their section's size. Items bind through MedicationViewHolder, which
 * passes row clicks to the one listener given to create.
 */
package com.brivitra.clinical.orders.medications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.model.OEEntryMed;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.haiku.android.util.UniqueHashes;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Adapter for displaying medication lists
 */
public class MedicationListAdapter extends SectionedAdapter<MedListSection, OEEntryMed> {
    private final Context context;
    private final boolean hideOrderableIcon;
    private final UniqueHashes uniqueHashes;
    private final MedicationSelectionListener listener;

    //use create to build an instance
    private MedicationListAdapter(Context context, SortedMap<MedListSection, List<? extends OEEntryMed>> sections, boolean hideOrderableIcon, MedicationSelectionListener listener) {
        super(sections, true);
        this.context = context;
        this.hideOrderableIcon = hideOrderableIcon;
        // Each adapter has its own hash table, so item ids are produced per adapter instance.
        this.uniqueHashes = new UniqueHashes();
        this.listener = listener;
    }

    public static MedicationListAdapter create(Context context, List<OEEntryMed> medications, boolean hideOrderableIcon, MedicationSelectionListener listener) {
        List<OEEntryMed> fam = new ArrayList<>();
        List<OEEntryMed> other = new ArrayList<>();
        // A TreeMap orders the sections by MedListSection's natural order, which for an enum is
        // declaration order, not the order the puts below run.
        SortedMap<MedListSection, List<? extends OEEntryMed>> sections = new TreeMap<>();

        // Entries keep their input order within each section.
        for (OEEntryMed item : medications) {
            if (item.isFAM()) {
                fam.add(item);
            } else {
                other.add(item);
            }
        }

        //create a map and determine what sections need to be created
        if (!other.isEmpty()) {
            sections.put(MedListSection.PrescribedMeds, other);
        }
        if (!fam.isEmpty()) {
            sections.put(MedListSection.ClinicAdministeredMeds, fam);
        }

        return new MedicationListAdapter(context, sections, hideOrderableIcon, listener);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new MedSectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.medSectionHeader, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, MedListSection section, OEEntryMed medication) {
        ((MedicationViewHolder) viewHolder).bind(context, medication, hideOrderableIcon, listener);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, MedListSection section) {
        ((MedSectionViewHolder) viewHolder).bindSection(context, section, getSectionSize(section));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, MedListSection section) {
        return new MedicationViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.medListItem, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the section name and the adapter position: for example
        // "PrescribedMeds_3" is hashed. A position with no section gets 0. Because position is
        // part of the key, the id stands for a slot, not for a particular medication.
        MedListSection section = getSection(position);
        return section == null ?
                0 :
                uniqueHashes.getUniqueHash(String.format("%s_%s", section.name(), position));
    }
}
