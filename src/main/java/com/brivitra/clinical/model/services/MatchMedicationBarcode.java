/*
 * Builds, without running it, a command that asks the server to match a scanned medication
 * barcode. getService first adjusts the scan context to what the connection's settings support. It
 * then puts the barcode, the context, the MAR state and the ltkIDs list into a nested
 * MatchMedicationBarcodeRequest held by Request. Finally it sets up a FacadeCommand with the
 * service URN, the response class and the options. The caller must run the returned command, and
 * its Response holds the ScanResult.
 */
package com.brivitra.clinical.model.services;

import com.brivitra.clinical.model.ScanResult;
import com.brivitra.clinical.model.barcoding.BarcodeScanContext;
import com.brivitra.clinical.model.mar.MARSession;
import com.brivitra.clinical.model.mar.State;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.communication.model.HaikuCapability;

import app.command.FacadeCommand;
import app.command.TransportService;

import java.util.ArrayList;

public class MatchMedicationBarcode {
    private static final String MEDICATION_BARCODE_REQUEST = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.MAR.MatchMedicationBarcode";

    /**
     * marSession and connection must be non-null, because both are dereferenced before the command
     * exists. ltkIDs is stored as the same list instance, so later changes the caller makes to
     * that list are seen by the request.
     */
    public static FacadeCommand<Request, Response> getService(String barcode, ArrayList<String> ltkIDs, BarcodeScanContext context, MARSession marSession, Connection connection) {
        BarcodeScanContext newContext = resolveContextForBrainInMay2020(context, connection);

        // canScanOTF is always false for requests built here.
        Request request = new Request(barcode, newContext, false, marSession.getMarState(), ltkIDs);
        FacadeCommand<Request, Response> command = new FacadeCommand<Request, Response>();
        command.setConnection(connection);
        command.setName(MEDICATION_BARCODE_REQUEST);
        command.setRequest(request);
        command.setResponseClass(Response.class);
        // The options are set before the command is returned. The command has not been started, so
        // they take effect once the caller runs it.
        command.setOptions(CommandOption.RetainOwner, CommandOption.SuppressConnectionErrors);
        return command;
    }

    /**
     * The context is returned unchanged when the connection settings report
     * UPDATE_SERVICE_CAPABILITY. Otherwise only BarcodeScanContext.Brain is changed. For example,
     * Brain without the capability becomes PatientWorkList, while any other context, or null, is
     * returned as it is.
     */
    private static BarcodeScanContext resolveContextForBrainInMay2020(BarcodeScanContext context, Connection connection) {
        if (connection.getEpicSettings().hasCapability(HaikuCapability.UPDATE_SERVICE_CAPABILITY)) {
            return context;
        } else {
            // Without the update capability, the Brain context is sent as the patient work list context
            if (context == BarcodeScanContext.Brain) {
                return BarcodeScanContext.PatientWorkList;
            }
            return context;
        }
    }

    @TransportService(transportName = "MatchMedicationBarcodeRequest")
    public static class Request {
        private MatchMedicationBarcodeRequest _matchMedicationBarcodeRequest;

        public MatchMedicationBarcodeRequest getMatchMedicationBarcodeRequest() {
            return _matchMedicationBarcodeRequest;
        }

        public void setMatchMedicationBarcodeRequest(MatchMedicationBarcodeRequest matchMedicationBarcodeRequest) {
            this._matchMedicationBarcodeRequest = matchMedicationBarcodeRequest;
        }

        /**
         * The constructor arguments are copied into a new MatchMedicationBarcodeRequest, so the
         * values live in the nested object and not in Request itself.
         */
        public Request(String barcode, BarcodeScanContext context, boolean canScanOTF, State state, ArrayList<String> ltkIds) {
            MatchMedicationBarcodeRequest matchRequest = new MatchMedicationBarcodeRequest();
            matchRequest.setBarcode(barcode);
            matchRequest.setContext(context);
            matchRequest.setCanScanOTF(canScanOTF);
            matchRequest.setState(state);
            matchRequest.setLtkIDs(ltkIds);

            this._matchMedicationBarcodeRequest = matchRequest;
        }

        /**
         * This is a plain holder for the match fields, and every setter stores its argument
         * without checking it.
         */
        public static class MatchMedicationBarcodeRequest {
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

            private boolean _canScanOTF;
            public boolean getCanScanOTF() {
                return _canScanOTF;
            }
            public void setCanScanOTF(boolean canScanOTF) {
                this._canScanOTF = canScanOTF;
            }

            private State _state;
            public State getState() {
                return _state;
            }
            public void setState(State state) {
                this._state = state;
            }

            private ArrayList<String> _ltkIDs;
            public ArrayList<String> getLtkIDs() {
                return _ltkIDs;
            }
            public void setLtkIDs(ArrayList<String> ltkId) {
                this._ltkIDs = ltkId;
            }
        }
    }

    /**
     * Carries the ScanResult returned for the match.
     */
    @TransportService(transportName = "MatchMedicationBarcodeResponse")
    public static class Response {
        private ScanResult _result;
        public ScanResult getResult() {
            return _result;
        }
        public void setResult(ScanResult result) {
            this._result = result;
        }
    }

}
