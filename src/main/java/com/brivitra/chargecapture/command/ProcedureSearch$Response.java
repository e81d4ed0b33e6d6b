package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.PrefListItem;
import com.brivitra.chargecapture.model.Procedure;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Results come from two sources: preference list items and database procedures.
 * totalDatabaseResults is a separate count, so it need not equal the length of the databaseResults
 * array.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.ProcedureSearch.Response")
public final class ProcedureSearch$Response implements Serializable {
	private Procedure[] _databaseResults;
	private PrefListItem[] _prefListResults;
	private int _totalDatabaseResults;

	public Procedure[] getDatabaseResults() {
		return _databaseResults;
	}

	public PrefListItem[] getPrefListResults() {
		return _prefListResults;
	}

	public int getTotalDatabaseResults() {
		return _totalDatabaseResults;
	}

	public void setDatabaseResults(Procedure[] _databaseResults) {
		this._databaseResults = _databaseResults;
	}

	public void setPrefListResults(PrefListItem[] _prefListResults) {
		this._prefListResults = _prefListResults;
	}

	public void setTotalDatabaseResults(int _totalDatabaseResults) {
		this._totalDatabaseResults = _totalDatabaseResults;
	}
}
