package com.brivitra.haiku.android.inbasket;

import android.text.TextUtils;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.util.DateSerialUtil;

import java.util.ArrayList;
import java.util.HashMap;

// Creates message details into one class for ease of access/passing among screens
public class ComposeDetails 
{
	public static int HIDE_BUTTON = 1;
	public static int SHOW_BUTTON = 2;
	public static int SHOW_AND_SET_BUTTON = 3;
	
	public IBMessage currentMessage;
	private HashMap<String, String> messageData;
	public int messageType, HICCommandID, composeType;
	
	// Fields names to be populated via initializeStrings()
	private String fw, re, compose, forward, reply, sentBy, viewOnly,
		 			removedRecipient, removedRecipients, reminder, reminderSubject, self;
	
	public String prevMsgBody = "", msgSubject = "", id = "", membership = "";
	public ArrayList<ComposeRecipientObject> toFieldData, ccFieldData, patFieldData;
	public int toggleButton1CustomImage = 0, toggleButton2CustomImage = 0;
	public String recipErrMsg = "", toolbarTitle;
	boolean showCustomDetails;
	public boolean supportsStatusValidation = false, allowResp;
	public int toFieldAccess = -1, ccFieldAccess = -1, patFieldAccess = -1;
	public int shouldHideButtonAtPosition1 = -1, shouldHideButtonAtPosition2 = -1;
	
	public void initializeDetails(int incomingComposeType, int incomingHICCommandID, 
			int incomingMessageType, boolean messageTypeAllowsResp, IBMessage message)
	{
		// A null message leaves currentMessage, id and membership as they were.
		if (message != null)
		{
			currentMessage = message;
			id = message.id;
			membership = message.membership;
		}
		
		allowResp = messageTypeAllowsResp;
		messageType = incomingMessageType;
		HICCommandID = incomingHICCommandID;
		composeType = incomingComposeType;
	}
	
	/**
	 * Call this after initializeDetails, because setDetails reads composeType and HICCommandID. fw
	 * and re must not be null.
	 */
	public void initializeStrings(String cmpse,		String fwd,				String rply,					String sent, 
								  String viewOnly,	String recip,			String recips, 
								  String rmndr, 	String reminderSub, 	String self, String fw, String re)
	{
		this.compose = cmpse;
		this.forward = fwd;
		this.reply = rply;
		this.sentBy = sent;
		this.viewOnly = viewOnly;		
		this.removedRecipient = recip;
		this.removedRecipients = recips;
		this.reminder = rmndr;
		this.reminderSubject = reminderSub;
		this.self = self;
		this.fw = fw;
		this.re = re;
		
		setDetails();
	}
	
	public void setDetails()
	{
		// Order matters: recipients first, then subject and patient, then field access and toggle
		// buttons, which read composeType, allowResp and currentMessage. Unless composeType is 1
		// and the command is neither 118 nor 102, currentMessage must already be set.
		if (this.HICCommandID == 118 || this.HICCommandID == 102)
		{
			addSenderAndOtherRecipients();			
		}
		else if (this.composeType == 5)
		{
			addSelf();
		}
		
		if (this.composeType != 1)
		{
			addSubjectAndMessage();
			addPatientDetails();
		}
		else
		{
			toolbarTitle = compose;
		}
		
		addComposeViewSettings();
		addToggleButtonSettings();
	}
	
	private void addSubjectAndMessage()
	{
		boolean resultOrOrder = (this.messageType == 8) ? true : false;
		boolean forwardMessage = (this.HICCommandID == 106) ? true : false;
		
		if (this.composeType == 5)
		{
			if (this.currentMessage != null && this.currentMessage.patient != null)
			{
				Patient data = this.currentMessage.patient;
				// reminderSubject is a format string that takes the patient name and then the MRN.
				this.msgSubject = String.format(this.reminderSubject, data.getName(), data.getMrn());
			}
		}
		else
		{
			boolean hasNoSubject = (resultOrOrder) ? this.currentMessage.hasNoMsgSubject : this.currentMessage.hasNoSubject;
			if (!hasNoSubject)
			{
				String subjectTemp = "";
				
				if (resultOrOrder)
				{
					subjectTemp = formatSubject(this.currentMessage.resultSubject);
				}
				else
				{
					// Let's avoid double FW/RE
					subjectTemp = formatSubject(this.currentMessage.subject);
				}
				
				// An empty result leaves msgSubject at its default "".
				if (subjectTemp.length() > 0)
				{
					this.msgSubject = (forwardMessage) ? this.fw + subjectTemp : this.re + subjectTemp;
				}
			}
		}
		
		this.prevMsgBody = formatMessageContent();
		
		if (forwardMessage)
		{
			this.toolbarTitle = forward;
		}
		else if (this.composeType == 5)
		{
			this.toolbarTitle = reminder;
		}
		else
		{
			this.toolbarTitle = reply;
		}
	}
	
