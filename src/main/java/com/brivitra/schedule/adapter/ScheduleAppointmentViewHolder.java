/*
 * Binds one schedule appointment to a row layout and builds the text the row exposes to
 * accessibility services. The constructor looks up the child views once and applies the tints that
 * never change. bind then resets the surgery-only views and fills names, times, department, icons,
 * banner colors, status dot and donut from a ScheduleAppointment; it also chooses row click and
 * accessibility behavior from isTodaySchedule and the edit security context. Tooltip text comes
 * from buildTooltip plus either addSurgeryTooltip, for appointments with surgeryDetails, or
 * addDetailsToTooltip; when precomposed tooltipDetails are present, a separate builder from
 * tooltipTitle and tooltipDetails is used instead. divider, titleView, subtitleView, detailView
 * and bannerBorderBinder come from the inherited AppointmentViewHolder.
 */
package com.brivitra.schedule.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.view.DonutView;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.resources.schedule.PatientMatchProperties;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.schedule.DrawableRes;
import com.brivitra.schedule.ScheduleColorIds;
import com.brivitra.schedule.ScheduleColors;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.StringResourceIds;
import com.brivitra.util.EnumUtil;

import java.util.Locale;

public class ScheduleAppointmentViewHolder extends AppointmentViewHolder {
    /**
     * The tappable row: bind switches its background, click listener and accessibility importance
     * by isTodaySchedule and edit rights.
     */
    private final View rowView;
    private final TextView patientNameText;
    private final TextView demographicsText;
    private final TextView customRowText;
    private final TextView statusText;
    private final TextView departmentText;
    private final ImageView editIcon;
    private final ImageView moreIcon;
    private final ImageView telehealthIcon;
    /**
     * Binds the status dot color together with its border view.
     */
    private final ColorDotBinder statusDots;
    private final TextView typeText;
    private final ImageView surgeryIcon;
    private final DonutView donutView;
    private final LinearLayout surgeryLayout;
    private final TextView timeText;
    private final TextView meridiemText;
    private final TextView projectedTimeText;
    /**
     * Shown only for appointments with the Secret attribute; tinted once in the constructor.
     */
    private final ImageView secretIcon;
    private final TextView trackingText;

    public ScheduleAppointmentViewHolder(final View itemView) {
        super(itemView);
        itemView.findViewById(ScheduleViewIds.patientSection);
        itemView.findViewById(ScheduleViewIds.appointmentSection);
        itemView.findViewById(ScheduleViewIds.timeSection);
        itemView.findViewById(ScheduleViewIds.iconSection);
        itemView.findViewById(ScheduleViewIds.statusSection);
        itemView.findViewById(ScheduleViewIds.departmentSection);

        this.patientNameText = itemView.findViewById(ScheduleViewIds.patientName);
        this.demographicsText = itemView.findViewById(ScheduleViewIds.patientDemographics);
        this.customRowText = itemView.findViewById(ScheduleViewIds.customRow);
        this.statusText = itemView.findViewById(ScheduleViewIds.appointmentStatus);
        this.departmentText = itemView.findViewById(ScheduleViewIds.department);
        this.rowView = itemView.findViewById(ScheduleViewIds.appointmentRow);
        this.editIcon = itemView.findViewById(ScheduleViewIds.editIcon);
        this.moreIcon = itemView.findViewById(ScheduleViewIds.moreIcon);

        // bind only toggles the edit icon's visibility and never replaces its drawable, so tinting
        // it once here is enough.
        design.branding.themes.ColorCompat.tintDrawable(this.editIcon.getDrawable(), this.editIcon.getContext(), ScheduleColors.editIconTint);

        this.telehealthIcon = itemView.findViewById(ScheduleViewIds.telehealthIcon);
        this.statusDots = new ColorDotBinder(
                itemView.findViewById(ScheduleViewIds.appointmentDot),
                itemView.findViewById(ScheduleViewIds.appointmentDotBorder));
        this.typeText = itemView.findViewById(ScheduleViewIds.appointmentType);
        this.surgeryIcon = itemView.findViewById(ScheduleViewIds.surgeryTrackingIcon);
        this.donutView = itemView.findViewById(ScheduleViewIds.donut);
        this.surgeryLayout = itemView.findViewById(ScheduleViewIds.surgeryTimeLayout);
        itemView.findViewById(ScheduleViewIds.surgeryTimeIcon);
        this.timeText = itemView.findViewById(ScheduleViewIds.surgeryTime);
        this.meridiemText = itemView.findViewById(ScheduleViewIds.surgeryMeridiem);
        this.projectedTimeText = itemView.findViewById(ScheduleViewIds.projectedTime);
        this.trackingText = itemView.findViewById(ScheduleViewIds.trackingEvent);
        this.secretIcon = itemView.findViewById(ScheduleViewIds.secretIcon);

        // The projected-time label has fixed text and color; bindSurgeryStatus only shows or hides
        // it per appointment.
        this.projectedTimeText.setTextColor(ContextCompat.getColor(this.projectedTimeText.getContext(), ScheduleColorIds.accent));
        this.projectedTimeText.setText(ScheduleResIds.projectedTime);

        // Resolves the theme's secondary text color attribute, following references, so
        // value.resourceId names the color resource behind it for ContextCompat.getColor.
        final TypedValue value = new TypedValue();
        this.secretIcon.getContext()
                .getTheme()
                .resolveAttribute(android.R.attr.textColorSecondary, value, true);
        // wrap and mutate give this icon its own drawable state, so the tint does not spread to
        // other views sharing the same drawable resource.
        DrawableCompat.setTint(DrawableCompat.wrap(this.secretIcon.getDrawable()).mutate(),
                ContextCompat.getColor(this.secretIcon.getContext(), value.resourceId));
    }

