/*
 * Holds the request and response records for fetching one monitor's interfaces. InterfacesFragment
 * builds a Request from its monitor ID and reads the Response's array when the command completes.
 */
package com.brivitra.bridges.command;

import com.brivitra.bridges.model.InterfaceObject;
import com.brivitra.communication.serialization.RecordClass;

/** Command records for getting interfaces. */
public class GetInterfaces
{
  @RecordClass(name = "Epic.EDI.Mobile.GetInterfaces.Request")
  public static class Request
  {
    private String _monitorID;

    public Request(String monitorID)
    {
      _monitorID = monitorID;
    }

    public String getMonitorID()
    {
      return _monitorID;
    }

    public void setMonitorID(String value)
    {
      _monitorID = value;
    }
  }
  
  @RecordClass(name = "Epic.EDI.Mobile.GetInterfaces.Response")
  public static class Response
  {
    /**
     * Stays null until set. The fragment treats a null or empty array as an empty interface list.
     */
    private InterfaceObject[] _interfaces;

    /** Gets the interfaces that the server returned.
     */
    public InterfaceObject[] getInterfaces()
    {
      return _interfaces;
    }

    public void setInterfaces(InterfaceObject[] value)
    {
      _interfaces = value;
    }
  }
}
