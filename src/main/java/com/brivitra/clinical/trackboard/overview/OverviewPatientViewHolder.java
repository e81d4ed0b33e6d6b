package com.brivitra.clinical.trackboard.overview;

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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Displays data for a single patient on the patient overview
 *
 */
public final class OverviewPatientViewHolder
        extends PatientRowViewHolder {

  private final TextView providerDetailText;
  private final TextView attendingText;

  /**
   * Creates a new instance of OverviewPatientViewHolder
   *
   * @param parent                   The parent ViewGroup
   * @param patientRowClickListener The listener for row selection
   */
  public OverviewPatientViewHolder(@Nullable ViewGroup parent,
                                   @NotNull PatientRowClickListener patientRowClickListener) {
    // attachToRoot is false because RecyclerView attaches row views itself. The parent only
    // supplies layout params.
    super(LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(LayoutRes.overview_patientcell, parent, false), patientRowClickListener);
    Intrinsics.checkNotNullParameter(patientRowClickListener, "patientRowClickListener");
    View view = itemView;
    Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…tientcell, parent, false)");
    View detailTextView = view.findViewById(IdRes.trtName);
    Intrinsics.checkNotNullExpressionValue(detailTextView, "itemView.findViewById(R.id.trtName)");
    this.providerDetailText = (TextView) detailTextView;
    View attendingTextView = view.findViewById(IdRes.attending);
    Intrinsics.checkNotNullExpressionValue(attendingTextView, "itemView.findViewById(R.id.attending)");
    this.attendingText = (TextView) attendingTextView;
    // Clicks anywhere on the row are routed to this holder.
    this.itemView.setOnClickListener(this);
  }

  /**
   * Binds the listed patient data onto the views
   *
   * @param patient    Patient to bind onto the views
   * @param isSelected Whether the row is selected
   * @param isReadOnly Whether the row is read-only
   */
  @Override
  public void bind(@NotNull EDTrackboardPatient patient, boolean isSelected, boolean isReadOnly) {
    Intrinsics.checkNotNullParameter(patient, "patient");
    super.bind(patient, isSelected, isReadOnly);
    CharSequence sequence = patient.getProviderDetail();
    // A null or empty provider detail hides the line with GONE. VISIBLE has to be restored on the
    // next bind because holders are recycled across patients.
    if ((sequence != null) && (sequence.length() > 0)) {
      this.providerDetailText.setVisibility(View.VISIBLE);
      TextView textView = this.providerDetailText;
      textView.setText(patient.getProviderDetail());
    } else {
      this.providerDetailText.setVisibility(View.GONE);
    }

    // The attending label is rewritten on every bind, with no empty check, so recycled holders
    // never show stale attending text.
    TextView textView = this.attendingText;
    textView.setText(textView.getContext().getString(TrackboardStrings.attending_provider_label, new Object[]{patient.getAttendingProvider()}));
  }
}
