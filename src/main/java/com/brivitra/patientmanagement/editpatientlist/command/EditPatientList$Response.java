package com.brivitra.patientmanagement.editpatientlist.command;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

@TransportService
public final class EditPatientList$Response
  implements Serializable
{
  private String _message;
  
  @TransportProperty(transportName="Message")
  public String getMessage()
  {
    return this._message;
  }
  
  /**
   * Setter and getter share the "Message" transport name so both bind to the same field.
   */
  @TransportProperty(transportName="Message")
  public void setMessage(String paramString)
  {
    this._message = paramString;
  }
}
