package com.brivitra.patientmanagement.patientlist.p;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.PluralIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlist.PatientListAdapter;
import com.brivitra.patientmanagement.patientlist.PatientOpenListener;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;
import com.brivitra.patientmanagement.patientlist.fragments.PatientListFragment;

/**
 * An adapter that provides the data for a list of patients and an at a glance view at the beginning of a list.
 */
public class PatientListHeader extends PatientListAdapter
{
    private final HeaderActions actions;
    private final OpenPatientSource openPatientSource;

    /**
     * Create a new instance of {@link PatientListHeader}.
     * @param actions A set of actions exposed by the adapter.
     * @param model The data model to use
     * @param readOnly True if we're readonly.
     * @param openPatientSource A marker for how we are opening a patient from this adapter.
     */
    public PatientListHeader(HeaderActions actions, PLPatientListModel model, boolean readOnly, OpenPatientSource openPatientSource)
    {
        // actions must not be null; its context is read before any field is set. The null check in
        // getHeaderText does not cover construction.
        super(actions.getContext(), model, readOnly);
        this.actions = actions;
        this.openPatientSource = openPatientSource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPatientPosition(RecyclerView.ViewHolder holder)
    {
        // The header row takes adapter position 0, so patient indices run one behind. Adapter
        // position 1 maps to patient 0.
        return super.getPatientPosition(holder) - 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRowClicked(int position)
    {
        PLPatient patient = getListModel().getPatients().get(position);
        actions.openPatient(patient, openPatientSource);
    }

    /**
     * Get the actions available on the header.
     * @return The actions.
     */
    protected HeaderActions getActions()
    {
        return this.actions;
    }

    /**
     * Retrieves the title text to display for the header view.
     *
     * @return Title text.
     */
    protected String getHeaderText() {
        int totalPatientsInList = (this.model == null) ? 0 : this.model.getTotalPatients();

        // When the count is shown, it uses the model's total and is set against the fixed
        // threshold. Otherwise the plural is chosen by the size of the loaded list.
        if (actions != null && actions.isCountVisible())
        {
            // Show the number of patients against the list limit.
            return getContext().getResources().getString(StringIds.patientCountWithLimit, totalPatientsInList,
                    PatientListFragment.taskCountThreshold);
        }

        // Show the number of patients using a plural pattern.
        return getContext().getResources().getQuantityString(PluralIds.patientCount, this.model.getPatients().size(),
                this.model.getPatients().size());
    }

    /**
     * Get the position of a patient by their ID.
     * @param patientID The ID to search for.
     * @return The position of the patient in the adapter, counting the header row. 0 if it couldn't be found.
     */
    public int getPositionOf(String patientID)
    {
        // A missing ID makes indexOf return -1, so the result is 0, which is also the header's own
        // position. Callers cannot tell "not found" from the header row.
        int l = model.getPatients().indexOf(model.getPatientById(patientID));
        return l + 1;
    }

    @Override
    public void bindView(View view)
    {
        // With no model, the recycled view keeps whatever text it held before.
        if (this.model == null)
            return;

        TextView headerTextView = (TextView) view.findViewById(ViewIds.headerText);
        headerTextView.setText(getHeaderText());

        TextView title = view.findViewById(ViewIds.headerTitle);
        // A null or empty title clears the text. Any other title is shown without leading or
        // trailing spaces.
        title.setText(TextUtils.isEmpty(model.getItemTitle()) ? null : model.getItemTitle().trim());

        // A new listener is set on every bind, replacing the one from the previous bind of this
        // view.
        view.findViewById(ViewIds.clearSearchButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                actions.clearSearch();
            }
        });
    }

    @Override
    public int getLayoutResId()
    {
        return LayoutIds.patientListHeader;
    }

    public interface HeaderActions extends PatientOpenListener
    {
        void clearSearch();

        void setSearchText(CharSequence text);

        Context getContext();

        boolean isCountVisible();
    }
}
