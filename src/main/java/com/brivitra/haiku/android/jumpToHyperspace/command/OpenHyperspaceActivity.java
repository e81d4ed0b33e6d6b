/*
 * Holds the request and response records of the OpenHyperspaceActivity server command. The request
 * names a patient by ID and DAT together with an activity descriptor; each of these may be set
 * through the three-argument constructor or through the setters. The response carries a message
 * and the isHSLoginNeeded flag.
 */
package com.brivitra.haiku.android.jumpToHyperspace.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the OpenHyperspaceActivity command.
 */
public final class OpenHyperspaceActivity
{
    private OpenHyperspaceActivity() {}

    @RecordClass(name = "Epic.Mobile.J2H.OpenHyperspaceActivity.Request")
    public static final class Request implements Serializable
    {
      /**
       * The explicit nulls match the field defaults, so the no-argument constructor leaves all
       * three fields unset.
       */
      private String _patientID = null;
      private String _patientDAT = null;
      private String _activityDescriptor = null;

      public Request() {
      }

      public String getActivityDescriptor() { return _activityDescriptor; }

      public String getPatientDAT() {
        return _patientDAT;
      }

      public String getPatientID() {
        return _patientID;
      }

      public void setActivityDescriptor(String activityDescriptor) {
        _activityDescriptor = activityDescriptor; }

      public void setPatientDAT(String dat) {
        _patientDAT = dat;
      }

      public void setPatientID(String patientID) {
        _patientID = patientID;
      }

      /**
       * Sets all three fields at once, in the order patient ID, DAT, descriptor, without checking
       * the arguments.
       */
      public Request(String patientID, String dat, String activityDescriptor)
      {
        _patientID = patientID;
        _patientDAT = dat;
        _activityDescriptor = activityDescriptor;
      }
    }

    @RecordClass(name="Epic.Mobile.J2H.OpenHyperspaceActivity.Response")
    public static final class Response implements Serializable
    {
      private String _message = null;
      /**
       * This stays false until setIsHSLoginNeeded is called, so a response without that value
       * reports no login as needed.
       */
      private boolean _isHSLoginNeeded = false;

      public String getMessage()
      {
        return _message;
      }

      public boolean isHSLoginNeeded()
      {
        return _isHSLoginNeeded;
      }

      public void setIsHSLoginNeeded(boolean isNeeded)
      {
        _isHSLoginNeeded = isNeeded;
      }

      public void setMessage(String validationMessage)
      {
        _message = validationMessage;
      }
    }
}
