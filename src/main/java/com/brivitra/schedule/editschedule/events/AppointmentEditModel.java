/*
 * Holds the editable state of one appointment and answers three questions about it.
 * getMissingFields lists the required fields that are still unset, as one comma-separated
 * localized string. isValid gives a yes/no answer under a stricter rule set. isDifferentFrom tells
 * whether any field carried over by the copy constructor has changed, so a copy taken before
 * editing compares as unchanged until one of those fields is edited. getCombinedDateTime merges
 * the stored day with a time of day into one moment.
 */
package com.brivitra.schedule.editschedule.events;

import android.content.res.Resources;
import android.text.TextUtils;

import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.editschedule.command.GetSettingsAndAppointmentDetails;
import com.brivitra.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class  AppointmentEditModel implements Serializable
{

    private String patientId;
    private String deptName;
    private Date startDate;
    private Date endDate;
    private boolean allDay;
    private String providerId;
    private String providerName;
    private String locationId;
    private String ownerId;
    private String surgeryTime;
    private String roomId;
    /**
     * Zero counts as missing in getMissingFields, while isValid accepts only 5 through 1440
     * inclusive, so a value of 3 passes the first check but fails the second.
     */
    private int durationMinutes;
    private String note;
    private String status;
    /**
     * Switches which fields are required: when true, procedureId and roomId are needed and
     * providerId is not; when false, providerId is needed.
     */
    private boolean isSurgery;
    private String procedureId;
    private String specialtyId;
    private String contactPhone;
    /**
     * getAppointmentDAT and getContactID both return this value; it is set only through
     * setEncounterDat and takes no part in the copy or in isDifferentFrom.
     */
    private String encounterDat;

    /**
     * Copies exactly the fields that isDifferentFrom compares, so a fresh copy compares as
     * unchanged; endDate is assigned by reference, so the copy and the source share that Date
     * object.
     */
    public AppointmentEditModel(AppointmentEditModel source)
    {
        setPatientID(source.getPatientID());
        setSurgeryTime(source.getSurgeryTime());
        setProviderId(source.getProviderId());
        setDeptName(source.getDeptName());
        setProcedureId(source.getProcedureId());
        setRoomId(source.getRoomId());
        setStartDate(source.getStartDate());
        setEndDate(source.getEndDate());
        setAllDay(source.isAllDay());
        setDurationMinutes(source.getDurationMinutes());
        setNote(source.getNote());
    }

    public AppointmentEditModel()
    {

    }

    /**
     * Puts ", " before the new entry only when the builder already holds text, so the first entry
     * has no leading separator; it returns the same builder.
     */
    private StringBuilder appendSeparated(StringBuilder title, String missingProperty)
    {
        if (!TextUtils.isEmpty(title.toString()))
            title.append(", ");
        title.append(missingProperty);
        return title;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setSurgery(boolean surgery) {
        isSurgery = surgery;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPatientID(String patient) {
        this.patientId = patient;
    }

    public void setEncounterDat(String encounterDat) {
        this.encounterDat = encounterDat;
    }

    public String getAppointmentDAT() {
        return encounterDat;
    }

    public String getContactID() {
        return encounterDat;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * Stores only the calendar day, with the time cleared through DateUtil.clearTime. A null
     * argument is ignored, so an earlier start date is kept and never cleared.
     */
    public void setStartDate(Date startDate) {
        if (startDate != null)
        {
            Calendar start = Calendar.getInstance();
            start.setTime(startDate);
            DateUtil.clearTime(start);

            this.startDate = start.getTime();
        }
    }

    /**
     * Unlike setStartDate, this keeps the full time and accepts null, and getCombinedDateTime
     * reads only its time of day.
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public void setSpecialtyId(String specialtyId) { this.specialtyId = specialtyId; }
    public void setSurgeryTime(String surgeryTime) { this.surgeryTime = surgeryTime; }

    public String getOwnerId()
    {
        return ownerId;
    }

    public String getRoomId()
    {
        return roomId;
    }

    public String getSpecialtyId() { return specialtyId; }

    public String getSurgeryTime() { return surgeryTime; }

    public String getProviderName() {
        return providerName;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public String getPatientID() {
        return patientId;
    }

    public String getProcedureId() {
        return procedureId;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getNote() {
        return note;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getStatus()
    {
        return status;
    }


    /**
     * Checks the fields in a fixed order and returns an empty string when nothing is missing. For
     * a surgery with procedureId and deptName null and everything else set, the result is the
     * procedure label, then ", ", then the department label. Patient and surgery time are not
     * checked here.
     */
    public String getMissingFields(GetSettingsAndAppointmentDetails.AppointmentSettings settings,
                                         Resources res)
    {
        StringBuilder missingFields = new StringBuilder();

        if (isSurgery)
        {
            if (procedureId == null)
                appendSeparated(missingFields, res.getString(ScheduleResIds.missing_field_procedure));
            if (roomId == null)
                appendSeparated(missingFields, res.getString(ScheduleResIds.missing_field_room));
        }
        else if (providerId == null)
            appendSeparated(missingFields, res.getString(ScheduleResIds.missing_field_provider));

        if (deptName == null)
            appendSeparated(missingFields,  res.getString(ScheduleResIds.missing_field_department));
        if (startDate == null)
            appendSeparated(missingFields, res.getString(ScheduleResIds.missing_field_start_date));
        if (endDate == null)
            appendSeparated(missingFields, res.getString(ScheduleResIds.missing_field_end_date));
        if (durationMinutes == 0)
            appendSeparated(missingFields, res.getString(ScheduleResIds.missing_field_duration));
        // The note is required only when the settings value equals "1", and a null note counts as
        // missing just as an empty one does.
        if (settings.getApptNoteRequirementContext().getValue().equals("1") && TextUtils.isEmpty(note))
            appendSeparated(missingFields, res.getString(ScheduleResIds.missing_field_note));

        return missingFields.toString();
    }

    public Date getStartDate() {
        return startDate;
    }


    public Date getEndDate() {
        return endDate;
    }

    /**
     * Takes year, month and day from the start date and the rest from the end date, then passes
     * the result to DateUtil.toUtcMinute. With a null start, today's date is used. With a null
     * end, the start is ignored and the current moment is used. For example, a start on day D and
     * an end at 14:30 on another day give D at 14:30.
     */
    public Date getCombinedDateTime() {
        Calendar date = Calendar.getInstance();
        Calendar time = Calendar.getInstance();

        if (getStartDate() != null)
            date.setTime(getStartDate());
        if (getEndDate() != null) {
            time.setTime(getEndDate());
            time.set(Calendar.YEAR, date.get(Calendar.YEAR));
            time.set(Calendar.MONTH, date.get(Calendar.MONTH));
            time.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
        }
        return DateUtil.toUtcMinute(time.getTime());
    }

    public String getProviderId() {
        return providerId;
    }

    public String getLocationId() {
        return locationId;
    }

    // Whether this model differs from the given one in any of the fields compared here.
    public boolean isDifferentFrom(AppointmentEditModel appt)
    {
        // Strings are compared null-safely with equals, start dates by millisecond value and end
        // dates with Date.equals. Notes treat null and empty as the same, so null against "" is no
        // difference. isSurgery, providerName, locationId, ownerId, specialtyId, contactPhone,
        // status and encounterDat are not compared.
        return ((appt.getPatientID() != null)       ? !appt.getPatientID().equals(patientId)            :  patientId != null)       ||
               ((appt.getSurgeryTime() != null)     ? !appt.getSurgeryTime().equals(surgeryTime)        :  surgeryTime != null)     ||
               ((appt.getProviderId() != null)      ? !appt.getProviderId().equals(providerId)          :  providerId != null)      ||
               ((appt.getDeptName() != null)        ? !appt.getDeptName().equals(deptName)              :  deptName != null)        ||
               ((appt.getRoomId() != null)          ? !appt.getRoomId().equals(roomId)                  :  roomId != null)          ||
               ((appt.getProcedureId() != null)     ? !appt.getProcedureId().equals(procedureId)        :  procedureId != null)     ||
               ((appt.getStartDate() != null)       ? (startDate == null || appt.getStartDate().getTime() != startDate.getTime()) :  startDate != null)       ||
               ((appt.getEndDate() != null)         ? !appt.getEndDate().equals(endDate)                :  endDate != null)         ||
               ((!TextUtils.isEmpty(appt.getNote())) ? !appt.getNote().equals(note)                      :  !TextUtils.isEmpty(note))||
               (appt.getDurationMinutes() != durationMinutes) ||
               (appt.isAllDay() != allDay);
    }

    public boolean isSurgery()
    {
        return isSurgery;
    }

    public boolean isAllDay()
    {
        return allDay;
    }

    /**
     * True only when all of these hold: the note rule as in getMissingFields, and patientId,
     * deptName, both dates and surgeryTime set. The provider, or the procedure and room, must also
     * be set according to isSurgery. For example, a complete appointment passes with duration 1440
     * and fails with 1441.
     */
    public boolean isValid(GetSettingsAndAppointmentDetails.AppointmentSettings settings)
    {
        // check the edit requirements that are different for surgery
        return !(settings.getApptNoteRequirementContext().getValue().equals("1") && TextUtils.isEmpty(note)) &&
               patientId != null &&
               (isSurgery || providerId != null) &&
               (!isSurgery || procedureId != null) &&
               (!isSurgery || roomId != null) &&
               deptName != null &&
               startDate != null &&
               endDate != null &&
               surgeryTime != null &&
               durationMinutes >=5 && durationMinutes <= 1440;
    }

}
