/*
 * Parses in-basket message counts into IBMessageType entries plus a string map of metadata.
 * readXml walks events from the current one until the msgcounts end tag. Each count element
 * becomes a new entry, filled by putVal from its child texts and added to the list at the count's
 * end tag. Metadata tags either go into metaDataContent or, for messageTypeSettings, are parsed by
 * pullSettingsString into per-type settings on entries already in the list. So settings reach only
 * types whose count elements appear before messageTypeSettings.
 */
package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.inbasket.IBMessageType;
import com.brivitra.util.DateSerialUtil;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IBSummaryListResult extends IBListResult<IBMessageType> 
{

	public static final String HAIKU_IB_MESSAGE_TYPE = "IB_Message_Type";
	public static final String HAIKU_IB_MESSAGE_TYPE_COUNT = "IB_Message_Type_Count";
	
	public static final String HAIKU_IB_LAB_RESULTS = "IB_Lab_Results";
	public static final String HAIKU_IB_RX_REQUESTS = "IB_Rx_Requests";
	public static final String HAIKU_IB_STAFF_MESSAGES = "IB_Staff_Messages";
	public static final String HAIKU_IB_SUMMARY_LIST = "IB_Summary_List";
	
	/**
	 * Keyed by the tag name as written in the XML: matching ignores case, but the stored key is
	 * strTag itself.
	 */
	private HashMap<String, String> metaDataContent = new HashMap<String,String>();
	
	
	@Override
	public void readXml(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		int eventType = xpp.getEventType();
		String strTag;
		String strData;
		Boolean messageTypeData = false;
		Boolean done = false;
		// Starts true, so a listed metadata tag outside any MetaData element and outside a count
		// is still recorded.
		Boolean metaData = true;
		IBMessageType curItem = null;
        
		
        while (eventType != XmlPullParser.END_DOCUMENT && !done)
        {
            switch (eventType)
            {
				case XmlPullParser.START_TAG:
					strTag = xpp.getName();
					if (strTag.equalsIgnoreCase("msgcounts"))
					{
						// Ignore the wrapper data
					}
					else if (strTag.equalsIgnoreCase("count"))
					{
						// Reading the different data types here
						messageTypeData = true;
						curItem = new IBMessageType();
					}
					else if (messageTypeData)
					{
						// nextText() leaves the parser on the field's end tag, which the END_TAG
						// case ignores, so a field must hold only text.
						strData = xpp.nextText();
						if (curItem != null)
							putVal(curItem, strTag, strData);
					}
					else if (strTag.equalsIgnoreCase("MetaData"))
					{
						metaData = true;
					}
					else if (metaData)
					{
						if (strTag.equalsIgnoreCase("messageTypeSettings"))
						{
							// get the data
							strData = xpp.nextText();
							// parse the string
							pullSettingsString(strData);
						}
						else if( strTag.equalsIgnoreCase( "HasBanner" ) ) {
							strData = xpp.nextText();
							metaDataContent.put( strTag, strData );
						}
						else if( strTag.equalsIgnoreCase( "Banner" ) ) {
							strData = xpp.nextText();
							metaDataContent.put( strTag, strData );
						}
						else if( strTag.equalsIgnoreCase( "supportsChangeStatusVal" ) ) {
							strData = xpp.nextText();
							metaDataContent.put( strTag, strData );
						}
						else if (strTag.equalsIgnoreCase("myChartInstalled")) {
							strData = xpp.nextText();
							metaDataContent.put( strTag, strData );
						}
						else if (strTag.equalsIgnoreCase("myChartBrandName")) {
							strData = xpp.nextText();
							metaDataContent.put( strTag, strData );
						}
						else if (strTag.equalsIgnoreCase("CanReleaseResults")) {
							strData = xpp.nextText();
							metaDataContent.put( strTag, strData );
						}
					}					
					break;
					
				case XmlPullParser.END_TAG:
					strTag = xpp.getName();
					if (strTag.equalsIgnoreCase("msgcounts"))
					{
						// end of the wrapper, we are done
						done = true;
					}
					else if (strTag.equalsIgnoreCase("count"))
					{
						messageTypeData = false;
						// Adds whatever curItem holds at this end tag; a fresh object is made at
						// each count start.
						addEntry(curItem);
					}
					else if( strTag.equalsIgnoreCase("MetaData")) {
						// After MetaData closes, the listed metadata tags are ignored until
						// another MetaData start.
						metaData = false;
					}
					break;
			}
			
			// Stepping with next() also visits text and other events, which the switch ignores.
			eventType = xpp.next();
		}
	}
	
	/**
	 * CanSendMsg is stored inverted as isReplyRestricted with fallback true, so false gives true
	 * and the fallback gives false. Count fields fall back to 0, while messageType falls back to
	 * -1.
	 */
	private void putVal(IBMessageType curItem, String strTag, String strData)
	{                                                                            
		// Tag names match case-insensitively, except MessageType, which must match exactly.
		if (strTag.equalsIgnoreCase("MsgType"))
			curItem.displayName = strData;
		else if (strTag.equals("MessageType"))
			curItem.messageType = DateSerialUtil.parseInt(strData, -1);
		else if (strTag.equalsIgnoreCase("ImageName"))
			curItem.imageName = strData;
		else if (strTag.equalsIgnoreCase("CanSendMsg"))
			curItem.isReplyRestricted = DateSerialUtil.parseBoolean(strData,true) ? false : true;
		else if (strTag.equalsIgnoreCase("MsgCount"))
			curItem.messageUnreadCount = DateSerialUtil.parseInt(strData, 0);
		else if (strTag.equalsIgnoreCase("MsgTotal"))
			curItem.messageTotal = DateSerialUtil.parseInt(strData, 0);
		else if (strTag.equalsIgnoreCase("HighPrtyUnread"))
			curItem.highPriorityUnread = DateSerialUtil.parseInt(strData, 0);
		else if (strTag.equalsIgnoreCase("HighPrtyTotal"))
			curItem.highPriorityTotal = DateSerialUtil.parseInt(strData, 0);
		else if (strTag.equalsIgnoreCase("DisplayOverdue"))
			curItem.displayOverdue = DateSerialUtil.parseBoolean(strData, true);
		else{
			// Any other tag keeps its text under its exact name, e.g. <Colour>red</Colour> stores
			// Colour=red.
			curItem.tags.put(strTag, strData);
		}
	}
	
	private void pullSettingsString(String messageTypeSettings) 
	{
		// Pieces are separated by '^' and fields within a piece by '|': field 0 is the numeric
		// type, 1 the definition, 2 and 3 two flags, and 4 the action list. For example,
		// "5|Def|1|0|x?Reply?1" updates each entry whose messageType is 5.
		String[] test = messageTypeSettings.split("\\^");
		String[] oneType;
		int type;
		boolean found;
		
		for( String messageTypes: test ) {
			// split the string into the pieces
			oneType = messageTypes.split("\\|");
			// if there are not enough parts, then there is not a definition within
			// that piece of the string
			if( oneType.length < 1 )
				break;
			
			// get the message type
			if( DateSerialUtil.parseInt(oneType[0], 0) != DateSerialUtil.parseInt(oneType[0], 1) )
				continue;
			// Reached only when parsing field 0 with fallbacks 0 and 1 gave the same result, so a
			// field that fell back to a default was skipped above.
			type = DateSerialUtil.parseInt(oneType[0], 1);
			found = false;
			
			// Only entries already in the list are updated, and the loop carries on past the first
			// match to every entry with this type.
			for( IBMessageType msgType: this.getList() ) {
				if( msgType.messageType != type ) {
					continue;
				} else if (oneType.length > 4) {
					// Only pieces with at least five fields are applied; a shorter piece leaves
					// matching entries unchanged.
					msgType.messageTypeDefinition = oneType[1];
					msgType.responsibilityEnabled = DateSerialUtil.parseBoolean(oneType[2],true);
					msgType.doneActionEnabled = DateSerialUtil.parseBoolean(oneType[3],false);
					String[] supportedActions = oneType[4].split("\\?");
					// Replaces any earlier map, so a later piece for the same type overrides the
					// earlier piece's actions.
					msgType.supportedActionsData = new HashMap<String, Boolean>();
					// Actions come as '?'-separated triples: the first item is ignored, the second
					// is the key and the third its flag. In "x?Reply?1?y?Fwd" only Reply is
					// stored, because index+2 must stay within the array.
					for( int index = 0; index + 2 < supportedActions.length; index += 3 ) {
						msgType.supportedActionsData.put(supportedActions[index+1], DateSerialUtil.parseBoolean(supportedActions[index + 2],true));
					}
				}
				if( found )
					break;
			}
		}
	}
	
	/**
	 * Returns the field itself, so callers share the map that readXml fills.
	 */
	public HashMap<String,String> getMetaData() {
		return this.metaDataContent;
	}
}
