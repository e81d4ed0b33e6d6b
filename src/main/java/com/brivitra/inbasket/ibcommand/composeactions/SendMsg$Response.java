package com.brivitra.inbasket.ibcommand.composeactions;

import android.text.TextUtils;
import android.util.SparseArray;

import app.command.TransportProperty;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;

@SuppressWarnings("serial")
@RecordClass(name="urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.SendMsg.Response")
public final class SendMsg$Response implements Serializable {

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

	/**
	 * _result must be non-null. A single token only sets _error and leaves _sendOutcome null.
	 */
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
			// A code that doesn't parse defaults to 1, and unknown codes resolve to Success.
			_sendOutcome = SendOutcome.getFromInt(DateSerialUtil.parseInt(tokens[0], 1));
			switch (_sendOutcome) {
				case OutOfOffice:
					// Only OutOfOffice keeps the error text and checked recipients; other outcomes
					// keep just the code.
					if (tokens.length > 2) _checkedRecipients = tokens[2];
					_error = tokens[1];
					break;
				default: 		
					break;
			}
		}
	}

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

	    private static final SparseArray<SendOutcome> intToTypeMap = new SparseArray<SendOutcome>();
	    static {
	        for (SendOutcome type : SendOutcome.values()) {
	            intToTypeMap.put(type._value, type);
	        }
	    }

	    /**
	     * Unknown values fall back to Success, never null.
	     */
	    public static SendOutcome getFromInt(int error) {
	        SendOutcome type = intToTypeMap.get(error);
	        if (type == null)
	            return Success;
	        return type;
	    }
		
	}
}
