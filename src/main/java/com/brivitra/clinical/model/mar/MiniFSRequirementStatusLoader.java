/*
 * Asks the server for the requirement status of each row of a mini flowsheet for one medication
 * and action, and reports the outcome to the calling fragment through
 * MiniFsRequirementStatusCallback. updateMiniFSRowRequirements builds a typed Command on the
 * fragment's connection. If the connection lacks the dynamic requirements capability, it calls
 * back at once with null and sends nothing. Otherwise it fills a Request and starts the command
 * asynchronously, and the delegate passes the decoded Response map on success or signals failure.
 * Response turns the integer codes it is given into DataRequirement values at set time.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.DataRequirement;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class MiniFSRequirementStatusLoader
{
    /**
     * Private constructor: the class is used only through its static method and nested types.
     */
    private MiniFSRequirementStatusLoader() {
    }
    
    /**
     * The intersection bound makes one object serve both roles: as a HaikuFragment it supplies the
     * connection, and as the callback it receives the result.
     */
    public static <Z extends HaikuFragment & MiniFsRequirementStatusCallback>
    void updateMiniFSRowRequirements(String medicationID, Action action, Z fragment, String patientID, String patientDAT, String orderID) {
        Command<Request, Response> command = new Command<>();
        command.setConnection(fragment.getEpicConnection());
        // This is the same string as COMMAND_NAME, declared below.
        command.setName("Epic.Mobile.Flowsheets.GetMiniFlowsheetRequirementStatus");
        command.setRequestClass(Request.class);
        command.setResponseClass(Response.class);
        // The capability check runs after the command is configured but before any request field
        // is set. The null update sent on this path is distinct from the failure callback used for
        // a failed command.
        if (!command.getConnection().hasCapability(HaikuCapability.DYNAMIC_MINIFLOWSHEET_REQUIREMENTS)) {
            ((MiniFsRequirementStatusCallback)fragment).onMiniFsRequirementStatusUpdated(null);
            return;
        }
        command.getRequest().setMedicationID(medicationID);
        // Action's value is a string parsed as an int, so a non-numeric value throws
        // NumberFormatException before the command is started.
        command.getRequest().setAction(Integer.parseInt(action.getValue()));
        command.getRequest().setPatientID(patientID);
        command.getRequest().setPatientDAT(patientDAT);
        command.getRequest().setOrderID(orderID);
        // The fragment is handed to beginExecute and comes back as the callback argument of
        // didFinish. A command error goes to the failure method rather than to a null update.
        command.beginExecute(fragment, new TypedCommandDelegate<Request, Response, Z>() {
            @Override
            public void didFinish(Z callback, Command<Request, Response> command) {
                if (!command.hasError()) {
                    ((MiniFsRequirementStatusCallback)callback).onMiniFsRequirementStatusUpdated(command.getResponse().getRowsWithRequirementStatus());
                }
                else {
                    ((MiniFsRequirementStatusCallback)callback).onMiniFsRequirementStatusCommandFailed();
                }
            }
        });
    }
    
    public static final String COMMAND_NAME = "Epic.Mobile.Flowsheets.GetMiniFlowsheetRequirementStatus";
    
    @RecordClass(name = "Epic.Mobile.Flowsheets.GetMiniFlowsheetRequirementStatusResponse")
    public static final class Response implements Serializable
    {
        private HashMap<String, DataRequirement> _rowsWithRequirementStatus;
        
        public HashMap<String, DataRequirement> getRowsWithRequirementStatus() {
            return this._rowsWithRequirementStatus;
        }
        
        /**
         * Builds a new map with the same keys, turning each integer code into a value through
         * DataRequirement.fromInteger; for example, row mapped to 1 becomes row mapped to
         * fromInteger(1). A null argument throws NullPointerException at entrySet, and each call
         * replaces the earlier map outright.
         */
        public void setRowsWithRequirementStatus(final HashMap<String, Integer> value) {
            final HashMap<String, DataRequirement> dataRequirements = new HashMap<String, DataRequirement>();
            for (final Map.Entry<String, Integer> entry : value.entrySet()) {
                final DataRequirement dataRequirement = DataRequirement.fromInteger(entry.getValue());
                dataRequirements.put(entry.getKey(), dataRequirement);
            }
            this._rowsWithRequirementStatus = dataRequirements;
        }
    }
    
    @RecordClass(name = "Epic.Mobile.Flowsheets.GetMiniFlowsheetRequirementStatusRequest")
    public static final class Request implements Serializable
    {
        private String _medicationID;
        /**
         * Holds the int parsed from the Action's string value in updateMiniFSRowRequirements.
         */
        private int _action;
        private String _patientID;
        private String _patientDAT;
        private String _orderID;
        
        public Request() {
        }
        
        public int getAction() {
            return this._action;
        }
        
        public String getMedicationID() {
            return this._medicationID;
        }
        
        public String getOrderID() {
            return this._orderID;
        }
        
        public String getPatientDAT() {
            return this._patientDAT;
        }
        
        public String getPatientID() {
            return this._patientID;
        }
        
        public void setAction(final int value) {
            this._action = value;
        }
        
        public void setMedicationID(final String value) {
            this._medicationID = value;
        }
        
        public void setOrderID(final String value) {
            this._orderID = value;
        }
        
        public void setPatientDAT(final String value) {
            this._patientDAT = value;
        }
        
        public void setPatientID(final String value) {
            this._patientID = value;
        }
        
        public Request(final String medicationID, final int action, final String patientID, final String patientDAT, final String orderID) {
            this._medicationID = medicationID;
            this._action = action;
            this._patientID = patientID;
            this._patientDAT = patientDAT;
            this._orderID = orderID;
        }
    }
}
