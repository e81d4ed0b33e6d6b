/*
 * A record class tagged with @RecordClass pairing a patient ID with a list of byte arrays, stored
 * as a two-dimensional array.
 */
package com.brivitra.communication.webservices.test;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name="Test.ObjectWithDataListProperty")
class ObjectWithDataListProperty
{
	private ObjectWithDataListProperty()
	{
	}
	
	private String                                 _patientID;
	public String getPatientID()                      { return _patientID; }
	public void   setPatientID(String patientID)      { _patientID = patientID;}
	
	/**
	 * The getter and setter pass the array reference itself, so changes made through either side
	 * show up in the other.
	 */
	private byte[][]                               _dataList;
	public byte[][] getDataList() { return _dataList; }
	public void setDataList(byte[][] dataList) { _dataList = dataList; }
}
