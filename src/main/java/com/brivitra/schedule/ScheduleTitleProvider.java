/*
 * Builds the schedule header text from a schedule name and appointment counts, picking one of
 * eight string resources. The choice depends on three things: whether the name is shown, whether
 * the maximum appointment count was exceeded, and whether the status filter hides any
 * appointments. getTitle shows the name only when the selector is supported and the name is
 * non-empty, while getTitleWithoutSelector always leaves it out. Equality, hashing and toString
 * cover all four constructor values.
 */
package com.brivitra.schedule;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.schedule.editschedule.events.SchedulableItem;
import com.brivitra.schedule.filters.status.PatientStatusFilter;

import kotlin.jvm.internal.Intrinsics;

public final class ScheduleTitleProvider {
    private final String scheduleName;
    /**
     * Source of both counts: the total number of appointments and the number that pass the status
     * filter.
     */
    private final ScheduleEventCounts countProperties;
    private final boolean supportsScheduleSelector;
    private final boolean didExceedMaxAppts;

    public ScheduleTitleProvider(String scheduleName, ScheduleEventCounts countProperties, boolean supportsScheduleSelector, boolean didExceedMaxAppts) {
        Intrinsics.checkNotNullParameter(countProperties, "countProperties");
        this.scheduleName = scheduleName;
        this.countProperties = countProperties;
        this.supportsScheduleSelector = supportsScheduleSelector;
        this.didExceedMaxAppts = didExceedMaxAppts;
    }

    /**
     * Example: withSelector false, limit not exceeded, total 12 and 5 visible after filtering
     * reaches the final branch, giving schedule_title_filtered with 5 and 12.
     */
    private final String buildTitle(Context context, PatientStatusFilter patientStatusFilter, boolean withSelector) {
        String string;
        int totalAppointmentCount = totalAppointmentCount();
        int countAppointments = countAppointments(patientStatusFilter);
        // When nothing is filtered out and the limit was exceeded, the shorter named form with one
        // count is used, for example name and 40 when 40 of 40 appointments are visible.
        if (withSelector && this.didExceedMaxAppts && totalAppointmentCount == countAppointments) {
            string = context.getString(R.string.schedule_title_named_max_appts, this.scheduleName, Integer.valueOf(totalAppointmentCount));
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026 scheduleName, apptCount)");
        } else {
            // The selector cases come first, so the named resources take priority over the unnamed
            // ones in every combination.
            if (withSelector && this.didExceedMaxAppts) {
                string = context.getString(R.string.schedule_title_named_max_appts_filtered, this.scheduleName, Integer.valueOf(countAppointments), Integer.valueOf(totalAppointmentCount));
            } else if (withSelector && totalAppointmentCount == countAppointments) {
                string = context.getString(R.string.schedule_title_named, this.scheduleName, Integer.valueOf(totalAppointmentCount));
            } else if (withSelector) {
                string = context.getString(R.string.schedule_title_named_filtered, this.scheduleName, Integer.valueOf(countAppointments), Integer.valueOf(totalAppointmentCount));
            } else if (this.didExceedMaxAppts && totalAppointmentCount == countAppointments) {
                string = context.getString(R.string.schedule_title_max_appts, Integer.valueOf(totalAppointmentCount));
            } else if (this.didExceedMaxAppts) {
                string = context.getString(R.string.schedule_title_max_appts_filtered, Integer.valueOf(countAppointments), Integer.valueOf(totalAppointmentCount));
            } else if (totalAppointmentCount == countAppointments) {
                string = context.getString(R.string.schedule_title, Integer.valueOf(totalAppointmentCount));
            } else {
                string = context.getString(R.string.schedule_title_filtered, Integer.valueOf(countAppointments), Integer.valueOf(totalAppointmentCount));
            }
            // Checks that getString did not return null before the Kotlin-declared non-null result
            // is returned.
            Intrinsics.checkNotNullExpressionValue(string, "if (showName && didExcee\u2026unt, apptCount)\n        }");
        }
        return string;
    }

    /**
     * Counts only appointment items, so any other item types in the counts never affect the title.
     */
    private final int countAppointments(PatientStatusFilter filter) {
        return this.countProperties.countByTypeFiltered(SchedulableItem.ItemType.Appointment, filter);
    }

    private final int totalAppointmentCount() {
        return this.countProperties.countByType(SchedulableItem.ItemType.Appointment);
    }

    public final String getTitle(Context context, PatientStatusFilter filter) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filter, "filter");
        // An empty or null name falls back to the unnamed titles even when the selector is
        // supported.
        return (!this.supportsScheduleSelector || TextUtils.isEmpty(this.scheduleName)) ? buildTitle(context, filter, false) : buildTitle(context, filter, true);
    }

    public final String getTitleWithoutSelector(Context context, PatientStatusFilter filter) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filter, "filter");
        return buildTitle(context, filter, false);
    }

    public final String getScheduleNameForSelector(Context context, PatientStatusFilter filter) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filter, "filter");
        // Returns an empty string when the name would not be shown; context and filter are checked
        // but otherwise unused.
        return (this.supportsScheduleSelector && !TextUtils.isEmpty(this.scheduleName)) ? this.scheduleName : "";
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ScheduleTitleProvider) {
                ScheduleTitleProvider scheduleTitleProvider = (ScheduleTitleProvider) other;
                if (Intrinsics.areEqual(this.scheduleName, scheduleTitleProvider.scheduleName) && Intrinsics.areEqual(this.countProperties, scheduleTitleProvider.countProperties) && this.supportsScheduleSelector == scheduleTitleProvider.supportsScheduleSelector && this.didExceedMaxAppts == scheduleTitleProvider.didExceedMaxAppts) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String scheduleName = this.scheduleName;
        // Combines the fields with multiplier 31 in the same order equals compares them, so equal
        // providers hash alike.
        int hashCode = (scheduleName != null ? scheduleName.hashCode() : 0) * 31;
        ScheduleEventCounts countProperties = this.countProperties;
        int hashCode2 = (hashCode + (countProperties != null ? countProperties.hashCode() : 0)) * 31;
        int hashCode3 = (hashCode2 + (this.supportsScheduleSelector ? 1 : 0)) * 31;
        return hashCode3 + (this.didExceedMaxAppts ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ScheduleTitleProvider(scheduleName=" + this.scheduleName + ", countProperties=" + this.countProperties + ", supportsScheduleSelector=" + this.supportsScheduleSelector + ", didExceedMaxAppts=" + this.didExceedMaxAppts + ")";
    }
}
