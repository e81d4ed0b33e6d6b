/*
 * Asks a remote service to resolve a scanned user barcode into login details. execute wraps a
 * Request holding the barcode in a FacadeCommand. That command is addressed to the service URN,
 * and Response is given as the expected reply type. The command is marked as not needing
 * authentication and then started, with owner and callback passed to beginExecuteWithDelegate.
 * Request and Response are plain property holders. Their TransportService annotations give the
 * transport names used for the request and reply. Response carries an employee ID and a login ID.
 */
package com.brivitra.authentication.barcoding.command;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;

import app.command.FacadeCommand;
import app.command.TransportService;

public class ResolveUserBarcode
{
    public static <Z extends CommandOwner> void execute(
            final Connection connection,
            final String barcode,
            final Z owner,
            final CommandListener<Request, Response> callback)
    {
        final Request request = new Request(barcode);
        final Command command = new FacadeCommand<>(
                connection,
                "urn:epicsystems-com:EpicOnHand.2014.Services.Login.MapUserBarcodeToLoginInfo",
                request,
                Response.class);
        // The request is sent without needing an authenticated session.
        command.setRequiresAuthentication(false);
        command.beginExecuteWithDelegate(owner, callback);
    }

    /**
     * Request payload: the barcode plus a platform ID.
     */
    @TransportService(transportName = "MapUserBarcodeToLoginInfoRequest")
    public static class Request
    {
        private String _barcode;
        private int _platformID;

        public Request(String barcode)
        {
            _barcode = barcode;
            // Every new request starts with platform ID 2; setPlatformID can change it before
            // sending.
            _platformID = 2;
        }

        public String getBarcode()
        {
            return _barcode;
        }

        public int getPlatformID()
        {
            return _platformID;
        }

        public void setBarcode(String barcode)
        {
            _barcode = barcode;
        }

        public void setPlatformID(int platformID)
        {
            _platformID = platformID;
        }
    }

    /**
     * Reply payload, declared to the command through Response.class, with setters for the employee
     * and login IDs.
     */
    @TransportService(transportName = "MapUserBarcodeToLoginInfoResponse")
    public static class Response
    {
        private String _empID;
        private String _loginID;

        public String getEmpID()
        {
            return _empID;
        }

        public String getLoginID()
        {
            return _loginID;
        }

        public void setEmpID(String empID)
        {
            _empID = empID;
        }

        public void setLoginID(String loginID)
        {
            _loginID = loginID;
        }
    }
}
