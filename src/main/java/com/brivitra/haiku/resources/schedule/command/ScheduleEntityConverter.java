/*
 * Converts the Response returned for a schedule's appointments into a ScheduleEntity. apply first
 * rejects a response that lacks appointment, schedule or match info, then builds the schedule
 * properties, whose admin-access flag gates both the non-patient admin list and the per-day
 * totals. Appointments, unavailable times, admin activities, category lists and pending admin info
 * are each mapped by their own static helper. The per-day totals are derived afterwards from the
 * converted appointments and admins plus extra mileage. Last, it sets a date window of one year
 * either side of the current day and sets several UI flags to true.
 */
package com.brivitra.haiku.resources.schedule.command;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.schedule.CategoryListsEntity;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.PendingAdminInfoEntity;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentDot;
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.SchedulePendingAdminInfo;
import com.brivitra.haiku.resources.schedule.TotalsLabel;
import com.brivitra.haiku.resources.schedule.UnavailableTime;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.DateUtil;
import com.brivitra.util.EnumUtil;
import app.offline.CommandResourceError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no state and is reached only through INSTANCE, since the constructor is private.
 */
public class ScheduleEntityConverter implements Function<Response, ScheduleEntity> {

    @NonNull
    public static final ScheduleEntityConverter INSTANCE = new ScheduleEntityConverter();

    private ScheduleEntityConverter() {
    }

    // Maps upper-case color names to their display form
    public static final Map<String, String> colorNames = new HashMap<>();

    static {
        // Keys are upper case because the fallback color lookup upper-cases the source value
        // first; any color outside these six maps to null.
        colorNames.put("BLACK", "Black");
        colorNames.put("BLUE", "Blue");
        colorNames.put("GREEN", "Green");
        colorNames.put("RED", "Red");
        colorNames.put("WHITE", "White");
        colorNames.put("YELLOW", "Yellow");
    }

    @NonNull
    private static EnumSet<ScheduleAppointment.Attributes> buildAttributes(@NonNull final AppointmentInfo appointment) {

        final EnumSet<ScheduleAppointment.Attributes> attributes = EnumSet.noneOf(ScheduleAppointment.Attributes.class);

        if (appointment.Hidden) {
            attributes.add(ScheduleAppointment.Attributes.Secret);
        }

        if (appointment.Telemedicine) {
            attributes.add(ScheduleAppointment.Attributes.Telemedicine);
        }

        if (appointment.TBD) {
            attributes.add(ScheduleAppointment.Attributes.ToBeDetermined);
        }

        return attributes;
    }

