/*
 * Holds one encounter from a MultipleEncounters element and shows it as an encounter row in a
 * list. Transport setters fill the fields, and setting the admission time also derives a Date from
 * its leading date part. convertLegacyToPatientEncounter copies the transported fields into a
 * PatientEncounter and converts the patient through LegacyPatient. The derived date and the
 * CURRENT/PREVIOUS split from getEncType stay on this class and are not copied across.
 */
package com.brivitra.patientmanagement.patientlist.legacy.model;

import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.patientmanagement.listitem.ListItem;
import com.brivitra.patientmanagement.patientlist.model.PatientEncounter;

import app.command.TransportProperty;
import app.command.TransportService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@TransportService(transportName = "MultipleEncounters")
@Deprecated
public final class LegacyScannedPatientEncounter implements ListItem
{
    public enum EncounterType
    {
        CURRENT,
        PREVIOUS
    }

    /**
     * Kept in its transport form; converted only when convertLegacyToPatientEncounter runs.
     */
    private Patient _patient;
    private String _service;
    private String _description;
    private String _serviceUnit;
    private String _DAT;
    private String _status;
    /**
     * Besides being copied across, this value drives getEncType.
     */
    private int _currentFilterType;
    private String _admittedTime;
    private String _attendingPhysician;
    /**
     * Derived only by setDate; null until an admission time is set or when that time fails to
     * parse.
     */
    private Date _date;

    private static final String TAG_PATIENT = "Patient";
    private static final String TAG_ENCOUNTER = "Encounter";
    private static final String TAG_DAT = "DAT";
    private static final String TAG_SERVICE_UNIT = "ServiceUnit";
    private static final String TAG_STATUS = "Status";
    private static final String TAG_CURRENT_FILTER = "CurrentFilterType";
    private static final String TAG_INSTANT = "AdmInstant";
    private static final String TAG_ATTENDING_PHYS = "AttendingPhysician";

    /**
     * Builds a new PatientEncounter each call, with description copied as the name and the patient
     * converted by LegacyPatient.convertToPLPatient; the derived date is not copied.
     */
    public PatientEncounter convertLegacyToPatientEncounter()
    {
        PatientEncounter encounter = new PatientEncounter();
        encounter.setAdmittedTime(getAdmittedTime());
        encounter.setStatus(getStatus());
        encounter.setCurrentFilterType(getCurrentFilterType());
        encounter.setServiceUnit(getServiceUnit());
        encounter.setService(getService());
        encounter.setAttendingPhysician(getAttendingPhysician());
        encounter.setName(getDescription());
        encounter.setPatient(LegacyPatient.convertToPLPatient(getPatient()));
        encounter.setDAT(getDAT());

        return encounter;
    }

    @TransportProperty(transportName = "AdmInstant")
    public String getAdmittedTime()
    {
        return _admittedTime;
    }

    @TransportProperty(transportName = "AttendingPhysician")
    public String getAttendingPhysician()
    {
        return _attendingPhysician;
    }

    @TransportProperty(transportName = "CurrentFilterType")
    public int getCurrentFilterType()
    {
        return _currentFilterType;
    }

    @TransportProperty(transportName = "DAT")
    public String getDAT()
    {
        return _DAT;
    }

    public Date getDate()
    {
        return _date;
    }

    @TransportProperty(transportName = "Encounter")
    public String getDescription()
    {
        return _description;
    }

    public EncounterType getEncType()
    {
        // Values below 4, including zero and negatives, count as CURRENT: 3 gives CURRENT, while 4
        // and above give PREVIOUS.
        if (_currentFilterType < 4)
        {
            return EncounterType.CURRENT;
        }
        else
        {
            return EncounterType.PREVIOUS;
        }
    }

    @TransportProperty(transportName = "Patient")
    public Patient getPatient()
    {
        return _patient;
    }

    public String getService()
    {
        return _service;
    }

    public String getServiceUnit()
    {
        return _serviceUnit;
    }

    @TransportProperty(transportName = "Status")
    public String getStatus()
    {
        return _status;
    }

    @Override
    public int getViewType()
    {
        // Uses the ordinal, so reordering the ViewType constants changes the number this returns.
        return ViewType.ENCOUNTER.ordinal();
    }

    @TransportProperty(transportName = "AdmInstant")
    public void setAdmittedTime(String admittedTime)
    {
        this._admittedTime = admittedTime;
        // Keeps the raw string and also refreshes the parsed date, so _admittedTime and _date stay
        // in step.
        setDate(admittedTime);
    }

    @TransportProperty(transportName = "AttendingPhysician")
    public void setAttendingPhysician(String attendingPhysician)
    {
        _attendingPhysician = attendingPhysician;
    }

    @TransportProperty(transportName = "CurrentFilterType")
    public void setCurrentFilterType(int currentFilterType)
    {
        _currentFilterType = currentFilterType;
    }

    @TransportProperty(transportName = "DAT")
    public void setDAT(String DAT)
    {
        this._DAT = DAT;
    }

    public void setDate(String time)
    {
        // Only the text before the first space is parsed, so a value such as "MM/dd/yyyy hh:mm"
        // keeps just its date; the time part is dropped.
        String[] parsingService = time.split(" ");
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // calls; it is lenient by default, so out-of-range days or months roll over instead of
        // failing.
        DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        Date date = null;
        try
        {
            date = formatter.parse(parsingService[0]);
        }
        catch (ParseException e)
        {
            // On a parse failure the stack trace is printed and _date becomes null, clearing any
            // earlier date.
            e.printStackTrace();
        }
        _date = date;
    }

    @TransportProperty(transportName = "Encounter")
    public void setDescription(String description)
    {
        this._description = description;
    }

    @TransportProperty(transportName = "Patient")
    public void setPatient(Patient patient)
    {
        this._patient = patient;
    }

    public void setService(String service)
    {
        this._service = service;
    }

    @TransportProperty(transportName = "ServiceUnit")
    public void setServiceUnit(String serviceUnit)
    {
        this._serviceUnit = serviceUnit;
    }

    @TransportProperty(transportName = "Status")
    public void setStatus(String status)
    {
        this._status = status;
    }
}
