package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.inbasket.IBMessage;
import com.brivitra.haiku.android.infrastructure.Patient;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads Message elements into IBMessages until the Messages end tag or a metadata message.
 */
public class IBMessageListResult implements IXMLSerializable {

	
	private ArrayList<IBMessage> messages = new ArrayList<IBMessage>(10);
	// metadata
	public boolean moreToLoad;
	public boolean PDRmsgPresent;
	public String lastMessageId;
	public int limit;
	
	/**
	 * This method reads the XML data taken in from the Interconnect and creates
	 * an ArrayList of IBMessages
	 */
	@Override
	public void readXml(XmlPullParser xpp) throws XmlPullParserException, IOException {
		// Replaced after every Message, so list entries never share one object.
		IBMessage curMessage = new IBMessage();
		String strTag;
		// Set by the Messages end tag or by a metadata message.
		boolean done = false;
		// The first pass inspects the element the parser is already on, since it starts from
		// START_DOCUMENT rather than a fresh read.
		int listCount = 0;
		// we are going to loop through all the tags
		for (int eventType = XmlPullParser.START_DOCUMENT; 
				eventType != XmlPullParser.END_DOCUMENT && !done; 
				eventType = xpp.next()) {
			
			if (eventType == XmlPullParser.END_TAG) {
				// the end of the list of messages means we are done
				if (xpp.getName().equals("Messages"))
					done = true;
			} else if (xpp.getName() != null) {
				strTag = xpp.getName();
				// if the tag is Messages, that indicates that it is
				// wrapping a list of messages
				if (strTag.equals("Messages")){
					if( listCount > 0 )
						listCount--;
				// if the tag is just Message, that indicates that it a single 
				// message
				} else if (strTag.equals("Message")){
					listCount++;
					// A patient element read before this Message is already attached to
					// curMessage.
					curMessage.readXml(xpp);
					// if the message is not a meta data object, then it is added to the list
					if(!curMessage.isMetaData)
						messages.add(curMessage);
					// if it is a meta data object, then that object contains some 
					// information about the whole list
					else{
						// it should be the last object, so we are done
						done = true;
						// we should pull the data from the meta-data object,
						// so this information is associated with the whole result
						// instead of just the current message
						moreToLoad = curMessage.isMoreToLoad;
						// A metadata message is not added to the list; its fields describe the
						// whole result and end the parse.
						limit = curMessage.limit;
						lastMessageId = curMessage.lastMessageId;
						PDRmsgPresent = curMessage.PDRmsgPresent;
					}
					// this is for the next message
					curMessage = new IBMessage();
				// if the tag is patient, that indicates we are reading in
				// patient data for the message
				} else if( strTag.equalsIgnoreCase( "patient" ) ){
					// if a patient object has not been created for this message,
					// then create one
					if( curMessage.patient == null )
						curMessage.patient = new Patient();
					// parse the data into the IBMessage
					curMessage.patient.readXml( xpp );
				}
			}
		}
	}
	
	@Override
	public void writeXml(XmlSerializer writer) {
		// nothing
	}

	public ArrayList<IBMessage> getList() {
		return messages;
	}
	
}
