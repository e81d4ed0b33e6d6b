package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.io.Serializable;

/**
 * Response splitting diagnoses into four separate lists: hospital problem list, non-hospital
 * problem list, recent diagnoses and visit diagnoses. Each array is null when the reply leaves it
 * unset, so readers must check every one.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPatientDiagnoses.Response")
public final class LoadPatientDiagnoses$Response implements Serializable {
	private EncounterDiagnosis[] _hospitalProblemList;
	private EncounterDiagnosis[] _nonHospitalProblemList;
	private EncounterDiagnosis[] _recentDiagnoses;
	private EncounterDiagnosis[] _visitDiagnoses;

	public EncounterDiagnosis[] getHospitalProblemList() {
		return _hospitalProblemList;
	}

	public EncounterDiagnosis[] getNonHospitalProblemList() {
		return _nonHospitalProblemList;
	}

	public EncounterDiagnosis[] getRecentDiagnoses() {
		return _recentDiagnoses;
	}

	public EncounterDiagnosis[] getVisitDiagnoses() {
		return _visitDiagnoses;
	}

	public void setHospitalProblemList(EncounterDiagnosis[] _hospitalProblemList) {
		this._hospitalProblemList = _hospitalProblemList;
	}

	public void setNonHospitalProblemList(EncounterDiagnosis[] _nonHospitalProblemList) {
		this._nonHospitalProblemList = _nonHospitalProblemList;
	}

	public void setRecentDiagnoses(EncounterDiagnosis[] _recentDiagnoses) {
		this._recentDiagnoses = _recentDiagnoses;
	}

	public void setVisitDiagnoses(EncounterDiagnosis[] _visitDiagnoses) {
		this._visitDiagnoses = _visitDiagnoses;
	}
}
