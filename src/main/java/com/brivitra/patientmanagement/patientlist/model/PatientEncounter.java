package com.brivitra.patientmanagement.patientlist.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.patientmanagement.listitem.ListItem;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 A record that represents a patient encounter
 */
@RecordClass(name = "Epic.Mobile.PatientManager.PatientEncounter")
public final class PatientEncounter implements Serializable, ListItem
{
    // ///////////////////////////////////////////////////////
    // Classes
    // ///////////////////////////////////////////////////////

    public static final class EncounterDateComparator implements Comparator<PatientEncounter>
    {
        /**
         * Orders newest first. Encounters without a date sort after all dated ones, and two
         * undated encounters compare as equal.
         */
        @Override
        public int compare(PatientEncounter firstEncounter, PatientEncounter secondEncounter)
        {
            if (firstEncounter.getDate() == null && secondEncounter.getDate() == null)
            {
                return 0;
            }

            if (secondEncounter.getDate() == null)
            {
                return -1;
            }

            if (firstEncounter.getDate() == null)
            {
                return 1;
            }

            // Comparing the second to the first gives descending order.
            return secondEncounter.getDate().compareTo(firstEncounter.getDate());
        }
    }

    // ///////////////////////////////////////////////////////
    // Private Members
    // ///////////////////////////////////////////////////////
    private String _admittedTime;
    private String _attendingPhysician;
    private int _currentFilterType;
    private String _dat;
    private Date _date;
    private String _name;
    private PLPatient _patient;
    private String _service;
    private String _serviceUnit;
    private String _status;

    // ///////////////////////////////////////////////////////
    // Public Methods
    // ///////////////////////////////////////////////////////
     /**
     The admTime of the encounter
     @return The time as a string.
     */
    public String getAdmittedTime()
    {
        return _admittedTime;
    }

     /**
     The attending physician of the encounter
     @return The physician as a string.
     */
    public String getAttendingPhysician()
    {
        return _attendingPhysician;
    }

     /**
     The current filter type
     @return The filter type as an int.
     */
    public int getCurrentFilterType()
    {
        return _currentFilterType;
    }

     /**
     The DAT of the encounter
     @return The DAT as a string.
     */
    public String getDAT()
    {
        return _dat;
    }

     /**
     The date of the encounter
     @return The date as a `Date`
     */
    public Date getDate()
    {
        return _date;
    }

     /**
     The encounter type of the encounter
     @return The type as an `EncounterType`
     */
    public EncounterType getEncType()
    {
        // Filter types below 4 count as current; 4 and above count as previous.
        if (_currentFilterType < 4)
            return EncounterType.CURRENT;
        else
            return EncounterType.PREVIOUS;
    }

     /**
     The name of the encounter
     @return The name as a string.
     */
    public String getName()
    {
        return _name;
    }

     /**
     The patient for the encounter
     @return The patient info as a `PLPatient`.
     */
    public PLPatient getPatient()
    {
        return _patient;
    }

     /**
     The service line of the encounter
     @return The service as a string.
     */
    public String getService()
    {
        return _service;
    }

     /**
     The service unit line of the encounter
     @return The service unit as a string.
     */
    public String getServiceUnit()
    {
        return _serviceUnit;
    }

     /**
     The status of the encounter
     @return The status as a string.
     */
    public String getStatus()
    {
        return _status;
    }

    // ListItem Methods

     /**
     The view type of the encounter
     @return The type as an int.
     */
    @Override
    public int getViewType()
    {
        // Uses the enum ordinal, so reordering ListItem.ViewType changes this value.
        return ListItem.ViewType.ENCOUNTER.ordinal();
    }

     /**
     Sets the admTime for the encounter
     @param admittedTime The admittedTime as a string.
     */
    public void setAdmittedTime(String admittedTime)
    {
        // A null time is stored but leaves the date unchanged; a non-null time also sets the date.
        _admittedTime = admittedTime;
        if (admittedTime != null)
            setDate(admittedTime);
    }

     /**
     Sets the attendingPhysician for the encounter
     @param attendingPhysician The attendingPhysician as a string.
     */
    public void setAttendingPhysician(String attendingPhysician)
    {
        _attendingPhysician = attendingPhysician;
    }

     /**
     Sets the currentFilterType for the encounter
     @param currentFilterType The currentFilterType as an integer.
     */
    public void setCurrentFilterType(int currentFilterType)
    {
        _currentFilterType = currentFilterType;
    }

     /**
     Sets the DAT for the encounter
     @param dat The DAT as a string.
     */
    public void setDAT(String dat)
    {
        _dat = dat;
    }

     /**
     Sets the date for the encounter
     @param dateString The date as a string.
     */
    public void setDate(String dateString)
    {
        // Only the text before the first space is parsed, so a trailing time is ignored. A parse
        // failure is printed and sets the date to null, replacing any earlier date.
        String token = dateString.split(" ")[0];
        SimpleDateFormat dateFormatter;
        // Built on every call and never shared. It parses in the device's default time zone
        // because none is set.
        dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
        Date date = null;
        // The formatter is lenient by default, so an out-of-range month or day rolls into the next
        // period instead of failing.
        try {
            date = dateFormatter.parse(token);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        _date = date;
    }

     /**
     Sets the name for the encounter
     @param name The name as a string.
     */
    public void setName(String name)
    {
        _name = name;
    }

     /**
     Sets the patient for the encounter
     @param patient The patient as a `PLPatient`.
     */
    public void setPatient(PLPatient patient)
    {
        _patient = patient;
    }

     /**
     Sets the service for the encounter
     @param service The service as a string.
     */
    public void setService(String service)
    {
        _service = service;
    }

     /**
     Sets the serviceUnit for the encounter
     @param serviceUnit The serviceUnit as a string.
     */
    public void setServiceUnit(String serviceUnit)
    {
        _serviceUnit = serviceUnit;
    }

     /**
     Sets the status for the encounter
     @param status The status as a string.
     */
    public void setStatus(String status)
    {
        _status = status;
    }

    // ///////////////////////////////////////////////////////
    // Public Enums
    // ///////////////////////////////////////////////////////
     /**
     Specifies the encounter type of the patient
     */
    public enum EncounterType
    {
        /**
         * The encounter is an upcoming or current encounter
         */
        CURRENT,
        /**
         * The encounter is a previous encounter.
         */
        PREVIOUS
    }
}