    @NonNull
    private static ScheduleAppointment toAppointment(@NonNull final AppointmentInfo source, @NonNull final String[] patientIDs) {

        final ScheduleAppointment appointment = new ScheduleAppointment();
        appointment.patientID = source.PatientID;
        appointment.patientName = source.PatientName;
        appointment.DAT = source.DAT;
        appointment.typeDescription = source.VisitType;
        appointment.meridiem = source.Meridiem;
        appointment.dateDescription = source.DateString;
        appointment.timeDescription = source.TimeString;
        appointment.displayTime = source.DisplayTime;
        appointment.attributes = buildAttributes(source);
        appointment.startTime = ScheduleUtils.parseDate(source.When);
        appointment.lengthInMinutes = source.Duration;
        appointment.patientDemographics = source.PatientDemographics;
        appointment.customRow = source.CustomRow;
        appointment.notes = source.Notes;
        appointment.providerName = source.ProviderName;
        // A missing department abbreviation or name becomes an empty string, so these two fields
        // are never null after conversion.
        appointment.departmentAbbrv = source.DepartmentAbbreviation != null ? source.DepartmentAbbreviation : "";
        appointment.departmentName = source.Department != null ? source.Department : "";
        appointment.patientNameAttributes = EnumSet.noneOf(ScheduleAppointment.TextAttributes.class);
        // True only when PatientID occurs in the sorted matching IDs; binarySearch returns a
        // negative value otherwise.
        appointment.hasMatch = Arrays.binarySearch(patientIDs, source.PatientID) >= 0;
        appointment.editAppointmentSecurityContext = ScheduleUtils.toEditSecurityContext(source.EditAptSecurityContext);
        appointment.telehealthMode = EnumUtil.findByValueOrDefault(ScheduleAppointment.TelehealthMode.class, source.TelehealthMode, ScheduleAppointment.TelehealthMode.None);
        appointment.tooltipTitle = source.TooltipTitle;
        appointment.tooltipDetails = source.TooltipDetails;
        appointment.TBD = source.TBD;
        appointment.When = source.When;
        appointment.logID = source.LogID;
        // A null or empty mileage or hours string counts as 0.0. Any other text must parse as a
        // double, or Double.parseDouble throws NumberFormatException and the whole conversion
        // fails.
        appointment.totalMiles = (source.TotalMileage != null && !source.TotalMileage.isEmpty()) ? Double.parseDouble(source.TotalMileage) : 0.0;
        appointment.totalHours = (source.TotalHours != null && !source.TotalHours.isEmpty()) ? Double.parseDouble(source.TotalHours) : 0.0;

        final SurgeryInfo source_surgery = source.SurgeryInformation;

        // Surgery details are created only when surgery info is present and flagged as a surgery;
        // otherwise surgeryDetails is not assigned here.
        if (source_surgery != null && source_surgery.Surgery) {
            appointment.surgeryDetails = new ScheduleAppointment.SurgeryDetails();
            appointment.surgeryDetails.trackingEventStatus = ScheduleAppointment.TrackingEventStatus.MAP.get(source.SurgeryInformation.TrackingEventStatus);
            appointment.surgeryDetails.trackingEventDescription = source.SurgeryInformation.TrackingEventText;
            appointment.surgeryDetails.caseID = source.SurgeryInformation.ORCaseID;
            appointment.surgeryDetails.projectedTime = source.SurgeryInformation.ShowingProjectedTimes;
        }

        appointment.appointmentStatus = new ScheduleAppointmentStatus();

        final AppointmentStatus source_status = source.AppointmentStatus;

        // With a structured status, the title, color mnemonic and patient status ID are copied.
        // Without one, only VisitStatus is used as the description, and the mnemonic and status ID
        // are left unset.
        if (source_status != null) {
            appointment.appointmentStatus.VisitStatusDescription = source_status.AppointmentStatusTitle;
            appointment.appointmentStatus.VisitStatusColorMnemonic = source_status.AppointmentStatusColorMnemonic;
            appointment.appointmentStatus.PatientStatusID = source_status.PatientStatusID;
        } else {
            appointment.appointmentStatus.VisitStatusDescription = source.VisitStatus;
        }

        appointment.appointmentDot = new ScheduleAppointmentDot();

        final AppointmentDot source_dot = source.AppointmentDot;

        // The dot color prefers the structured AppointmentDot. Otherwise the plain Color is
        // upper-cased and looked up, so "blue" becomes "Blue" and an unknown name such as "Purple"
        // gives null.
        if (source_dot != null) {
            appointment.appointmentDot.Color = source_dot.Color;
        } else {
            appointment.appointmentDot.Color = source.Color != null ? colorNames.get(source.Color.toUpperCase()) : null;
        }

        return appointment;
    }

    @NonNull
    static ScheduleAppointment[] toAppointments(@NonNull final List<AppointmentInfo> source_list, @NonNull final String[] patientIDs) {

        final List<ScheduleAppointment> results = new ArrayList<>();

        Arrays.sort(patientIDs);

        for (final AppointmentInfo source : source_list) {
            results.add(toAppointment(source, patientIDs));
        }

        return results.toArray(new ScheduleAppointment[0]);
    }

