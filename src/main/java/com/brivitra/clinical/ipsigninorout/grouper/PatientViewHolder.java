/*
 * Binds one patient row under a grouper and reports checkbox changes to a
 * GrouperSelectionListener. bind stores the grouper id and Patient that the constructor's
 * listeners read later. It fills the name, age and gender, MRN, date of birth, status, room and
 * bed, provider and photo views, and builds one accessibility description from the fields that are
 * not empty. A tap anywhere on the row performs a click on the checkbox, so both paths report
 * through the same listener. That listener sends the checkbox's new state and skips patients with
 * no id.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.ResourceIds;
import com.brivitra.clinical.ipsigninorout.SignInOutStrings;
import com.brivitra.clinical.ipsigninorout.communication.Patient;
import com.brivitra.clinical.ipsigninorout.viewbinding.DetailItemBinding;
import com.brivitra.haiku.android.util.AccessibilityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PatientViewHolder extends RecyclerView.ViewHolder {
    private final GrouperSelectionListener callback;
    private final DetailItemBinding binding;
    private final View itemView;
    /**
     * Set by bind; getGrouperId throws if a click arrives before the first bind.
     */
    private String grouperId;
    /**
     * The Patient from the last bind; its id is what checkbox clicks report.
     */
    private Patient patient;

    /** Collects the non-empty lines read out as the cell's accessibility text. */
    private static final class AccessibilityTextBuilder {
        /**
         * Kept in the order addLine is called, which sets the order in which the lines are read.
         */
        private final List<String> lines = new ArrayList<>();

        /**
         * Joins with newlines, with no prefix, no suffix and no limit (-1), so the truncation text
         * never appears.
         */
        private final String join() {
            return kotlin.collections.CollectionsKt.joinToString(this.lines, "\n", "", "", -1, "...", null);
        }

        /**
         * Null and empty lines are dropped, so a null from formatOrNull adds nothing and no blank
         * lines are read out.
         */
        public final void addLine(String line) {
            if (line == null || line.length() == 0) {
                return;
            }
            this.lines.add(line);
        }

        public final void applyContentDescription(View view) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            AccessibilityUtils.setAccessibleText(view, join());
        }
    }

    public PatientViewHolder(View _itemView, GrouperSelectionListener _callback) {
        super(_itemView);
        DetailItemBinding bind;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_itemView, "_itemView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_callback, "_callback");
        this.itemView = _itemView;
        this.callback = _callback;
        bind = DetailItemBinding.bind(_itemView);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bind, "PatientCellBinding.bind(_itemView)");
        this.binding = bind;
        // CheckBox toggles itself before it calls its click listener, so isChecked is the new
        // state. Patients with a null id are not reported.
        this.binding.patientSelectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String id;
                id = getPatient(PatientViewHolder.this).getId();
                if (id != null) {
                    GrouperSelectionListener callback = getCallback(PatientViewHolder.this);
                    String grouperId = getGrouperId(PatientViewHolder.this);
                    CheckBox checkBox = getBinding(PatientViewHolder.this).patientSelectCheckBox;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(checkBox, "_binding.patientSelectCheckBox");
                    callback.onPatientSelectionChanged(grouperId, id, checkBox.isChecked());
                }
            }
        });
        // Row taps go through performClick on the checkbox, so they toggle it and run the same
        // listener.
        _itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getBinding(PatientViewHolder.this).patientSelectCheckBox.performClick();
            }
        });
    }

    /**
     * These static accessors give the anonymous listeners access to the holder's private state.
     */
    public static final DetailItemBinding getBinding(PatientViewHolder holder) {
        return holder.binding;
    }

    public static final GrouperSelectionListener getCallback(PatientViewHolder holder) {
        return holder.callback;
    }

    public static final String getGrouperId(PatientViewHolder holder) {
        String grouperId;
        grouperId = holder.grouperId;
        if (grouperId != null) {
            return grouperId;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("_grouperId");
        throw null;
    }

    /**
     * Throws instead of returning null when bind has not run yet.
     */
    public static final Patient getPatient(PatientViewHolder holder) {
        Patient patient;
        patient = holder.patient;
        if (patient != null) {
            return patient;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("_patient");
        throw null;
    }

    // Returns null when any argument is null or an empty string.
    private final String formatOrNull(int formatStringRes, Object... args) {
        // Only null values and empty strings fail this check; a non-string argument counts as
        // present whenever it is not null.
        for (Object arg : args) {
            if (arg == null || arg instanceof String && ((String) arg).length() == 0) {
                return null;
            }
        }
        // The resource is loaded only after every argument passes, and the arguments fill the
        // format in order. For example, an MRN of "" returns null, so no MRN line is spoken.
        String format = getContext().getString(formatStringRes);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "_context.getString(formatStringRes)");
        Object[] copy = Arrays.copyOf(args, args.length);
        String result = String.format(format, Arrays.copyOf(copy, copy.length));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(this, *args)");
        return result;
    }

    /**
     * Read from the item view on each call.
     */
    private final Context getContext() {
        Context context = this.itemView.getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "_itemView.context");
        return context;
    }

    /**
     * Stores grouperId and patient for the listeners, then fills each view and adds a matching
     * line to a new accessibility builder, so the row's description is rebuilt on every bind.
     */
    public final void bind(String grouperId, Patient patient, boolean selected, Bitmap bitmap) {
        ImageView imageView;
        CharSequence statusText;
        String statusIcon;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(grouperId, "grouperId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(patient, "patient");
        this.grouperId = grouperId;
        this.patient = patient;
        TextView nameTextView = this.binding.patientNameTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(nameTextView, "_binding.patientNameTextView");
        nameTextView.setText(patient.getName());
        AccessibilityTextBuilder accessibilityTextBuilder = new AccessibilityTextBuilder();
        accessibilityTextBuilder.addLine(patient.getName());
        // Age and gender share one line, separated by a space. The result is never empty, so
        // addLine always keeps it.
        String ageAndGender = String.format("%s %s", Arrays.copyOf(new Object[]{patient.getAge(), patient.getGender()}, 2));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ageAndGender, "java.lang.String.format(this, *args)");
        TextView ageAndGenderTextView = this.binding.patientAgeAndGenderTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ageAndGenderTextView, "_binding.patientAgeAndGenderTextView");
        ageAndGenderTextView.setText(ageAndGender);
        accessibilityTextBuilder.addLine(ageAndGender);
        TextView mrnTextView = this.binding.patientMrnTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mrnTextView, "_binding.patientMrnTextView");
        mrnTextView.setText(patient.getMrn());
        // The view shows the raw MRN, but the spoken line goes through formatOrNull, so a missing
        // MRN is skipped rather than read as an empty label.
        accessibilityTextBuilder.addLine(formatOrNull(SignInOutStrings.sign_in_out_grouper_patient_content_description_mrn, patient.getMrn()));
        TextView dobTextView = this.binding.patientDobTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dobTextView, "_binding.patientDobTextView");
        dobTextView.setText(patient.getDob());
        accessibilityTextBuilder.addLine(formatOrNull(SignInOutStrings.sign_in_out_grouper_patient_content_description_dob, patient.getDob()));
        CheckBox checkBox = this.binding.patientSelectCheckBox;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(checkBox, "_binding.patientSelectCheckBox");
        // setChecked does not call the OnClickListener, so binding never reports a selection
        // change.
        checkBox.setChecked(selected);
        CharSequence statusIconKey = patient.getStatusIcon();
        // Status views are shown only when both the icon key and the text are non-empty and the
        // icon key is one that has its own icon and text.
        if (!(statusIconKey == null || statusIconKey.length() == 0)
                && !((statusText = patient.getStatusText()) == null || statusText.length() == 0)
                && "ADT_LOA".contentEquals(statusIconKey)) {
            // Within this branch, only ADT_LOA sets the icon and the text and adds the text to the
            // spoken lines.
            statusIcon = patient.getStatusIcon();
            // Only the ADT_LOA status has an icon and text of its own.
            if (statusIcon != null && statusIcon.hashCode() == -414539152 && statusIcon.equals("ADT_LOA")) {
                this.binding.patientStatusIconImageView.setImageResource(ResourceIds.patientStatusLoaIcon);
                TextView statusTextView = this.binding.patientStatusTextView;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(statusTextView, "_binding.patientStatusTextView");
                statusTextView.setText(patient.getStatusText());
                accessibilityTextBuilder.addLine(patient.getStatusText());
            }
            // Both status views become visible whenever the outer condition holds.
            imageView = this.binding.patientStatusIconImageView;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageView, "_binding.patientStatusIconImageView");
            imageView.setVisibility(View.VISIBLE);
            TextView statusTextView = this.binding.patientStatusTextView;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(statusTextView, "_binding.patientStatusTextView");
            statusTextView.setVisibility(View.VISIBLE);
        } else {
            // They are hidden rather than left as they were, so a recycled holder does not keep a
            // previous patient's status.
            ImageView statusIconImageView = this.binding.patientStatusIconImageView;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(statusIconImageView, "_binding.patientStatusIconImageView");
            statusIconImageView.setVisibility(View.GONE);
            TextView statusTextView = this.binding.patientStatusTextView;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(statusTextView, "_binding.patientStatusTextView");
            statusTextView.setVisibility(View.GONE);
        }
        TextView roomBedTextView = this.binding.patientRoomBedTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(roomBedTextView, "_binding.patientRoomBedTextView");
        roomBedTextView.setText(patient.getRoomBed());
        // As with the MRN and the date of birth, the spoken room-and-bed line is dropped when the
        // value is null or empty.
        accessibilityTextBuilder.addLine(formatOrNull(SignInOutStrings.sign_in_out_grouper_patient_content_description_room_bed, patient.getRoomBed()));
        TextView assignedProviderTextView = this.binding.patientAssignedProviderTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(assignedProviderTextView, "_binding.patientAssignedProviderTextView");
        assignedProviderTextView.setText(patient.getAssignedProvider());
        accessibilityTextBuilder.addLine(formatOrNull(SignInOutStrings.sign_in_out_grouper_patient_content_description_assigned_provider, patient.getAssignedProvider()));
        // Applied after all fields are added; the lines are read as name, age and gender, MRN,
        // date of birth, status, room and bed, then provider, leaving out any that were dropped.
        accessibilityTextBuilder.applyContentDescription(this.itemView);
        // A null bitmap falls back to the default photo drawable, which replaces any image left
        // from a previous bind.
        if (bitmap != null) {
            this.binding.patientPhotoImageView.setImageBitmap(bitmap);
        } else {
            this.binding.patientPhotoImageView.setImageDrawable(ContextCompat.getDrawable(this.itemView.getContext(), ResourceIds.defaultPatientPhoto));
        }
    }
}
