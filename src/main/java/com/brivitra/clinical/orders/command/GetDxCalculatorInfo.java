/*
 * Carries a diagnosis ID with patient identifiers to a diagnosis calculator lookup and returns
 * modifier types plus a map of resolved terms. The response setters wrap their input in
 * unmodifiable views, so code reading through the getters cannot change the lists or maps. Both
 * getters return null until their setter runs, and the outer class only groups the nested types
 * and the command name.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.clinical.diagnosis.ModifierType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GetDxCalculatorInfo
{
    public static final String COMMAND_NAME = "Epic.Mobile.Clinical.Diagnosis.GetDxCalculatorInfo";
    
    @RecordClass(name="Epic.Mobile.Clinical.Diagnosis.GetDxCalculatorInfo.Request")
    public static final class Request implements Serializable
    {
        public Request(String diagnosisID, String patientID, String patientDAT)
        {
            _diagnosisID = diagnosisID;
            _patientID = patientID;
            _patientDAT = patientDAT;
        }
        
        public String getDiagnosisID()
        {
            return _diagnosisID;
        }
        
        public String getPatientDAT()
        {
            return _patientDAT;
        }
        
        public String getPatientID()
        {
            return _patientID;
        }
        
        private final String _diagnosisID;
        private final String _patientDAT;
        private final String _patientID;
    }
    
    @RecordClass(name="Epic.Mobile.Clinical.Diagnosis.GetDxCalculatorInfo.Response")        
    public static final class Response implements Serializable
    {
        public List<ModifierType> getModifierTypes()
        {
            return _modifierTypes;
        }
        
        public Map<String, String> getResolvedTerms()
        {
            return _resolvedTerms;
        }
        
        public void setModifierTypes(ModifierType[] types)
        {
            // Arrays.asList is backed by the passed array, so this is a read-only view rather than
            // a copy: later writes to that array show through. A null array throws
            // NullPointerException.
            _modifierTypes = Collections.unmodifiableList(Arrays.asList(types));
        }
        
        public void setResolvedTerms(Map<String, String> map)
        {
            // A read-only view, not a copy, so changes the caller makes to the original map remain
            // visible; a null map throws NullPointerException.
            _resolvedTerms = Collections.unmodifiableMap(map);
        }
        
        private List<ModifierType> _modifierTypes;
        private Map<String, String> _resolvedTerms;
    }
    
    /**
     * Not instantiable; only the nested types and constant are used.
     */
    private GetDxCalculatorInfo() { }
}
