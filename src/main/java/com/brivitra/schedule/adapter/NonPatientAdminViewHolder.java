package com.brivitra.schedule.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.clinical.admininfo.AdminInfoUtils;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.schedule.DrawableRes;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.util.DateUtil;

import com.brivitra.schedule.ScheduleColors;
import design.branding.themes.ColorCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 *
 * The view holder used to populate a non-patient admin item in the schedule view.
 * Automatically sets up a click listener to relay back to the Controller when
 * it is clicked.
 */

public class NonPatientAdminViewHolder extends AppointmentViewHolder {

    private final TextView titleText;
    private final TextView userNameText;
    private final TextView timeText;
    private final TextView secondaryText;
    private final ImageView pendingIcon;

    private final DateFormat timeFormat;

    /**
     * Holds display strings, not numbers. end is "" for the no-time placeholder, and "-" when the
     * start is known but the end is not.
     */
    private class TimeRange {
        String start;
        String end;
    }

    /**
     * Merges the drive window and the scheduled window into one displayed range: start is the
     * earliest known start, and end is the latest end only when every present window has an end.
     * Example: drive 100-200 and schedule 150-300 give start 100 and end 300. Integer.parseInt
     * throws NumberFormatException on a non-numeric time.
     */
    private TimeRange buildTimeRange(final NonPatientAdmin admin) {
        // The time range of the admin which includes the drive time and the scheduled time.
        int startDriveTime = 0;
        int endDriveTime = 0;
        int durationTime = 0; // How many of the start and end drive times are populated (0-2).
        int startScheduleTime = 0;
        int endScheduleTime = 0;
        int durationSchedule = 0; // How many of the start and end schedule times are populated (0-2).

        if (admin.driveStartTime != null && !admin.driveStartTime.isEmpty()) {
            startDriveTime = Integer.parseInt(admin.driveStartTime);
            // An end drive time is read only when a start drive time exists, so an end without a
            // start is ignored.
            if (admin.driveEndTime != null && !admin.driveEndTime.isEmpty()) {
                endDriveTime = Integer.parseInt(admin.driveEndTime);
                durationTime = 2;
            } else {
                durationTime = 1;
            }
        } else {
            // startDriveTime is empty, endDriveTime is irrelevant
            durationTime = 0;
        }

        if (admin.startTime != null && !admin.startTime.isEmpty()) {
            startScheduleTime = Integer.parseInt(admin.startTime);
            if (admin.endTime != null && !admin.endTime.isEmpty()) {
                endScheduleTime = Integer.parseInt(admin.endTime);
                durationSchedule = 2;
            } else {
                durationSchedule = 1;
            }
        } else {
            durationSchedule = 0;
        }

        // Determine what the start value and end value should be based on the duration of driving time and scheduled time.
        // Will start off with full start and end, and eliminate based on possibilities. Final designation will be based on
        // if both drive time and scheduled time is populated, if only one is populated or if none is populated.
        int finalStart = -1;
        // -1 marks an unknown end, so a real end time must be non-negative to be shown.
        int finalEnd; // Either a defined end time, or -1 when the end is shown as a dash.

        // If both, determine which to use for the start value and the end value.
        // If one, find minimum for start value.
        // If none, a placeholder range is returned.
        if (durationSchedule == 2) {
            // A drive start without a drive end leaves the whole range open-ended, even when the
            // scheduled end is known.
            if (durationTime == 2) {
                // Get minimum for start value and max for end value.
                finalStart = Math.min(startDriveTime, startScheduleTime);
                finalEnd = Math.max(endDriveTime, endScheduleTime);
            } else if (durationTime == 1) {
                // Find minimum start value, will leave end value blank.
                finalStart = Math.min(startDriveTime, startScheduleTime);
                finalEnd = -1;
            } else {
                // If durationTime equals 0, then simply set final start and end values as scheduled values.
                finalStart = startScheduleTime;
                finalEnd = endScheduleTime;
            }
        } else if (durationSchedule == 1) {
            // When the drive start is present, the earlier of the two starts is shown. Neither end
            // is used.
            if(durationTime == 0){
                // Durations equal 1, 0. Simply pass in startScheduleTime, endScheduleTime is irrelevant.
                finalStart = startScheduleTime;
            } else {
                // Find minimum start value, will leave end value blank.
                finalStart = Math.min(startDriveTime, startScheduleTime);
            }
            finalEnd = -1;
        } else if (durationTime == 2) {
            // Durations equal 0, 2. Simply pass in startDriveTime, endDriveTime.
            finalEnd = endDriveTime;
            finalStart = startDriveTime;
        } else if (durationTime == 1) {
            // Durations equal 0, 1. Simply pass in startDriveTime, will leave end value blank.
            finalStart = startDriveTime;
            finalEnd = -1;
        } else {
            // No times at all. end stays "" rather than "-", so bind does not substitute the
            // no-end text.
            TimeRange timeRange = new TimeRange();
            timeRange.start = getResourceString(ScheduleResIds.noTimeScheduled, null);
            timeRange.end = "";
            return timeRange;
        }

        TimeRange timeRange = new TimeRange();
        // Every branch that reaches here has assigned finalStart, so it is never -1 at this point.
        timeRange.start = timeFormat.format(DateUtil.parseTimeSeconds(String.valueOf(finalStart)));
        // bind compares against this "-" literal, so both places must change together.
        timeRange.end = finalEnd < 0 ? "-" : timeFormat.format(DateUtil.parseTimeSeconds(String.valueOf(finalEnd)));
        return timeRange;
    }

