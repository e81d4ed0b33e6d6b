/*
 * Defines the request and response records for fetching a patient's clinical review list. A
 * Request carries a patient ID and DAT. A Response carries one array of Document records and one
 * of Summary records, and both record types extend Document2. Every type here is a Serializable
 * bean tagged with a @RecordClass name, and it holds its values only through plain getters and
 * setters with no checks. So null stays null, and arrays are stored and returned by reference.
 */
package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

public final class GetCEDataList {
    /**
     * A list entry that adds department, provider, source, specialty, type and description text to
     * whatever Document2 holds; every added field starts null until its setter is called.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.Document")
    public static final class Document
        extends com.brivitra.clinical.clinicalreview.command.Document2
        implements Serializable
    {
        private String _departmentName;
        /**
         * Kept as a string and never parsed here, so its format is whatever the sender put in it.
         */
        private String _displayInstant;
        private String _documentDescription;
        /**
         * A single string, so several provider names arrive as one combined value rather than as a
         * list.
         */
        private String _providerNames;
        private String _sourceName;
        private String _specialtyName;
        private String _typeName;

        public String getDepartmentName()
        {
            return _departmentName;
        }

        public String getDisplayInstant()
        {
            return _displayInstant;
        }

        public String getDocumentDescription()
        {
            return _documentDescription;
        }

        public String getProviderNames()
        {
            return _providerNames;
        }

        public String getSourceName()
        {
            return _sourceName;
        }

        public String getSpecialtyName()
        {
            return _specialtyName;
        }

        public String getTypeName()
        {
            return _typeName;
        }

        public void setDepartmentName(String inDepartmentName)
        {
            _departmentName = inDepartmentName;
        }

        public void setDisplayInstant(String inDisplayInstant)
        {
            _displayInstant = inDisplayInstant;
        }

        public void setDocumentDescription(String inDocumentDescription)
        {
            _documentDescription = inDocumentDescription;
        }

        public void setProviderNames(String inProviderNames)
        {
            _providerNames = inProviderNames;
        }

        public void setSourceName(String inSourceName)
        {
            _sourceName = inSourceName;
        }

        public void setSpecialtyName(String inSpecialtyName)
        {
            _specialtyName = inSpecialtyName;
        }

        public void setTypeName(String inTypeName)
        {
            _typeName = inTypeName;
        }
    }

    /**
     * This Mobile command includes a patient ID and patient DAT, which are used to identify individual patient records
     * and determine their version.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetCEDataList.Request")
    public static final class Request
        implements Serializable
    {
        /**
         * Both fields start null, because the public no-arg constructor sets nothing and the
         * setters accept any value, including null.
         */
        private String _patientDAT;
        private String _patientID;

        public Request()
        {
        }

        public String getPatientDAT()
        {
            return _patientDAT;
        }

        public String getPatientID()
        {
            return _patientID;
        }

        public void setPatientDAT(String inPatientDAT)
        {
            _patientDAT = inPatientDAT;
        }

        public void setPatientID(String inPatientID)
        {
            _patientID = inPatientID;
        }
    }

    /**
     * This class represents response data from the server GetCEDataList command.
     *
     * It contains the documents and summaries for the Clinical Review list.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetCEDataList.Response")
    public static final class Response
        implements Serializable
    {
        /**
         * Both arrays are null until set, and the getters hand back the same array that was set,
         * so changing an element changes this response too.
         */
        private Document[] _documents;
        private Summary[] _summaries;

        public Response()
        { }

        public Document[] getDocuments()
        {
            return _documents;
        }

        public Summary[] getSummaries()
        {
            return _summaries;
        }

        public void setDocuments(Document[] inDocuments)
        {
            _documents = inDocuments;
        }

        public void setSummaries(Summary[] inSummaries)
        {
            _summaries = inSummaries;
        }
    }

    /**
     * A list entry that adds an organization ID and name to the fields inherited from Document2.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.Summary")
    public static final class Summary
        extends com.brivitra.clinical.clinicalreview.command.Document2
        implements Serializable
    {
        /**
         * Stored as given with no check that the ID and name below belong together.
         */
        private String _organizationID;
        private String _organizationName;

        public String getOrganizationID()
        {
            return _organizationID;
        }

        public String getOrganizationName()
        {
            return _organizationName;
        }

        public void setOrganizationID(String inOrganizationID)
        {
            _organizationID = inOrganizationID;
        }

        public void setOrganizationName(String inOrganizationName)
        {
            _organizationName = inOrganizationName;
        }
    }
}
