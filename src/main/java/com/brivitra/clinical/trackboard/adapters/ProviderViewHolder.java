/*
 * Binds one patient row in the provider layout. After the parent holder draws the shared fields,
 * it shows an optional provider detail line, a formatted attending line and the patient's vitals.
 * The detail and attending views are looked up once and null-checked. The vitals view is passed as
 * it is to VitalsBinder, which fills it from the vitals turned into a list.
 */
package com.brivitra.clinical.trackboard.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.clinical.trackboard.IdRes;
import com.brivitra.clinical.trackboard.LayoutRes;
import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowClickListener;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.VitalsBinder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ProviderViewHolder extends PatientRowViewHolder {
  private final TextView attendingView;
  private final View vitalsView;
  private final TextView trackNameView;

  public ProviderViewHolder(ViewGroup parent, PatientRowClickListener patientRowClickListener) {
    // inflateRow runs inside the super call and rejects a null listener before anything is
    // inflated.
    super(inflateRow(parent, patientRowClickListener), patientRowClickListener);
    View trackName = this.itemView.findViewById(IdRes.trtName);
    Intrinsics.checkNotNullExpressionValue(trackName, "itemView.findViewById(R.id.trtName)");
    this.trackNameView = (TextView) trackName;
    View attending = this.itemView.findViewById(IdRes.attending);
    Intrinsics.checkNotNullExpressionValue(attending, "itemView.findViewById(R.id.attending)");
    this.attendingView = (TextView) attending;
    // Unlike the two lookups above, this one is not null-checked and stays a plain View, the type
    // that bindVitals takes.
    this.vitalsView = this.itemView.findViewById(IdRes.vitals);
    this.itemView.setOnClickListener(this);
  }

  private static View inflateRow(ViewGroup parent, PatientRowClickListener patientRowClickListener) {
    Intrinsics.checkNotNullParameter(patientRowClickListener, "patientRowClickListener");
    // attachToRoot is false so the row gets the parent's layout params, while RecyclerView adds
    // the view itself.
    View inflate = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(LayoutRes.providerPatientCell, parent, false);
    Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(pare\u2026tientcell, parent, false)");
    return inflate;
  }

  @Override
  public void bind(EDTrackboardPatient patient, boolean isSelected, boolean useStaffNeedDisplay) {
    Intrinsics.checkNotNullParameter(patient, "patient");
    super.bind(patient, isSelected, useStaffNeedDisplay);
    CharSequence providerDetail = patient.getProviderDetail();
    // A null or empty detail hides the line with GONE. Otherwise the line is shown with the detail
    // text.
    if (!(providerDetail == null || providerDetail.length() == 0)) {
      this.trackNameView.setVisibility(View.VISIBLE);
      this.trackNameView.setText(patient.getProviderDetail());
    } else {
      this.trackNameView.setVisibility(View.GONE);
    }
    TextView textView = this.attendingView;
    textView.setText(textView.getContext().getString(TrackboardStrings.attending_format, new Object[]{patient.getAttendingProvider()}));
    // Vitals are turned into a List before binding, the form that bindVitals accepts.
    VitalsBinder.INSTANCE.bindVitals(kotlin.collections.CollectionsKt.toList(patient.getNursing().getVitals()), this.vitalsView);
  }
}
