/*
 * A record class tagged with @RecordClass holding a patient ID and two flags; the public
 * no-argument constructor and getter/setter pairs let it be created empty and filled field by
 * field.
 */
package com.brivitra.communication.webservices.test;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name="Test/AllergyRequest")
class AllergyRequest
{
	/**
	 * Both flags start false and the patient ID starts null until a setter runs.
	 */
	public AllergyRequest()
	{
	}
	
	private boolean         _displayReviewed;
	public  boolean  isDisplayReviewed()                                { return _displayReviewed; }
	public  void    setDisplayReviewed(boolean displayReviewed)         { _displayReviewed = displayReviewed; }
	
	private String          _patientID;
	public  String getPatientID(){ return _patientID; }
	public  void setPatientID(String patientID){ _patientID = patientID; }
	
	private boolean _verbose;
	public boolean isVerbose() { return _verbose; }
	public void setVerbose(boolean verbose) { _verbose = verbose; }
}