    @NonNull
    private static CategoryListsEntity toCategoryListsEntity(CategoryLists categoryLists) {
        CategoryListsEntity target = new CategoryListsEntity();
        if (categoryLists == null) {
            return target;
        }
        target.allowedActivityTypes = new ArrayList<>();
        target.allowedOverrides = new ArrayList<>();
        for (GenericCategory allowedActivityType : categoryLists.AllowedActivityTypes) {
            GenericCategoryEntity objectEntity = new GenericCategoryEntity();
            objectEntity.Abbreviation = allowedActivityType.Abbreviation;
            objectEntity.Title = allowedActivityType.Title;
            objectEntity.Value = allowedActivityType.Value;
            target.allowedActivityTypes.add(objectEntity);
        }
        for (GenericCategory allowedOverride : categoryLists.AllowedOverrides) {
            GenericCategoryEntity objectEntity = new GenericCategoryEntity();
            objectEntity.Abbreviation = allowedOverride.Abbreviation;
            objectEntity.Title = allowedOverride.Title;
            objectEntity.Value = allowedOverride.Value;
            target.allowedOverrides.add(objectEntity);
        }
        return target;
    }

    /**
     * Returns an empty list when the array is null or the user lacks admin info access, so callers
     * always receive a list.
     */
    private static List<NonPatientAdmin> toNonPatientAdmins(@Nullable final NonPatientAdminInfo[] admins, boolean userHasAdminInfoAccess) {
        final List<NonPatientAdmin> response = new ArrayList<>();
        if (admins != null && userHasAdminInfoAccess) {
            for (NonPatientAdminInfo adminInfo : admins) {
                response.add(toNonPatientAdmin(adminInfo));
            }
        }
        return response;
    }

    private static NonPatientAdmin toNonPatientAdmin(@NonNull NonPatientAdminInfo source) {
        NonPatientAdmin target;
        target = new NonPatientAdmin();
        target.startTime = source.StartTime;
        target.endTime = source.EndTime;
        target.activityTypeTitle = source.ActivityTypeTitle;
        target.mileage = source.Mileage;
        target.prePostTime = source.PrePostTime;
        target.empId = source.EmpId;
        target.adminUUID = source.AdminUUID;
        target.userName = source.UserName;
        target.tbd = source.TBD;
        target.when = source.When;
        target.date = ScheduleUtils.parseDate(source.When);
        target.driveStartTime = source.DriveStartTime;
        target.driveEndTime = source.DriveEndTime;
        target.comments = source.Comments;
        target.adminIsPending = source.AdminIsPending;

        // Computed from the target's copied fields, so work, drive and pre/post time are summed.
        // For example, start 28800 and end 32400 seconds, no drive times and prePostTime 30 give
        // 1.0 + 0.0 + 0.5 = 1.5 hours.
        target.totalHours = ScheduleUtils.calculateTotalHours(target.startTime, target.endTime, target.driveStartTime, target.driveEndTime, target.prePostTime);

        return target;
    }

    @Nullable
    private static PendingAdminInfoEntity toPendingAdminEntity(PendingAdminInfo source) {
        // A missing pending admin yields null, which apply passes on into
        // SchedulePendingAdminInfo.
        if (source == null) {
            return null;
        }
        PendingAdminInfoEntity target = new PendingAdminInfoEntity();
        target.pendingAdminUUID = source.PendingAdminUUID;
        target.activityTypeTitle = source.ActivityTypeTitle;
        target.date = ScheduleUtils.parseDate(source.Date);
        return target;
    }

