/*
 * Builds a sectioned RecyclerView list of pending schedule data, one section per schedule.
 * SectionBuilder.build turns each PendingScheduleEntity into a SectionKey that maps to its
 * appointments followed by its non-patient admin entries, and it creates one sync menu controller
 * per key from the factory. The SectionedAdapter base then asks for header and item holders.
 * Headers show the schedule title with a relative or formatted date. Items are sent by runtime
 * type to the appointment or admin binder, which reads sync status from the matching cache reader,
 * shows it with the section's controller and tints the row. Both maps are TreeMaps ordered only by
 * schedule date. disposeClickBehaviors dismisses every controller's menu.
 */
package com.brivitra.haiku.android.infrastructure.sync.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.infrastructure.sync.SyncStatusUtils;
import com.brivitra.haiku.android.infrastructure.sync.view.SyncMenuController;
import com.brivitra.haiku.android.infrastructure.sync.view.SyncStatusView;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.pendeddata.PendingScheduleEntity;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SyncStatusCache;
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem;
import com.brivitra.util.DateUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public final class SyncScheduleAdapter extends SectionedAdapter<SyncScheduleAdapter.SectionBuilder.SectionKey, Entity> {

    /**
     * Shared builder instance. build is the only shown route to an adapter, because the
     * constructor that does the work is private.
     */
    public static final SyncScheduleAdapter.SectionBuilder builder = new SyncScheduleAdapter.SectionBuilder((DefaultConstructorMarker) null);
    private final LocaleFormatting localizer;
    private final SyncStatusCache.Reader<EncounterIdentifier> encounterStatusReader;
    private final SyncStatusCache.Reader<NonPatientAdminIdentifier> adminStatusReader;
    /**
     * Holds one controller per section key, filled by build from the same entities as the
     * sections, so the two maps have matching keys. Both binders need a controller for their
     * section and throw NullPointerException if it is absent.
     */
    private final SortedMap<SyncScheduleAdapter.SectionBuilder.SectionKey, SyncMenuController> clickBehaviors;

    /**
     * Forwarding constructor. The marker argument is ignored; build passes null here to reach the
     * private constructor.
     */
    public SyncScheduleAdapter(LocaleFormatting localizer, SyncStatusCache.Reader encounterStatusReader, SyncStatusCache.Reader adminStatusReader, SortedMap clickBehaviors, SortedMap sections, boolean isRtlLocale, DefaultConstructorMarker marker) {
        this(localizer, encounterStatusReader, adminStatusReader, clickBehaviors, sections, isRtlLocale);
    }

    /**
     * Binds an admin row: title, sync status icon, and the section's sync menu. Demographics,
     * time, tooltip and content description are cleared here.
     */
    private final void bindNonPatientAdmin(final SyncScheduleAdapter.ItemViewHolder vh, final SyncScheduleAdapter.SectionBuilder.SectionKey sectionKey, final NonPatientAdmin admin) {
        vh.getPatientNameView().setText(admin.activityTypeTitle);
        vh.getDemographicsView().setText("");
        vh.getAppointmentTimeView().setText("");
        AccessibilityUtils.setTooltip(vh.itemView, new TooltipStringBuilder(vh.itemView.getContext()));
        vh.itemView.setContentDescription(null);
        // The identifier is used for the status lookup and is also handed to the status view, so
        // that menu actions from this row target this admin entry.
        NonPatientAdminIdentifier parentIdentifier = NonPatientAdmin.fromNonPatientAdmin(admin);
        Intrinsics.checkExpressionValueIsNotNull(parentIdentifier, "NonPatientAdmin.fromNonPatientAdmin(admin)");
        SyncStatusCacheItem syncStatus = this.adminStatusReader.getStatus(parentIdentifier);
        SyncStatusView statusView = vh.getSyncStatusView();
        // The section key comes from the base adapter, so it must be one that build also placed in
        // clickBehaviors.
        SyncMenuController clickBehavior = this.clickBehaviors.get(sectionKey);
        if (clickBehavior == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        statusView.showStatus(syncStatus, parentIdentifier, (SyncStatusView.SyncMenuCallback) clickBehavior);
        Intrinsics.checkExpressionValueIsNotNull(syncStatus, "syncStatus");
        SyncStatus status = syncStatus.getStatus();
        // A missing status falls through to the unhighlighted row
        int mappedStatus = status == null ? -1 : SyncStatusSwitchMap.ADMIN_MAPPING[status.ordinal()];
        // Only the four statuses mapped to 1 to 4 get a tint. A null status (mapped to -1) or any
        // status left at 0 in the table takes the default branch.
        switch (mappedStatus) {
            case 1:
            case 2:
            case 3:
            case 4: {
                View itemView = vh.itemView;
                Intrinsics.checkExpressionValueIsNotNull(itemView, "vh.itemView");
                // Sets the background to the status color. The next steps then lower the alpha of
                // the resulting drawable.
                itemView.setBackgroundColor(SyncStatusUtils.getSyncStatusColor(itemView.getContext(), syncStatus.getStatus()));
                View highlightedView = vh.itemView;
                Intrinsics.checkExpressionValueIsNotNull(highlightedView, "vh.itemView");
                Drawable background = highlightedView.getBackground();
                Intrinsics.checkExpressionValueIsNotNull(background, "vh.itemView.background");
                // Alpha 26 out of 255 is about 10% opacity, so the status color shows as a faint
                // wash behind the text.
                background.setAlpha(26);
                break;
            }
            default: {
                // Rows are recycled, so a row that was tinted for an earlier item must be cleared
                // here. The color becomes transparent 0 and the alpha goes back to 255, so a later
                // tint is not left dimmed.
                vh.itemView.setBackgroundColor(0);
                View itemView = vh.itemView;
                Intrinsics.checkExpressionValueIsNotNull(itemView, "vh.itemView");
                Drawable background = itemView.getBackground();
                Intrinsics.checkExpressionValueIsNotNull(background, "vh.itemView.background");
                background.setAlpha(255);
            }
        }
    }

    /**
     * Fills an appointment row with name, demographics and time, then shows its encounter sync
     * status and tints it the same way as admin rows. It then builds a tooltip from the
     * appointment's title and details, and that tooltip also serves as the row's content
     * description.
     */
    private final void bindAppointment(final SyncScheduleAdapter.ItemViewHolder vh, final SyncScheduleAdapter.SectionBuilder.SectionKey sectionKey, final ScheduleAppointment appt) {
        vh.getPatientNameView().setText(appt.patientName);
        vh.getDemographicsView().setText(appt.patientDemographics);
        // The display time is passed as the format argument of a string resource, so the
        // surrounding wording comes from resources and the time is supplied by the appointment.
        vh.getAppointmentTimeView().setText(vh.getAppointmentTimeView().getContext().getString(StringIds.appointment_display_time, appt.displayTime));
        EncounterIdentifier parentIdentifier = ScheduleAppointment.fromAppointment(appt);
        Intrinsics.checkExpressionValueIsNotNull(parentIdentifier, "ScheduleAppointment.fromAppointment(appt)");
        // Appointments look up status in the encounter reader, keyed by the identifier derived
        // from the appointment. Admin rows use the separate admin reader.
        SyncStatusCacheItem syncStatus = this.encounterStatusReader.getStatus(parentIdentifier);
        SyncStatusView statusView = vh.getSyncStatusView();
        SyncMenuController clickBehavior = this.clickBehaviors.get(sectionKey);
        if (clickBehavior == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        statusView.showStatus(syncStatus, parentIdentifier, (SyncStatusView.SyncMenuCallback) clickBehavior);
        Intrinsics.checkExpressionValueIsNotNull(syncStatus, "syncStatus");
        SyncStatus status = syncStatus.getStatus();
        // A missing status falls through to the unhighlighted row
        int mappedStatus = status == null ? -1 : SyncStatusSwitchMap.APPOINTMENT_MAPPING[status.ordinal()];
        // Uses the same cases as bindNonPatientAdmin: mapped values 1 to 4 get the faint status
        // tint, and everything else is reset to an opaque transparent background.
        switch (mappedStatus) {
            case 1:
            case 2:
            case 3:
            case 4: {
                View itemView = vh.itemView;
                Intrinsics.checkExpressionValueIsNotNull(itemView, "vh.itemView");
                itemView.setBackgroundColor(SyncStatusUtils.getSyncStatusColor(itemView.getContext(), syncStatus.getStatus()));
                View highlightedView = vh.itemView;
                Intrinsics.checkExpressionValueIsNotNull(highlightedView, "vh.itemView");
                Drawable background = highlightedView.getBackground();
                Intrinsics.checkExpressionValueIsNotNull(background, "vh.itemView.background");
                background.setAlpha(26);
                break;
            }
            default: {
                vh.itemView.setBackgroundColor(0);
                View itemView = vh.itemView;
                Intrinsics.checkExpressionValueIsNotNull(itemView, "vh.itemView");
                Drawable background = itemView.getBackground();
                Intrinsics.checkExpressionValueIsNotNull(background, "vh.itemView.background");
                background.setAlpha(255);
            }
        }

        // The tooltip is built after the status and background are set. It uses the row's own
        // context.
        View itemView = vh.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "vh.itemView");
        Context context = itemView.getContext();
        TooltipStringBuilder tooltip = new TooltipStringBuilder(context);
        tooltip.prependHeader(appt.tooltipTitle);
        tooltip.appendText(appt.tooltipDetails);
        AccessibilityUtils.setTooltip(vh.itemView, tooltip);
        View describedView = vh.itemView;
        Intrinsics.checkExpressionValueIsNotNull(describedView, "vh.itemView");
        // The tooltip builder is also given to setContentDescription, so accessibility services
        // read the same title and details that the tooltip shows.
        describedView.setContentDescription(tooltip);
    }

    /**
     * Writes the header as the schedule title plus a date label, through a format string resource.
     * The label is "today" for the current device day and "tomorrow" for the next day. Any other
     * date is formatted with the year added only when it falls in a different year from today, so
     * a date one week ahead in the same year uses "ddd MMM d".
     */
    @SuppressLint({"SetTextI18n"})
    private final void bindSectionHeader(SyncScheduleAdapter.HeaderViewHolder vh, SyncScheduleAdapter.SectionBuilder.SectionKey sectionKey) {
        // The section key stores its schedule date as UTC minutes, and this line turns it into a
        // Date for the day comparisons below.
        Date scheduleDate = DateUtil.fromUtcMinute(sectionKey.getIdentifier().date);
        Intrinsics.checkExpressionValueIsNotNull(scheduleDate, "EpicDateUtils.convertUTC\u2026.scheduleIdentifier.date)");
        View itemView = vh.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "vh.itemView");
        Context context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "vh.itemView.context");
        Date today = DateUtil.today();
        Intrinsics.checkExpressionValueIsNotNull(today, "EpicDateUtils.getTodaysDateInDeviceTimeZone()");
        String dateLabel;
        if (LocalizedFormatter2.isSameDayOfDates(scheduleDate, today)) {
            dateLabel = context.getString(StringIds.today);
            Intrinsics.checkExpressionValueIsNotNull(dateLabel, "context.getString(R.string.today)");
        } else {
            // The day after today
            if (LocalizedFormatter2.isSameDayOfDates(scheduleDate, DateUtil.addFieldLegacy(today, Calendar.DATE, 1))) {
                dateLabel = context.getString(StringIds.tomorrow);
            } else {
                // The same-year check picks both patterns, so both include the year or neither
                // does.
                boolean yearsAreSame = LocalizedFormatter2.isSameYear(scheduleDate, today);
                String curYearFormat;
                if (yearsAreSame) {
                    // The "ddd" patterns go to the localizer's own methods. The "EEE" pattern is
                    // built for SimpleDateFormat, where E gives the weekday name and "ddd" would
                    // mean a zero-padded day of month.
                    curYearFormat = "ddd MMM d";
                } else {
                    curYearFormat = "ddd MMM d, yyyy";
                }

                String nextYearFormat = yearsAreSame ? "EEE MMM d" : "EEE MMM d, yyyy";

                // With custom formatting the localizer formats from the pattern alone. Otherwise
                // formatDate also receives a SimpleDateFormat built from the EEE pattern.
                if (this.localizer.hasCustomFormatting()) {
                    dateLabel = this.localizer.formatDateWithPattern(scheduleDate, curYearFormat);
                } else {
                    dateLabel = this.localizer.formatDate(scheduleDate, curYearFormat, new SimpleDateFormat(nextYearFormat));
                }
            }

            Intrinsics.checkExpressionValueIsNotNull(dateLabel, "if (DeviceLocalizer.onSa\u2026)\n            }\n        }");
        }

        vh.getHeaderTextView().setText(context.getString(StringIds.schedule_header_title, sectionKey.getProperties().ScheduleTitle, dateLabel));
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflates with attachToRoot false, because RecyclerView attaches the holder's view
        // itself. Passing the parent still gives the layout its LayoutParams.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.schedule_header_cell, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026ader_cell, parent, false)");
        return new SyncScheduleAdapter.HeaderViewHolder(view);
    }

    /**
     * Dismisses each section controller's menu. The controllers stay in the map, so this can be
     * called more than once, and later binds still find them.
     */
    public final void disposeClickBehaviors() {
        Iterable<SyncMenuController> behaviors = this.clickBehaviors.values();
        Intrinsics.checkExpressionValueIsNotNull(behaviors, "_syncClickBehaviors.values");
        for (SyncMenuController behavior : behaviors) {
            behavior.dismissMenu();
        }
    }

    /**
     * Dispatches on the item's runtime type. Items that are neither appointments nor admin entries
     * are skipped and leave the holder's previous content in place. The cast assumes the holder
     * came from createItemViewHolder.
     */
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, SyncScheduleAdapter.SectionBuilder.SectionKey section, Entity item) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(section, "section");
        Intrinsics.checkParameterIsNotNull(item, "item");
        if (item instanceof ScheduleAppointment) {
            this.bindAppointment((SyncScheduleAdapter.ItemViewHolder) holder, section, (ScheduleAppointment) item);
        } else if (item instanceof NonPatientAdmin) {
            this.bindNonPatientAdmin((SyncScheduleAdapter.ItemViewHolder) holder, section, (NonPatientAdmin) item);
        }

    }

    /**
     * The header holder is always one built by createHeaderViewHolder, so the cast holds.
     */
    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, SyncScheduleAdapter.SectionBuilder.SectionKey section) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(section, "section");
        this.bindSectionHeader((SyncScheduleAdapter.HeaderViewHolder) holder, section);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, SyncScheduleAdapter.SectionBuilder.SectionKey section) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(section, "section");
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.schedule_patient_cell, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026ient_cell, parent, false)");
        return new SyncScheduleAdapter.ItemViewHolder(view);
    }

    /**
     * Hands the sections map and the RTL flag to SectionedAdapter, which drives section layout.
     * build always passes false for isRtlLocale.
     */
    private SyncScheduleAdapter(LocaleFormatting localizer, SyncStatusCache.Reader<EncounterIdentifier> encounterStatusReader, SyncStatusCache.Reader<NonPatientAdminIdentifier> adminStatusReader, SortedMap<SyncScheduleAdapter.SectionBuilder.SectionKey, SyncMenuController> clickBehaviors, SortedMap<SyncScheduleAdapter.SectionBuilder.SectionKey, List<Entity>> sections, boolean isRtlLocale) {
        super((SortedMap) sections, isRtlLocale);
        this.localizer = localizer;
        this.encounterStatusReader = encounterStatusReader;
        this.adminStatusReader = adminStatusReader;
        this.clickBehaviors = clickBehaviors;
    }

    public static final class SectionBuilder {
        /**
         * Lists appointments first and admin entries after them, each in array order, so within a
         * section every appointment comes before any admin row. Empty arrays give an empty list. A
         * null array would throw when it is iterated.
         */
        private final List<Entity> flattenEntries(final PendingScheduleEntity entity) {
            List<Entity> entries = new ArrayList<>();
            ScheduleAppointment[] appointments = entity.appointments;
            for (ScheduleAppointment appointment : appointments) {
                Intrinsics.checkExpressionValueIsNotNull(appointment, "scheduleAppointment");
                entries.add(appointment);
            }
            NonPatientAdmin[] nonPatientAdmins = entity.nonPatientAdmins;
            for (NonPatientAdmin admin : nonPatientAdmins) {
                Intrinsics.checkExpressionValueIsNotNull(admin, "nonPatientAdmin");
                entries.add(admin);
            }

            return entries;
        }

        /**
         * Makes one section and one controller per entity. Because SectionKey compares only dates,
         * a later entity with the same date replaces the earlier one's entries and controller in
         * both TreeMaps. For example, two schedules with the same date produce a single section
         * that holds only the second schedule's rows.
         */
        public final SyncScheduleAdapter build(LocaleFormatting localizer, SyncStatusCache.Reader<EncounterIdentifier> syncStatusCacheReader, SyncStatusCache.Reader<NonPatientAdminIdentifier> syncStatusCacheReaderAdmin, SyncMenuController.MenuControllerFactory<? extends SyncMenuController> syncStatusClickBehaviorFactory, PendingScheduleEntity[] entities) {

            Intrinsics.checkParameterIsNotNull(localizer, "localizer");
            Intrinsics.checkParameterIsNotNull(syncStatusCacheReader, "syncStatusCacheReader");
            Intrinsics.checkParameterIsNotNull(syncStatusCacheReaderAdmin, "syncStatusCacheReaderAdmin");
            Intrinsics.checkParameterIsNotNull(syncStatusClickBehaviorFactory, "syncStatusClickBehaviorFactory");
            Intrinsics.checkParameterIsNotNull(entities, "entities");
            // The TreeMaps order sections by SectionKey.compareTo, so headers appear in ascending
            // date order whatever order the entities arrive in.
            TreeMap sections = new TreeMap();
            TreeMap behaviors = new TreeMap();

            for (PendingScheduleEntity it : entities) {
                ScheduleIdentifier identifier = it.identifier;
                Intrinsics.checkExpressionValueIsNotNull(identifier, "it.identifier");
                ScheduleProperties scheduleInfo = it.scheduleInfo;
                Intrinsics.checkExpressionValueIsNotNull(scheduleInfo, "it.scheduleInfo");
                SyncScheduleAdapter.SectionBuilder.SectionKey key = new SyncScheduleAdapter.SectionBuilder.SectionKey(identifier, scheduleInfo);
                sections.put(key, SyncScheduleAdapter.builder.flattenEntries(it));
                ScheduleIdentifier behaviorIdentifier = it.identifier;
                Intrinsics.checkExpressionValueIsNotNull(behaviorIdentifier, "it.identifier");
                // Each controller is created from the schedule identifier, so menu actions for a
                // section act on that schedule.
                behaviors.put(key, syncStatusClickBehaviorFactory.create(behaviorIdentifier));
            }

            // The RTL flag is fixed at false here.
            return new SyncScheduleAdapter(localizer, syncStatusCacheReader, syncStatusCacheReaderAdmin, (SortedMap) behaviors, (SortedMap) sections, false, (DefaultConstructorMarker) null);

        }

        private SectionBuilder() {
        }

        public SectionBuilder(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Sorts and dedupes sections by schedule date only. The properties take no part in
         * ordering or equality inside the TreeMaps.
         */
        public static final class SectionKey implements Comparable<SyncScheduleAdapter.SectionBuilder.SectionKey> {
            private final ScheduleIdentifier identifier;
            private final ScheduleProperties properties;

            @Override
            public int compareTo(SyncScheduleAdapter.SectionBuilder.SectionKey other) {
                Intrinsics.checkParameterIsNotNull(other, "other");
                // Compares only identifier.date. Two keys whose dates compare equal count as the
                // same map key even if their properties differ.
                return this.identifier.date.compareTo(other.identifier.date);
            }

            public final ScheduleIdentifier getIdentifier() {
                return this.identifier;
            }

            public final ScheduleProperties getProperties() {
                return this.properties;
            }

            public SectionKey(ScheduleIdentifier scheduleIdentifier, ScheduleProperties scheduleInfo) {
                Intrinsics.checkParameterIsNotNull(scheduleIdentifier, "scheduleIdentifier");
                Intrinsics.checkParameterIsNotNull(scheduleInfo, "scheduleInfo");
                this.identifier = scheduleIdentifier;
                this.properties = scheduleInfo;
            }
        }
    }

    /**
     * Looks up the four row views once when the holder is created, so binding only sets content.
     * Each cast needs the inflated layout to have views of these types under these ids, or
     * construction fails.
     */
    private final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView patientNameView;
        private final TextView demographicsView;
        private final SyncStatusView syncStatusView;
        private final TextView appointmentTimeView;

        public final TextView getPatientNameView() {
            return this.patientNameView;
        }

        public final TextView getDemographicsView() {
            return this.demographicsView;
        }

        public final SyncStatusView getSyncStatusView() {
            return this.syncStatusView;
        }

        public final TextView getAppointmentTimeView() {
            return this.appointmentTimeView;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View nameView = itemView.findViewById(ViewIds.patient_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "itemView.findViewById(R.id.patient_name)");
            this.patientNameView = (TextView) nameView;
            View demographics = itemView.findViewById(ViewIds.demographics);
            Intrinsics.checkExpressionValueIsNotNull(demographics, "itemView.findViewById(R.id.demographics)");
            this.demographicsView = (TextView) demographics;
            View statusView = itemView.findViewById(ViewIds.sync_status_view);
            Intrinsics.checkExpressionValueIsNotNull(statusView, "itemView.findViewById(R.id.sync_status_view)");
            this.syncStatusView = (SyncStatusView) statusView;
            View timeView = itemView.findViewById(ViewIds.appointment_time_text_view);
            Intrinsics.checkExpressionValueIsNotNull(timeView, "itemView.findViewById(R.\u2026pointment_time_text_view)");
            this.appointmentTimeView = (TextView) timeView;
        }
    }

    /**
     * Holds the single header text view found in the header cell layout.
     */
    private final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerTextView;

        public final TextView getHeaderTextView() {
            return this.headerTextView;
        }

        public HeaderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View headerView = itemView.findViewById(ViewIds.header_display_text);
            Intrinsics.checkExpressionValueIsNotNull(headerView, "itemView.findViewById(R.id.header_display_text)");
            this.headerTextView = (TextView) headerView;
        }
    }
}
