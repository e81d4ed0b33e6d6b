/*
 * Builds and starts a command that fetches a mini flowsheet for a patient and a set of flowsheet
 * IDs. Two shorter loadMiniFlowsheets overloads fill in defaults and delegate to the full one. The
 * full one creates a FacadeCommand, fills its Request from the connection's context and the
 * arguments, optionally adds SuppressConnectionErrors, tags the execution with
 * FSLoadMiniFlowsheetsRequest and begins execution with the owner and delegate. When the reply's
 * mini flowsheet is set on Response, each non-null column is flagged as loaded and given its map
 * key.
 */
package com.brivitra.clinical.model.flowsheets.services;

import com.brivitra.clinical.model.Security;
import com.brivitra.clinical.model.Settings;
import com.brivitra.clinical.model.flowsheets.Column;
import com.brivitra.clinical.model.flowsheets.MiniFlowsheet;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.TypedCommandDelegate;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;
import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class LoadMiniFlowsheets
{
    /**
     * Name the FacadeCommand is created with; the transport names on Request and Response are
     * separate strings.
     */
    public static final String GET_MINI_FLOWSHEET_COMMAND_NAME = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Flowsheets.GetMiniFlowsheet";
    /**
     * Defaults are an admin instant from a fixed GregorianCalendar, loadTimeline false and
     * isRequired true, so connection errors are not suppressed. The expiry limit is
     * floor(100000000 * 5.0/3.0) = floor(166666666.67) = 166666666. The calendar uses the default
     * time zone, so the resulting Date depends on the device's zone.
     */
    public static <Z extends CommandOwner> void loadMiniFlowsheets(final Connection connection, final String eptID,
                                                               final String eptDAT, final ArrayList<String> FloIDs,
                                                               final Date instant, final Z commandOwner,
                                                               final TypedCommandDelegate<Request, Response, Z> commandDelegate)
    {
        // far-future admin instant and the default expiry limit
        loadMiniFlowsheets(connection, eptID, eptDAT, FloIDs, instant,
                new GregorianCalendar(2157, Calendar.NOVEMBER, 19, 17,46,38).getTime(), false,
                (long)Math.floor(100000000 * (5.0 / 3.0)) ,
                true, commandOwner, commandDelegate);
    }


    /**
     * Same as the overload above except that the caller supplies adminDate; loadTimeline, the
     * expiry limit and isRequired get the same fixed defaults.
     */
    public static <Z extends CommandOwner> void loadMiniFlowsheets(
            final Connection connection,
            final String eptID,
            final String eptDAT,
            final ArrayList<String> FloIDs,
            final Date instant,
            final Date adminDate,
            final Z commandOwner,
            final TypedCommandDelegate<Request, Response, Z> commandDelegate
            )
    {
        // The expiry expression is written out again here rather than shared, so a change to the
        // default must be made in both convenience overloads.
        loadMiniFlowsheets(
                connection,
                eptID,
                eptDAT,
                FloIDs,
                instant,
                adminDate,
                false,
                (long)Math.floor(100000000 * (5.0 / 3.0)) ,
                true,
                commandOwner,
                commandDelegate);
    }

    /**
     * Retrieves Mini Flowsheets for a patient
     *
     * @param connection the connection the command is sent on
     * @param FloIDs the List of Flowsheet Ids
     * @param commandDelegate an instance of the command delegate to return the commands outcome to
     */
    @Deprecated
    public static <Z extends CommandOwner> void loadMiniFlowsheets(
            final Connection connection,
            final String eptID,
            final String eptDAT,
            final List<String> FloIDs,
            final Date instant,
            final Date adminDate,
            final boolean loadTimeline,
            final long expiryLimit,
            final boolean isRequired,
            final Z commandOwner,
            final TypedCommandDelegate<Request, Response, Z> commandDelegate
            )
    {
        // Request.class and Response.class are the nested types below; the following lines fill
        // the object returned by getRequest().
        final Command<Request, Response> loadMiniFlowsheetsCommand = new FacadeCommand<>(
            connection,
            GET_MINI_FLOWSHEET_COMMAND_NAME,
            Request.class,
            Response.class);

        // Employee and department IDs come from the connection's context rather than from any
        // argument, so they follow the connection the command is sent on.
        loadMiniFlowsheetsCommand.getRequest().setEmpID(connection.getConnectionContext().getUserID());
        loadMiniFlowsheetsCommand.getRequest().setDepID(connection.getConnectionContext().getDepartment().getID());
        loadMiniFlowsheetsCommand.getRequest().setEptID(eptID);
        loadMiniFlowsheetsCommand.getRequest().setEptDAT(eptDAT);
        // Copies the list into a new ArrayList for two reasons: Request stores an ArrayList while
        // this parameter accepts any List, and the copy keeps later edits to the caller's list
        // from reaching the request. A null FloIDs throws NullPointerException here.
        loadMiniFlowsheetsCommand.getRequest().setFloIDs(new ArrayList<>(FloIDs));
        loadMiniFlowsheetsCommand.getRequest().setInstant(instant);
        loadMiniFlowsheetsCommand.getRequest().setAdminInstant(adminDate);
        loadMiniFlowsheetsCommand.getRequest().setLoadTimeLine(loadTimeline);
        loadMiniFlowsheetsCommand.getRequest().setExpiryLimit(expiryLimit);
        // When isRequired is false, the command is sent with SuppressConnectionErrors. Otherwise no
        // option is set here.
        if (!isRequired)
        {
            loadMiniFlowsheetsCommand.setOptions(CommandOption.SuppressConnectionErrors);
        }

        // The device id set here is the same string as Request's TransportService transportName,
        // and it is set before beginExecute starts the command.
        ExecutionInfo.getExecutionInfo(loadMiniFlowsheetsCommand).setDeviceId("FSLoadMiniFlowsheetsRequest");
        // All request fields and options must be set before this call; nothing on the command is
        // changed afterward.
        loadMiniFlowsheetsCommand.beginExecute(commandOwner, commandDelegate);
    }

    @TransportService(transportName="FSLoadMiniFlowsheetsRequest")
    public static class Request
    {
        private ArrayList<String> _floIDs;
        private String _empID;
        private String _depID;
        private String _eptID;
        private String _eptDAT;
        private String _instants;
        private Date _instant;
        private String _flowsheetsToLoad;
        private String _lastFiledFrom;
        private String _lastFiledTo;
        private String _startInstant;
        private String _endInstant;
        /**
         * Primitive fields default to false and 0 when their setters are never called; the full
         * loadMiniFlowsheets always sets both _loadTimeLine and _expiryLimit.
         */
        private boolean _loadTimeLine;
        private Date _adminInstant;
        private long _expiryLimit;

        public Date getAdminInstant()
        {
            return _adminInstant;
        }

        public void setAdminInstant(Date adminInstant)
        {
            _adminInstant = adminInstant;
        }

        public Request() { }

        public String getDepID()
        {
            return _depID;
        }

        public void setDepID(final String depID)
        {
            this._depID = depID;
        }

        public String getEmpID()
        {
            return _empID;
        }

        public void setEmpID(final String empID)
        {
            this._empID = empID;
        }

        public String getEndInstant()
        {
            return _endInstant;
        }

        public void setEndInstant(final String endInstant)
        {
            this._endInstant = endInstant;
        }

        public String getEptDAT()
        {
            return _eptDAT;
        }

        public void setEptDAT(final String eptDAT)
        {
            this._eptDAT = eptDAT;
        }

        public String getEptID()
        {
            return _eptID;
        }

        public void setEptID(final String eptID)
        {
            this._eptID = eptID;
        }

        public long getExpiryLimit()
        {
            return _expiryLimit;
        }

        public void setExpiryLimit(long expiryLimit)
        {
            this._expiryLimit = expiryLimit;
        }

        public ArrayList<String> getFloIDs()
        {
            return _floIDs;
        }

        /**
         * Kept by reference; loadMiniFlowsheets passes a fresh copy, but other callers of
         * setFloIDs share their list with the request.
         */
        public void setFloIDs(final ArrayList<String> floIDs)
        {
            this._floIDs = floIDs;
        }

        public String getFlowsheetsToLoad()
        {
            return _flowsheetsToLoad;
        }

        public void setFlowsheetsToLoad(final String flowsheetsToLoad)
        {
            this._flowsheetsToLoad = flowsheetsToLoad;
        }

        public Date getInstant()
        {
            return _instant;
        }

        public void setInstant(final Date inst)
        {
            this._instant = inst;
        }

        public String getInstants()
        {
            return _instants;
        }

        public void setInstants(final String instants)
        {
            this._instants = instants;
        }

        public String getLastFiledFrom()
        {
            return _lastFiledFrom;
        }

        public void setLastFiledFrom(final String lastFiledFrom)
        {
            this._lastFiledFrom = lastFiledFrom;
        }

        public String getLastFiledTo()
        {
            return _lastFiledTo;
        }

        public void setLastFiledTo(final String lastFiledTo)
        {
            this._lastFiledTo = lastFiledTo;
        }

        public boolean getLoadTimeLine()
        {
            return _loadTimeLine;
        }

        public void setLoadTimeLine(final boolean loadTimeLine)
        {
            this._loadTimeLine = loadTimeLine;
        }

        public String getStartInstant()
        {
            return _startInstant;
        }

        public void setStartInstant(final String startInstant)
        {
            this._startInstant = startInstant;
        }
    }

    /**
     * Unlike Request, this class is Serializable; the annotations on its accessors map the mini
     * flowsheet property to the transport name GetMiniFlowsheet.
     */
    @TransportService(transportName="FSLoadMiniFlowsheetsResponse")
    static public class Response implements Serializable
    {
        private MiniFlowsheet _miniFlowsheet;
        private Security _security;
        private Settings _settings;

        public Response() { }

        @TransportProperty(transportName="GetMiniFlowsheet")
        public MiniFlowsheet getMiniFlowsheet()
        {
            return _miniFlowsheet;
        }

        @TransportProperty(transportName="GetMiniFlowsheet")
        public void setMiniFlowsheet(final MiniFlowsheet miniFlowsheet)
        {
            // The field is assigned before the check on columns, so a null miniFlowsheet is stored
            // and then throws NullPointerException at the getColumns() call.
            this._miniFlowsheet = miniFlowsheet;

            // Mutates the Column objects inside the incoming flowsheet in place. For example,
            // columns {"A": c1, "B": null} leave c1 with isLoaded true and column key "A", while
            // the "B" entry is skipped; a null columns map skips the loop entirely.
            if(miniFlowsheet.getColumns() != null)
            {
                for(final Map.Entry<String, Column> entry : _miniFlowsheet.getColumns().entrySet())
                {
                    if(entry.getValue() != null)
                    {
                        entry.getValue().setIsLoaded(true);
                        entry.getValue().setColumnKey(entry.getKey());
                    }
                }
            }
        }

        public Security getSecurity()
        {
            return _security;
        }

        public void setSecurity(final Security security)
        {
            this._security = security;
        }

        public Settings getSettings()
        {
            return _settings;
        }

        public void setSettings(final Settings settings)
        {
            this._settings = settings;
        }
    }
}