	/**
	 * Removes an existing fw or re prefix so the caller can add one without stacking it. With fw
	 * "FW:", "FW: Labs" becomes " Labs" and is sent back as "FW: Labs". Subjects with no prefix
	 * get a leading space. Empty input and "[No Subject]" return "".
	 */
	private String formatSubject (String uncorrectedSub)
	{
		String subjectTemp = "";
		
		if (uncorrectedSub.length() > 0 && !uncorrectedSub.equals(("[No Subject]")))
		{
			// Subjects of one or two characters skip the prefix check and just get the space.
			if ((uncorrectedSub.length() > 2))
			{
				int lengthOfSubject = this.fw.length();
				if (uncorrectedSub.substring(0, lengthOfSubject).equals(this.fw))
				{
					subjectTemp = uncorrectedSub.substring(lengthOfSubject);
				}
				else if (uncorrectedSub.substring(0, this.re.length()).equals(this.re))
				{
					subjectTemp = uncorrectedSub.substring(this.re.length());
				}
				else
				{
					subjectTemp = " " + uncorrectedSub;
				}
			}
			else
			{
				subjectTemp = " " + uncorrectedSub;
			}
		}
		
		return subjectTemp;
	}
	
	private String formatMessageContent()
	{
		// sentBy is a format string that takes the sender name and then the timestamp.
		String previousMessageHeader = String.format(this.sentBy, this.currentMessage.senderName, this.currentMessage.timeStampIntant);
		
		String previousMessageBody = this.currentMessage.body;
		// The quoted body turns each <br> into a newline. The pattern has no regex metacharacters,
		// so it matches literally.
		String originalMessage = "======" + this.viewOnly + "====" + " \n" + previousMessageHeader + "\n" + " \n" + previousMessageBody.replaceAll("<br>", "\n");
		return originalMessage;
	}
	
