/*
 * Row view holder for the editable list of unassigned patients. It inflates the
 * unassigned_edit_patientcell layout and passes that view, the row click listener and the row
 * action listener to SelectablePatientViewHolder. It then makes the whole row clickable, with the
 * holder itself as the click listener.
 */
package com.brivitra.clinical.trackboard.adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.clinical.trackboard.LayoutRes;
import com.brivitra.clinical.trackboard.adapter.SelectablePatientViewHolder;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowActionListener;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowClickListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Displays data for a single patient on the patient treatment team list
 *
 */
public final class UnassignedEditViewHolder
        extends SelectablePatientViewHolder {

  public UnassignedEditViewHolder(@Nullable ViewGroup parent,
                                  @NotNull PatientRowClickListener patientRowClickListener,
                                  @NotNull PatientRowActionListener patientRowEditClickForEditListener) {

    // The layout is inflated with attachToRoot false because RecyclerView attaches row views
    // itself. The parent is still passed so that the root's layout parameters are resolved against
    // it.
    super(LayoutInflater.from(parent != null ? parent.getContext() : null)
                    .inflate(LayoutRes.unassigned_edit_patientcell, parent, false),
            patientRowClickListener,
            patientRowEditClickForEditListener);
    Intrinsics.checkNotNullParameter(patientRowClickListener, "patientRowClickListener");
    Intrinsics.checkNotNullParameter(patientRowEditClickForEditListener, "patientRowEditClickForEditListener");
    View view = itemView;
    Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…tientcell, parent, false)");
    // A tap anywhere on the row goes to this holder, because it registers itself as the row's
    // click listener.
    this.itemView.setOnClickListener(this);
  }
}
