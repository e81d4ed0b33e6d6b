/*
 * Builds a request to edit one patient's membership in a list and reads back a message. The
 * request is immutable and takes the department ID from the settings when it is built. Each getter
 * exposes its value under the transportName given in @TransportProperty. The response is a mutable
 * holder whose getter and setter share the Message name.
 */
package com.brivitra.patientmanagement.editpatientlist.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.communication.EpicSettings;

import java.io.Serializable;

/**
 * Transport records of the EditPatientList command.
 */
public final class EditPatientList {
    @TransportService
    public static final class Request
      implements Serializable
    {
      private final String _deptID;
      private final String _listID;
      private final String _eptID;
      private final boolean _removePatient;

      public Request(EpicSettings settings, String listID, String eptID, boolean removePatient)
      {
        // The department is read only once, so later changes to it in settings do not reach this
        // request; a null settings or department throws NullPointerException here.
        this._deptID = settings.getDepartment().getID();
        this._listID = listID;
        this._eptID = eptID;
        this._removePatient = removePatient;
      }

      /**
       * The method is named getDepID, but the annotation gives the transport name as DeptID.
       */
      @TransportProperty(transportName="DeptID")
      public String getDepID()
      {
        return this._deptID;
      }

      @TransportProperty(transportName="EptID")
      public String getEptID()
      {
        return this._eptID;
      }

      @TransportProperty(transportName="ListID")
      public String getListID()
      {
        return this._listID;
      }

      @TransportProperty(transportName="RemovePatient")
      public boolean getRemovePatient()
      {
        return this._removePatient;
      }
    }

    @TransportService
    public static final class Response
      implements Serializable
    {
      private String _message;

      @TransportProperty(transportName="Message")
      public String getMessage()
      {
        return this._message;
      }

      @TransportProperty(transportName="Message")
      public void setMessage(String message)
      {
        this._message = message;
      }
    }
}
