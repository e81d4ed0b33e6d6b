/*
 * Sends the blood lookup request for an order to the server and turns the reply into AdiBloodMatch
 * objects. The three public load methods differ only in the patient ID and unit number they pass,
 * and all of them end in the same matchRes, which builds a Request from the MAR state, wraps it in
 * a FacadeCommand and starts it with the caller's owner and listener. Response holds the server's
 * BloodLookupMatch list and converts it on first read.
 */
package com.brivitra.clinical.model.blood;

import com.brivitra.clinical.model.blood.nonRegulatedCopies.BloodLookupMatch;
import com.brivitra.clinical.model.mar.State;
import com.brivitra.communication.Connection;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;
import app.command.TransportProperty;
import app.command.TransportService;
import app.isbt.model.AdiBloodMatch;

import java.util.ArrayList;
import java.util.List;

public class BloodLookupOrdRes {
    public static final String COMMAND_NAME = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Blood.LookupOrdRes";

    /**
     * Uses an empty patient ID and an empty unit number.
     */
    public static <Z extends CommandOwner> void loadAllAssignedRes(Connection connection, State state, CommandListener<? super Request, ? super Response> listener,
            Z owner) {
        matchRes(connection, "", state, listener, owner);
    }

    public static <Z extends CommandOwner> void loadAllRes(Connection connection, String patientID, State state, CommandListener<? super Request, ? super Response> listener,
            Z owner) {
        matchRes(connection, patientID, state, listener, owner);
    }

    /**
     * Same as loadAllRes but also restricts the lookup to one unit number.
     */
    public static <Z extends CommandOwner> void loadResForUnit(Connection connection, String patientID, String unitNum, State state,
            CommandListener<? super Request, ? super Response> listener, Z owner) {
        matchRes(connection, patientID, unitNum, state, listener, owner);
    }

    private static <Z extends CommandOwner> void matchRes(Connection connection, String patientID, State state, CommandListener<? super Request, ? super Response> listener, Z owner) {
        matchRes(connection, patientID, "", state, listener, owner);
    }

    /**
     * Patient DAT and ID always come from the MAR state, not from the arguments. RetainOwner is
     * set before execution, and the execution device ID matches the Request transport name.
     */
    private static <Z extends CommandOwner> void matchRes(Connection connection, String patientID, String unitNum, State state, CommandListener<? super Request, ? super Response> listener,
            Z owner) {
        Request request = new Request(state.getEptDAT(), state.getEptID(), patientID, unitNum);
        Command<Request, Response> command = new FacadeCommand<Request, Response>(connection, COMMAND_NAME, request, Response.class);
        command.setOptions(CommandOption.RetainOwner);
        
        ExecutionInfo.getExecutionInfo(command).setDeviceId("BloodLookupOrdResRequest");
        command.beginExecuteWithDelegate(owner, listener);
    }

    @TransportService(transportName = "BloodLookupOrdResRequest")
    public static class Request {
        private String _patientDAT;
        private String _patientID;
        private String _transOrdID;
        private String _unitNum;
        private String _prodCode;
        private String _regNum;
        
        /**
         * Product code and registration number start as empty strings rather than null; only their
         * setters can change them.
         */
        public Request(String patientDat, String patientId, String transOrdId, String unitNumber) {
            _patientDAT = patientDat;
            _patientID = patientId;
            _transOrdID = transOrdId;
            _unitNum = unitNumber;
            _prodCode = "";
            _regNum = ""; 
        }
        
        public String getPatientDAT() {
            return _patientDAT;
        }
        public String getPatientID() {
            return _patientID;
        }
        public String getProdCode() {
            return _prodCode;
        }
        public String getRegNum() {
            return _regNum;
        }

        public String getTransOrdID() {
            return _transOrdID;
        }
        public String getUnitNum() {
            return _unitNum;
        }

        public void setPatientDAT(String patientDAT) {
            _patientDAT = patientDAT;
        }

        public void setPatientID(String value) {
            _patientID = value;
        }
        public void setProdCode(String prodCode) {
            _prodCode = prodCode;
        }
        public void setRegNum(String regNum) {
            _regNum = regNum;
        }
        public void setTransOrdID(String transOrdID) {
            _transOrdID = transOrdID;
        }
        public void setUnitNum(String unitNumber) {
            _unitNum = unitNumber;
        }

    }

    @TransportService(transportName = "BloodLookupOrdResResponse")
    public static class Response {
        private List<BloodLookupMatch> _matches = new ArrayList<BloodLookupMatch>();
        private List<AdiBloodMatch> _adiMatches = new ArrayList<AdiBloodMatch>();
        
        /**
         * Marked local, so this list is built on the device from _matches rather than carried by
         * the transport.
         */
        @TransportProperty(local = true)
        public List<AdiBloodMatch> getAdiMatches() {
            // Conversion runs only while the cache is empty and there are matches, so it happens
            // once: three matches give three AdiBloodMatch objects on the first call, and later
            // calls return the same list. A setMatches call after that does not rebuild it.
            if (_adiMatches.isEmpty() && !_matches.isEmpty()) {
                for (BloodLookupMatch match : _matches) {
                    AdiBloodMatch adiMatch = new AdiBloodMatch();
                    adiMatch.setExpDt(match.getExpDt());
                    adiMatch.setOrderStartTime(match.getOrderStartTime());
                    adiMatch.setTransfusionStartTime(match.getTransfusionStartTime());
                    adiMatch.setBloodType(match.getBloodType());
                    adiMatch.setExternalUnitDisplay(match.getExternalUnitDisplay());
                    adiMatch.setOrderId(match.getOrderID());
                    adiMatch.setOrderName(match.getOrderName());
                    adiMatch.setPatientDat(match.getPatientDAT());
                    adiMatch.setPatientId(match.getPatientID());
                    adiMatch.setProdCode(match.getProdCode());
                    adiMatch.setProdName(match.getProdName());
                    adiMatch.setRegNum(match.getRegNum());                
                    adiMatch.setResId(match.getResID());
                    adiMatch.setRegHash(match.getRESRegHash());
                    adiMatch.setStatus(match.getStatus());
                    adiMatch.setUnitNum(match.getUnitNum());
                    _adiMatches.add(adiMatch);
                }
            }
            // Returns the cached list itself, so changes made by a caller are seen by later calls.
            return _adiMatches;
        }        
        
        public List<BloodLookupMatch> getMatches() {
            return _matches;
        }
        
        public void setMatches(List<BloodLookupMatch> matches) {
            _matches = matches;
        }
    }
}
