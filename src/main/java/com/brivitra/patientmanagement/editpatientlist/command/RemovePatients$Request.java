package com.brivitra.patientmanagement.editpatientlist.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.PatientManager.RemovePatients.Request")
public final class RemovePatients$Request
  implements Serializable
{
  /**
   * Neither field has a default; any field not set stays null in the record.
   */
  private String _listID;
  private String[] _patientIDs;
  
  public String getListID()
  {
    return this._listID;
  }
  
  public String[] getPatientIDs()
  {
    return this._patientIDs;
  }
  
  public void setListID(String paramString)
  {
    this._listID = paramString;
  }
  
  /**
   * The array is stored as given, not copied, so later edits by the caller show through.
   */
  public void setPatientIDs(String[] paramArrayOfString)
  {
    this._patientIDs = paramArrayOfString;
  }
}
