package com.brivitra.patientmanagement.patientlist.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.PatientInfo;
import com.brivitra.patientmanagement.patientlist.PatientListCategory;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 An individual patient that occurs in a patient list
 */
@RecordClass(name = "Epic.Mobile.PatientManager.PLPatient")
public final class PLPatient implements Serializable, PatientInfo
{
    // ///////////////////////////////////////////////////////
    // Members
    // ///////////////////////////////////////////////////////
    private String _attendingProviderTitle;
    private HashMap<String, String> _contextValues;
    private String _customRow;
    private String _DAT;
    private Date _DOB;
    private String _demographics;
    private String _ID;
    private String _location;
    private String _name;
    private String _serviceUnitName;
    private boolean _hasPhoto;
    private boolean _fromSystemList;
    private boolean _isOnLeaveOfAbsence;
    private String _leaveOfAbsenceMessage;
    private LabProperties _labProperties;
    private QuickTasksProperties _qtProperties;
    /**
     * Final and never null. setStatus replaces the contents rather than the map, so references
     * obtained from getStatusMap stay current.
     */
    private final HashMap<PatientListCategory, PatientListCategory.StatusStyle> _statusMap = new HashMap<PatientListCategory, PatientListCategory.StatusStyle>();
    private String _tooltipDetails;
    private String _tooltipTitle;
    /**
     * Holds the map exactly as passed to setStatusIconFlags; it is not copied.
     */
    private HashMap<String, String> _statusIconFlags;

    // ///////////////////////////////////////////////////////
    // Public Methods
    // ///////////////////////////////////////////////////////
    /**
     Gets additional attending provider data for the patient
     @return The attending provider's title.
     */
    public String getAttendingProviderTitle()
    {
        return this._attendingProviderTitle;
    }

    /**
     Gets the contextual information for the patient
     @return A HashMap containing the information.
     */
    public HashMap<String, String> getContextValues()
    {
        return this._contextValues;
    }

    /**
     Gets information about the custom row
     @return The custom row details.
     */
    public String getCustomRow()
    {
        return this._customRow;
    }

    /**
     The DAT string for the patient.
     @return The DAT.
     */
    public String getDAT()
    {
        return this._DAT;
    }

    /**
     Gets the date of birth of the patient
     @return The date of birth as a `Date`.
     */
    public Date getDOB()
    {
        return this._DOB;
    }

    /**
     properties implementation for the protocol
     @return The date of birth as a `Date`.
     */
    @Override
    public Date getDateOfBirth() {
        return _DOB;
    }

    /**
     Gets string that represents images and display elements that represent
     key demographic details
     @return The demographics as a string.
     */
    public String getDemographics()
    {
        return this._demographics;
    }

    /**
     Indicates if the patient was created from a system list
     @return A bool indicating the value.
     */
    public boolean getFromSystemList()
    {
        return this._fromSystemList;
    }

    /**
     Indicates whether the patient has a photo.
     @return A bool indicating existence of a photo
     */
    public boolean getHasPhoto()
    {
        return this._hasPhoto;
    }

    /**
     A string ID that uniquely identifies the patient
     @return The identifier as a string.
     */
    public String getID()
    {
        return this._ID;
    }

    /**
     Identifies whether or not the patient is on leave of absence
     @return A bool indicating LOA status.
     */
    public boolean getIsOnLeaveOfAbsence()
    {
        return this._isOnLeaveOfAbsence;
    }

    /**
     The lab and TNA properties for the patient.
     @return The properties as a `LabProperties`.
     */
    public LabProperties getLabProperties()
    {
        return this._labProperties;
    }

    /**
     This may or may not actually contain text about Leave Of Absence or a Leave Of Absence date range
     @return The message as a string.
     */
    public String getLeaveOfAbsenceMessage()
    {
        return this._leaveOfAbsenceMessage;
    }

    /**
     Location of the patient.
     @return The location as a string.
     */
    @Override
    public String getLocation()
    {
        return this._location;
    }

    /**
     Name of the patient.
     @return The name as a string.
     */
    @Override
    public String getName()
    {
        return this._name;
    }

