/*
 * Renders one nursing patient row: the constructor inflates the nursing layout and finds the
 * vitals indicator, and bind lets the base class fill the shared fields before passing a list copy
 * of the vitals to VitalsBinder for that indicator. It then repositions the row content depending
 * on whether there is anything to show besides the bed.
 */
package com.brivitra.clinical.trackboard.patientlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.clinical.trackboard.R;
import com.brivitra.clinical.trackboard.adapter.SelectablePatientViewHolder;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowActionListener;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowClickListener;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.StatusFlagUtils;
import com.brivitra.clinical.trackboard.model.VitalsBinder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class NursingRowViewHolder extends SelectablePatientViewHolder {
    private final View vitalsIndicator;

    public NursingRowViewHolder(ViewGroup parent, PatientRowClickListener patientRowClickListener, PatientRowActionListener patientRowEditClickForEditListener) {
        super(LayoutInflater.from((parent != null) ? parent.getContext() : null).inflate(R.layout.nursing_patientcell, parent, false), patientRowClickListener, patientRowEditClickForEditListener);
        Intrinsics.checkNotNullParameter(patientRowClickListener, "patientRowClickListener");
        Intrinsics.checkNotNullParameter(patientRowEditClickForEditListener, "patientRowEditClickForEditListener");
        this.vitalsIndicator = this.itemView.findViewById(R.id.vitalsIndicator);
        this.itemView.setOnClickListener(this);
    }

    @Override
    public void bind(EDTrackboardPatient patient, boolean singleLineView, boolean isDisabled) {
        Intrinsics.checkNotNullParameter(patient, "patient");
        super.bind(patient, singleLineView, isDisabled);
        VitalsBinder.INSTANCE.bindVitals(kotlin.collections.CollectionsKt.toList(patient.getNursing().getVitals()), this.vitalsIndicator);
        // A row with no vitals and no active status flag is constrained below the bed; otherwise,
        // for example with one vital or any active flag, it is centered. Each bind picks one, so a
        // recycled row never keeps the previous patient's layout.
        if (patient.getNursing().getVitals().size() <= 0 && !StatusFlagUtils.instance.hasActiveStatus(patient.getStatusFlags())) {
            this.constrainBelowBed();
        } else {
            this.constrainToRowCenter();
        }
    }
}
