/*
 * Parses the XML reply that opens an Rx request session. It collects pending order details, the
 * session ID, alternate med info, error fields and a string map of order helper details. readXml
 * must run before hasCloseEncounterSecurity, which reads a caret-delimited security entry from
 * that map; writeXml does nothing.
 */
package com.brivitra.inbasket.rxrequest.command;

import com.brivitra.haiku.android.util.XmlParserUtils;
import com.brivitra.util.DateSerialUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The response given to initiate an Rx request session.
 */
public class LoadRxRequestResponse implements Serializable
{
	public void writeXml(final XmlSerializer serial) {
		// Intentionally empty; this response is never written.
	}
	
	/**
	 * Splits the UserSecDetails entry on carets. It returns true when field index 12, or field
	 * index 13 if present, parses as true, with false as the parse default. With fewer than 13
	 * fields the result is false; with 13 fields whose last one parses true, it is true. A missing
	 * entry gives false. The map itself is filled only by an OrderHelperDetails element.
	 */
	public boolean hasCloseEncounterSecurity() {
        String userSec = this.metaData.get("UserSecDetails");
        if (userSec != null) {
          String[] userSecDetails = userSec.trim().split("\\^");
          if ((userSecDetails.length > 12) && (DateSerialUtil.parseBoolean(userSecDetails[12], false)
                  || (userSecDetails.length > 13 && DateSerialUtil.parseBoolean(userSecDetails[13], false)))) { return true; }
        }
        return false;
      }
	
	/**
	 * Resets orders to an empty list first, so it is non-null even when no PendingOrderDetails
	 * arrives. An empty element is stepped past and nothing else is read. Otherwise each child
	 * start tag is matched by name, and unknown ones are skipped whole so the parser stays
	 * aligned. The loop ends at the first event that is not a start tag, which is the parent's end
	 * tag. A repeated child overwrites the earlier value.
	 */
	public void readXml(XmlPullParser parser) throws IOException, XmlPullParserException {
	    this.orders = new ArrayList<String>();
	    if (parser.isEmptyElementTag()) {
	        parser.next();
	    } else {
	        int eventType = parser.nextTag();
	        while (eventType == XmlPullParser.START_TAG) {
	            if ( parser.getName().equals("PendingOrderDetails") ) {
	                this.orders = XmlParserUtils.parseStringList(parser);
	            }
	            else if (parser.getName().equals("SessID")) {
	                this.sessionID = parser.nextText();
	            }
	            else if (parser.getName().equals("AltMedInfo")) {
	                this.altMedInfo = parser.nextText();
	            }
	            else if (parser.getName().equals("ErrorCode")) {
	                this.errorCode = parser.nextText();
	            }
	            else if (parser.getName().equals("ErrorMessage")) {
	                this.errorMessage = parser.nextText();
	            }
                else if (parser.getName().equals("OrderHelperDetails")) {
                        this.metaData = XmlParserUtils.parseStringMap( parser );
                }
	            else {
	                XmlParserUtils.skipSubTree(parser);
	            }
	            eventType = parser.nextTag();
	        }
	    }
	}

    public HashMap<String,String> metaData = null;
    public ArrayList<String> orders = null;
	public String sessionID;
	public String altMedInfo;
	public String errorCode;
	public String errorMessage;
}
