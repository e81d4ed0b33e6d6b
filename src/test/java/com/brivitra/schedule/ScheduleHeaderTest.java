/*
 * Checks the parts behind the schedule header. ScheduleEventCounts counts one fixed day's items by
 * type, with or without a PatientStatusFilter. ScheduleTitleProvider picks a title string from
 * those counts, and StatusFilterAdapter turns a visibility map into the groups and statuses it
 * saves. The same status instances are used in the appointments, in the filter maps and in the
 * filter categories, so map lookups find them.
 */
package com.brivitra.schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brivitra.haiku.resources.schedule.SaveStatusFiltersEntity;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus;
import com.brivitra.haiku.resources.schedule.StatusFilterCategory;
import com.brivitra.haiku.resources.schedule.StatusFilterInfo;
import com.brivitra.haiku.resources.schedule.UnavailableTime;
import com.brivitra.schedule.editschedule.events.AppointmentItem;
import com.brivitra.schedule.editschedule.events.SchedulableItem;
import com.brivitra.schedule.editschedule.events.UnavailableTimeItem;
import com.brivitra.schedule.filters.status.PatientStatusFilter;
import com.brivitra.schedule.filters.status.StatusFilterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The schedule header: appointment counts with and without the status filter, and the title form
 * they pick; and the status filter the schedule saves.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleHeaderTest {

    private static ScheduleAppointmentStatus status(String id) {
        ScheduleAppointmentStatus status = new ScheduleAppointmentStatus();
        status.PatientStatusID = id;
        return status;
    }

    private static AppointmentItem appointment(ScheduleAppointmentStatus status) {
        ScheduleAppointment appointment = new ScheduleAppointment();
        appointment.appointmentStatus = status;
        return new AppointmentItem(appointment);
    }

    /**
     * These exact instances are reused as map keys below.
     */
    private final ScheduleAppointmentStatus arrived = status("2");
    private final ScheduleAppointmentStatus canceled = status("3");
    /**
     * Three appointments (arrived, canceled, and one with no status) plus one unavailable-time
     * block.
     */
    private final List<SchedulableItem> day = Arrays.asList(appointment(arrived), appointment(canceled),
            appointment(null), new UnavailableTimeItem(new UnavailableTime()));

    private PatientStatusFilter hidingCanceled() {
        Map<ScheduleAppointmentStatus, Boolean> visibility = new HashMap<>();
        visibility.put(arrived, true);
        // Canceled is hidden and arrived is shown.
        visibility.put(canceled, false);
        return new PatientStatusFilter(visibility);
    }

    @Test
    public void filteredCountLeavesOutHiddenStatusesButKeepsAppointmentsWithoutOne() {
        ScheduleEventCounts counts = new ScheduleEventCounts(day);

        assertEquals(3, counts.countByType(SchedulableItem.ItemType.Appointment));
        assertEquals(1, counts.countByType(SchedulableItem.ItemType.UnavailableTime));
        // Arrived counts, canceled is hidden, and the appointment with no status still counts,
        // which gives 2 of 3. With DEFAULT all 3 appointments count, and the unavailable block is
        // never an appointment.
        assertEquals(2, counts.countByTypeFiltered(SchedulableItem.ItemType.Appointment, hidingCanceled()));
        assertEquals(3, counts.countByTypeFiltered(SchedulableItem.ItemType.Appointment, PatientStatusFilter.DEFAULT));
    }

    @Test
    public void titleNamesTheScheduleOnlyWithASelectorAndShowsBothCountsWhenFiltered() {
        Context context = RuntimeEnvironment.getApplication();
        ScheduleEventCounts counts = new ScheduleEventCounts(day);

        // When filtered, the counts go in as 2 shown of 3 in all. Flags (true, false) with a name
        // give the named filtered form, and (false, false) give the plain count even though a name
        // is passed. (true, true) with no name give the maximum-appointments filtered form.
        assertEquals(context.getString(R.string.schedule_title_named_filtered, "Clinic A", 2, 3),
                new ScheduleTitleProvider("Clinic A", counts, true, false).getTitle(context, hidingCanceled()));
        assertEquals(context.getString(R.string.schedule_title, 3),
                new ScheduleTitleProvider("Clinic A", counts, false, false).getTitle(context, PatientStatusFilter.DEFAULT));
        assertEquals(context.getString(R.string.schedule_title_max_appts_filtered, 2, 3),
                new ScheduleTitleProvider(null, counts, true, true).getTitle(context, hidingCanceled()));
    }

    private static StatusFilterCategory category(String id, ScheduleAppointmentStatus... statuses) {
        StatusFilterCategory category = new StatusFilterCategory();
        category.id = id;
        category.statuses = Arrays.asList(statuses);
        return category;
    }

    @Test
    public void savedFilterNamesAWhollyHiddenGroupByItsIdAndAPartlyHiddenOneByItsStatuses() {
        ScheduleAppointmentStatus roomed = status("4");
        StatusFilterInfo info = new StatusFilterInfo();
        // G1 holds arrived and roomed, and G2 holds only canceled.
        info.categories = Arrays.asList(category("G1", arrived, roomed), category("G2", canceled));
        StatusFilterAdapter adapter = new StatusFilterAdapter(info, new HashMap<String, Integer>(), false);

        Map<ScheduleAppointmentStatus, Boolean> visibility = new HashMap<>();
        visibility.put(roomed, false);
        visibility.put(canceled, false);
        // Roomed and canceled are hidden, while arrived is absent from the map.
        adapter.applyFilter(new PatientStatusFilter(visibility));
        SaveStatusFiltersEntity saved = adapter.buildSaveEntity();

        // All of G2 is hidden, so it is saved by its id, "G2". G1 is only partly hidden, so only
        // roomed's status id "4" is saved, and arrived is not listed.
        assertArrayEquals(new String[]{"G2"}, saved.FilteredGroups);
        assertArrayEquals(new String[]{"4"}, saved.FilteredStatuses);
    }
}
