/*
 * Renders one lab/radiology patient row: the constructor inflates the row layout and looks up
 * three text views, and bind fills them from the patient after the base class binds the shared
 * fields. The lab count and the rad count are styled separately by their abnormal markers: value 1
 * applies one color with the abnormal-result icon, value 2 another color with the critical-result
 * icon, and any other value restores the default count style. Because holders are recycled, every
 * bind either sets or resets both styles, so no icon carries over from a patient shown earlier in
 * the same row.
 */
package com.brivitra.clinical.trackboard.patientlist;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.trackboard.R;
import com.brivitra.clinical.trackboard.adapter.SelectablePatientViewHolder;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowActionListener;
import com.brivitra.clinical.trackboard.adapter.listeners.PatientRowClickListener;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.jvm.internal.Intrinsics;

public final class LabRadRowViewHolder extends SelectablePatientViewHolder {
    private final TextView labCountView;
    private final TextView radCountView;
    private final TextView trtNameView;

    public LabRadRowViewHolder(ViewGroup parent, PatientRowClickListener patientRowClickListener, PatientRowActionListener patientRowEditClickForEditListener) {
        // The row is inflated without attaching to parent, since the RecyclerView attaches item
        // views itself; the listener checks below run only after the base constructor has already
        // received both listeners.
        super(LayoutInflater.from((parent != null) ? parent.getContext() : null).inflate(R.layout.labrad_patientcell, parent, false), patientRowClickListener, patientRowEditClickForEditListener);
        Intrinsics.checkNotNullParameter(patientRowClickListener, "patientRowClickListener");
        Intrinsics.checkNotNullParameter(patientRowEditClickForEditListener, "patientRowEditClickForEditListener");
        View view = this.itemView.findViewById(R.id.labCount);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.labCount)");
        this.labCountView = (TextView) view;
        view = this.itemView.findViewById(R.id.radCount);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.radCount)");
        this.radCountView = (TextView) view;
        view = this.itemView.findViewById(R.id.trtName);
        Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.trtName)");
        this.trtNameView = (TextView) view;
        // Registers the holder itself as the click listener for the whole row.
        this.itemView.setOnClickListener(this);
    }

    /**
     * Restores the default count look by removing any compound icon, reapplying the
     * TrackboardCountText appearance and fixing the size at 13sp, which undoes what
     * applyAbnormalStyle set.
     */
    private final void resetTextStyle(TextView textView) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        textView.setTextAppearance(textView.getContext(), R.style.TrackboardCountText);
        textView.setTextSize(13.0F);
    }

    private final void applyAbnormalStyle(TextView textView, int textColor, Drawable drawable) {
        textView.setTextColor(textColor);
        if (drawable != null) {
            float iconSize = 18 * 1.0F;
            Resources resources = textView.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "textView.resources");
            // The icon is sized 18 scaled pixels square; for example a scaledDensity of 2.0 gives
            // bounds of 36 by 36 pixels. Bounds must be set here because setCompoundDrawables
            // draws the drawable at its existing bounds.
            int scaledIconSize = (int) (resources.getDisplayMetrics().scaledDensity * iconSize);
            resources = textView.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "textView.resources");
            drawable.setBounds(0, 0, scaledIconSize, (int) (iconSize * resources.getDisplayMetrics().scaledDensity));
        }

        // With a null drawable this clears any icon left from an earlier bind, while the text
        // color has still been changed.
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void bind(EDTrackboardPatient patient, boolean singleLineView, boolean isDisabled) {
        Intrinsics.checkNotNullParameter(patient, "patient");
        super.bind(patient, singleLineView, isDisabled);
        this.labCountView.setText(patient.getPhysician().getLabDisplay());
        this.radCountView.setText(patient.getPhysician().getRadDisplay());
        this.trtNameView.setText(patient.getProviderDetail());
        switch(patient.getPhysician().getLabAbnormal()) {
            case 1:
                applyAbnormalStyle(this.labCountView, -16777216, ContextCompat.getDrawable(this.labCountView.getContext(), R.drawable.ic_abnormal_result));
                break;
            case 2:
                applyAbnormalStyle(this.labCountView, -65536, ContextCompat.getDrawable(this.labCountView.getContext(), R.drawable.ic_critical_result));
                break;
            default:
                this.resetTextStyle(this.labCountView);
        }

        switch(patient.getPhysician().getRadAbnormal()) {
            case 1:
                applyAbnormalStyle(this.radCountView, -16777216, ContextCompat.getDrawable(this.radCountView.getContext(), R.drawable.ic_abnormal_result));
                break;
            case 2:
                applyAbnormalStyle(this.radCountView, -65536, ContextCompat.getDrawable(this.radCountView.getContext(), R.drawable.ic_critical_result));
                break;
            default:
                this.resetTextStyle(this.radCountView);
        }

    }
}
