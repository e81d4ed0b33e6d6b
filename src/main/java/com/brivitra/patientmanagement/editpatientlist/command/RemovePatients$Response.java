package com.brivitra.patientmanagement.editpatientlist.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.HashMap;

@RecordClass(name="Epic.Mobile.PatientManager.RemovePatients.Response")
public final class RemovePatients$Response
  implements Serializable
{
  /**
   * Null until set; the map is held by reference and shared with whoever set it.
   */
  private HashMap<String, String> _removeStatusDictionary;
  
  public HashMap<String, String> getRemoveStatusDictionary()
  {
    return this._removeStatusDictionary;
  }
  
  public void setRemoveStatusDictionary(HashMap<String, String> paramHashMap)
  {
    this._removeStatusDictionary = paramHashMap;
  }
}