    /**
     * GONE rather than INVISIBLE, so an absent attribute frees the view's space in the layout.
     */
    private static void setVisibilityForAttribute(final View view, final ScheduleAppointment appt,
            final ScheduleAppointment.Attributes attr) {
        view.setVisibility(appt.attributes.contains(attr) ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the icon from telehealthMode; a resource id of 0 means no icon and also hides the
     * view. A null mode hides the icon even when the Telemedicine attribute is present. Mode None
     * shows the video icon only with that attribute: None with Telemedicine gives icVideo and
     * VISIBLE, None without it gives 0 and GONE.
     */
    private void setTelehealthIcon(final ScheduleAppointment appt) {
        final boolean isTelehealthAppointment = appt.attributes.contains(ScheduleAppointment.Attributes.Telemedicine);
        final int resId;

        if (appt.telehealthMode != null) {
            switch (appt.telehealthMode) {
                case EVisit:
                    resId = DrawableRes.icEVisit;
                    break;
                case Telephone:
                    resId = DrawableRes.icTelephone;
                    break;
                case DirectToPatientVideo:
                // Both video modes share one icon.
                case ClinicToClinicVideo:
                    resId = DrawableRes.icVideo;
                    break;
                case PatientNotPresent:
                    resId = DrawableRes.icPatientNotPresent;
                    break;
                case None:
                    resId = isTelehealthAppointment ? DrawableRes.icVideo : 0;
                    break;
                default:
                    resId = 0;
            }
        } else {
            resId = 0;
        }

        this.telehealthIcon.setImageResource(resId);
        this.telehealthIcon.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the tooltip parts common to every appointment: a header of name and demographics, an
     * optional legal-name pair, the match note, the secret line, and the provider. For patientName
     * "A" and patientDemographics "B" the header is "A - B".
     */
    @NonNull
    private TooltipStringBuilder buildTooltip(final ScheduleAppointment appt,
            final PatientMatchProperties patientMatchProperties) {
        final String title = String.format("%s - %s", appt.patientName, appt.patientDemographics);

        final TooltipStringBuilder tooltipBuilder = new TooltipStringBuilder(this.itemView.getContext());

        tooltipBuilder.prependHeader(title);

        // Both names are listed only when a legal name exists and differs from the displayed name;
        // an equal or empty legal name adds nothing.
        if (!TextUtils.isEmpty(appt.patientLegalName) && !appt.patientLegalName.equals(appt.patientName)) {
            tooltipBuilder.appendResourceLabeled(ScheduleResIds.patientNameLabel, appt.patientName);
            tooltipBuilder.appendResourceLabeled(ScheduleResIds.legalNameLabel, appt.patientLegalName);
        }

        if (appt.hasMatch) {
            tooltipBuilder.appendText(patientMatchProperties.Tooltip);
        }

        if (appt.attributes.contains(ScheduleAppointment.Attributes.Secret)) {
            // The image span covers only index 0, so the icon replaces the first space and the
            // second space separates it from the label text.
            final SpannableStringBuilder secretBuilder = new SpannableStringBuilder("  ");
            secretBuilder.setSpan(new ImageSpan(this.itemView.getContext(), DrawableRes.icSecret), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            secretBuilder.append(this.itemView.getResources().getString(ScheduleResIds.secretAppointment));

            tooltipBuilder.appendLabeled(null, secretBuilder);
        }

        tooltipBuilder.appendResourceLabeled(ScheduleResIds.providerLabel, appt.providerName);

        return tooltipBuilder;
    }

    /**
     * Adds time, length, type, status, department and notes for non-surgery appointments. It adds
     * nothing when tooltipDetails is non-empty, because bind then uses the precomposed text.
     */
    private void addDetailsToTooltip(final ScheduleAppointment appt, final TooltipStringBuilder tooltipBuilder,
            final Locale locale) {
        if (TextUtils.isEmpty(appt.tooltipDetails)) {
            tooltipBuilder.appendResourceLabeled(ScheduleResIds.timeLabel,
                    appt.attributes.contains(ScheduleAppointment.Attributes.ToBeDetermined)
                            ? this.itemView.getContext().getString(ScheduleResIds.toBeDetermined)
                            : appt.time);

            // Number plus the plural form picked for that count, formatted with the caller's
            // locale: 30 gives "30 " followed by the quantity string chosen for 30.
            tooltipBuilder.appendResourceLabeled(ScheduleResIds.lengthLabel, String.format(locale, "%d %s",
                    appt.lengthInMinutes, this.itemView.getContext().getResources().getQuantityString(
                            StringResourceIds.minutes, appt.lengthInMinutes)));

            tooltipBuilder.appendResourceLabeled(ScheduleResIds.typeLabel, appt.typeDescription);
            tooltipBuilder.appendResourceLabeled(ScheduleResIds.statusLabel, appt.appointmentStatus.VisitStatusDescription);

            // The tooltip prefers the full department name and falls back to the abbreviation, the
            // reverse of the row text set in bind.
            tooltipBuilder.appendResourceLabeled(ScheduleResIds.departmentLabel,
                    !TextUtils.isEmpty(appt.departmentName) ? appt.departmentName : appt.departmentAbbrv);

            tooltipBuilder.appendResourceLabeled(ScheduleResIds.notesLabel, appt.notes);
        }
    }

    /**
     * Shows projected time per its flag, then the tracking icon and text by status. A null status,
     * or any status other than the two cases, leaves both hidden as bind reset them. NotDocumented
     * shows only the icon; Documented shows the icon and the event description.
     */
    private void bindSurgeryStatus(final ScheduleAppointment.SurgeryDetails surgeryDetails) {
        this.projectedTimeText.setVisibility(surgeryDetails.projectedTime ? View.VISIBLE : View.GONE);

        if (surgeryDetails.trackingEventStatus == null) {
            return;
        }

        final Context ctx = this.surgeryIcon.getContext();
        switch (surgeryDetails.trackingEventStatus) {
            case NotDocumented:
                this.surgeryIcon.setVisibility(View.VISIBLE);
                this.surgeryIcon.setImageResource(DrawableRes.icTrackingNotDocumented);
                this.surgeryIcon.setColorFilter(ContextCompat.getColor(ctx, ScheduleColorIds.trackingNotDocumented));
                break;
            case Documented:
                this.surgeryIcon.setVisibility(View.VISIBLE);
                this.trackingText.setVisibility(View.VISIBLE);
                this.surgeryIcon.setImageResource(DrawableRes.icTrackingDocumented);
                this.surgeryIcon.setColorFilter(ContextCompat.getColor(ctx, ScheduleColorIds.trackingDocumented));
                this.trackingText.setText(surgeryDetails.trackingEventDescription);
                break;
        }
    }

    /**
     * Besides the tooltip lines, switches the row to its surgery layout: hides the divider, shows
     * the surgery time layout and type, and replaces the "status: type" text bind set earlier with
     * the status alone. Because these view changes run regardless of tooltipDetails, this must be
     * called for every surgery appointment.
     */
    private void addSurgeryTooltip(final ScheduleAppointment appt, final TooltipStringBuilder tooltipBuilder) {
        this.typeText.setText(appt.typeDescription);
        this.timeText.setText(appt.timeDescription);
        this.meridiemText.setText(appt.meridiem);

        this.divider.setVisibility(View.GONE);
        this.surgeryLayout.setVisibility(View.VISIBLE);
        this.typeText.setVisibility(View.VISIBLE);
        this.statusText.setText(appt.appointmentStatus.VisitStatusDescription);
        this.bindSurgeryStatus(appt.surgeryDetails);

        if (TextUtils.isEmpty(appt.tooltipDetails)) {
            // More than one panel picks the plural label: a count of 2 uses panelTimesLabel, 1 or
            // 0 uses panelTimeLabel.
            final int resPanelTimes = appt.surgeryDetails.panelCount > 1
                    ? ScheduleResIds.panelTimesLabel
                    : ScheduleResIds.panelTimeLabel;
            final ScheduleAppointment.SurgeryDetails surgeryDetails = appt.surgeryDetails;

            tooltipBuilder.appendResourceLabeled(ScheduleResIds.caseStartLabel, surgeryDetails.caseStartTime);

            tooltipBuilder.appendResourceLabeled(ScheduleResIds.surgeryTimeLabel,
                    appt.attributes.contains(ScheduleAppointment.Attributes.ToBeDetermined)
                            ? this.itemView.getContext().getString(ScheduleResIds.toBeDetermined)
                            : appt.time);
            // An empty panel time string is passed as null.
            tooltipBuilder.appendResourceLabeled(resPanelTimes,
                    TextUtils.isEmpty(appt.surgeryDetails.panelDisplayTimes)
                            ? null
                            : appt.surgeryDetails.panelDisplayTimes);

            tooltipBuilder.appendResourceLabeled(ScheduleResIds.caseEndLabel, appt.surgeryDetails.caseEndTime);

            tooltipBuilder.appendResourceLabeled(ScheduleResIds.procedureLabel, appt.typeDescription);
            tooltipBuilder.appendResourceLabeled(ScheduleResIds.statusLabel, appt.appointmentStatus.VisitStatusDescription);

            tooltipBuilder.appendResourceLabeled(ScheduleResIds.departmentLabel,
                    !TextUtils.isEmpty(appt.departmentName) ? appt.departmentName
                            : appt.departmentAbbrv);

            tooltipBuilder.appendResourceLabeled(ScheduleResIds.caseNotesLabel, appt.notes);
            // The tracking event description is added without a label.
            tooltipBuilder.appendLabeled(null, appt.surgeryDetails.trackingEventDescription);
        }
    }

    /**
     * Fills the row from appt on every call. The first steps put surgery-only views back to their
     * non-surgery state, so a holder reused after a surgery appointment does not keep its surgery
     * layout, icon or tracking text.
     */
    public void bind(final ScheduleAppointment appt, final PatientMatchProperties patientMatchProperties,
            @NonNull final LocaleFormatting localeFormatting, final ScheduleAdapter.ActionListener2 listener,
            final boolean isTodaySchedule) {
        this.surgeryIcon.setVisibility(View.GONE);
        this.trackingText.setVisibility(View.GONE);
        this.divider.setVisibility(View.VISIBLE);
        this.surgeryLayout.setVisibility(View.GONE);
        this.typeText.setVisibility(View.GONE);

        // Match characters are appended when the appointment has a match: name "A" with Chars "*"
        // displays "A*".
        final String displayName = appt.patientName + (appt.hasMatch ? patientMatchProperties.Chars : "");

        this.patientNameText.setText(displayName);
        this.patientNameText.setTypeface(Typeface.DEFAULT, AppointmentStyles.getMatchStyle(appt, patientMatchProperties));

        this.demographicsText.setText(appt.patientDemographics);

        if (TextUtils.isEmpty(appt.customRow)) {
            this.customRowText.setVisibility(View.GONE);
        } else {
            this.customRowText.setVisibility(View.VISIBLE);
            this.customRowText.setText(appt.customRow);
        }

        setTextOrHide(this.detailView, appt.providerName);
        // The row prefers the short department abbreviation and falls back to the full name.
        this.departmentText.setText(
                !TextUtils.isEmpty(appt.departmentAbbrv) ? appt.departmentAbbrv : appt.departmentName);

        this.titleView.setText(appt.timeDescription);
        this.subtitleView.setText(appt.meridiem);

        setVisibilityForAttribute(this.secretIcon, appt, ScheduleAppointment.Attributes.Secret);

        setTelehealthIcon(appt);

        // Today's rows are interactive. Appointments whose edit security context is not None open
        // the editor and show edit and more icons; others open the appointment. Rows of other days
        // lose the row listener and hide their descendants from accessibility services.
        if (isTodaySchedule) {
            this.rowView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            if (appt.editAppointmentSecurityContext != ScheduleAppointment.EditAppointmentSecurityContext.None) {
                this.moreIcon.setVisibility(View.VISIBLE);
                this.editIcon.setVisibility(View.VISIBLE);
                // Resolves the selectable background attribute to a resource id, 0 when
                // unresolved; the TypedArray must be recycled after reading.
                final TypedArray attributes = this.rowView.getContext().obtainStyledAttributes(
                        new int[]{ScheduleColors.selectableRowBackground});
                final int backgroundResId = attributes.getResourceId(0, 0);
                this.rowView.setBackgroundResource(backgroundResId);
                attributes.recycle();

                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAppointmentEdit(appt);
                    }
                };
                this.rowView.setOnClickListener(onClick);
                String description = this.rowView.getResources().getString(ScheduleResIds.editAppointmentAction);
                AccessibilityUtils.setAccessibleText(this.rowView, description);

            } else {
                this.moreIcon.setVisibility(View.GONE);
                this.editIcon.setVisibility(View.GONE);
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAppointmentOpen(appt);
                    }
                };
                this.rowView.setOnClickListener(onClick);
                // Surgery rows and ordinary rows announce different actions.
                String description = appt.surgeryDetails != null ? this.rowView.getResources().getString(ScheduleResIds.surgeryRowAction) : this.rowView.getResources().getString(ScheduleResIds.appointmentRowAction);
                AccessibilityUtils.setAccessibleText(this.rowView, description);
            }
        } else {
            this.moreIcon.setVisibility(View.GONE);
            this.editIcon.setVisibility(View.GONE);
            this.rowView.setOnClickListener(null);
            this.rowView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }


        // The meridiem is hidden when empty or when the time is still to be determined.
        this.subtitleView.setVisibility(TextUtils.isEmpty(appt.meridiem) ||
                appt.attributes.contains(ScheduleAppointment.Attributes.ToBeDetermined) ? View.GONE : View.VISIBLE);

        // The status color mnemonic is matched against scheme values such as "Blue" or
        // "RedPattern".
        final AppointmentColorScheme scheme = EnumUtil.findByValue(AppointmentColorScheme.class,
                appt.appointmentStatus.VisitStatusColorMnemonic);
        this.bannerBorderBinder.applyColorScheme(scheme, false);

        final DotColor dotColor = EnumUtil.findByValue(DotColor.class, appt.appointmentDot.Color);
        this.statusDots.bind(dotColor, Color.WHITE);

        // Status alone when the type is empty, otherwise "status: type", as in "Arrived: Office
        // Visit"; surgery rows overwrite this later in addSurgeryTooltip.
        final String statusText = TextUtils.isEmpty(appt.typeDescription)
                ? appt.appointmentStatus.VisitStatusDescription
                : String.format("%s: %s", appt.appointmentStatus.VisitStatusDescription, appt.typeDescription);
        this.statusText.setText(statusText);

        // Uses the minute field of the start time, so a 9:15 start gives 15; a time still to be
        // determined gives 0.
        final int startMinute = appt.attributes.contains(ScheduleAppointment.Attributes.ToBeDetermined)
                ? 0
                : appt.startTime.getMinutes();
        final int progressColor = ContextCompat.getColor(this.donutView.getContext(), ScheduleColorIds.accent);
        this.donutView.setProgress(startMinute, appt.lengthInMinutes, 60, progressColor,
                Color.WHITE);

        // The common tooltip is always built; the surgery or details step then appends to it.
        TooltipStringBuilder tooltipBuilder = buildTooltip(appt, patientMatchProperties);

        if (TextUtils.isEmpty(appt.tooltipDetails)) {
            tooltipBuilder = buildTooltip(appt, patientMatchProperties);
        }

        // Surgery rows go through addSurgeryTooltip even with precomposed details, because it also
        // sets up their surgery views.
        if (appt.surgeryDetails != null) {
            addSurgeryTooltip(appt, tooltipBuilder);
        } else {
            addDetailsToTooltip(appt, tooltipBuilder, localeFormatting.getLocale());
        }

        // Precomposed text replaces the built tooltip. A fresh builder gets tooltipTitle as
        // header, then match text, secret line, tooltipDetails and, for surgery rows, the tracking
        // event description. The builder from above is then not used.
        if (!TextUtils.isEmpty(appt.tooltipDetails)) {
            String matchText = null;
            SpannableStringBuilder secretBuilder = null;
            if (appt.hasMatch) {
                matchText = patientMatchProperties.Tooltip;
            }
            if (appt.attributes.contains(ScheduleAppointment.Attributes.Secret)) {
                secretBuilder = new SpannableStringBuilder("  ");
                secretBuilder.setSpan(new ImageSpan(this.itemView.getContext(), DrawableRes.icSecret), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                secretBuilder.append(this.itemView.getResources().getString(ScheduleResIds.secretAppointment));
            }
            String surgeryText = appt.surgeryDetails != null ? appt.surgeryDetails.trackingEventDescription : null;
            TooltipStringBuilder tooltipBuilder2 = new TooltipStringBuilder(this.itemView.getContext());
            tooltipBuilder2.prependHeader(appt.tooltipTitle);
            tooltipBuilder2.appendText(matchText);
            tooltipBuilder2.appendText(secretBuilder);
            tooltipBuilder2.appendText(appt.tooltipDetails);
            tooltipBuilder2.appendText(surgeryText);
            this.itemView.setContentDescription(tooltipBuilder2);
        } else {
            this.itemView.setContentDescription(tooltipBuilder);
        }

        AccessibilityUtils.setAccessibleText(this.itemView, this.itemView.getContentDescription());

        // The icon is visible only when bindSurgeryStatus showed it during this call, since bind
        // hid it first. Only then does tapping it confirm the appointment, and the icon takes the
        // row's description as its accessible text.
        if (this.surgeryIcon.getVisibility() != View.GONE) {
            this.surgeryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAppointmentConfirm(appt);
                }
            });
            AccessibilityUtils.setAccessibleText(this.surgeryIcon, this.itemView.getContentDescription());
        }

        // Tapping anywhere on the item opens the appointment, for rows of any day.
        this.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAppointmentOpen(appt);
                    }
                });
    }
}
