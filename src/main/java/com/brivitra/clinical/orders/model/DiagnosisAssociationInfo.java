/*
 * Pairs the encounter diagnoses with the orders that may be associated with them. It can list the
 * IDs of the diagnoses and report whether any diagnosis needs the diagnosis calculator.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.AssociationOrder;

import java.io.Serializable;

/**
 * Encounter diagnoses and orders used for diagnosis association
 *
 */
@RecordClass(name="Epic.Mobile.Clinical.DiagnosisAssociationInfo")
public final class DiagnosisAssociationInfo implements Serializable {
    private EncounterDiagnosis[] _encounterDiagnoses;
    
    private AssociationOrder[] _orders;
    
    /**
     * Returns an empty array rather than null when there are no diagnoses. Otherwise it returns
     * one ID per diagnosis, in array order, so two diagnoses give a two-element array.
     */
    public String[] getAddedEncounterDiagnosisIDs() {
        EncounterDiagnosis[] diagnoses = _encounterDiagnoses;
        if (null == diagnoses || diagnoses.length == 0) {
            return new String[0];
        }

        String[] addedEncounterDiagnosisIDs = new String[diagnoses.length];
        for (int i = 0; i < diagnoses.length; i++) {
            addedEncounterDiagnosisIDs[i] = diagnoses[i].getDiagnosisID();
        }

        return addedEncounterDiagnosisIDs;
    }
    
    public EncounterDiagnosis[] getEncounterDiagnoses() {
        return _encounterDiagnoses;
    }
    
    public AssociationOrder[] getOrders() {
        return _orders;
    }
    
    /**
     * Returns true at the first diagnosis whose calculator requirement is Required or Optional.
     * Any other value, a null array or an empty array gives false.
     */
    public boolean needsDiagnosisCalculator() {
		
		if (_encounterDiagnoses != null) {
			
			for (EncounterDiagnosis diagnosis : _encounterDiagnoses) {
				switch (diagnosis.getDxCalculatorRequirement()) {
				case Required:
				case Optional:
					return true;
				default:
					break;
				}
			}
		}
		return false;
	}
    
    public void setEncounterDiagnoses(EncounterDiagnosis[] diagnoses) {
        _encounterDiagnoses = diagnoses;
    }
    
    public void setOrders(AssociationOrder[] orders) {
        _orders = orders;
    }
}
