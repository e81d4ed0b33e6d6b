/*
 * Requests per-patient status values for a department and parses the reply into nested maps. The
 * request passes its department ID, types and patient strings through unchanged. setStatus decodes
 * the reply's Status string into a map from each CSN to a map of category ID to value, which
 * getStatus returns.
 */
package com.brivitra.patientmanagement.patientlist.legacy.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.communication.EpicSettings;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Transport records of the GetPatientStatus command.
 */
public final class GetPatientStatus {
    @TransportService
    public static final class Request implements Serializable
    {
        private final String _deptId;
        private final String _types;
        private final String _patientInfo;

        public Request(EpicSettings settings, String types, String patientIds)
        {
            this._deptId = settings.getDepartment().getID();
            this._types = types;
            this._patientInfo = patientIds;
        }

        @TransportProperty(transportName = "DepID")
        public String getDeptId()
        {
            return _deptId;
        }

        @TransportProperty(transportName = "Patients")
        public String getPatientInfo()
        {
            return _patientInfo;
        }

        @TransportProperty(transportName = "Types")
        public String getTypes()
        {
            return _types;
        }
    }

    @TransportService
    public static final class Response implements Serializable
    {
        /**
         * Shared by every setStatus call: entries accumulate across calls, and a CSN seen again
         * replaces its earlier category map.
         */
        private HashMap<String, HashMap<Integer, Integer>> _statusHash = new HashMap<>();

        @TransportProperty(local = true)
        public HashMap<String, HashMap<Integer, Integer>> getStatus()
        {
            return _statusHash;
        }

        @TransportProperty(transportName = "Status")
        public void setStatus(String statusData)
        {
            // Expected input has the form "ids^groups": for "1;2^100;5;7|200;3;4" the IDs are 1
            // and 2, and the groups give {"100"={1=5, 2=7}, "200"={1=3, 2=4}}. Input with no "^",
            // or nothing after it, splits into fewer than two parts and leaves the map unchanged.
            String[] statusParts = statusData.split("\\^");
            if(statusParts.length < 2)  //we are expecting two parts, categories & category values.
                return;

            String categoryIds = statusParts[0];
            String categoryValues = statusParts[1];

            if(categoryIds == null || categoryIds.equals(""))
            {
                return;
            }

            String[] categoryIdsArray = categoryIds.split(";");
            // Each group must hold the CSN and then one value per category ID; non-numeric IDs or
            // values make Integer.valueOf throw NumberFormatException, and a group with too few
            // values throws ArrayIndexOutOfBoundsException.
            String csnCategoryValues[] = categoryValues.split("\\|");
            for(String categoryValuesString : csnCategoryValues)
            {
                String[] categoryValuesStringArray = categoryValuesString.split(";");
                String CSN = categoryValuesStringArray[0];
                HashMap<Integer, Integer> categoryValuesHash = new HashMap<>();

                for(int i =0; i < categoryIdsArray.length; i++)
                {
                    //for every category increase 1 because there are the CSN at the first place
                    categoryValuesHash.put(Integer.valueOf(categoryIdsArray[i]), Integer.valueOf(categoryValuesStringArray[i + 1]));
                }

                _statusHash.put(CSN, categoryValuesHash);
            }

        }
    }
}
