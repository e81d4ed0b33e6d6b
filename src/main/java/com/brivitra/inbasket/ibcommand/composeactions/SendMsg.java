/*
 * Builds the pipe-delimited strings that a SendMsg request carries, and parses the server's reply
 * string. The Request constructor works out a routing type, an HTML body, a flag string and a
 * routing string from the recipients and the originating command. On Response, setResult stores
 * the raw reply, and processResultStr must run before getSendOutcome, errorMessage or
 * getCheckedRecipients return anything derived from it.
 */
package com.brivitra.inbasket.ibcommand.composeactions;

import android.text.TextUtils;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.CheckableOrderMerger.Priority;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.Recipient;
import java.io.Serializable;
import java.util.List;
import android.util.SparseArray;
import app.command.TransportProperty;
import com.brivitra.util.DateSerialUtil;

/**
 * Transport records of the SendMsg command.
 */
public final class SendMsg
{
    private SendMsg() {}

    @SuppressWarnings("serial")
    @RecordClass(name="urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.SendMsg.Request")
    public static final class Request implements Serializable {

    	/**
    	 * Routing type codes chosen by lookUpRoutingType: a null command gives 1, Reply and
    	 * ReplyToAll give 2, Forward gives 3 (or 4 for the Results message type), and
    	 * SendNewMessage gives 5.
    	 */
    	private static final int COMPOSE_NEW = 1;
    	private static final int REPLY = 2;
    	private static final int FORWARD = 3;
    	private static final int RESULTS_FORWARD = 4;
    	private static final int PATIENT_REMINDER = 5;

    	private int _RoutingType;
    	private String _MessageData;
    	private String _SubjectData;
    	private String _FlagData;
    	private String _RoutingData;

    	public Request() {}

    	/**
    	 * Fields are joined by "|". For example, callMe true, not a patient reminder, priority
    	 * integer p, null command, null messageTypeID, null otherRecipientType and no attachments
    	 * give "1|p|||1^|".
    	 */
    	private static String buildFlagString(List<Recipient> recipients, Priority priority, boolean isCallMe,
    										  boolean isPatientReminder, String messageTypeID,
    										  String otherRecipientType, boolean hasAttachments, IBCommand command) {
    		String flagData ="";

    		// For a patient reminder with a command, callMe is ignored and the first field is "1"
    		// only if some recipient has assigned responsibility. The break keeps it to a single
    		// "1". A patient reminder with a null command falls through to the callMe branch.
    		if (isPatientReminder && command != null){
    			for (Recipient r : recipients) {
    				if (r.getAssignedResponsibility()) {
    					flagData += "1";
    					break;
    				}
    			}
    		} else if (isCallMe) {
    			flagData += "1";
    		}
    		flagData += "|";

            flagData += priority.getIntegerValue() + "|" ;

    		//Command ID of the parent message, blank for new messages and patient reminders
    		flagData += (command == null || command.getEpicCommand() == InBasketCommand.SendNewMessage ? "" : command.getCommandID()) + "|";
    		// A null messageTypeID adds only the separator, so it yields the same output as an
    		// empty string.
    		flagData += (messageTypeID == null) ? "|" : messageTypeID + "|";	

    		//The other recipient type is always sent.
    		flagData +="1^";
    		if (otherRecipientType == null) {
    			flagData+="|";					
    		} else {
    			flagData+= otherRecipientType + "|";					
    		}

    		if (hasAttachments) {
    			flagData += "1";
    		} 

    		return flagData;
    	}

    	/**
    	 * The output fields are To list, Cc list, directed-to entry, message type and message type
    	 * value. The constructor passes its messageTypeValue here as directedTo and its
    	 * messageTypeName as messageTypeValue.
    	 */
    	private static String buildRoutingString(List<Recipient> recipients, String directedTo, String messageType, String messageTypeValue) {	

    		String routingData = "";

    		StringBuilder toRecipients = new StringBuilder() ;
    		StringBuilder ccRecipients = new StringBuilder() ;

    		for(Recipient r:recipients) {
    			// Every status other than To lands in the Cc list.
    			if(r.getRecipientCarbonCopyStatus().equals(Recipient.RecipientCarbonCopy.To)) {
    				toRecipients.append(getRecipientDelimitedString(r));
    			} else { 
    				ccRecipients.append(getRecipientDelimitedString(r));
    			}
    		}

    		routingData += toRecipients;
    		routingData += "|";
    		routingData += ccRecipients;
    		routingData += "|";
    		// add direct to user
    		routingData += (TextUtils.isEmpty(directedTo)) ? "" : directedTo + "^^0;";
    		routingData += "|";

    		routingData += messageType + "|";		
    		routingData += (messageTypeValue == null) ? "|" : messageTypeValue + "|";

    		return routingData;
    	}

    	public String getFlagData() {
    		return _FlagData;
    	}

    	public String getMessageData() {
    		return _MessageData;
    	}

    	public String getRoutingData() {
    		return _RoutingData;
    	}

    	public int getRoutingType() {
    		return _RoutingType;
    	}

    	public String getSubjectData() {
    		return _SubjectData;
    	}

