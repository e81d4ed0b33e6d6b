/*
 * Binds one patient row in the physician layout. After the parent holder draws the shared fields,
 * it fills the lab and rad counts, an optional provider detail line and a formatted attending
 * line. The two counts are restyled on every bind from their abnormal codes, so a recycled row
 * never keeps a marker from a previous patient. The four TextViews are looked up once in the
 * constructor and reused for each bind.
 */
package com.brivitra.clinical.trackboard.adapters;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.trackboard.DrawableRes;
import com.brivitra.clinical.trackboard.IdRes;
import com.brivitra.clinical.trackboard.LayoutRes;
import com.brivitra.clinical.trackboard.StyleRes;
import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowClickListener;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.jvm.internal.Intrinsics;

public final class PhysicianViewHolder extends PatientRowViewHolder {
  private final TextView attendingView;
  private final TextView labCountView;
  private final TextView radCountView;
  private final TextView trackNameView;

  public PhysicianViewHolder(ViewGroup parent, PatientRowClickListener patientRowClickListener) {
    // inflateRow runs inside the super call because Java allows no statement before it. It also
    // rejects a null listener before anything is inflated.
    super(inflateRow(parent, patientRowClickListener), patientRowClickListener);
    // Each lookup throws NullPointerException with the quoted message if the inflated layout lacks
    // that id.
    View labCount = this.itemView.findViewById(IdRes.labCount);
    Intrinsics.checkNotNullExpressionValue(labCount, "itemView.findViewById(R.id.labCount)");
    this.labCountView = (TextView) labCount;
    View radCount = this.itemView.findViewById(IdRes.radCount);
    Intrinsics.checkNotNullExpressionValue(radCount, "itemView.findViewById(R.id.radCount)");
    this.radCountView = (TextView) radCount;
    View trackName = this.itemView.findViewById(IdRes.trtName);
    Intrinsics.checkNotNullExpressionValue(trackName, "itemView.findViewById(R.id.trtName)");
    this.trackNameView = (TextView) trackName;
    View attending = this.itemView.findViewById(IdRes.attending);
    Intrinsics.checkNotNullExpressionValue(attending, "itemView.findViewById(R.id.attending)");
    this.attendingView = (TextView) attending;
    // The whole row handles its own clicks, with this holder as the View.OnClickListener.
    this.itemView.setOnClickListener(this);
  }

  private static View inflateRow(ViewGroup parent, PatientRowClickListener patientRowClickListener) {
    Intrinsics.checkNotNullParameter(patientRowClickListener, "patientRowClickListener");
    // Inflating against parent with attachToRoot false gives the row the parent's layout params,
    // while leaving RecyclerView to add the view itself.
    View inflate = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(LayoutRes.physicianPatientCell, parent, false);
    Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(pare\u2026tientcell, parent, false)");
    return inflate;
  }

  /**
   * Undoes setTextStyle: it removes any icon, reapplies the count_text appearance and sets 13sp
   * text, so a row reused from an abnormal patient goes back to the plain style.
   */
  private final void resetTextStyle(TextView textView) {
    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    textView.setTextAppearance(textView.getContext(), StyleRes.count_text);
    textView.setTextSize(13.0f);
  }

  private final void setTextStyle(TextView textView, int color, Drawable drawable) {
    textView.setTextColor(color);
    if (drawable != null) {
      // Icon sides are 18 times scaledDensity. With a scaledDensity of 2.0, for example, the
      // bounds are 36 by 36 px, so the icon follows the user's font scale.
      float size = 18;
      Resources resources = textView.getResources();
      Intrinsics.checkNotNullExpressionValue(resources, "textView.resources");
      int width = (int) (resources.getDisplayMetrics().scaledDensity * size);
      Resources heightResources = textView.getResources();
      Intrinsics.checkNotNullExpressionValue(heightResources, "textView.resources");
      drawable.setBounds(0, 0, width, (int) (heightResources.getDisplayMetrics().scaledDensity * size));
    }
    // setCompoundDrawables draws with bounds already set on the drawable, hence the setBounds
    // above. A null drawable simply clears the left icon.
    textView.setCompoundDrawables(drawable, null, null, null);
  }

  @Override
  public void bind(EDTrackboardPatient patient, boolean isSelected, boolean useStaffNeedDisplay) {
    Intrinsics.checkNotNullParameter(patient, "patient");
    // The parent bind runs first. Everything after it adds physician-only columns.
    super.bind(patient, isSelected, useStaffNeedDisplay);
    this.labCountView.setText(patient.getPhysician().getLabDisplay());
    this.radCountView.setText(patient.getPhysician().getRadDisplay());
    CharSequence providerDetail = patient.getProviderDetail();
    // A null or empty detail hides the line with GONE, so it takes no space. Otherwise the line is
    // shown and filled.
    if (!(providerDetail == null || providerDetail.length() == 0)) {
      this.trackNameView.setVisibility(View.VISIBLE);
      this.trackNameView.setText(patient.getProviderDetail());
    } else {
      this.trackNameView.setVisibility(View.GONE);
    }
    TextView textView = this.attendingView;
    // attending_format receives the attending provider as its single format argument.
    textView.setText(textView.getContext().getString(TrackboardStrings.attending_format, new Object[]{patient.getAttendingProvider()}));
    // Code 1 gives opaque black (0xFF000000) with abnormal_icon, code 2 gives opaque red
    // (0xFFFF0000) with critical_icon, and any other value resets the style. For example,
    // labAbnormal 2 paints the lab count red with the critical icon.
    int labAbnormal = patient.getPhysician().getLabAbnormal();
    if (labAbnormal != 1) {
      if (labAbnormal != 2) {
        resetTextStyle(this.labCountView);
      } else {
        setTextStyle(this.labCountView, -65536, ContextCompat.getDrawable(this.labCountView.getContext(), DrawableRes.critical_icon));
      }
    } else {
      setTextStyle(this.labCountView, -16777216, ContextCompat.getDrawable(this.labCountView.getContext(), DrawableRes.abnormal_icon));
    }
    // The same three-way mapping as the lab count, applied to the rad count.
    int radAbnormal = patient.getPhysician().getRadAbnormal();
    if (radAbnormal != 1) {
      if (radAbnormal != 2) {
        resetTextStyle(this.radCountView);
      } else {
        setTextStyle(this.radCountView, -65536, ContextCompat.getDrawable(this.radCountView.getContext(), DrawableRes.critical_icon));
      }
    } else {
      setTextStyle(this.radCountView, -16777216, ContextCompat.getDrawable(this.radCountView.getContext(), DrawableRes.abnormal_icon));
    }
  }
}
