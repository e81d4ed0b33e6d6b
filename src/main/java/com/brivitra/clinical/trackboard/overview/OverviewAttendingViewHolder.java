/*
 * Row view holder for the attending variant of the patient overview. The constructor inflates
 * overview_attending_patientcell and looks up the provider detail and attending text views once.
 * bind fills them each time the row shows a patient, after PatientRowViewHolder has bound the
 * common row fields.
 */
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

public final class OverviewAttendingViewHolder
        extends PatientRowViewHolder {

  /**
   * Both TextViews are found once in the constructor and reused on every bind.
   */
  private final TextView providerDetailText;
  private final TextView attendingText;

  /**
   * Creates a new instance of OverviewAttendingViewHolder
   *
   * @param parent                   The parent ViewGroup
   * @param patientRowClickListener The listener for row selection
   */
  public OverviewAttendingViewHolder(@Nullable ViewGroup parent,
                                     @NotNull PatientRowClickListener patientRowClickListener) {
    super(LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(LayoutRes.overview_attending_patientcell, parent, false),
            patientRowClickListener);
    Intrinsics.checkNotNullParameter(patientRowClickListener, "patientRowClickListener");
    View view = itemView;
    Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…tientcell, parent, false)");
    // findViewById returns null when the id is missing from the layout. The null check then throws
    // during construction rather than at bind time.
    View detailTextView = view.findViewById(IdRes.trtName);
    Intrinsics.checkNotNullExpressionValue(detailTextView, "itemView.findViewById(R.id.trtName)");
    this.providerDetailText = (TextView) detailTextView;
    View attendingTextView = view.findViewById(IdRes.attending);
    Intrinsics.checkNotNullExpressionValue(attendingTextView, "itemView.findViewById(R.id.attending)");
    this.attendingText = (TextView) attendingTextView;
    // The holder registers itself as the row's click listener, so taps reach it directly.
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
    // The base class binds the shared row content and selection state before the two fields below
    // are filled.
    super.bind(patient, isSelected, isReadOnly);
    CharSequence sequence = patient.getProviderDetail();
    // A null or empty provider detail hides the view with GONE, so it takes no space. Otherwise
    // the view is made visible and shows the text.
    if ((sequence != null) && (sequence.length() > 0)) {
      this.providerDetailText.setVisibility(View.VISIBLE);
      TextView textView = this.providerDetailText;
      textView.setText(patient.getProviderDetail());
    } else {
      this.providerDetailText.setVisibility(View.GONE);
    }

    TextView textView = this.attendingText;
    // The attending line is always set. attending_provider_label is formatted with
    // getAttendingProvider as its single argument.
    textView.setText(textView.getContext().getString(TrackboardStrings.attending_provider_label, new Object[]{patient.getAttendingProvider()}));
  }
}
