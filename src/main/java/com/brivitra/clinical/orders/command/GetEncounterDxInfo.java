/*
 * Sends an order session, the encounter's current diagnoses and one added diagnosis, and receives
 * a single encounter diagnosis back. The request snapshots the diagnosis list into an array at
 * construction and is immutable afterwards; the response is a mutable holder filled through its
 * setter.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.clinical.diagnosis.Diagnosis;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.io.Serializable;
import java.util.List;

public final class GetEncounterDxInfo
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.GetEncounterDxInfo";
    
    @RecordClass(name="Epic.Mobile.OrderEntry.GetEncounterDxInfo.Request")
    public static final class Request implements Serializable
    {
        public Request(String orderSession, List<EncounterDiagnosis> encDxList, Diagnosis addedDx)
        {
            _orderSession = orderSession;
            // Copies the list into a new array of the same size, so later additions or removals in
            // the caller's list do not affect the request, though the elements themselves are
            // shared. A null list throws NullPointerException.
            _encounterDiagnoses = encDxList.toArray(new EncounterDiagnosis[encDxList.size()]);
            _addedDiagnosis = addedDx;
        }

        public Diagnosis getAddedDiagnosis()
        {
            return _addedDiagnosis;
        }

        public EncounterDiagnosis[] getEncounterDiagnoses()
        {
            return _encounterDiagnoses;
        }

        public String getOrderSession()
        {
            return _orderSession;
        }
        
        private final String _orderSession;
        private final EncounterDiagnosis[] _encounterDiagnoses;
        private final Diagnosis _addedDiagnosis;
    }
    
    @RecordClass(name="Epic.Mobile.OrderEntry.GetEncounterDxInfo.Response")        
    public static final class Response implements Serializable
    {

        public EncounterDiagnosis getEncounterDiagnosis()
        {
            return _encounterDiagnosis;
        }

        public void setEncounterDiagnosis(EncounterDiagnosis encounterDiagnosis)
        {
            _encounterDiagnosis = encounterDiagnosis;
        }
        
        /**
         * Stays null until setEncounterDiagnosis is called.
         */
        private EncounterDiagnosis _encounterDiagnosis;
    }
    
    private GetEncounterDxInfo() { }
}