    /**
     The next draw time
     @return The absolute time as a `Double`, or 0 if there are no lab properties.
     */
    @Override
    public Double getNextDrawTime() {
        if (this._labProperties != null)
            return this._labProperties.getNextDrawTimeAbsolute();
        return 0.0;
    }

    /**
     The Quick Task properties for the patient
     @return The quick task properties as a `QuickTasksProperties`.
     */
    public QuickTasksProperties getQtProperties()
    {
        return this._qtProperties;
    }

    /**
     The service unit name.
     Aka `getServiceUnitName`
     @return The service unit name as a string.
     */
    @Override
    public String getServiceUnit()
    {
        return this._serviceUnitName;
    }

    /**
     The service unit name.
     Aka `getServiceUnit`
     @return The service unit name as a string.
     */
    public String getServiceUnitName()
    {
        return this._serviceUnitName;
    }

    /**
     This checks whether the patient has a status of a certain type.
     @param type The type of status to look up.
     @return The associated type as a `StatusStyle`
     */
    public PatientListCategory.StatusStyle getStatusFromType(PatientListCategory type)
    {
        // Returns null when the category has no status.
        if (this._statusMap != null && this._statusMap.containsKey(type))
        {
            return this._statusMap.get(type);
        }
        return null;
    }

    /**
     Status flags for the patient.
     @return A HashMap containing the status flags.
     */
    public HashMap<String, String> getStatusIconFlags()
    {
        return this._statusIconFlags;
    }

    /**
     Status for the patient.
     @return The status as a `Map` of category to status style.
     */
    public Map<PatientListCategory, PatientListCategory.StatusStyle> getStatusMap()
    {
        // Returns the live internal map, so changes made by the caller alter this patient's
        // status.
        return this._statusMap;
    }

    /**
     The value of the status at the index represented by the type
     @param type The type of value to look at.
     @return The value as an integer.
     */
    @Override
    public Integer getStatusValue(int type) {
        // Returns -1 both for a type with no known category and for a category with no status set.
        PatientListCategory category = PatientListCategory.fromValue(type);

        if (category != null) {
            ValueHolder status = this.getStatusFromType(category);
            return status != null ? (Integer)status.getValue() : -1;
        } else {
            return -1;
        }
    }

    /**
     Time when the next task is due for the patient
     @return The time as a `Date`.
     */
    @Override
    public Date getTimeNextDue() {
        // Without quick task properties this returns the current time, a new value on each call.
        // With them it returns their due time, which may be null.
        if (getQtProperties() == null)
        {
            return new Date();
        }
        return getQtProperties().getTimeNextDue();
    }

    /**
     Gets additional data for tooltip/popup of patient header info
     @return The tooltip data as a string.
     */
    public String getTooltipDetails()
    {
        return this._tooltipDetails;
    }

    /**
     Gets additional data for tooltip/popup of patient header info
     @return The tooltip data as a string.
     */
    public String getTooltipTitle()
    {
        return this._tooltipTitle;
    }

    /**
     Whether the patient has a valid status
     @return `true` if the patient has a valid status.
     */
    public boolean hasStatus()
    {
        // True once any category has been stored by setStatus or setStatusIconFlags.
        return !(this._statusMap.isEmpty());
    }

    /**
     Sets the title of the attending provider
     @param attendingProviderTitle The provider's title.
     */
    public void setAttendingProviderTitle(String attendingProviderTitle)
    {
        this._attendingProviderTitle = attendingProviderTitle;
    }

    /**
     Sets the context values for the patient
     @param contextValues The values as a HashMap.
     */
    public void setContextValues(HashMap<String, String> contextValues )
    {
        this._contextValues = contextValues;
    }

    /**
     Sets the custom row for the patient
     @param customRow  The custom row.
     */
    public void setCustomRow(String customRow)
    {
        this._customRow = customRow;
    }

    /**
     Sets the DAT for the patient
     @param DAT The DAT.
     */
    public void setDAT(String DAT)
    {
        this._DAT = DAT;
    }

    /**
     Sets a date of birth for the patient
     @param DOB The date of birth as a `Date`
     */
    public void setDOB(Date DOB)
    {
        this._DOB = DOB;
    }

    /**
     Sets the demographics for a Patient.
     @param demographics The demographics as a string.
     */
    public void setDemographics(String demographics)
    {
        this._demographics = demographics;
    }


