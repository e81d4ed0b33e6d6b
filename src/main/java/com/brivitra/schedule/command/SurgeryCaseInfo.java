/*
 * Value holder carrying a surgical case ID, a patient ID, an encounter DAT and a map of additional
 * encounters. It exposes them through the surgery case and patient encounter interfaces. It is
 * Serializable, so Java serialization needs the map and its values to be serializable at runtime.
 */
package com.brivitra.schedule.command;

import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.PatientEncounter2;
import com.brivitra.model.SurgeryCase;

import java.io.Serializable;
import java.util.Map;

public class SurgeryCaseInfo implements Serializable, SurgeryCase, PatientEncounter2 {

	/**
	 * Stored as passed, not copied, so changes the caller makes to the map show through
	 * getAdditionalEncounters.
	 */
	private Map<String, Encounter> additionalEncounters;
	private String orCaseId;
	private String patientId;
	private String encounterDAT;

	public SurgeryCaseInfo (String caseId, Map<String, Encounter> additionalEncounters, String patientId, String DAT) {
		this.encounterDAT = DAT;
		this.patientId = patientId;
		this.additionalEncounters = additionalEncounters;
		this.orCaseId = caseId;
	}

	@Override
	public Map<String, Encounter> getAdditionalEncounters() {
		return this.additionalEncounters;
	}

	@Override
	public String getEncounterDAT() {
		return this.encounterDAT;
	}

	@Override
	public String getORCaseID() {
		return this.orCaseId;
	}

	@Override
	public String getPatientID() {
		return this.patientId;
	}
}
