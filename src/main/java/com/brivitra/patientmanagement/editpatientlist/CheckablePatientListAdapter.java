/*
 * Extends the patient list adapter so rows can be toggled as selected, with the selection kept in
 * a caller-supplied SparseBooleanArray keyed by row position. Clicking a row flips its entry,
 * rebinds that row and notifies the open listener. Patients from a system list cannot be toggled
 * and show a toast instead. Binding hides the checkbox and uses a separate background for
 * system-list patients, and it reflects the stored selection in the checkbox and activated state.
 */
package com.brivitra.patientmanagement.editpatientlist;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.PatientListFragment;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.patientlist.PatientListAdapter;
import com.brivitra.patientmanagement.patientlist.PatientOpenListener;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

public class CheckablePatientListAdapter extends PatientListAdapter {
    private Context context;
    private PatientOpenListener listener;
    /**
     * The caller sees selections through this same instance. Deselection deletes the key rather
     * than storing false, so only selected positions remain and the array's size equals the
     * selection count.
     */
    private SparseBooleanArray selectedPositions;

    public CheckablePatientListAdapter(Context context, PLPatientListModel patientListNode, PatientOpenListener listener, SparseBooleanArray selectedPositions, boolean showPatientDetails) {
        super(context, patientListNode, showPatientDetails);
        this.context = context;
        this.selectedPositions = selectedPositions;
        this.listener = listener;
    }

    @Override
    public void onRowClicked(int position) {
        if (getListModel() == null) {
            throw new IllegalStateException("RecyclerView node cannot be null.");
        }

        PLPatient patient = getListModel().getPatients().get(position);

        if (patient.getFromSystemList()) {
            Toast.makeText(context, StringIds.cannotRemoveSystemListPatient, Toast.LENGTH_SHORT).show();
        } else {

            if (selectedPositions.get(position)) {
                selectedPositions.delete(position);
            } else {
                selectedPositions.put(position, true);
            }
            notifyItemChanged(position);

            // The listener is called on every toggle, for a select and for a deselect alike.
            listener.openPatient(patient, OpenPatientSource.PatientList);
        }
    }

    public SparseBooleanArray getSelectedPositions() {
        return selectedPositions;
    }

    public void setItemChecked(PatientViewHolder holder, boolean checked) {
        holder.getCheckBox().setChecked(checked);
        holder.itemView.setActivated(checked);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        PLPatient patient = getListModel().getPatients().get(position);
        PatientViewHolder viewHolder = (PatientViewHolder)holder;

        if(patient.getFromSystemList()) {
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(context, PatientListFragment.systemListRowBackground));
            viewHolder.getCheckBox().setVisibility(View.GONE);
        } else {
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(context, PatientListFragment.patientRowBackground));
            viewHolder.getCheckBox().setVisibility(View.VISIBLE);
        }

        // A missing key reads as false, so unselected rows, including recycled holders, are bound
        // unchecked.
        setItemChecked(viewHolder, selectedPositions.get(position));
    }
}
