package com.brivitra.haiku.android.infrastructure.btg;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Core.GetPatientBTG.Request")
public final class GetPatientBTG$Request implements Serializable
{

  private String _encounterDAT;
  private String _patientID;

  public GetPatientBTG$Request()
  {
  }

  /**
   * encounterCSN is stored as the encounter DAT and returned by getEncounterDAT.
   */
  public GetPatientBTG$Request(String patientID, String encounterCSN)
  {
    this.setPatientID(patientID);
    this.setEncounterDAT(encounterCSN);
  }

  public String getEncounterDAT()
  {
    return _encounterDAT;
  }

  public String getPatientID()
  {
    return _patientID;
  }

  public void setEncounterDAT(String encounterDAT)
  {
    this._encounterDAT = encounterDAT;
  }

  public void setPatientID(String patientID)
  {
    this._patientID = patientID;
  }

}
