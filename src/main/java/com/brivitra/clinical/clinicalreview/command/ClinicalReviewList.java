package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.Patient;
import app.clinical.review.model.ClinicalReviewListType;
import app.command.TransportProperty;
import app.command.TransportService;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class ClinicalReviewList {
    /**
     * This class describes the parameters passed to the Mobile command which fetches the next chunk of items.
     */
    @TransportService
    public static final class IncrementalRequest
        extends Request
        implements Serializable
    {
        private final int _count;
        private final int _offset;

        /**
         * Builds the request for a later chunk. Offset and count are stored as given, with no range
         * check, and are sent as Offset and Count alongside the base fields.
         */
        public IncrementalRequest(
            EpicSettings settings,
            Patient patient,
            ClinicalReviewListType inType,
            int offset,
            int count)
        {
            // The base constructor reads the department, patient and list type, so all three must be
            // non-null here too.
            super(settings, patient, inType);

            _offset = offset;
            _count = count;
        }

        /**
         * Returns the number of Clinical Review items that should be returned per chunk.
         * @return the number of Clinical Review items that should be returned per chunk
         */
        @TransportProperty(transportName = "Count")
        public int getCount()
        {
            return _count;
        }

        /**
         * Returns the offset for the Clinical Review items for the clinical review list mobile service request.
         * @return the offset for the Clinical Review items
         */
        @TransportProperty(transportName = "Offset")
        public int getOffset()
        {
            return _offset;
        }
    }

    /**
     * This class describes the parameters passed to the Mobile command which fetches Clinical Review list items.
     */
    @TransportService
    public static class Request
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
        public Request(EpicSettings settings, Patient inPatient, ClinicalReviewListType inType)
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

    @TransportService
    public static final class Response
        implements Serializable
    {
        /**
         * These tag names must match the server's element names; each one maps to a setter below.
         */
        private static final String CE_DOCUMENTS_TAG = "Documents";
        private static final String CE_ORGANIZATION_TAG = "Organizations";
        private static final String ENCOUNTER_TAG = "Encounter";
        private static final String NOTE_TAG = "Note";
        private static final String RESULT_TAG = "LabResult";

        private HashMap<String, String> _metaData;

        /**
         * Every list-item setter appends here, so items of all kinds share one list in call order, and
         * repeated calls add to it rather than replace.
         */
        private final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        public Response()
        { }

        /**
         * Local only: the list is filled by the setters, not sent, and the live list is returned.
         */
        @TransportProperty(local = true)
        public ArrayList<HashMap<String, String>> getItems()
        {
            return items;
        }

        /**
         * Stays null until MetaData is set.
         */
        public HashMap<String, String> getMetaData()
        {
            return _metaData;
        }

        @TransportProperty(transportName = CE_DOCUMENTS_TAG)
        public void setDocument(HashMap<String, String> document)
        {
            items.add(document);
        }

        @TransportProperty(transportName = ENCOUNTER_TAG)
        public void setEncounter(HashMap<String, String> encounter)
        {
            items.add(encounter);
        }

        @TransportProperty(transportName = "MetaData")
        public void setMetaData(HashMap<String, String> inMetaData)
        {
            _metaData = inMetaData;
        }

        @TransportProperty(transportName = NOTE_TAG)
        public void setNote(HashMap<String, String> note)
        {
            items.add(note);
        }

        @TransportProperty(transportName = CE_ORGANIZATION_TAG)
        public void setOrganization(HashMap<String, String> organization)
        {
            items.add(organization);
        }

        @TransportProperty(transportName = RESULT_TAG)
        public void setResult(HashMap<String, String> result)
        {
            items.add(result);
        }
    }
}
