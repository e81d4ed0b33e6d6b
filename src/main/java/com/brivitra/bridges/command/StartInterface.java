/*
 * Holds the records for starting interfaces by ID. The Response carries logs and trims its status
 * log through InterfaceDetailFragment.extractStatus.
 */
package com.brivitra.bridges.command;

import com.brivitra.bridges.InterfaceDetailFragment;
import com.brivitra.communication.serialization.RecordClass;

/** Command records for starting an interface. */
public class StartInterface
{
  @RecordClass(name = "Epic.EDI.Mobile.StartInterfaces.Request")
  public static class Request
  {
    /**
     * The constructor does not set this, so it stays null unless setDaemon is called.
     */
    private String _daemon;
    /**
     * The array is kept as passed, not copied, so later changes to the caller's array show
     * through.
     */
    private String[] _ID;

    public Request(String[] iDs)
    {
      _ID = iDs;
    }

    public String getDaemon()
    {
      return _daemon;
    }

    public void setDaemon(String value)
    {
      _daemon = value;
    }

    public String[] getID()
    {
      return _ID;
    }

    public void setID(String[] value)
    {
      _ID = value;
    }
  }
  
  @RecordClass(name = "Epic.EDI.Mobile.StartInterfaces.Response")
  public static class Response
  {
    private String _statusLog;

    private String _log;

    /** Parses the status log to extract the status message.
     * @return Returns only the status portion of the status log.
     */
    public String getParsedStatusLog()
    {
      // The raw status log is kept as received. Only this getter returns the trimmed status, and
      // it computes it on each call.
      return InterfaceDetailFragment.extractStatus(_statusLog);
    }

    public String getLog()
    {
      return _log;
    }

    public void setLog(String value)
    {
      _log = value;
    }

    public String getStatusLog()
    {
      return _statusLog;
    }

    public void setStatusLog(String value)
    {
      _statusLog = value;
    }
  }
}