    /**
     Sets whether the patient is from a system list
     @param fromSystemList `true` if it is from a system list.
     */
    public void setFromSystemList(boolean fromSystemList)
    {
        this._fromSystemList = fromSystemList;
    }

    /**
     Sets whether the patient has a photo
     @param hasPhoto `true` if a photo exists.
     */
    public void setHasPhoto(boolean hasPhoto)
    {
        this._hasPhoto = hasPhoto;
    }

    /**
     Sets the ID for the patient
     @param ID The ID.
     */
    public void setID(String ID)
    {
        this._ID = ID;
    }

    /**
     Sets whether the patient has an LOA.
     @param isOnLeaveOfAbsence `true` if there is an LOA.
     */
    public void setIsOnLeaveOfAbsence(boolean isOnLeaveOfAbsence)
    {
        this._isOnLeaveOfAbsence = isOnLeaveOfAbsence;
    }

    /**
     Sets the lab and TNA properties of the patient
     @param labProperties The properties as a `LabProperties`.
     */
    public void setLabProperties(LabProperties labProperties)
    {
        // Null is accepted, and getNextDrawTime then returns 0.0.
        this._labProperties = labProperties;
    }

    /**
     Sets a custom LOA Message for the patient
     @param leaveOfAbsenceMessage The text as a string.
     */
    public void setLeaveOfAbsenceMessage(String leaveOfAbsenceMessage)
    {
        this._leaveOfAbsenceMessage = leaveOfAbsenceMessage;
    }

    /**
     Sets the location of the patient.
     @param location The location of a patient.
     */
    public void setLocation(String location)
    {
        this._location = location;
    }

    /**
     Sets the name of the patient
     @param name The name of the patient.
     */
    public void setName(String name)
    {
        this._name = name;
    }

    /**
     Sets the Quick Task properties for the patient
     @param QTproperties The quick task properties.
     */
    public void setQtProperties(QuickTasksProperties QTproperties)
    {
        // Setting null makes getTimeNextDue fall back to the current time.
        this._qtProperties = QTproperties;
    }

    /**
     Sets the service unit name associated with the patient
     @param serviceUnitName The service unit name for the patient.
     */
    public void setServiceUnitName(String serviceUnitName)
    {
        this._serviceUnitName = serviceUnitName;
    }

    /**
     Sets the status for the patient
     @param statusMap A Map of category to status style.
     */
    public void setStatus(HashMap<PatientListCategory, PatientListCategory.StatusStyle> statusMap)
    {
        // Clears first, so a null map leaves the patient with no status. Otherwise the entries are
        // copied and the caller's map is not kept.
        _statusMap.clear();
        if (statusMap == null)
        {
            return;
        }

        _statusMap.putAll(statusMap);
    }

    /**
     Sets flags for status icons
     @param statusIconFlags Holds a flag value to associate with a status type.
     */
    public void setStatusIconFlags(HashMap<String, String> statusIconFlags)
    {
        // The map must be non-null, and every key and value must parse as an integer, or this
        // throws. For example, {"3":"1"} becomes {3:1} before conversion to categories.
        this._statusIconFlags = statusIconFlags;
        HashMap<Integer, Integer> outStatusFlags = new HashMap<Integer, Integer>();
        for (String key : _statusIconFlags.keySet())
        {
            outStatusFlags.put(Integer.valueOf(key), Integer.valueOf(_statusIconFlags.get(key)));
        }
        // Replaces the whole status map, so categories missing from the flags are dropped.
        this.setStatus(PatientListCategory.statusMapFromIntegerMap(outStatusFlags));
    }

    /**
     Sets additional data for tooltip/popup of patient header info
     @param tooltipDetails The detailed tooltip from the patient.
     */
    public void setTooltipDetails(String tooltipDetails)
    {
        this._tooltipDetails = tooltipDetails;
    }

    /**
     Sets additional data for tooltip/popup of patient header info
     @param tooltipTitle The tooltip for the patient.
     */
    public void setTooltipTitle(String tooltipTitle)
    {
        this._tooltipTitle = tooltipTitle;
    }

    /**
     Gets the MRN string; not available for this patient type.
     @return Always null.
     */
    @Override
    public String getMrn() {
        return null;
    }
}