    	/**
    	 * messageBody must be non-null because of the replace call. lookUpRoutingType runs first
    	 * and throws UnsupportedOperationException for commands it does not handle, so no field is
    	 * set in that case.
    	 */
    	public Request(List<Recipient> recipients, Priority priority, boolean isCallMe, boolean isPatientReminder,
    						   String messageBody, String subjectLine, String messageTypeID, String messageTypeValue, IBCommand command,
    						   String messageTypeName, String otherRecipientType, String messageType, boolean hasAttachments) {
    		_RoutingType = lookUpRoutingType(command, messageType);
    		_MessageData = messageBody.replace("\n", "<br>"); //html format
    		_SubjectData = subjectLine;
    		_FlagData = buildFlagString(recipients, priority, isCallMe, isPatientReminder, messageTypeID,
    				otherRecipientType, hasAttachments, command);		
    		_RoutingData = buildRoutingString(recipients, messageTypeValue, lookupMessageTypeForRouting(command, messageType), messageTypeName);
    	}

    	private static int lookUpRoutingType(IBCommand iBCommand, String messageType) {
    		if (iBCommand == null) return COMPOSE_NEW;

    		switch(iBCommand.getEpicCommand()) {
    			case Reply:
    			case ReplyToAll:
    				return REPLY;

    			case Forward:
    				return InbasketMessageType.Results.getID().equals(messageType) ? 
    						RESULTS_FORWARD : FORWARD;

    			case SendNewMessage:			
    				return PATIENT_REMINDER;

    			default:
    				throw new UnsupportedOperationException("Incorrect IB command for service");
    		}
    	}

    	/**
    	 * For SendNewMessage, the routing string carries "23" in place of msgTypeID. Other
    	 * commands and a null command keep msgTypeID.
    	 */
    	private static String lookupMessageTypeForRouting(IBCommand iBCommand, String msgTypeID) {
    		if (iBCommand == null) return msgTypeID;

    		return iBCommand.getEpicCommand().equals(InBasketCommand.SendNewMessage) ?					
    				"23" : msgTypeID;
    	}

    	/**
    	 * Each entry ends with ";" so entries concatenate directly. Modifier "A" writes the
    	 * recipient name instead of the ID, and modifier "1" is written as empty. For example, ID
    	 * "E1", modifier "1" and status integer v give "E1^^v;".
    	 */
    	private static String getRecipientDelimitedString(Recipient recipient){		
    		if(recipient.getRecipientModifier().equals("A")) {
    			return recipient.getRecipientName() + "^" + recipient.getRecipientModifier() + "^" + recipient.getRecipientCarbonCopyStatus().getIntegerValue() + ";";	
    		}
    		return recipient.getID() + "^" + ((recipient.getRecipientModifier().equals("1")) ? "" : recipient.getRecipientModifier()) + "^" + recipient.getRecipientCarbonCopyStatus().getIntegerValue() + ";";		
    	}
    }

    @SuppressWarnings("serial")
    @RecordClass(name="urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.SendMsg.Response")
    public static final class Response implements Serializable {

    	/**
    	 * Only _result comes from the transport; the other three fields are filled by
    	 * processResultStr.
    	 */
    	private SendOutcome _sendOutcome;
    	private String _result;
    	private String _error;
    	private String _checkedRecipients;

    	@TransportProperty(local = true)
    	public String errorMessage() { 
    		return _error; 
    	}

    	@TransportProperty(local = true)
    	public String getCheckedRecipients() { 
    		return _checkedRecipients; 
    	}

    	@TransportProperty(local = true)
    	public SendOutcome getSendOutcome() {
    		return _sendOutcome; 
    	}

    	@TransportProperty(local = true)
    	public void processResultStr() {

    		if (_result.equals("1")){
    			_sendOutcome = SendOutcome.Success;
    			return;
    		}

    		//Response is "1", "<text>" or "<code>|<text>|<checked recipients>"
    		String[] tokens = TextUtils.split(_result, "\\|");

    		//A single token is an error message
    		if (tokens.length == 1) _error = _result;

    		//Otherwise we got an outcome code
    		else if(tokens.length > 1){  
    			// getFromInt turns any code outside 0 to 2 into Success.
    			_sendOutcome = SendOutcome.getFromInt(DateSerialUtil.parseInt(tokens[0], 1));
    			switch (_sendOutcome) {
    				case OutOfOffice:
    					// For OutOfOffice the checked-recipient list is optional, but tokens[1]
    					// always exists here because the branch requires more than one token.
    					if (tokens.length > 2) _checkedRecipients = tokens[2];
    					_error = tokens[1];
    					break;
    				// Success and MessageStatusChanged with extra tokens record only the outcome,
    				// with no error text.
    				default: 		
    					break;
    			}
    		}
    	}

    	/**
    	 * Receives the transport field named SendMsgResult. Nothing is parsed until
    	 * processResultStr is called.
    	 */
    	@TransportProperty(transportName = "SendMsgResult")
    	public void setResult(String result) {
    		_result = result;
    	}

    	public enum SendOutcome {

    		OutOfOffice(0),
    		Success(1),
    		MessageStatusChanged(2);

    	    private final int _value;

    	    private SendOutcome(int value) { 
    	    	_value = value; 
    	    }

    	    /**
    	     * Maps each integer code to its constant. It is filled once, in the static block that
    	     * follows.
    	     */
    	    private static final SparseArray<SendOutcome> intToTypeMap = new SparseArray<SendOutcome>();
    	    static {
    	        for (SendOutcome type : SendOutcome.values()) {
    	            intToTypeMap.put(type._value, type);
    	        }
    	    }

    	    /**
    	     * Returns Success rather than null for unknown codes, so callers can switch on the
    	     * result without a null check.
    	     */
    	    public static SendOutcome getFromInt(int error) {
    	        SendOutcome type = intToTypeMap.get(error);
    	        if (type == null)
    	            return Success;
    	        return type;
    	    }

    	}
    }
}
