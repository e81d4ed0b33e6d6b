/*
 * Carries a batch removal of patients from one list. The request pairs a list ID with an array of
 * patient IDs. The response returns a map from string keys to status strings. Both records are
 * mutable beans whose setters store the given references directly.
 */
package com.brivitra.patientmanagement.editpatientlist.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Transport records of the RemovePatients command.
 */
public final class RemovePatients {
    @RecordClass(name="Epic.Mobile.PatientManager.RemovePatients.Request")
    public static final class Request
      implements Serializable
    {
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

      public void setListID(String listID)
      {
        this._listID = listID;
      }

      public void setPatientIDs(String[] patientIDs)
      {
        this._patientIDs = patientIDs;
      }
    }

    @RecordClass(name="Epic.Mobile.PatientManager.RemovePatients.Response")
    public static final class Response
      implements Serializable
    {
      /**
       * The field is declared as HashMap and not Map, so the setter accepts only HashMap
       * instances, and iteration over the returned map follows no fixed order.
       */
      private HashMap<String, String> _removeStatusDictionary;

      public HashMap<String, String> getRemoveStatusDictionary()
      {
        return this._removeStatusDictionary;
      }

      public void setRemoveStatusDictionary(HashMap<String, String> removeStatusDictionary)
      {
        this._removeStatusDictionary = removeStatusDictionary;
      }
    }
}
