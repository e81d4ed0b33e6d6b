/*
 * Request and response for a medication list search addressed by FACADE_NAME. The request is a
 * bean with a no-argument constructor and setters, plus a constructor that fills all nine fields
 * at once. The response collects medications one at a time through setPrefMed and hands them out
 * as a fresh array, in the order they were added.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.PrefSearchMed;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

public final class GetMedList
{
    /**
     * Service identifier for both nested types; it must match the name the server expects.
     */
    public static final String FACADE_NAME = "urn:epicsystems-com:EpicOnHand.2013-03.Services.OrderEntry.GetMedList";
    
    @TransportService
    public static final class Request implements Serializable
    {   
        /**
         * Leaves strings null, ints 0 and booleans false, so the fields can then be filled through
         * the setters.
         */
        public Request(){};
        
        public Request(String patientID, int listType, int listLevel, String resultsIndex, String departmentID, boolean historicalSearch, String searchTerm, String encDAT, boolean getERXSettings)
        {
            this.patientID = patientID;
            this.listType = listType;
            this.listLevel = listLevel;
            this.resultsIndex = resultsIndex;
            this.departmentID = departmentID;
            this.historicalSearch = historicalSearch;
            this.searchTerm = searchTerm;
            this.encDAT = encDAT;
            // Every field is assigned as given, with no null or range checks.
            this.getERXSettings=getERXSettings;
        }
        
        public String getDepartmentID()
        {
            return departmentID;
        }
        
        public String getEncDAT()
        {
            return encDAT;
        }
        
        public int getListLevel()
        {
            return listLevel;
        }
        
        public int getListType()
        {
            return listType;
        }

        public String getPatientID()
        {
            return patientID;
        }

        public String getResultsIndex()
        {
            return resultsIndex;
        }

        public String getSearchTerm()
        {
            return searchTerm;
        }
        
        public boolean isGetERXSettings()
        {
            return getERXSettings;
        }
        
        public boolean isHistoricalSearch()
        {
            return historicalSearch;
        }
        
        public void setDepartmentID(String departmentID)
        {
            this.departmentID = departmentID;
        }

        public void setEncDAT(String encDAT)
        {
            this.encDAT = encDAT;
        }

        public void setGetERXSettings(boolean getERXSettings)
        {
            this.getERXSettings = getERXSettings;
        }

        public void setHistoricalSearch(boolean historicalSearch)
        {
            this.historicalSearch = historicalSearch;
        }

        public void setListLevel(int listLevel)
        {
            this.listLevel = listLevel;
        }

        public void setListType(int listType)
        {
            this.listType = listType;
        }

        public void setPatientID(String patientID)
        {
            this.patientID = patientID;
        }

        public void setResultsIndex(String resultsIndex)
        {
            this.resultsIndex = resultsIndex;
        }

        public void setSearchTerm(String searchTerm)
        {
            this.searchTerm = searchTerm;
        }

        private String departmentID;
        private String encDAT;
        private int listLevel;
        private int listType;
        private String patientID;
        private String resultsIndex;
        private String searchTerm;
        private boolean historicalSearch;
        private boolean getERXSettings;
    }
    
    @TransportService
    public static final class Response implements Serializable
    {
        /**
         * Builds a new array on each call, so changing it does not touch the collected list; with
         * nothing added it returns a zero-length array, never null.
         */
        @TransportProperty(local = true)
        public PrefSearchMed[] getMedList()
        {
            return _meds.toArray(new PrefSearchMed[_meds.size()]);
        }
        
        /**
         * Appends rather than replaces: despite the setter name, each call adds one more entry,
         * duplicates and null included, and nothing in this class removes entries.
         */
        public void setPrefMed(PrefSearchMed pref)
        {
            _meds.add(pref);
        }
        
        /**
         * Created eagerly and final, so getMedList always has a list to copy.
         */
        private final ArrayList<PrefSearchMed> _meds = new ArrayList<PrefSearchMed>();
    }
    
    private GetMedList() {}
}