	/**
	 * Fills the To and CC lists. Each recipient that is left out adds one to recipCount and an
	 * entry "key[id] (reason)" to errMsg, with entries separated by ", ".
	 */
	private void addSenderAndOtherRecipients()
	{		
		int recipCount = 0;
		String incomingID = "";
		String incomingType = "";
		String incomingKey = "";
		StringBuilder errMsg = new StringBuilder();
		
		toFieldData = new ArrayList<ComposeRecipientObject>();
		ccFieldData = new ArrayList<ComposeRecipientObject>();
		
		// Add the original sender, unless inactive
		incomingID = this.currentMessage.senderID;
		incomingKey = this.currentMessage.senderName;
		ComposeRecipientObject tempSender;
		if (!this.currentMessage.senderInactive)
		{
			incomingType = "";
			tempSender = initializeRecipient(incomingID, incomingType, incomingKey);
			toFieldData.add(tempSender);
		}
		else
		{
			recipCount++;
			
			// Append recip key to Error Message
			errMsg.append(incomingKey).append("[").append(incomingID).append("]");
			
			// Append reason of why recip has been removed 
			if (this.currentMessage.senderInactiveMessage.length() > 0)
			{
				errMsg.append(" (").append(this.currentMessage.senderInactiveMessage).append(")");
			}
		}
		
		// Only command 118 reads the tags. Command 102 keeps just the original sender.
		if (this.HICCommandID == 118)
		{
			// Process the remaining recipients via data in tags
			this.messageData = this.currentMessage.tags;
			ComposeRecipientObject tempObject;
			
			// If indirect message
			if (getStringFromData("Direct").equals("0"))
			{
				String tempStr = getStringFromData("IndirectPoolValidRecip");
				if (!tempStr.isEmpty() && !tempStr.equals("1"))
				{
					// Since 1 indicates a VALID recipient type, all other non-empty values count as invalid
					if (errMsg.length() > 0)
					{
						errMsg.append(", ");
					}
					
					// Append pool key to Error Message
					errMsg.append(getStringFromData("IndirectKey")).append("[").append(getStringFromData("IndirectID")).append("]");
					recipCount++;
					
					// Append reason of why pool can't be added to message
					tempStr = getStringFromData(getStringFromData("IndirectID"));
					if (tempStr.length() > 0)
					{
						errMsg.append(" (").append(tempStr).append(")");
					} 					
				}
				else
				{
					incomingID = getStringFromData("IndirectID");
					incomingType = "P";	// P = pool
					incomingKey = getStringFromData("IndirectKey");
					
					tempObject = initializeRecipient(incomingID, incomingType, incomingKey);					
					// 1 is passed as the fallback value. A field value other than 0 or 1 matches
					// no case, so the pool is dropped without any error entry.
					int setType = DateSerialUtil.parseInt(getStringFromData("IndirectField"), 1);
	
					switch (setType)
					{
						case 0: // 0 = To
							this.toFieldData.add(tempObject);
							break;
						case 1: // 1 = CC
							this.ccFieldData.add(tempObject);
							break;
					}
				}
			}
					
			// If (Other Recipient) message
			if (DateSerialUtil.parseBoolean(getStringFromData("OR"), false))
			{
				// These are parallel caret-separated lists. Position i in each list describes the
				// same recipient.
				String[] otherRecipID = TextUtils.split(getStringFromData("ORMem"), "\\^");
				String[] otherRecipField = TextUtils.split(getStringFromData("ORField"), "\\^");							
				String[] otherRecipType = TextUtils.split(getStringFromData("ORType"), "\\^");
				String[] otherRecipKey = TextUtils.split(getStringFromData("ORKey"), "\\^");
				String[] otherRecipValid = TextUtils.split(getStringFromData("ORValid"), "\\^");
				String[] otherRecipInvalidMsg = TextUtils.split(getStringFromData("ORInvalidMsg"), "\\^");
				
				// Check if ORValid array is defined..
				int validCount = otherRecipValid.length;
				String tempOR;
				
				for (int index = 0; index < otherRecipID.length; index++)
				{
					// Empty IDs, such as the middle one in "a^^b", are skipped without being
					// counted.
					if (!otherRecipID[index].equals(""))
					{
						// Check if there is a defined value in the array for the index.. If length of array
						// was exceeded, assume RECIP VALID
						if (index < validCount)
						{
							tempOR = otherRecipValid[index];
							tempOR = (tempOR.isEmpty()) ? "1" : tempOR;

							if (!tempOR.equals("1"))
							{
								// Since 1 indicates a VALID recipient type, all other values count as invalid
								if (errMsg.length() > 0)
								{
									errMsg.append(", ");
								}
								
								// Append recip key to error message
								errMsg.append(otherRecipKey[index]).append("[").append(otherRecipID[index]).append("]");
								recipCount++;
								
								// Append reason of why recip has been left out
								String tempStr = otherRecipInvalidMsg[index];
								if (tempStr.length() > 0)
								{
									errMsg.append(" (").append(tempStr).append(")");
								}
								
								continue;
							}
						}
						
						incomingID = otherRecipID[index];
						incomingType = otherRecipType[index];
						incomingKey = otherRecipKey[index];
						
						tempObject = initializeRecipient(incomingID, incomingType, incomingKey);						
						int setType = DateSerialUtil.parseInt(otherRecipField[index], 1);
		
						switch (setType)
						{
							case 0:	// 0 = To Field
								this.toFieldData.add(tempObject);
								break;
							case 1:	// 1 = CC Field
								this.ccFieldData.add(tempObject);
								break;
						}
					}
				}
			}
		}
		
		if (errMsg.length() > 0)
		{
			// Prefix the error message with the singular or plural text.
			String strFormatted = (recipCount == 1) ? this.removedRecipient : this.removedRecipients;
			this.recipErrMsg = strFormatted + errMsg.toString();
		}
		
		// getStringFromData can only be used while this method runs, because messageData is
		// cleared here.
		this.messageData = null;
	}
	
	private void addSelf()
	{
		toFieldData = new ArrayList<ComposeRecipientObject>();
		// In reminders the current user is the only To recipient, labelled with the self text.
		ComposeRecipientObject tempSender = initializeRecipient(User.getCurrentUser().getUserID(), "", this.self);
		toFieldData.add(tempSender);
	}
	
