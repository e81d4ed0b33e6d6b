/*
 * Builds, without running it, a command that asks the server to match a scanned patient barcode.
 * getService takes an end-scan flag from the session's patient settings and the MAR state from the
 * session. It puts both, with the barcode, the context and the id list, into a nested
 * MARMatchPatientBarcodeRequest held by Request, then sets up a FacadeCommand with the service
 * URN, the response class and the options. Unlike the medication match, the context is passed
 * through unchanged. The caller runs the command, and the Response carries only a ScanResultType.
 */
package com.brivitra.clinical.model.services;

import com.brivitra.clinical.model.ScanResultType;
import com.brivitra.clinical.model.barcoding.BarcodeScanContext;
import com.brivitra.clinical.model.mar.MARSession;
import com.brivitra.clinical.model.mar.State;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;

import app.command.FacadeCommand;
import app.command.TransportService;

import java.util.ArrayList;
import java.util.List;

public class MatchPatientBarcode {
    private static final String PATIENT_BARCODE_REQUEST ="urn:epicsystems-com:EpicOnHand.2014.Services.Rover.MAR.MatchPatientBarcode";
    /**
     * marSession may be null here, and the ltkIDs list ends up in the request's orderIDs field.
     */
    public static FacadeCommand<Request, Response> getService(String barcode, ArrayList<String> ltkIDs, BarcodeScanContext context, MARSession marSession, Connection connection) {
        // The flag defaults to false and is read from the patient settings only when both the
        // session and its settings exist. For example, a null session gives false, while a session
        // whose settings require the patient scan last gives true.
        boolean requirePatientScanLast = false;
        if (marSession != null && marSession.getPatientSettings() != null)
        {
            requirePatientScanLast = marSession.getPatientSettings().getRequirePatientScanLast();
        }

        // A null session gives a null state rather than an exception.
        State state = (marSession != null) ? marSession.getMarState() : null;
        Request request = new Request(barcode, context, requirePatientScanLast, state, ltkIDs);
        FacadeCommand<Request, Response> command = new FacadeCommand<Request, Response>();
        command.setConnection(connection);
        command.setName(PATIENT_BARCODE_REQUEST);
        command.setRequest(request);
        command.setResponseClass(Response.class);
        // These are the same options as the medication match command, set before the unstarted
        // command is returned.
        command.setOptions(CommandOption.RetainOwner, CommandOption.SuppressConnectionErrors);
        return command;
    }

    @TransportService(transportName = "MARMatchPatientBarcodeRequest")
    public static class Request {
        private MARMatchPatientBarcodeRequest _MARMatchPatientBarcodeRequest;
        public MARMatchPatientBarcodeRequest getMARMatchPatientBarcodeRequest() {
            return _MARMatchPatientBarcodeRequest;
        }
        public void setMARMatchPatientBarcodeRequest(MARMatchPatientBarcodeRequest MARMatchPatientBarcodeRequest) {
            this._MARMatchPatientBarcodeRequest = MARMatchPatientBarcodeRequest;
        }

        /**
         * isEndScan receives the require-patient-scan-last flag from getService. ordIds fills
         * orderIDs and is stored as the same list instance.
         */
        public Request(String barcode, BarcodeScanContext context, boolean isEndScan, State state, ArrayList<String> ordIds) {
            MARMatchPatientBarcodeRequest matchRequest = new MARMatchPatientBarcodeRequest();
            matchRequest.setIsEndScan(isEndScan);
            matchRequest.setBarcode(barcode);
            matchRequest.setContext(context);
            matchRequest.setState(state);
            matchRequest.setOrderIDs(ordIds);

            this._MARMatchPatientBarcodeRequest = matchRequest;
        }

        public static class MARMatchPatientBarcodeRequest {
            private String _barcode;
            public String getBarcode() {
                return _barcode;
            }
            public void setBarcode(String barcode) {
                this._barcode = barcode;
            }

            private BarcodeScanContext _context;
            public BarcodeScanContext getContext() {
                return _context;
            }
            public void setContext(BarcodeScanContext context) {
                this._context = context;
            }

            private List<String> _orderIDs;
            public List<String> getOrderIDs() {
                return _orderIDs;
            }
            public void setOrderIDs(List<String> orderIDs) {
                this._orderIDs = orderIDs;
            }

            private boolean _isEndScan;
            public boolean getIsEndScan() {
                return _isEndScan;
            }
            public void setIsEndScan(boolean isEndScan) {
                this._isEndScan = isEndScan;
            }

            private State _state;
            public State getState() {
                return _state;
            }
            public void setState(State state) {
                this._state = state;
            }
        }
    }

    /**
     * Holds only the result type, with no further scan details.
     */
    @TransportService(transportName = "MARMatchPatientBarcodeResponse")
    public static class Response
    {
        private ScanResultType _resultType;
        public ScanResultType getResultType() {
            return _resultType;
        }
        public void setResultType(ScanResultType scanResultType) {
            this._resultType = scanResultType;
        }
    }
}
