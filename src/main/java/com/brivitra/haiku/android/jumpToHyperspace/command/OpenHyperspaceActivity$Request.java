package com.brivitra.haiku.android.jumpToHyperspace.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request record for the open command. The no-arg constructor and setters allow it to be filled
 * field by field.
 */
@RecordClass(name = "Epic.Mobile.J2H.OpenHyperspaceActivity.Request")
public final class OpenHyperspaceActivity$Request implements Serializable
{
  private String _patientID = null;
  private String _patientDAT = null;
  private String _activityDescriptor = null;

  public OpenHyperspaceActivity$Request() {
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
   * Any argument may be null; outside a patient context the fragment passes null for patient ID
   * and DAT.
   */
  public OpenHyperspaceActivity$Request(String patientID, String dat, String activityDescriptor)
  {
    _patientID = patientID;
    _patientDAT = dat;
    _activityDescriptor = activityDescriptor;
  }
}
