/*
 * Feeds a SectionedAdapter keyed by QuickListType with plain one-line text rows for headers,
 * diagnoses and a footer. The owning fragment pushes two pieces of state in before a rebind. The
 * set of diagnosis IDs already chosen greys rows out. The footer state, together with the
 * fragment's last category, decides where the load-more row goes. Taps leave through the
 * calculator listener or, for the footer, through the fragment's search.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.R;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.model.clinical.diagnosis.Diagnosis;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * The diagnoses of the search screen, one section per quick list or search source. A tapped
 * diagnosis goes to the listener, through the calculator when it needs one; diagnoses already on
 * the encounter are shown disabled. With more results to load, the last section ends in a row that
 * loads them.
 */
final class DiagnosisAdapter extends SectionedAdapter<QuickListType, Diagnosis> {

    private final DxSearchFragment.DxCalculatorListener listener;
    private final DxSearchFragment fragment;
    /**
     * Starts as an empty set rather than null, so bindItemViewHolder can call contains before the
     * fragment sets any IDs; a later set stores the given reference.
     */
    private Set<String> selectedIds = Collections.emptySet();
    /**
     * Null until set, and then hasFooter is false for every section, since only LoadMore shows a
     * footer.
     */
    private ResultsFooterState footerState;

    DiagnosisAdapter(DxSearchFragment.DxCalculatorListener listener, DxSearchFragment fragment) {
        // The TreeMap keeps the sections in the natural order of QuickListType.
        super(new TreeMap<QuickListType, List<? extends Diagnosis>>(), false);
        this.listener = listener;
        this.fragment = fragment;
    }

    void setSelectedIds(Set<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    void setFooterState(ResultsFooterState footerState) {
        this.footerState = footerState;
    }

    /**
     * Every row type inflates the platform's single-line list item, so header, item and footer
     * holders each wrap a bare TextView that the bind methods cast back; attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    private static TextView createText(ViewGroup parent) {
        return (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(createText(parent)) { };
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, QuickListType section) {
        ((TextView) holder.itemView).setText(section.name());
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, QuickListType section) {
        return new RecyclerView.ViewHolder(createText(parent)) { };
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, QuickListType section, final Diagnosis diagnosis) {
        TextView text = (TextView) holder.itemView;
        text.setText(diagnosis.getName());
        // Rows whose ID is in the selected set are disabled; for example, with selected IDs {A}, a
        // row for diagnosis A is greyed out while B stays enabled.
        text.setEnabled(!selectedIds.contains(diagnosis.getDiagnosisID()));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled row, one already on the encounter, never reaches the listener.
                if (!v.isEnabled()) {
                    return;
                }
                // Both null and NotRequired mean no calculator; any other requirement opens the
                // calculator with that requirement instead of selecting the diagnosis directly.
                if (diagnosis.getDxCalculatorRequirement() != null
                        && diagnosis.getDxCalculatorRequirement() != Diagnosis.DxCalculatorRequirement.NotRequired) {
                    listener.showDxCalculator(diagnosis.getDxCalculatorRequirement(), diagnosis);
                } else {
                    listener.onDiagnosisSelected(diagnosis);
                }
            }
        });
    }

    @Override
    protected boolean hasFooter(QuickListType section) {
        // At most one section gets the footer: the one the fragment reports as its last category,
        // and only while the state is LoadMore; a null fragment shows no footer.
        return footerState == ResultsFooterState.LoadMore && fragment != null && section == fragment.getLastCategory();
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(createText(parent)) { };
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, QuickListType section) {
        ((TextView) holder.itemView).setText(R.string.load_more);
        // Tapping the footer runs the fragment's diagnosis search.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.searchDiagnoses();
            }
        });
    }
}
