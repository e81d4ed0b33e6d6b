/*
 * Holds the request and response records of the procedure search command, named for the serializer
 * by their RecordClass annotations. A Request carries a search string, a patient's _patientID and
 * _patientDAT and a database offset; the Response returns an array of Procedure from the database,
 * an array of PrefListItem and a total count of database results.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.PrefListItem;
import com.brivitra.chargecapture.model.Procedure;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.ProcedureSearch command.
 */
public final class ProcedureSearch {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.ProcedureSearch.Request")
	public static final class Request implements Serializable {
		/**
		 * An int, so 0 unless setDatabaseOffset is called.
		 */
		private int _databaseOffset;
		private String _patientDAT;
		private String _patientID;
		private String _searchString;

		public int getDatabaseOffset() {
			return _databaseOffset;
		}

		public String getPatientDAT() {
			return _patientDAT;
		}

		public String getPatientID() {
			return _patientID;
		}

		public String getSearchString() {
			return _searchString;
		}

		public void setDatabaseOffset(int _databaseOffset) {
			this._databaseOffset = _databaseOffset;
		}

		public void setPatientDAT(String _patientDAT) {
			this._patientDAT = _patientDAT;
		}

		public void setPatientID(String _patientID) {
			this._patientID = _patientID;
		}

		public void setSearchString(String _searchString) {
			this._searchString = _searchString;
		}
	}

	@RecordClass(name = "Epic.Mobile.ChargeCapture.ProcedureSearch.Response")
	public static final class Response implements Serializable {
		private Procedure[] _databaseResults;
		private PrefListItem[] _prefListResults;
		/**
		 * Kept apart from _databaseResults, so this count is not tied to that array's length, and
		 * a caller reading both cannot assume they match.
		 */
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
}