    /**
     * A null arg selects the overload that does no formatting, so null cannot be passed as a real
     * format argument.
     */
    private String getResourceString(int resId, String arg1) {
        if (arg1 != null) {
            return this.itemView.getContext().getResources().getString(resId, arg1);
        }
        else {
            return this.itemView.getContext().getResources().getString(resId);
        }
    }

    public NonPatientAdminViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(ScheduleViewIds.adminTitle);
        userNameText = (TextView) itemView.findViewById(ScheduleViewIds.adminUserName);
        timeText = (TextView) itemView.findViewById(ScheduleViewIds.adminEndTime);
        secondaryText = (TextView) itemView.findViewById(ScheduleViewIds.adminSecondaryText);
        pendingIcon = (ImageView) itemView.findViewById(ScheduleViewIds.adminPendingIcon);
        // SimpleDateFormat is not thread-safe. Each holder owns its own instance, built with the
        // default locale.
        timeFormat = new SimpleDateFormat("h:mm aa");

        // These views are hidden once here. bind never shows them again.
        subtitleView.setVisibility(View.GONE);
        secondaryText.setVisibility(View.GONE);
    }

    /**
     * Updates the view with the information from the non-patient admin passed in.
     * Also sets it up to relay any click events to the controller.
     * @param admin the non-patient admin to display on the list.
     */
    public void bind(final NonPatientAdmin admin, LocaleFormatting appContextHelper,
                     final ScheduleAdapter.ActionListener2 listener,
                     final boolean showTotalMiles) {
        this.itemView.findViewById(ScheduleViewIds.adminBackground).setBackgroundColor(ColorCompat.getColor(this.itemView.getContext(), ScheduleColors.scheduleAdminBackground));

        bannerBorderBinder.applyColorScheme(null, true);

        titleText.setText(admin.activityTypeTitle);

        // Both branches set visibility because RecyclerView reuses holders, and a previous item's
        // state would otherwise remain.
        if (!TextUtils.isEmpty(admin.userName)) {
            userNameText.setText(admin.userName);
            userNameText.setVisibility(View.VISIBLE);
        } else {
            userNameText.setVisibility(View.GONE);
        }

        TimeRange timeRange = buildTimeRange(admin);
        // The range is built even for tbd items. Only the start string is shown, in up to four
        // lines, and the end view is hidden.
        if (!admin.tbd) { // if your not tbd you can have a start and end time range
            titleView.setMaxLines(1);
            titleView.setText(timeRange.start);

            timeText.setMaxLines(1);
            timeText.setText(timeRange.end);
            timeText.setVisibility(View.VISIBLE);
        } else { // if your tbd aka "To be determined", then you can only have a start time
            titleView.setMaxLines(4);
            titleView.setText(timeRange.start);
            timeText.setVisibility(View.GONE);
        }

        String activityType = admin.activityTypeTitle;
        if (admin.adminIsPending) {
            // The suffixed text feeds only the tooltip header. titleText already shows the bare
            // activityTypeTitle.
            activityType = String.format("%s - %s", activityType, this.itemView.getContext().getResources().getString(ScheduleResIds.pendingLabel));
            pendingIcon.setVisibility(View.VISIBLE);
            pendingIcon.setImageResource(DrawableRes.icPending);
        } else {
            pendingIcon.setVisibility(View.GONE);
        }

        if (admin.mileage != null && admin.mileage.length() > 0) {
            // The value is assumed numeric. parseDouble throws on any other non-empty text.
            double mileage = Double.parseDouble(admin.mileage);

            String mileageString;
            if (showTotalMiles) {
                double totalMiles = AdminInfoUtils.getTotalMiles(
                        mileage,
                        false);
                double totalMilesWithRemainder = AdminInfoUtils.roundMiles(totalMiles);
                mileageString = getResourceString(ScheduleResIds.totalMilesFormat, appContextHelper.formatNumber(totalMilesWithRemainder, true));
            }
            else {
                // Only exactly 1.0 uses the singular string. For example, 1.0 gives oneMile and
                // 1.5 gives milesFormat.
                if (mileage == 1.0) {
                    mileageString = getResourceString(ScheduleResIds.oneMile, null);
                } else {
                    mileageString = getResourceString(ScheduleResIds.milesFormat, appContextHelper.formatNumber(mileage, true));
                }
            }

            activityType = String.format("%s (%s)", activityType, mileageString);
        }

        // Stays as the to-be-determined text for tbd items. Otherwise it is replaced with "start -
        // end".
        String tooltip = getResourceString(ScheduleResIds.timeToBeDetermined, null);
        if (!admin.tbd) {
            String end = timeRange.end;
            if (end.equals("-")) end = getResourceString(ScheduleResIds.noEndTime, null);
            tooltip = String.format("%s - %s", timeRange.start, end);
        }

        TooltipStringBuilder builder = new TooltipStringBuilder(this.itemView.getContext());
        builder.prependHeader(activityType);
        builder.appendText(tooltip);

        if (admin.comments != null && !admin.comments.isEmpty()) {
            builder.appendText(String.format("\n%s", admin.comments));
        }

        if (admin.adminIsPending) {
            String pending = getResourceString(ScheduleResIds.pendingDescription, null);
            builder.appendText(String.format("\n%s", pending));
        }

        if (admin.userName != null && !admin.userName.isEmpty()) {
            String userInfo = getResourceString(ScheduleResIds.userNameFormat, admin.userName);
            builder.appendText(String.format("\n%s", userInfo));
        }

        // The accessible description combines the header, time range, comments, pending note and
        // user name, in that order.
        this.itemView.setContentDescription(builder);
        AccessibilityUtils.applyTooltip(this.itemView, this.itemView.getContentDescription());
        // The listener is replaced on every bind, so a recycled holder reports the admin it
        // currently shows.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNonPatientAdminClick(admin);
            }
        });
    }
}