    /**
     * Sums miles and hours per calendar day across appointments, non-patient admins and additional
     * mileage. Each item's day key is the text before the first "T" in its When or Date string, so
     * that string must be non-null and contain "T", or substring throws.
     */
    private static List<TotalsLabel> buildTotalsLabels(ScheduleAppointment[] appointments, List<NonPatientAdmin> nonPatientAdmins, @Nullable AdditionalMileage[] additionalMileages, boolean userHasAdminInfoAccess, boolean showTotals) {
        List<TotalsLabel> totalsLabels = new ArrayList<>();

        // No labels are produced at all without admin info access, or when the response turns
        // totals off.
        if (!userHasAdminInfoAccess || !showTotals) {
            return totalsLabels;
        }

        //First, add all totals from patient appointments counting hours and miles
        HashMap<String, TotalsLabel> daysLabel = new HashMap<>();
        if (appointments != null) {
            for (ScheduleAppointment appointment : appointments) {
                // A timestamp of the form yyyy-MM-ddTHH:mm:ss is keyed by its yyyy-MM-dd part, so
                // appointments at different times on the same day share one label.
                String date = appointment.When.substring(0, appointment.When.indexOf("T"));
                if (daysLabel.containsKey(date)) {
                    TotalsLabel totalsLabel = daysLabel.get(date);
                    totalsLabel.totalMiles += appointment.totalMiles;
                    totalsLabel.totalHours += appointment.totalHours;
                    daysLabel.put(date, totalsLabel);
                } else {
                    // The first item seen for a day creates that day's label, and the label's date
                    // is parsed from that item's full When value.
                    daysLabel.put(date, new TotalsLabel(appointment.totalMiles, appointment.totalHours, ScheduleUtils.parseDate(appointment.When)));
                }
            }
        }

        //Add totals from Non patient activities
        if (nonPatientAdmins != null) {
            for (NonPatientAdmin nonPatientAdmin : nonPatientAdmins) {
                String date = nonPatientAdmin.when.substring(0, nonPatientAdmin.when.indexOf("T"));
                if (daysLabel.containsKey(date)) {
                    TotalsLabel totalsLabel = daysLabel.get(date);
                    // Admin mileage is text and counts as 0.0 when null or empty, while admin
                    // hours come from the totalHours computed in toNonPatientAdmin. For example,
                    // appointments of 10.5 and 4 miles plus an admin with mileage "3" on one day
                    // total 17.5 miles.
                    totalsLabel.totalMiles += (nonPatientAdmin.mileage != null && !nonPatientAdmin.mileage.isEmpty()) ?
                            Double.parseDouble(nonPatientAdmin.mileage) : 0.0;
                    totalsLabel.totalHours += nonPatientAdmin.totalHours;
                    daysLabel.put(date, totalsLabel);
                } else {
                    double nonAdminMiles =
                            nonPatientAdmin.mileage != null && !nonPatientAdmin.mileage.isEmpty()
                                    ? Double.parseDouble(nonPatientAdmin.mileage)
                                    : 0.0;
                    daysLabel.put(date, new TotalsLabel(nonAdminMiles, nonPatientAdmin.totalHours, ScheduleUtils.parseDate(nonPatientAdmin.when)));
                }
            }
        }

        if (additionalMileages != null) {
            for (AdditionalMileage additionalMileage : additionalMileages) {
                String date = additionalMileage.Date.substring(0, additionalMileage.Date.indexOf("T"));
                // Additional mileage is added only to days that already have an appointment or
                // admin activity. An entry for any other day is dropped, and additional mileage
                // never adds hours.
                if (daysLabel.containsKey(date)) {
                    TotalsLabel totalsLabel = daysLabel.get(date);
                    totalsLabel.totalMiles += (additionalMileage.Mileage != null && !additionalMileage.Mileage.isEmpty()) ?
                            Double.parseDouble(additionalMileage.Mileage) : 0.0;
                    daysLabel.put(date, totalsLabel);
                }
            }
        }

        //Pass totals to list
        for (Map.Entry<String, TotalsLabel> currentEntry : daysLabel.entrySet()) {
            totalsLabels.add(currentEntry.getValue());
        }

        return totalsLabels;
    }

    /**
     * Copies the unavailable block's fields and flattens its tooltip map into key/value pairs, in
     * the order its key set iterates; a null or empty map leaves an empty list.
     */
    private static UnavailableTime toUnavailableTime(UnavailableInfo source) {
        UnavailableTime target;
        target = new UnavailableTime();
        target.reason = source.ReasonTitle;
        target.comments = source.Comments;
        target.allDay = source.AllDay;
        target.startTime = source.StartTime;
        target.startTimeMeridiem = source.StartTimeMeridiem;
        target.endTime = source.EndTime;
        target.endTimeMeridiem = source.EndTimeMeridiem;
        target.when = source.When;
        target.date = ScheduleUtils.parseDate(source.When);
        target.duration = source.Duration;
        target.providers = source.Providers;
        target.deptTitle = source.DeptTitle;
        target.tooltipDetails = source.TooltipDetails;
        target.tooltipTable = new ArrayList<>();
        if (source.TooltipTable != null && !source.TooltipTable.isEmpty()) {
            Iterator<String> tooltipIterator = source.TooltipTable.keySet().iterator();
            while (tooltipIterator.hasNext()) {
                String tooltipKey = tooltipIterator.next();
                UnavailableTime.KeyValuePair keyValuePair = new UnavailableTime.KeyValuePair();
                keyValuePair.key = tooltipKey;
                keyValuePair.value = source.TooltipTable.get(tooltipKey);
                target.tooltipTable.add(keyValuePair);
            }
        }
        return target;
    }

