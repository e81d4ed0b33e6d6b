/*
 * Holds the records for fetching all monitors. MonitorsFragment sends an empty Request and copies
 * the Response's monitors into its list, sorted by name.
 */
package com.brivitra.bridges.command;

import com.brivitra.bridges.model.Monitor;
import com.brivitra.communication.serialization.RecordClass;

/** Command records for getting monitors. */
public class GetMonitors
{
  @RecordClass(name = "Epic.EDI.Mobile.GetMonitors.Request")
  public static class Request
  {
  }
  
  @RecordClass(name = "Epic.EDI.Mobile.GetMonitors.Response")
  public static class Response
  {
    /**
     * A null or empty array here leaves the monitor list empty.
     */
    private Monitor[] _monitors;

    /** Gets the monitors that the server returned.
     */
    public Monitor[] getMonitors()
    {
      return _monitors;
    }

    public void setMonitors(Monitor[] value)
    {
      _monitors = value;
    }
  }
}
