/*
 * Display data for a dose: reference text lines, the selected weight type, the available
 * weight-type entries and a BSA flag, each exposed through a getter and setter.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;

/**
 * Display item for a dose.
 *
 */
@RecordClass(name="Epic.Mobile.OrderEntry.DoseDisplayItem")
public class DoseDisplayItem implements Serializable {
    /**
     * Both arrays are stored and returned by reference, with no copy made.
     */
    private String[] _referenceInfo;
    private GenericCategory _selectedWeightType;
    private WeightTypeInfo[] _weightTypeInfos;
    /**
     * Read through isBsa and written through setBsa; it defaults to false.
     */
    private boolean _Bsa;
    
    public String[] getReferenceInfo() {
        return _referenceInfo;
    }
    
    public GenericCategory getSelectedWeightType() {
        return _selectedWeightType;
    }
    
    public WeightTypeInfo[] getWeightTypeInfos() {
        return _weightTypeInfos;
    }
    
    public boolean isBsa() {
        return _Bsa;
    }
    
    public void setBsa(boolean _bsa) {
        _Bsa = _bsa;
    }
    
    public void setReferenceInfo(String[] referenceInfo) {
        _referenceInfo = referenceInfo;
    }
    
    public void setSelectedWeightType(
            GenericCategory selectedWeightType) {
        _selectedWeightType = selectedWeightType;
    }
    
    public void setWeightTypeInfos(WeightTypeInfo[] weightTypeInfos) {
        _weightTypeInfos = weightTypeInfos;
    }
}
