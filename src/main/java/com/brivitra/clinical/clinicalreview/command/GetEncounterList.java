/*
 * Defines the request and response records for fetching a patient's review encounters. The Request
 * is fixed at construction from a patient ID and DAT. The Response wraps an array of
 * ReviewEncounter records. Each ReviewEncounter stores plain strings plus a BTGCheckResult and an
 * EncounterDisplayType. It also exposes two values marked local = true in @RecordProperty,
 * getUniqueKey and isDocumentUnavailable, which it recomputes from the stored fields on every call
 * instead of keeping them.
 */
package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import android.text.TextUtils;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import app.clinical.review.model.EncounterMapper.EncounterDisplayType;

public final class GetEncounterList {
    /**
     * This Mobile command includes a Patient ID and Patient DAT, which are used to identify individual patient records
     * and determine their version.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetEncounterList.Request")
    public static final class Request
        implements Serializable
    {
        /**
         * Final with no setters, so a Request cannot change after construction; the constructor
         * does not check for null or empty values.
         */
        private final String _patientID;
        private final String _patientDAT;

        public Request(String inPatientID, String inPatientDAT)
        {
            _patientID = inPatientID;
            _patientDAT = inPatientDAT;
        }

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }
    }

    /**
     * This class represents response data from the server GetEncounterList command.
     *
     * It contains the review encounters for the Clinical Review list.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetEncounterList.Response")
    public static final class Response
        implements Serializable
    {
        /**
         * Null until set; the getter returns the very array that was set, not a copy.
         */
        private ReviewEncounter[] _reviewEncounters;

        public Response()
        { }

        public ReviewEncounter[] getReviewEncounters()
        {
            return _reviewEncounters;
        }

        public void setReviewEncounters(ReviewEncounter[] inReviewEncounters)
        {
            _reviewEncounters = inReviewEncounters;
        }
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.ReviewEncounter")
    public static final class ReviewEncounter
        implements Serializable
    {
        private String _admissionDate;
        private String _BTGMessage;
        /**
         * Null until set; nothing in this class reads it.
         */
        private BTGCheckResult _BTGStatus;
        private String _DAT;
        private String _date;
        private String _department;
        private String _departmentFullName;
        private String _documentDAT;
        private String _documentID;
        private String _documentSource;
        private String _encounterDescription;
        /**
         * Drives isDocumentUnavailable; a null value counts as neither document type.
         */
        private EncounterDisplayType _encounterDisplayType;
        private String _provider;
        /**
         * The preferred identity in getUniqueKey, with _DAT used as the fallback.
         */
        private String _referenceID;
        private String _tooltipBody;
        private String _type;

        public String getAdmissionDate()
        {
            return _admissionDate;
        }

        public String getBTGMessage()
        {
            return _BTGMessage;
        }

        public BTGCheckResult getBTGStatus()
        {
            return _BTGStatus;
        }

        public String getDAT()
        {
            return _DAT;
        }

        public String getDate()
        {
            return _date;
        }

        public String getDepartment()
        {
            return _department;
        }

        public String getDepartmentFullName()
        {
            return _departmentFullName;
        }

        public String getDocumentDAT()
        {
            return _documentDAT;
        }

        public String getDocumentID()
        {
            return _documentID;
        }

        public String getDocumentSource()
        {
            return _documentSource;
        }

        public String getEncounterDescription()
        {
            return _encounterDescription;
        }

        public EncounterDisplayType getEncounterDisplayType()
        {
            return _encounterDisplayType;
        }

        public String getProvider()
        {
            return _provider;
        }

        public String getReferenceID()
        {
            return _referenceID;
        }

        public String getTooltipBody()
        {
            return _tooltipBody;
        }

        public String getType()
        {
            return _type;
        }

        /**
         * Picks the identity used to tell encounters apart: the reference ID when it is non-null
         * and non-empty, otherwise the DAT. For example, reference ID "9" gives "9" whatever the
         * DAT is, while reference ID "" with DAT "123" gives "123". The result is null when both
         * are missing.
         */
        @RecordProperty(local = true)
        public String getUniqueKey()
        {
            // The null test comes first so that length() is never called on null, and an empty
            // string falls through to the DAT just as null does.
            if (_referenceID == null || _referenceID.length() == 0)
            {
                return _DAT;
            }
            else
            {
                return _referenceID;
            }
        }

        /**
         * Reports whether a document-type encounter lacks what is needed to reach its document.
         * The result is true only for SingleDocument or MultipleDocuments when the document ID or
         * the document DAT is null or empty. For example, SingleDocument with ID "5" and DAT ""
         * gives true. Any other display type, including null, gives false. The returned Boolean is
         * boxed but never null.
         */
        @RecordProperty(local = true)
        public Boolean isDocumentUnavailable()
        {
            boolean isUnavailable = false;

            // Identity comparison is enough because enum constants are singletons; a null display
            // type matches neither constant and skips the check.
            if (_encounterDisplayType == EncounterDisplayType.SingleDocument
                || _encounterDisplayType == EncounterDisplayType.MultipleDocuments)
            {
                // TextUtils.isEmpty treats both null and a zero-length string as empty, so either
                // gap marks the document unavailable.
                if (TextUtils.isEmpty(_documentID) || TextUtils.isEmpty(_documentDAT))
                {
                    isUnavailable = true;
                }
            }

            return isUnavailable;
        }

        public void setAdmissionDate(String inAdmissionDate)
        {
            _admissionDate = inAdmissionDate;
        }

        public void setBTGMessage(String inBTGMessage)
        {
            _BTGMessage = inBTGMessage;
        }

        public void setBTGStatus(BTGCheckResult inBTGStatus)
        {
            _BTGStatus = inBTGStatus;
        }

        public void setDAT(String inDAT)
        {
            _DAT = inDAT;
        }

        public void setDate(String inDate)
        {
            _date = inDate;
        }

        public void setDepartment(String inDepartment)
        {
            _department = inDepartment;
        }

        public void setDepartmentFullName(String inDepartmentFullName)
        {
            _departmentFullName = inDepartmentFullName;
        }

        public void setDocumentDAT(String inDocumentDAT)
        {
            _documentDAT = inDocumentDAT;
        }

        public void setDocumentID(String inDocumentID)
        {
            _documentID = inDocumentID;
        }

        public void setDocumentSource(String inDocumentSource)
        {
            _documentSource = inDocumentSource;
        }

        public void setEncounterDescription(String inEncounterDescription)
        {
            _encounterDescription = inEncounterDescription;
        }

        public void setEncounterDisplayType(EncounterDisplayType inEncounterDisplayType)
        {
            _encounterDisplayType = inEncounterDisplayType;
        }

        public void setProvider(String inProvider)
        {
            _provider = inProvider;
        }

        public void setReferenceID(String inReferenceID)
        {
            _referenceID = inReferenceID;
        }

        public void setTooltipBody(String inTooltipBody)
        {
            _tooltipBody = inTooltipBody;
        }

        public void setType(String inType)
        {
            _type = inType;
        }
    }
}
