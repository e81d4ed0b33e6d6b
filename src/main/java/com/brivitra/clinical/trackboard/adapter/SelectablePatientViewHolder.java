/*
 * A patient row that can show a selection checkbox. bind passes its selected flag to
 * bindSelection, which shows or hides the checkbox, sets its checked state from the patient's
 * selectedForTrtEdit and keeps the flag in the selected field. While that field is true, a row
 * click flips the checkbox itself. Both a row click and a direct checkbox click then report the
 * row's adapter position through the action listener's onRowLongClick. Otherwise row clicks go to
 * the parent handler.
 */
package com.brivitra.clinical.trackboard.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.brivitra.clinical.trackboard.IdRes;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowActionListener;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowClickListener;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public class SelectablePatientViewHolder extends PatientRowViewHolder {
    /**
     * May be null, and selection changes are then not reported to anyone.
     */
    private final PatientRowActionListener selectionListener;
    private CheckBox checkBox;
    private boolean selected;

    public SelectablePatientViewHolder(View itemView, PatientRowClickListener clickListener, PatientRowActionListener actionListener)
    {
        super(itemView, clickListener);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        this.selectionListener = actionListener;
        // The layout may lack this checkbox, so every later use checks for null.
        this.checkBox = (CheckBox)itemView.findViewById(IdRes.selectionCheckBox);
        CheckBox box = checkBox;
        if(box!=null)
        {
            box.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View it)
                {
                    // The CheckBox has already flipped its own state on this click, so false skips
                    // the manual toggle and only reports the change.
                    toggleSelection(false);
                }
            });
        }
    }

    private final void bindSelection(boolean showCheckBox, EDTrackboardPatient patient)
    {
        // This field follows the checkbox's visibility rather than the patient's checked state,
        // and it decides how onClick routes taps.
        selected = showCheckBox;
        CheckBox box;
        if((box = checkBox)!=null)
        {
            int visibility;
            if(showCheckBox)
            {
                visibility = View.VISIBLE;
            }
            else
            {
                if(showCheckBox)
                {
                    throw new NoWhenBranchMatchedException();
                }

                // GONE rather than INVISIBLE, so the hidden checkbox takes no space in the row.
                visibility = View.GONE;
            }
            box.setVisibility(visibility);
        }
        if((box = checkBox)!=null)
        {
            // The checked state is copied from the patient even while the box is hidden, so it is
            // already set when the box next becomes visible.
            box.setChecked(patient.getSelectedForTrtEdit());
        }
    }

    @Override
    public void bind(EDTrackboardPatient patient, boolean selected, boolean mode)
    {
        Intrinsics.checkParameterIsNotNull(patient, "patient");
        super.bind(patient, selected, mode);
        this.bindSelection(selected, patient);
    }
    /**
     * Toggles selection state of the row's checkbox
     *
     * @param userSelected Indicates whether the checkbox still has to be toggled, i.e. the selection did not originate at the checkbox
     */
    private void toggleSelection(boolean userSelected)
    {
        // True only for row taps, where the checkbox has not flipped itself and must be flipped
        // here.
        if(userSelected)
        {
            CheckBox box;
            if((box = checkBox)!=null)
            {
                boolean isChecked;
                if(box!=null)
                {
                    isChecked = box.isChecked();
                }
                else
                {
                    isChecked = true;
                }
                boolean newState = !isChecked;
                box.setChecked(newState);
            }
        }
        if(selectionListener!=null)
        {
            // Uses the holder's current adapter position, which RecyclerView reports as
            // NO_POSITION if the row has been removed from the adapter.
            selectionListener.onRowLongClick(getAdapterPosition());
        }
    }

    @Override
    public void onClick(View view)
    {
        // Outside selection mode the row acts as a normal clickable row; inside it, a tap anywhere
        // on the row flips the checkbox.
        if(!selected)
        {
            super.onClick(view);
        }
        else if(selected)
        {
            toggleSelection(true);
        }
    }
}
