/*
 * Pairs the request and response shapes of a details report exchange as two nested transport
 * records. The request gathers what the report draws on: the admin and medication, linked
 * medications, override counterparts of those three, patient identity strings, a state, a date and
 * display flags. The response carries the report back as one string. Both are plain mutable beans
 * whose getters return each field as last set.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.util.Date;
import java.util.Map;

public class GetDetailsReport
{
    /**
     * Transported under its own name, separate from the request, and holds nothing but the report
     * text.
     */
    @TransportService(transportName="MARGetDetailsReportResponse")
    public static class Response
    {
    	/**
    	 * Null until setReport runs, so a response that was never filled reads as null rather than
    	 * as an empty string.
    	 */
    	private String _report;
    	    
        public String getReport()
        {
            return _report;
        }
        
        public void setReport(String value)
        {
            _report = value;
        }
    }    
    
    /**
     * Every field starts null or false, and no setter checks its input, so the sender must fill in
     * what the report needs.
     */
    @TransportService(transportName="MARGetDetailsReportRequest")
    public static class Request
    {
        /**
         * The admin the report is about; _overrideAdmin below is kept apart from it, so both can
         * be sent at once.
         */
        private Admin _admin;
        private Date _date;
        private String _displayItems;
        private boolean _forAdminForm;
        private boolean _isLocked;
        /**
         * Linked medications keyed by String; the getter hands back this same map, so changes a
         * caller makes to it show up in the request.
         */
        private Map<String, Medication> _linkedMedications;
        private Medication _medication;
        /**
         * Message text paired with _multiplePackageTitle below; the two are set independently.
         */
        private String _multiplePackageMessage;
        private String _multiplePackageTitle;
        private String _nurseDiscretion;
        /**
         * Override counterparts of the admin, linked medications and medication; each sits beside
         * its plain field and is never merged with it here.
         */
        private Admin _overrideAdmin;
        private Map<String, Medication> _overrideLinkedMedications;
        private Medication _overrideMedication;
        /**
         * The date of birth is carried already formatted as a string, unlike _date, which is a
         * Date.
         */
        private String _patientDobString;
        private String _patientLegalName;
        private String _patientMRN;
        private String _patientPreferredName;        
        private State _state;
        
        public Admin getAdmin()
        {
            return _admin;
        }
        
        /**
         * Returns the same Date instance that was set, so changing it afterwards changes the
         * request too.
         */
        public Date getDate()
        {
            return _date;
        }
        
        public String getDisplayItems()
        {
            return _displayItems;
        }
        
        /**
         * Both this flag and _isLocked below default to false when their setters are never called.
         */
        public boolean getForAdminForm()
        {
            return _forAdminForm;
        }
        
        public boolean getIsLocked()
        {
            return _isLocked;
        }
        
        public Map<String, Medication> getLinkedMedications()
        {
            return _linkedMedications;
        }
        
        public Medication getMedication()
        {
            return _medication;
        }
        
        public String getMultiplePackageMessage()
        {
            return _multiplePackageMessage;
        }
        
        public String getMultiplePackageTitle()
        {
            return _multiplePackageTitle;
        }
        
        public String getNurseDiscretion()
        {
            return _nurseDiscretion;
        }
        
        public Admin getOverrideAdmin()
        {
            return _overrideAdmin;
        }
        
        public Map<String, Medication> getOverrideLinkedMedications()
        {
            return _overrideLinkedMedications;
        }
        
        public Medication getOverrideMedication()
        {
            return _overrideMedication;
        }
        
        public String getPatientDobString()
        {
            return _patientDobString;
        }
        
        public String getPatientLegalName()
        {
            return _patientLegalName;
        }
        
        public String getPatientMRN()
        {
            return _patientMRN;
        }
        
        public String getPatientPreferredName()
        {
            return _patientPreferredName;
        }
        
        public State getState()
        {
            return _state;
        }
        
        public void setAdmin(Admin value)
        {
            _admin = value;
        }
        
        public void setDate(Date value)
        {
            _date = value;
        }
        
        public void setDisplayItems(String value)
        {
            _displayItems = value;
        }
        
        public void setForAdminForm(boolean value)
        {
            _forAdminForm = value;
        }
        
        public void setIsLocked(boolean value)
        {
            _isLocked = value;
        }
        
        public void setLinkedMedications(Map<String, Medication> value)
        {
            _linkedMedications = value;
        }
        
        public void setMedication(Medication value)
        {
            _medication = value;
        }
        
        public void setMultiplePackageMessage(String value)
        {
            _multiplePackageMessage = value;
        }
        
        public void setMultiplePackageTitle(String value)
        {
            _multiplePackageTitle = value;
        }
        
        public void setNurseDiscretion(String value)
        {
            _nurseDiscretion = value;
        }
        
        public void setOverrideAdmin(Admin value)
        {
            _overrideAdmin = value;
        }
        
        public void setOverrideLinkedMedications(Map<String, Medication> value)
        {
            _overrideLinkedMedications = value;
        }
        
        public void setOverrideMedication(Medication value)
        {
            _overrideMedication = value;
        }
        
        public void setPatientDobString(String value)
        {
            _patientDobString = value;
        }
        
        public void setPatientLegalName(String value)
        {
            _patientLegalName = value;
        }
        
        public void setPatientMRN(String value)
        {
            _patientMRN = value;
        }
        
        public void setPatientPreferredName(String value)
        {
            _patientPreferredName = value;
        }
        
        public void setState(State value)
        {
            _state = value;
        }
    }
}