    /**
     * A null array gives an empty list, so unavailableTimes is never null.
     */
    private static List<UnavailableTime> toUnavailableTimes(@Nullable final UnavailableInfo[] unavaliables) {
        final List<UnavailableTime> response = new ArrayList<>();
        if (unavaliables != null) {
            for (UnavailableInfo unavailableInfo : unavaliables) {
                response.add(toUnavailableTime(unavailableInfo));
            }
        }
        return response;
    }

    @Override
    public ScheduleEntity apply(@NonNull final Response source) {

        // Appointment, schedule and match info are checked here. MatchInfo must be non-null: its
        // MatchingIDs are read directly below.
        if (source.AppointmentInfo == null || source.ScheduleInfo == null || source.MatchInfo == null) {
            // Appointment, schedule and match info are all required
            throw new CommandResourceError(ResourceError.Type.ServerError);
        }

        ScheduleEntity target = new ScheduleEntity();
        // Built first because its UserHasAdminInfoAccess flag is read by both the admin conversion
        // and the totals step below.
        target.scheduleInfo = ScheduleUtils.toScheduleProperties(source.ScheduleInfo);
        target.appointments = ScheduleEntityConverter.toAppointments(Arrays.asList(source.AppointmentInfo), source.MatchInfo.MatchingIDs);
        target.unavailableTimes = ScheduleEntityConverter.toUnavailableTimes(source.UnavailableInfo);
        target.nonPatientAdmins = ScheduleEntityConverter.toNonPatientAdmins(source.NonPatientAdminInfo, target.scheduleInfo.UserHasAdminInfoAccess);
        // Must come after the appointment and admin conversions, since the totals are summed from
        // those converted objects rather than from the raw response.
        target.totalsLabels = ScheduleEntityConverter.buildTotalsLabels(target.appointments, target.nonPatientAdmins, source.AdditionalMileage, target.scheduleInfo.UserHasAdminInfoAccess, source.ShowTotals);
        target.matchProperties = ScheduleUtils.toPatientMatchProperties(source.MatchInfo);
        target.categoryLists = ScheduleEntityConverter.toCategoryListsEntity(source.CategoryLists);
        // Stamps the pending admin info with the moment of conversion.
        target.schedulePendingAdminInfo = new SchedulePendingAdminInfo(ScheduleEntityConverter.toPendingAdminEntity(source.PendingAdminInfo), new Date());

        Calendar calendar = Calendar.getInstance();
        Date today = new Date(System.currentTimeMillis());

        // target.date is the current day as normalized by DateUtil.clearTime, and the window
        // bounds below are derived the same way.
        calendar.setTime(today);
        DateUtil.clearTime(calendar);
        target.date = calendar.getTime();

        // Steps back 365 days from the normalized current day to give the start of the window.
        calendar.add(Calendar.DATE, -365);
        DateUtil.clearTime(calendar);
        target.startDate = calendar.getTime();

        // Resets to the current time before adding 365 days, because the calendar was moved back
        // above; the end bound is therefore a year after today.
        calendar.setTime(today);
        calendar.add(Calendar.DATE, 365);
        DateUtil.clearTime(calendar);
        target.endDate = calendar.getTime();

        // These UI flags are set to true for every response, whatever its content.
        target.showScheduleSelector = true;
        target.showEditScheduleFunctionalities = true;
        // This is the only flag here that is taken from the response.
        target.didExceedMaxAppts = source.DidExceedMaxAppts;
        target.showRowSelector = true;

        target.filterInfo = ScheduleFilterConverter.INSTANCE.apply(source.FilterInfo);

        return target;
    }
}
