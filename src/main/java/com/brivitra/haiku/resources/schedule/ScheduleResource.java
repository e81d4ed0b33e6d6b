/*
 * Builds the offline schedule view by taking a loaded or newly created schedule and enriching it
 * from the local file store. transformLoaded and createMissingEntity both call populateSchedule.
 * It first sets the selectable date range from schedule files found on disk, then opens the
 * store's index to refresh appointment miles and hours from their admin info, and to merge
 * non-patient admin entries for the schedule's date. Per-day totals in totalsLabels are kept in
 * step by adjustTotals, which shifts a day's totals by the difference between old and new values.
 * Static helpers also list the dates and identifiers of schedules available for a department.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.haiku.resources.admininfo.AdminInfoEntity;
import com.brivitra.haiku.resources.admininfo.AdminInfoIdentifier;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminInfoEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.command.ScheduleUtils;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.sync.Index;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.DateUtil;
import com.brivitra.util.io.FileSerializer;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

@IdentifierType(ScheduleIdentifier.class)
@Offline
public class ScheduleResource extends OfflineResourceController<ScheduleIdentifier, ScheduleEntity> {

    /**
     * Appends non-patient admins that exist in the index but are not yet in the schedule. An
     * indexed entry is kept only if its info entity loads, its identifier date converted with
     * toUtcMinute falls on the same day as scheduleDate, and it is not already in
     * nonPatientAdminIds. It is then filled, appended, and its miles and hours are added to its
     * day's totals.
     */
    private static void addNonPatientAdmins(
            ScheduleEntity scheduleEntity,
            Index index,
            FileResourceStore fileResourceStore,
            List<NonPatientAdminIdentifier> nonPatientAdminIds,
            Date scheduleDate) {
        Set<Identifier> identifiers = index.query(IndexType.NonPatientAdmin);
        for (Identifier entryIdentifier : identifiers) {
            if (entryIdentifier instanceof NonPatientAdminIdentifier) {
                NonPatientAdminIdentifier adminIdentifier = (NonPatientAdminIdentifier) entryIdentifier;

                NonPatientAdminInfoEntity adminInfoEntity = ScheduleUtils.loadEntity(fileResourceStore,
                        adminIdentifier, NonPatientAdminInfoEntity.class);
                if (adminInfoEntity == null) {
                    continue;
                }

                Date adminIdentifierDate = DateUtil.toUtcMinute(adminInfoEntity.nonPatientAdminIdentifier.date);

                if (ScheduleUtils.isSameDay(adminIdentifierDate, scheduleDate)) {
                    if (!nonPatientAdminIds.contains(adminIdentifier)) {
                        NonPatientAdmin nonPatientAdmin = new NonPatientAdmin();
                        fillNonPatientAdmin(adminInfoEntity, nonPatientAdmin, true);
                        scheduleEntity.nonPatientAdmins.add(nonPatientAdmin);

                        // Old values are zero because the entry was not counted before; e.g.
                        // mileage "12.5" and 3 hours raise that day's totals by 12.5 miles and 3
                        // hours.
                        double oldMileage = 0;
                        double newMileage;
                        String nonPatientAdminMileage = nonPatientAdmin.mileage;
                        if (nonPatientAdminMileage != null && !nonPatientAdminMileage.isEmpty()) {
                            newMileage = Double.parseDouble(nonPatientAdmin.mileage);
                        } else {
                            newMileage = 0;
                        }
                        double oldHours = 0;
                        double newHours = nonPatientAdmin.totalHours;

                        adjustTotals(scheduleEntity.totalsLabels, nonPatientAdmin.date, oldMileage, newMileage,
                                oldHours, newHours);
                    }
                }
            }
        }
    }

    /**
     * Overwrites the display fields of nonPatientAdmin from the stored info entity, and does
     * nothing if either argument is null. With useStartTimeDate the date comes from withDayOfMonth
     * on the copied start times; otherwise it is the identifier's date unchanged.
     */
    public static void fillNonPatientAdmin(
            NonPatientAdminInfoEntity nonPatientAdminInfoEntity,
            NonPatientAdmin nonPatientAdmin,
            boolean useStartTimeDate) {
        if (nonPatientAdminInfoEntity == null || nonPatientAdmin == null) {
            return;
        }

        nonPatientAdmin.activityTypeTitle = nonPatientAdminInfoEntity.nonPatientAdminEntity.activityType.Title;
        nonPatientAdmin.driveStartTime = nonPatientAdminInfoEntity.nonPatientAdminEntity.sharedFields.drivingStartTime;
        nonPatientAdmin.driveEndTime = nonPatientAdminInfoEntity.nonPatientAdminEntity.sharedFields.drivingEndTime;
        nonPatientAdmin.startTime = nonPatientAdminInfoEntity.nonPatientAdminEntity.sharedFields.visitStartTime;
        nonPatientAdmin.endTime = nonPatientAdminInfoEntity.nonPatientAdminEntity.sharedFields.visitEndTime;
        // Mileage is kept as text: a null Double becomes an empty string, which the callers here
        // read back as 0.
        nonPatientAdmin.mileage = (nonPatientAdminInfoEntity.nonPatientAdminEntity.sharedFields.mileage == null)
                ? "" : nonPatientAdminInfoEntity.nonPatientAdminEntity.sharedFields.mileage.toString();
        nonPatientAdmin.prePostTime = nonPatientAdminInfoEntity.nonPatientAdminEntity.sharedFields.prePostTime;
        nonPatientAdmin.empId = nonPatientAdminInfoEntity.nonPatientAdminIdentifier.empID;
        nonPatientAdmin.adminUUID = nonPatientAdminInfoEntity.nonPatientAdminIdentifier.adminUUID;

        // The entry is flagged tbd only when all four times are null or empty; any single time
        // clears the flag.
        if ((nonPatientAdmin.driveStartTime == null || nonPatientAdmin.driveStartTime.isEmpty())
                && (nonPatientAdmin.driveEndTime == null || nonPatientAdmin.driveEndTime.isEmpty())
                && (nonPatientAdmin.startTime == null || nonPatientAdmin.startTime.isEmpty())
                && (nonPatientAdmin.endTime == null || nonPatientAdmin.endTime.isEmpty())) {
            nonPatientAdmin.tbd = true;
        } else {
            nonPatientAdmin.tbd = false;
        }
        
        // This must follow the time assignments above, because withDayOfMonth reads the freshly
        // copied startTime and driveStartTime.
        nonPatientAdmin.date = useStartTimeDate
                ? withDayOfMonth(nonPatientAdmin.startTime, nonPatientAdmin.driveStartTime, 
                        nonPatientAdminInfoEntity.nonPatientAdminIdentifier.date)
                : nonPatientAdminInfoEntity.nonPatientAdminIdentifier.date;
        nonPatientAdmin.comments = nonPatientAdminInfoEntity.nonPatientAdminEntity.sharedFields.comments;
        nonPatientAdmin.adminIsPending = nonPatientAdminInfoEntity.nonPatientAdminEntity.adminIsPending;

        // Calculate total hours
        nonPatientAdmin.totalHours = ScheduleUtils.calculateTotalHours(nonPatientAdmin.startTime,
                nonPatientAdmin.endTime, nonPatientAdmin.driveStartTime, nonPatientAdmin.driveEndTime,
                nonPatientAdmin.prePostTime);
    }

    /**
     * Mutates scheduleEntity in place. The date range is set from files on disk first, then both
     * totals passes share one store and its index.
     */
    private void populateSchedule(ScheduleEntity scheduleEntity, ScheduleIdentifier scheduleIdentifier) {
        FilePathResolver resolver = DependencyScope.getSingleton(FilePathResolver.class);
        setDateRange(scheduleEntity, scheduleIdentifier, resolver);

        FileResourceStore fileResourceStore = new FileResourceStore(resolver,
                DependencyScope.getSingleton(FileSerializer.class));
        Index index = fileResourceStore.getIndex();
        
        applyAppointmentTotals(scheduleEntity, index, fileResourceStore);
        applyNonPatientAdmins(scheduleEntity, index, fileResourceStore, scheduleIdentifier.date);
    }

    /**
     * Returns a sorted set of Date objects for all available offline schedules
     */
    public static SortedSet<Date> listScheduleDates(String deptId) {
        // Finds the directory that holds per-date schedules by resolving today's default schedule
        // file and walking up its parents until one named "date" is reached.
        File hippDir = DependencyScope.getSingleton(FilePathResolver.class)
            .getFileForAuthoritativeResource(
                ScheduleIdentifier.defaultScheduleForDate(DateUtil.todayUtc(), deptId));
        
        File dateDir = null;
        while (hippDir != null && dateDir == null) {
            if (hippDir.getName().equals("date")) {
                dateDir = hippDir;
            } else {
                hippDir = hippDir.getParentFile();
            }
        }
        
        SortedSet<Date> dates = new TreeSet<Date>();
        // With no such ancestor, or a missing or unlistable directory, the result is empty;
        // otherwise each child's name is decoded into a date, and the TreeSet sorts them and drops
        // equal ones.
        if (dateDir != null && dateDir.exists()) {
            File[] fileArray = dateDir.listFiles();
            if (fileArray != null) {
                for (File file : fileArray) {
                    dates.add(DateUtil.decodeDate(file.getName()));
                }
            }
        }
        return dates;
    }

    private static SortedSet<Date> collectCandidateDates(String deptId) {
        SortedSet<Date> candidateDates = new TreeSet<Date>();

        Date today = DateUtil.todayUtc();
        // Always includes yesterday, today and tomorrow in UTC; e.g. for a UTC today of the 10th
        // the set holds the 9th, 10th and 11th before listed dates are merged in, with equal dates
        // collapsing.
        for (int offset = -1; offset <= 1; offset++) {
            candidateDates.add(DateUtil.addToDate(today, Calendar.DAY_OF_YEAR, offset,
                    TimeZone.getTimeZone("UTC")));
        }

        candidateDates.addAll(listScheduleDates(deptId));
        return candidateDates;
    }

    /**
     * Produces one default schedule identifier per candidate date for the department; equal
     * identifiers collapse in the HashSet.
     */
    public static Set<ScheduleIdentifier> scheduleIdentifiersFor(String deptId) {
        Set<ScheduleIdentifier> scheduleIdentifiers = new HashSet<ScheduleIdentifier>();
        for (Date date : collectCandidateDates(deptId)) {
            scheduleIdentifiers.add(ScheduleIdentifier.defaultScheduleForDate(date, deptId));
        }
        return scheduleIdentifiers;
    }

    /**
     * Picks the earlier of the visit and driving start times and returns that time with its day of
     * month replaced by startDate's day; with neither time set it returns startDate itself.
     */
    private static Date withDayOfMonth(String visitStartTime, String drivingStartTime, Date startDate) {
        // Because && binds tighter than ||, the driving time is used when the visit time is empty,
        // or when both are set and the visit time is not numerically earlier. For example, visit
        // "900" and driving "830" give 900 >= 830, so "830" is used. A non-numeric time throws
        // NumberFormatException.
        if (visitStartTime == null || visitStartTime.isEmpty()
                || !(drivingStartTime == null || drivingStartTime.isEmpty())
                        && Integer.parseInt(visitStartTime) >= Integer.parseInt(drivingStartTime)) {
            visitStartTime = drivingStartTime;
        }

        if (visitStartTime == null || visitStartTime.isEmpty()) {
            return startDate;
        }

        Date time = DateUtil.parseTimeSeconds(visitStartTime);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        // Only the day of month comes from startDate; year, month and time of day stay as parsed,
        // and both calendars use the default time zone.
        timeCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.get(Calendar.DAY_OF_MONTH));
        return timeCalendar.getTime();
    }

    /**
     * Sets startDate and endDate to the earliest and latest candidate dates whose authoritative
     * schedule file exists, then widens the range so that it contains today.
     */
    private static void setDateRange(ScheduleEntity scheduleEntity, ScheduleIdentifier scheduleIdentifier,
            FilePathResolver resolver) {
        NavigableSet<Date> dates = new TreeSet<Date>(collectCandidateDates(scheduleIdentifier.deptID));

        // Every populated schedule gets these flags set the same way, whatever the loaded entity
        // held.
        scheduleEntity.showScheduleSelector = false;
        scheduleEntity.showEditScheduleFunctionalities = false;
        scheduleEntity.showRowSelector = false;
        scheduleEntity.disallowDocumentEvent = true;

        for (Date date : dates) {
            ScheduleIdentifier dateIdentifier = ScheduleIdentifier.defaultScheduleForDate(date,
                    scheduleIdentifier.deptID);
            if (resolver.getFileForAuthoritativeResource(dateIdentifier).exists()) {
                scheduleEntity.startDate = DateUtil.fromUtcMinute(date);
                break;
            }
        }

        // Walking the same set backwards finds the latest existing date, so when any file exists
        // endDate is never earlier than startDate.
        for (Iterator<Date> iter = dates.descendingIterator(); iter.hasNext();) {
            Date date = iter.next();
            ScheduleIdentifier dateIdentifier = ScheduleIdentifier.defaultScheduleForDate(date,
                    scheduleIdentifier.deptID);
            if (resolver.getFileForAuthoritativeResource(dateIdentifier).exists()) {
                scheduleEntity.endDate = DateUtil.fromUtcMinute(date);
                break;
            }
        }

        // For example, if files exist only for the 12th and 14th and today is the 15th, the range
        // becomes the 12th to the 15th.
        Date today = DateUtil.today();
        if (today.compareTo(scheduleEntity.startDate) < 0) {
            scheduleEntity.startDate = today;
        }
        if (today.compareTo(scheduleEntity.endDate) > 0) {
            scheduleEntity.endDate = today;
        }
    }

    /**
     * For each appointment that has admin info in the index, replaces its totalMiles and
     * totalHours with values from the stored visit admin and moves the day's totals by the
     * difference. Appointments without such info keep their values. Only the identifier returned
     * first by the set's iterator is loaded.
     */
    private static void applyAppointmentTotals(ScheduleEntity scheduleEntity, Index index, 
            FileResourceStore fileResourceStore) {
        if (scheduleEntity.appointments == null)
            return;
        
        for (ScheduleAppointment appointment : scheduleEntity.appointments) {
            EncounterIdentifier encounterId = ScheduleAppointment.fromAppointment(appointment);
            Set<Identifier> adminInfos = index.query(IndexType.Encounter, encounterId,
                    AdminInfoIdentifier.class);
            if (!adminInfos.isEmpty()) {
                AdminInfoEntity adminInfoEntity = ScheduleUtils.loadEntity(fileResourceStore,
                        adminInfos.iterator().next(), AdminInfoEntity.class);
                if (adminInfoEntity != null && adminInfoEntity.visitAdminEntity != null 
                        && adminInfoEntity.visitAdminEntity.sharedFields != null) {
                    // Removes "old" values from total miles and hours for a 
                    // single appointment and adds in the new values
                    double oldMileage = appointment.totalMiles;
                    double newMileage;
                    double oldHours = appointment.totalHours;
                    double newHours;

                    // A missing stored mileage counts as 0, so an appointment that had 4 miles
                    // lowers its day's total by 4.
                    if (adminInfoEntity.visitAdminEntity.sharedFields.mileage == null) {
                        newMileage = 0;
                    } else {
                        newMileage = adminInfoEntity.visitAdminEntity.sharedFields.mileage;
                    }
                    
                    appointment.totalMiles = newMileage;

                    newHours = ScheduleUtils.calculateTotalHours(
                            adminInfoEntity.visitAdminEntity.sharedFields.visitStartTime,
                            adminInfoEntity.visitAdminEntity.sharedFields.visitEndTime,
                            adminInfoEntity.visitAdminEntity.sharedFields.drivingStartTime,
                            adminInfoEntity.visitAdminEntity.sharedFields.drivingEndTime,
                            adminInfoEntity.visitAdminEntity.sharedFields.prePostTime);
                    appointment.totalHours = newHours;

                    adjustTotals(scheduleEntity.totalsLabels, appointment.startTime, oldMileage, 
                            newMileage, oldHours, newHours);
                }
            }
        }
    }

    /**
     * Existing entries are refreshed first so their identifiers are known; addNonPatientAdmins
     * then appends only indexed entries that are not among them.
     */
    private static void applyNonPatientAdmins(
            ScheduleEntity scheduleEntity,
            Index index,
            FileResourceStore fileResourceStore,
            Date scheduleDate) {
        if (scheduleEntity.nonPatientAdmins == null) 
            return;

        List<NonPatientAdminIdentifier> nonPatientAdminIds = new ArrayList<NonPatientAdminIdentifier>();
        collectAdminIdentifiers(scheduleEntity, index, fileResourceStore, nonPatientAdminIds);
        addNonPatientAdmins(scheduleEntity, index, fileResourceStore, nonPatientAdminIds, scheduleDate);
    }

    private static void collectAdminIdentifiers(
            ScheduleEntity scheduleEntity,
            Index index,
            FileResourceStore fileResourceStore,
            List<NonPatientAdminIdentifier> nonPatientAdminIds) {
        // Each existing entry's identifier is recorded before the index check, so entries without
        // stored info are still kept from being re-added and retain their current values.
        for (NonPatientAdmin nonPatientAdmin : scheduleEntity.nonPatientAdmins) {
            NonPatientAdminIdentifier nonPatientAdminId = NonPatientAdmin.fromNonPatientAdmin(nonPatientAdmin);
            nonPatientAdminIds.add(nonPatientAdminId);

            Set<Identifier> nonPatientAdminInfoIds = index.query(IndexType.NonPatientAdmin,
                    nonPatientAdminId, NonPatientAdminIdentifier.class);

            if (nonPatientAdminInfoIds.isEmpty()) {
                continue;
            }

            // The info entity is loaded by the entry's own identifier; the index result only
            // decides whether loading is tried.
            NonPatientAdminInfoEntity nonPatientAdminInfoEntity = ScheduleUtils.loadEntity(fileResourceStore,
                    nonPatientAdminId, NonPatientAdminInfoEntity.class);
            if (nonPatientAdminInfoEntity == null) {
                continue;
            }

            double oldMileage;
            double newMileage;
            double oldHours;
            double newHours;

            // Old mileage is parsed from the entry's current text; non-empty text that is not a
            // number throws NumberFormatException.
            String nonPatientAdminMileage = nonPatientAdmin.mileage;
            if (nonPatientAdminMileage != null && !nonPatientAdminMileage.isEmpty()) {
                oldMileage = Double.parseDouble(nonPatientAdmin.mileage);
            } else {
                oldMileage = 0;
            }
            oldHours = nonPatientAdmin.totalHours;

            Double mileage = nonPatientAdminInfoEntity.nonPatientAdminEntity.sharedFields.mileage;
            newMileage = (mileage == null) ? 0 : mileage;

            // The old values must be read before this call overwrites mileage, totalHours and
            // date; newHours is then taken from the refilled entry.
            fillNonPatientAdmin(nonPatientAdminInfoEntity, nonPatientAdmin, true);
            newHours = nonPatientAdmin.totalHours;

            // The difference is applied to the day of the entry's date as it stands after
            // refilling.
            adjustTotals(scheduleEntity.totalsLabels, nonPatientAdmin.date, oldMileage, newMileage, oldHours,
                    newHours);
        }
    }

    /**
     * Removes "old" values from total miles and hours for a day and adds in the new values
     *
     * @param totalsLabels - the list of day totals for all days in a schedule
     * @param date - the date that is being modified
     * @param oldMiles - number of miles to remove from the day
     * @param newMiles - number of miles to add to the day
     * @param oldHours - number of hours to remove from the day
     * @param newHours - number of hours to add to the day
     */
    private static void adjustTotals(List<TotalsLabel> totalsLabels, Date date, double oldMiles,
            double newMiles, double oldHours, double newHours) {
        // Only the first label on the same day is changed, and with no matching label nothing
        // changes; e.g. a day at 12 miles with old 3 and new 5 becomes 12 - 3 + 5 = 14.
        TotalsLabel updateTotals = null;
        for (TotalsLabel totalsLabel : totalsLabels) {
            if (ScheduleUtils.isSameDay(totalsLabel.date, date)) {
                updateTotals = totalsLabel;
                break;
            }
        }
        if (updateTotals == null) {
            return;
        }
        
        updateTotals.totalMiles = updateTotals.totalMiles - oldMiles + newMiles;
        updateTotals.totalHours = updateTotals.totalHours - oldHours + newHours;
    }

    @Override
    protected ScheduleEntity transformLoaded(ScheduleEntity entity, ScheduleIdentifier identifier) {
        // Populates and returns the object made by entity.copy() instead of mutating the passed
        // entity object.
        ScheduleEntity schedule = (ScheduleEntity) entity.copy();
        populateSchedule(schedule, identifier);
        return schedule;
    }

    @Override
    protected ScheduleEntity createMissingEntity(ScheduleIdentifier identifier) {
        // A schedule with no stored data starts as a new entity and is populated the same way as a
        // loaded one.
        ScheduleEntity schedule = new ScheduleEntity();
        populateSchedule(schedule, identifier);
        return schedule;
    }
}
