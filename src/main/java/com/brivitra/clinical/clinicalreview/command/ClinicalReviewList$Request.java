package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.Patient;
import app.clinical.review.model.ClinicalReviewListType;
import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

/**
 * This class describes the parameters passed to the Mobile command which fetches Clinical Review list items.
 */
@TransportService
public class ClinicalReviewList$Request
    implements Serializable
{
    private final String _deptId;
    private final String _patientId;
    private final int _type;

    /**
     * Constructs a new instance of Request class.
     * This version is used to fetch the first chunk of items.
     *
     * @param settings settings indicating the current department ID
     * @param inPatient patient context
     * @param inType Specifies which of the Clinical Review lists is being requested when invoking the mobile service
     */
    public ClinicalReviewList$Request(EpicSettings settings, Patient inPatient, ClinicalReviewListType inType)
    {
        // IDs and type are read once here, so later changes to the settings or patient do not
        // reach this request. A null settings, patient or type throws NullPointerException.
        _deptId = settings.getDepartment().getID();
        _patientId = inPatient.getID();
        // Type carries the list type's server value, not the enum itself.
        _type = inType.getServerValue();
    }

    @TransportProperty(transportName = "DepartmentID")
    public String getDeptId()
    {
        return _deptId;
    }
    
    @TransportProperty(transportName = "PatientID")
    public String getPatientId()
    {
        return _patientId;
    }

    @TransportProperty(transportName = "Type")
    public int getType()
    {
        return _type;
    }
}