	private void addPatientDetails()
	{
		// Now, add details of the patient
		String patName;
		
		patName = this.currentMessage.patientName;
		// The patient field is filled only when a patient name exists. In that case
		// currentMessage.patient must not be null.
		if (patName.length() > 0)
		{
			this.patFieldData = new ArrayList<ComposeRecipientObject>();
			ComposeRecipientObject tempObject = initializeRecipient(this.currentMessage.patient.getID(), "", patName);
			this.patFieldData.add(tempObject);
		}
	}
	
	private void addToggleButtonSettings()
	{
		// The toggle settings keep -1 when composeType is 4 and responsibility is not allowed.
		if (this.composeType == 5)
		{
			// If compose is set up for a reminder, don't show any options
			this.shouldHideButtonAtPosition1 = HIDE_BUTTON;
			this.shouldHideButtonAtPosition2 = HIDE_BUTTON;
		}
		else if (this.allowResp)
		{
			// Auto hide button 2 which is a call me button, and aim to hide button 1 which can be
			// shown to claim responsibility - except if message already has responsibility and needs
			// to be forwarded.
			this.shouldHideButtonAtPosition2 = HIDE_BUTTON;
			
			// When forwarding a message that already has responsibility, button 1 is shown preset,
			// using the responsibility image.
			if ((this.HICCommandID == 106) && this.currentMessage.hasResponsibility)
			{
				this.shouldHideButtonAtPosition1 = SHOW_AND_SET_BUTTON;
				this.toggleButton1CustomImage = R.drawable.selector_bubble_responsibility;
			}
			else
			{
				this.shouldHideButtonAtPosition1 = HIDE_BUTTON;
			}
		}
		else if (this.composeType != 4)
		{
			// Assume that both buttons are to be shown unless told otherwise.
			this.shouldHideButtonAtPosition2 = this.shouldHideButtonAtPosition1 = SHOW_BUTTON;
			
			if (this.currentMessage != null && this.currentMessage.priority == 1)
			{
				this.shouldHideButtonAtPosition1 = SHOW_AND_SET_BUTTON;
			}
			
			if ((this.HICCommandID == 106) && this.currentMessage.callme)
			{
				this.shouldHideButtonAtPosition2 = SHOW_AND_SET_BUTTON;
			}
		}
	}
	
	private void addComposeViewSettings()
	{
		if (this.composeType == 5)
		{
			// If compose is set up for a reminder, don't enable To or Patient field
			this.toFieldAccess = ComposeRecipientField.ACCESS_DISABLED;
			this.patFieldAccess = ComposeRecipientField.ACCESS_DISABLED;
			this.ccFieldAccess = ComposeRecipientField.ACCESS_HIDDEN;
		}
		else 
		{
			// Otherwise leave To and CC unrestricted; the patient can only be entered on a new message.
			this.ccFieldAccess =  this.toFieldAccess = ComposeRecipientField.ACCESS_UNRESTRICTED;
			this.patFieldAccess = (this.composeType != 1) ? ComposeRecipientField.ACCESS_DISABLED : ComposeRecipientField.ACCESS_SINGLE_ENTRY;
			
			// A message with responsibility allows only a single To entry.
			if (this.currentMessage != null && currentMessage.hasResponsibility)
			{
				this.toFieldAccess = ComposeRecipientField.ACCESS_SINGLE_ENTRY;
			}
		}
	}
	
	private String getStringFromData(String keyVal)
	{
		String retVal = this.messageData.get(keyVal);
		// Missing tags become "", so checks such as equals("0") never see null.
		retVal = (retVal == null) ? "" : retVal;
		return retVal;
	}
	
	public ComposeRecipientObject initializeRecipient(String id, String type, String key)
	{
		ComposeRecipientObject tempContact = new ComposeRecipientObject();
		tempContact.recordID = id;
		tempContact.recordType = type;
		tempContact.recordKey = key;
		
		// Must run after recordID and recordType are set, because the unique ID is built from
		// them.
		tempContact.setUniqueID();
		
		return tempContact;
	}
	
	/**
	 * This does not call setDetails. initializeStrings must be called next to fill the subject,
	 * recipients and settings.
	 */
	public static ComposeDetails getComposeDetails(int composeType, int HIC, IBMessageType messageType, IBMessage message)
	{
		ComposeDetails compDetails = new ComposeDetails();
		compDetails.initializeDetails(composeType, HIC, messageType.messageType, messageType.responsibilityEnabled, message);
		
		return compDetails;
	}
}
