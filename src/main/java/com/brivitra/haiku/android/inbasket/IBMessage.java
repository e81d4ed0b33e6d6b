/*
 * Holds one in-basket message read from XML, together with the list-paging metadata that can
 * arrive in the same element, and sends status changes for it. readXml fills the typed fields and
 * also records every non-empty element text in the tags map, which hasReplyToAll and toString read
 * later. sendStatusUpdate sends a ChangeMessageStatus request carrying id, membership and the new
 * status. Unless the update is silent, the reply code goes to handleStatusUpdateResult, which
 * either stores the new status or shows a dialog, and then reports to the delegate.
 */
package com.brivitra.haiku.android.inbasket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.util.DateSerialUtil;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IBMessage
{	
	/**
	 * Becomes true once a MoretoLoad element has been read, and readXml never sets it back to
	 * false.
	 */
	public boolean isMetaData = false;

	/**
	 * Paging values for the message list (MoretoLoad, LastMsgIdentifier, Limit), which are kept
	 * out of tags.
	 */
	public boolean isMoreToLoad;
	public String lastMessageId;
	public int    limit;

	public String  id;
	public String  senderID;
	public String  senderName;
	public String  senderInactiveMessage;
	public boolean senderInactive;
	public boolean callme;
	public String  callmeNumber;
	public String  patientName;
	public Patient patient;
	public String  subject;
	public String  snippet;
	public String  body = "";
	public int     priority;
	public String  timeStampIntant;
	public String  time;
	
	public String  actionFlags;
	public String  actionDue;
	public boolean isPastDue;
	public boolean isPDR;
	public boolean hasNoSubject;

	/**
	 * Parsed with 5 as the fallback; readXml sets hasResponsibility only when the value is below 5
	 * and never clears it.
	 */
	public int     responsibility;
	public boolean hasResponsibility = false;
	public String  responsibleName;
	public String  respTakenMessage;
	public String  membership = "";
	public int     abnormalCritical;
	
	public String bpaHTML = "";
	public String highlightsHTML = "";
	
	public String resultSubject;
	/**
	 * Each array comes from splitting one element's text on '^', except the names, which are split
	 * on '|' when they come from ORDNameNew.
	 */
	public String[] orderIDArray;
	public String[] orderStatusArray;
	public String[] orderDATArray;
	public String[] orderTypeArray;
	public String[] orderNameArray;
	public String toName;
	public String ccName;
	
	public String orderID;
	public String[] orderLoc = null;
	
	public String resultedTT;	
	public String xOfyResulted;
	public boolean allResulted;

	public Integer numNew = 0;
	public int     status;
	
	public boolean PDRmsgPresent;
	public boolean hasNoMsgSubject;

	
	public int     numOfResults;
	
	/**
	 * Must be set before a non-silent status update gets its reply, because every outcome calls
	 * into it.
	 */
	public IBMessageDelegate delegate;
	
	public HashMap<String, String> tags;
	/**
	 * Creates the map on first use; a repeated tag replaces the earlier value.
	 */
	public void putTag(String strTag, String strData)
	{
		if (tags == null)
			tags = new HashMap<String, String>();
		
		tags.put(strTag, strData);
	}
		
	/**
	 * Expects the parser to be inside a Message element, and reads until that element's end tag. A
	 * Patient child element is handed to Patient.readXml. Other end tags are skipped, and every
	 * other element has its text read and matched against the known names.
	 */
	public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException
	{
		boolean done = false;
		while (!done)
		{
			// nextTag skips whitespace and throws if it meets other text, so children must be
			// elements.
			int eventType = reader.nextTag();
			String strTag = reader.getName();
			
			if (strTag.equals("Message") && eventType == XmlPullParser.END_TAG) break;
			if (strTag.equals("Patient") && eventType == XmlPullParser.START_TAG)
			{
				this.patient = new Patient();
				this.patient.readXml(reader);
				continue;
			}
						
			if (eventType == XmlPullParser.END_TAG)
			{
				continue;
			}
			
			// nextText leaves the parser on the element's end tag. For example, responsibility "2"
			// sets hasResponsibility, and callMe "" leaves callme false. ORDName is used only when
			// no ORDNameNew came before it, so the order of elements matters.
			String strData = reader.nextText();
			
			// List metadata elements are not stored as tags
			if (strTag.equals("MoretoLoad")) { isMoreToLoad = strData.equals("1"); isMetaData = true; continue; }
			else if (strTag.equals("LastMsgIdentifier")) { lastMessageId = strData; continue; }
			else if (strTag.equals("Limit")) { limit = DateSerialUtil.parseInt(strData, 0); continue; }
			else if (strTag.equals("PDRMsgPresent")) { PDRmsgPresent = strData.equals("1"); continue; }
			
			else if (strTag.equals("ID")) id = strData;
			else if (strTag.equals("Priority")) priority = DateSerialUtil.parseInt(strData, -1);
			else if (strTag.equals("AbnormalCritical")) abnormalCritical = DateSerialUtil.parseInt(strData, 4);
			else if (strTag.equals("Subject")) subject = strData;
			else if (strTag.equals("MsgSubject")) resultSubject = strData;
			else if (strTag.equals("HasNoSubject")) hasNoSubject = DateSerialUtil.parseBoolean(strData, false);
			else if (strTag.equals("HasNoMsgSubject")) hasNoMsgSubject = DateSerialUtil.parseBoolean(strData, false);
			else if (strTag.equals("BPA")) bpaHTML = strData;
			else if (strTag.equals("highlitesHTML")) highlightsHTML = strData;
			else if (strTag.equals("callMe")) { callme = strData.length() > 0; callmeNumber = strData; }
			else if (strTag.equals("msgSnippet")) snippet = strData;
			else if (strTag.equals("Instant")) timeStampIntant = strData;
			else if (strTag.equals("Time")) time = strData;
			else if (strTag.equals("message")) body = strData;
			else if (strTag.equals("senderID")) senderID = strData;
			else if (strTag.equals("senderName")) senderName = strData;
			else if (strTag.equals("senderInactive")) senderInactive = DateSerialUtil.parseBoolean(strData, true);
			else if (strTag.equals("senderInactiveMsg")) senderInactiveMessage = strData;
			else if (strTag.equals("patientName")) patientName = strData;
			else if (strTag.equals("Status")) status = DateSerialUtil.parseInt(strData, 0);
			else if (strTag.equals("New")) numNew = DateSerialUtil.parseInt(strData, 0);
			else if (strTag.equals("AddCount")) numOfResults = DateSerialUtil.parseInt(strData, 0);
			
			else if (strTag.equals("actionFlags")) actionFlags = strData;
			else if (strTag.equals("actionDue")) actionDue = strData;
			else if (strTag.equals("actionPastDue")) isPastDue = DateSerialUtil.parseBoolean(strData, false);
			else if (strTag.equals("isPDRMsg")) isPDR = DateSerialUtil.parseBoolean(strData, false);
			else if (strTag.equalsIgnoreCase("responsibility")) { responsibility = DateSerialUtil.parseInt(strData, 5); if (responsibility < 5) hasResponsibility = true; }
			else if (strTag.equals("responsibleName")) responsibleName = strData;
			else if (strTag.equals("RespTakenMsg")) respTakenMessage = strData;
			else if (strTag.equals("Membership")) membership = strData;
			
			else if (strTag.equals("allResulted")) allResulted = DateSerialUtil.parseBoolean(strData, false);
			else if (strTag.equals("Resulted")) xOfyResulted = strData;
			else if (strTag.equals("ORDType")) orderTypeArray = TextUtils.split(strData, "\\^");
			else if (strTag.equals("ORDLoc")) orderLoc = TextUtils.split(strData, "\\^");
			else if (strTag.equals("OrderID")) { orderID = strData; orderIDArray = TextUtils.split(strData, "\\^"); }
			else if (strTag.equals("OrderInstant")) orderDATArray = TextUtils.split(strData, "\\^");
			else if (strTag.equals("OrderStatus")) orderStatusArray = TextUtils.split(strData, "\\^");
			else if (strTag.equals("ORDNameNew")) orderNameArray = TextUtils.split(strData, "\\|");
			else if (strTag.equals("ORDName")) { if (orderNameArray == null) orderNameArray = TextUtils.split(strData, "\\^"); }
			else if (strTag.equals("ResultedTT")) resultedTT = strData;
			
			// Any element that reaches here is stored under its element name, whether or not it
			// matched a field; for example, Direct "0" becomes tags "Direct" -> "0". Empty text
			// and the four metadata elements are not stored.
			if (strData != null && strData.length() > 0)
			{
				this.putTag(strTag, strData);
			}
		}
	}
	
	/**
	 * Requires tags to hold "OR", and also "Direct" when OR is not "1", because missing entries
	 * are dereferenced. A missing IndirectPoolValidRecip counts as "1". So OR "0" and Direct "0"
	 * with no IndirectPoolValidRecip gives true.
	 */
	public boolean hasReplyToAll()
	{
		String tempString = tags.get("IndirectPoolValidRecip");
		if (tempString == null) {
			tempString = "1";
		}
		return (tags.get("OR").equals("1") || (tags.get("Direct").equals("0") && tempString.equals("1")));
	}
	
	/**
	 * Gives one "key: value" line per tag in HashMap order, which is unspecified, or "Empty"
	 * before any tag has been stored.
	 */
	public String toString()
	{
		String s;
		if (tags != null)
		{
			StringBuilder sb = new StringBuilder();
			for (String k : tags.keySet())
			{
				sb.append(k + ": " + tags.get(k) + "\n");
			}
			s = sb.toString();
		}
		else
		{
			s = "Empty";
		}
		
		return s;
	}
	
	/**
	 * The status parameter shadows the field, and the field changes only when the server answers
	 * 1. With silentUpdate true, both errors and the reply are ignored, so neither the field nor
	 * the delegate is touched.
	 */
	public void sendStatusUpdate(int status, int msgType, final Context context, final boolean silentUpdate)
	{
		// These copies are final so the anonymous callback can capture them.
		final int final_status = status;
		final int final_msgType = msgType;
		IICConnectionCallback conCallback = new IICConnectionCallback()
		{
			public void requestWillBegin(ICConnection con) {}
			public void requestFinished(ICConnection con, Object returnValue, ICError theError)
			{
				if (!silentUpdate)
				{
					if (theError != null)
					{
						theError.showAlert(context);
						return;
					}
					
					// The reply text is parsed with 7 as the fallback, a code no case handles, so
					// unreadable replies end in the default branch (failure with refresh).
					int updateResult = DateSerialUtil.parseInt((String)returnValue, 7);
					handleStatusUpdateResult(final_status, updateResult, final_msgType, context);
				}
			}
		};


			
		// The three parameters are declared in this order, and the values passed to
		// connectionWithUserData fill them in the same order.
		SecureRequest updateStatusRequest = new SecureRequest(
			conCallback,
			"urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket",
			"ChangeMessageStatus",
			String.class, 
			new ICParam("MessageIDs", ICParam.ICType.ICT_String), 
			new ICParam("Memberships", ICParam.ICType.ICT_String),
			new ICParam("NewStatus", ICParam.ICType.ICT_String)
			);

		ICConnection con = updateStatusRequest.connectionWithUserData(null, id, membership, status);
		con.begin();
	}
	
	/**
	 * Maps the server code to an outcome. 1 stores the status and reports success. 0 and 3 report
	 * failure without refresh, while 2, 5 and 6 report failure with refresh, all only after the
	 * user taps OK. Any other code fails with refresh at once, with no dialog.
	 */
	private void handleStatusUpdateResult(final int status, int serverResult, final int msgType, final Context context)
	{
		AlertDialog.Builder builder = null;
		
		switch (serverResult)
		{
			// The only place the status field is updated after a status change.
			case 1: this.status = status; delegate.statusUpdateSucceeded(); break;
			case 0:
				builder = new AlertDialog.Builder(context);
				builder.setMessage(context.getString(R.string.ib_user_id_not_found));
				builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
						failStatusUpdate(false);
					}
				});
				builder.show();
				break;
			case 2:
				builder = new AlertDialog.Builder(context);
				builder.setMessage(context.getString(R.string.ib_do_not_have_resp));
				builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
						failStatusUpdate(true);
					}
				});
				builder.show();
				break;
			case 3:
				builder = new AlertDialog.Builder(context);
				builder.setMessage(context.getString(R.string.ib_not_setup_to_review_msgs));
				builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
						failStatusUpdate(false);
					}
				});
				builder.show();
				break;
			// With message type 8, the text is about locking orders; otherwise it is the
			// server-sent RespTakenMsg text.
			case 4:
				if (msgType == 8)
				{
					builder = new AlertDialog.Builder(context);
					builder.setMessage(context.getString(R.string.ib_failed_to_lock_orders));
					builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							failStatusUpdate(false);
						}
					});
					builder.show();
				}
				else
				{
					builder = new AlertDialog.Builder(context);
					builder.setMessage(respTakenMessage);
					builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							failStatusUpdate(false);
						}
					});
					builder.show();
				}
				break;
			case 5:
				builder = new AlertDialog.Builder(context);
				builder.setMessage(context.getString(R.string.ib_result_may_have_changed));
				builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
						failStatusUpdate(true);
					}
				});
				builder.show();
				break;
			case 6:
				builder = new AlertDialog.Builder(context);
				builder.setMessage(context.getString(R.string.ib_message_status_changed));
				builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
						failStatusUpdate(true);
					}
				});
				builder.show();
				break;
			default: failStatusUpdate(true); break;
		}
	}
	
	/**
	 * The flag tells the delegate whether the message should be refreshed.
	 */
	private void failStatusUpdate(boolean refreshMessage)
	{
		delegate.statusUpdateFailed(refreshMessage);
	}
}
