package com.brivitra.patientmanagement.patientlist.p;

import android.view.View;
import android.widget.TextView;

import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

/**
 * An adapter to display a list of patients and an at a glance view at the end of a list.
 */
public class PatientListFooter extends PatientListHeader
{
    /**
     * Creates a new instance of {@link PatientListFooter}.
     * @param actions A set of actions supported by the unerlying adapter data.
     * @param model The data model to use
     * @param readOnly True if the selection inforamtion is read only.
     * @param openPatientSource The type of view we're opening a patient from.
     */
    public PatientListFooter(PatientListHeader.HeaderActions actions, PLPatientListModel model, boolean readOnly, OpenPatientSource openPatientSource)
    {
        super(actions, model, readOnly, openPatientSource);
        // This runs after super() has stored the model and actions, so the override can read them.
        // It copies the list title into the host's search text.
        onDataChanged();
    }

    @Override
    protected void onDataChanged()
    {
        if (model == null)
            return;

        updateFooter();
    }

    /**
     * Update the current footer view in the UI.
     */
    public void updateFooter()
    {
        if (model != null && getActions() != null)
            getActions().setSearchText(model.getItemTitle());
    }

    @Override
    public void bindView(View view)
    {
        if (this.model == null)
            return;

        // Only the footer text is bound here. The header's title and clear-search button are not
        // part of this layout.
        TextView headerTextView = (TextView) view.findViewById(ViewIds.footerText);
        headerTextView.setText(getHeaderText());
    }

    @Override
    public int getLayoutResId()
    {
        return LayoutIds.patientListFooter;
    }

    /**
     * Returns true whatever readOnly was passed in.
     */
    @Override
    public boolean isSelectionEnabled()
    {
        return true;
    }
}
