/*
 * Builds the command that sets a department by ID, choosing the transport by server version.
 * createCommand sends the named command to servers reporting 8.2 or later, and a FacadeCommand
 * with a facade identifier otherwise; both paths use the same Request and Response types. The
 * Response returns a unit type, barcode settings, recent supervising providers and a string map.
 */
package com.brivitra.haiku.android.infrastructure.command;

import app.command.FacadeCommand;
import app.command.TransportProperty;

import com.brivitra.barcoding.BarcodeSettings;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.DepartmentUnitType;
import com.brivitra.core.Record;

import java.io.Serializable;
import java.util.HashMap;

public class SetDepartment
{
    private SetDepartment() {}

    private static final String COMMAND_NAME = "Epic.Mobile.Core.SetDepartment";
    /**
     * Used only on the facade path in createCommand.
     */
    private static final String FACADE_NAME = "urn:epicsystems-com:EpicOnHand.2012-04.Services.Login.SetDepartment";

    public static Command<Request, Response> createCommand(Connection connection, String deptId)
    {
        // Built with the no-argument constructor and a setter; the one-argument constructor sets
        // the same field.
        final Request request = new Request();
        request.setDeptId(deptId);

        // Support pre-8.2 servers where 8.2 commands aren't available.
        if(connection.getServerInfo().versionIsAtLeast("8.2"))
        {
            return new Command<Request, Response>(connection, COMMAND_NAME, request, Response.class);
        }
        // Any server below 8.2 falls through to here; FacadeCommand is returned as a Command, so
        // callers handle a single type on both paths.
        return new FacadeCommand<Request, Response>(connection, FACADE_NAME, request, Response.class);
    }

    @RecordClass(name = "Epic.Mobile.Core.SetDepartment.Request")
    public static class Request implements Serializable
    {
        private String _deptId;

        public Request(String deptId)
        {
            _deptId = deptId;
        }

        public Request() {}

        public String getDeptId()
        {
            return _deptId;
        }

        public void setDeptId(String deptId)
        {
            this._deptId = deptId;
        }
    };

    @RecordClass(name = "Epic.Mobile.Core.SetDepartment.Response")
    public static class Response implements Serializable
    {
        private DepartmentUnitType _unitType;
        private BarcodeSettings _barcodeSettings;
        /**
         * Same kind of array that SetSupervisingProvider.Response returns.
         */
        private Record[] _recentSupProviders;
        /**
         * Filled through setResult, which the annotation binds to the transport name Value.
         */
        private HashMap<String, String> _result;

        public BarcodeSettings getBarcodeSettings()
        {
            return _barcodeSettings;
        }

        public Record[] getRecentSupProviders()
        {
            return _recentSupProviders;
        }

        public HashMap<String, String> getResult()
        {
            return _result;
        }

        public DepartmentUnitType getUnitType()
        {
            return _unitType;
        }

        public void setBarcodeSettings(BarcodeSettings value)
        {
            _barcodeSettings = value;
        }

        public void setRecentSupProviders(Record[] value)
        {
            _recentSupProviders = value;
        }

        @TransportProperty(transportName = "Value")
        public void setResult(HashMap<String, String> value)
        {
            _result = value;
        }

        public void setUnitType(DepartmentUnitType value)
        {
            _unitType = value;
        }
    }
}
