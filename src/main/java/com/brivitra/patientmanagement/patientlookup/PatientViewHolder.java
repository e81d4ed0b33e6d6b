package com.brivitra.patientmanagement.patientlookup;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.patientmanagement.PatientListFragment;
import com.brivitra.patientmanagement.ScanResourceIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;

/**
 * A <code>ViewHolder</code> for a patient in a <code>RecyclerView</code>.
 */
public class PatientViewHolder extends RecyclerView.ViewHolder {

    // TextViews
    private final TextView nameText;
    private final TextView mrnText;
    private final TextView dateOfBirthText;
    private final TextView ageText;
    private final TextView nationalIdText;
    private final TextView phoneText;
    private final TextView addressText;
    private final TextView providersText;
    private final TextView locationText;

    // Patient Photo ImageView
    private final ImageView photoView;

    // Admitted Status Icon
    private final ImageView admittedIcon;

    // My Chart Text
    private final TextView myChartText;

    /**
     * Initializes a <code>ViewHolder</code> for a patient in a <code>RecyclerView</code>.
     * The parameter <code>itemView</code> contains all the views for this patient.
     */
    public PatientViewHolder(View itemView) {
        // Every view below is looked up once here; the layout must define each ID, because bind
        // writes to all of them without null checks.
        super(itemView);

        // Hook up the TextViews.
        this.nameText = (TextView)itemView.findViewById(ViewIds.patientName);
        this.mrnText = (TextView)itemView.findViewById(ViewIds.patientMrn);
        this.dateOfBirthText = (TextView)itemView.findViewById(ViewIds.patientDateOfBirth);
        this.ageText = (TextView)itemView.findViewById(ViewIds.patientAgeSex);
        this.nationalIdText = (TextView)itemView.findViewById(ViewIds.patientNationalId);
        this.phoneText = (TextView)itemView.findViewById(ViewIds.patientPhone);
        this.addressText = (TextView)itemView.findViewById(ViewIds.patientAddress);
        this.providersText = (TextView)itemView.findViewById(ViewIds.patientProviders);
        this.locationText = (TextView)itemView.findViewById(ViewIds.patientLocation);

        // Hook up the patient photo.
        this.photoView = (ImageView)itemView.findViewById(ViewIds.patientPhoto);

        // Hook up the admitted status icon.
        this.admittedIcon = (ImageView)itemView.findViewById(ViewIds.patientAdmittedIcon);

        // Hook up the My Chart activation status text.
        this.myChartText = (TextView)itemView.findViewById(ViewIds.patientMyChartStatus);
    }

    /**
     * Binds data for a patient to the <code>ViewHolder</code>.
     * The parameter <code>patient</code> contains data for the patient to bind.
     * The parameter <code>photo</code> contains the photo for the patient to bind.
     */
    public void bind(final Patient2 patient, Bitmap photo, Context context, LocaleFormatting locale, boolean selectable, String label) {
        this.nameText.setText(patient.getName());

        // Uses a different name color for selectable patients who don't have MyChart activated
        this.nameText.setTextColor(context.getResources().getColor(selectable ?
                (patient.isMyChartActive() ? ScanResourceIds.iconResId : ScanResourceIds.actionResId) :
                ScanResourceIds.iconResId));

        this.dateOfBirthText.setText(patient.getDateOfBirthText());

        // A non-empty gender identity abbreviation takes precedence; only when it is empty is the
        // sex value mapped to its title string.
        String sex = TextUtils.isEmpty(patient.getGenderIdentityAbbreviation(context))
                ? context.getString(PatientFormatter.Sex.getSexFromValue(patient.getSex().getValue()).getSexTitle(true))
                : patient.getGenderIdentityAbbreviation(context);

        // Combine age and gender.
        String ageGender = TextUtils.isEmpty(patient.getAgeText()) && TextUtils.isEmpty(sex)?null:
                this.ageText.getContext().getString(StringIds.ageSexFormat, patient.getAgeText(), sex).trim();
        // Null when both age and sex are empty, which clears the view; trim removes spacing the
        // format leaves when only one part is present.
        this.ageText.setText(ageGender);

        this.mrnText.setText(patient.getMRN());

        // On Rover the national ID view is neither written nor hidden here.
        if (!RoverCheck.isRover()) {
            this.nationalIdText.setText(patient.getNationalIdentifierText());
        }

        // Hides the empty Phone field.
        ViewUtils.setTextOrHide(phoneText, patient.getPhone());

        // Hides the empty Address and hides the address if inpatient or selectable.
        if (!selectable && !patient.isAdmitted() && !TextUtils.isEmpty(patient.getAddress())) {
            this.addressText.setVisibility(View.VISIBLE);
            String address = patient.getAddress();

            // Addresses over 140 characters are cut: a 200-character address shows its first 140
            // characters plus "...", 143 in total.
            if (address.length() > 140)
                address = address.substring(0, 140) + "...";

            this.addressText.setText(address);
        } else {
            this.addressText.setVisibility(View.GONE);
        }

        // Shows the My Chart activation status text only for selectable patients without MyChart.
        if (!selectable || patient.isMyChartActive()) {
            // Text and visibility are both reset because holders are recycled and a previous bind
            // may have shown the notice.
            this.myChartText.setText("");
            this.myChartText.setVisibility(View.GONE);
        } else {
            this.myChartText.setVisibility(View.VISIBLE);
            // A null or empty label falls back to the literal "MyChart".
            label = TextUtils.isEmpty(label) ? "MyChart" : label;
            this.myChartText.setText(context.getResources().getString(StringIds.myChartInactiveFormat, label));
        }

        // Inpatient-only data.
        if (patient.isAdmitted()) {
            // Don't show a phone number for inpatients.
            this.phoneText.setVisibility(View.GONE);

            // The phone hide above has to follow the earlier setTextOrHide call, which can make
            // the phone visible again.
            ViewUtils.setTextOrHide(this.providersText, patient.getAttendingProviders());

            // show location unless the patient is selectable without MyChart
            if (selectable  && !patient.isMyChartActive()){
                this.locationText.setVisibility(View.GONE);
            } else {
                ViewUtils.setTextOrHide(this.locationText, patient.getInpatientLocation());
            }
        } else {
            // Both views are hidden explicitly for outpatients so a recycled inpatient row does
            // not leave them showing.
            this.providersText.setVisibility(View.GONE);
            this.locationText.setVisibility(View.GONE);
        }

        // Set the content description.
        final TooltipStringBuilder tooltipBuilder = patient.getTooltip(context, locale);
        // The description must be set before the next call, which reads it back from the view.
        this.itemView.setContentDescription(tooltipBuilder);
        AccessibilityUtils.applyTooltip(this.itemView, this.itemView.getContentDescription());

        // Hook up the photo.
        if (photo == null || !patient.hasPhoto()) {
            // The placeholder is used when either the bitmap is missing or the patient reports no
            // photo, so a bitmap alone is not enough.
            this.photoView.setImageDrawable(ContextCompat.getDrawable(context, PatientListFragment.placeholderPhoto));
        } else {
            this.photoView.setImageBitmap(photo);
        }

        // Set the icon status.
        admittedIcon.setVisibility(patient.isAdmitted() ? View.VISIBLE : View.GONE);
    }
}
