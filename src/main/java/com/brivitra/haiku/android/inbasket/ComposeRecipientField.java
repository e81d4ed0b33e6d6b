/*
 * Tracks the recipients entered in one compose field and the access rule that limits them. Each
 * entry is stored twice, in a map from unique ID to recipient for lookup and in a key list that
 * keeps entry order, and adds and removes update both so getButtons and the delimited string
 * follow entry order. initialize must run first, since it creates the collections every other
 * method uses. setAccess fixes the rule and seeds recipients; searchResult adds a picked recipient
 * only when its unique ID is new.
 */
package com.brivitra.haiku.android.inbasket;

import java.util.ArrayList;
import java.util.HashMap;

// Field contains information of how users ought to interact with a field
public class ComposeRecipientField {

	public static int ACCESS_UNRESTRICTED = 1;
	public static int ACCESS_SINGLE_ENTRY = 2;
	public static int ACCESS_GIVEN_RECIPIENTS = 3;
	public static int ACCESS_DISABLED = 4;
	public static int ACCESS_HIDDEN = 5;
	
	public int typeOfField;
	public int accessType = ComposeRecipientField.ACCESS_UNRESTRICTED;
	public boolean enableMe = true;
	public boolean hideMe = false;
	
	private ArrayList<String> fieldDataKeys;
	private HashMap<String, ComposeRecipientObject> fieldData;
	/**
	 * Filled only under ACCESS_GIVEN_RECIPIENTS, where its size is the number of recipients the
	 * field may hold.
	 */
	private ArrayList<ComposeRecipientObject> dataArray;
	
	public void initialize(int newFieldType)
	{		
		typeOfField = newFieldType;
		
		fieldDataKeys = new ArrayList<String>();
		fieldData = new HashMap<String, ComposeRecipientObject>();
		dataArray = new ArrayList<ComposeRecipientObject>();
	}
	
	public ArrayList<ComposeRecipientObject> getButtons()
	{
		ArrayList<ComposeRecipientObject> buttonRecipients = new ArrayList<ComposeRecipientObject>();
		
		for (String key : this.fieldDataKeys) 
		{
			buttonRecipients.add(this.fieldData.get(key));
		}		
		
		return buttonRecipients;
	}
	
	public boolean shouldHideAddContactButton()
	{
		// For example, a given-recipients field seeded with 3 recipients and still holding 3
		// entries hides the add button.
		return (this.accessType == ACCESS_SINGLE_ENTRY && fieldDataKeys.size() == 1) ||
			   (this.accessType == ACCESS_GIVEN_RECIPIENTS && this.fieldDataKeys.size() == this.dataArray.size());
	}
	
	public void addFieldObject(ComposeRecipientObject object)
	{
		object.parentType = typeOfField;
		
		// A repeated unique ID would keep one map entry but appear twice in the key list, so
		// searchResult checks the map before adding.
		fieldData.put(object.recordUniqueID, object);
		fieldDataKeys.add(object.recordUniqueID);
	}
	
	public int getfieldDataKeysCount()
	{
		return fieldDataKeys.size();
	}
	
	public String delimitedStringOfEntires()
	{
		String contactString = "",replyVal = "0";
		
		for (String aKey : this.fieldDataKeys)
		{
			ComposeRecipientObject obj = this.fieldData.get(aKey);
			// Each entry becomes ID^type^flag; with flag 1 for a CC field (type 1) and 0
			// otherwise, so ID "12" of type "P" in CC gives "12^P^1;".
			contactString = contactString+obj.recordID+"^"+obj.recordType;
			
			if (this.typeOfField == 1)
			{
				// FOR CC FIELD
				contactString = contactString+"^"+"1"+";";
			}
			else
			{
				// FOR TO FIELD
				contactString = contactString+"^"+replyVal+";";
			}
		}
		
		return contactString;
	}
	
	public ArrayList<ComposeRecipientObject> searchResult(ComposeRecipientObject object)
	{
		// Returns null for a missing object or ID or an already present recipient, otherwise the
		// full updated list in entry order.
		if (object != null && object.recordUniqueID != null)
		{
			ComposeRecipientObject existing = this.fieldData.get(object.recordUniqueID);
			
			if (existing == null)
			{
				addFieldObject(object);
				return getButtons();
			}
			else 
			{
				return null;
			}
		}
		else 
		{
			return null;
		}
		
	}
	
	public void removeRecipient(String uniqueID)
	{
		if (this.fieldData.containsKey(uniqueID))
		{
			this.fieldData.remove(uniqueID);
		}
		
		// The map holds no position, so the key list is scanned and only the first matching key is
		// removed.
		int indexToRemove = -1;
		
		for (int index = 0; index < this.fieldDataKeys.size(); index ++)
		{
			String key = this.fieldDataKeys.get(index);
			if (key.equals(uniqueID))
			{
				indexToRemove = index;
				break;
			}
		}
		
		if (indexToRemove != -1)
		{
			this.fieldDataKeys.remove(indexToRemove);
		}
	}
	
	public void removeAllRecipients()
	{
		if (!fieldDataKeys.isEmpty())
		{
			// Nonempty collections are replaced rather than cleared, so a list handed in earlier,
			// such as the one kept by setAccess, is left unchanged.
			fieldDataKeys = new ArrayList<String>();
		}
		
		if (!fieldData.isEmpty())
		{
			fieldData = new HashMap<String, ComposeRecipientObject>();
		}
		
		if (!dataArray.isEmpty())
		{
			dataArray = new ArrayList<ComposeRecipientObject>();
		}
	}
	
	public void setAccess(int accessType, ArrayList<ComposeRecipientObject> recipientData)
	{
		this.accessType = accessType;
		
		if (accessType == ACCESS_DISABLED)
		{
			this.enableMe = false;
		}
		else if (accessType == ACCESS_HIDDEN)
		{
			this.hideMe = true;
		}
		else if (accessType == ACCESS_GIVEN_RECIPIENTS)
		{
			// The caller's list is kept as the allowed set and also added as entries below, so
			// with distinct IDs the field starts with its add button hidden.
			dataArray = recipientData;
		}
		
		if (recipientData != null)
		{
			for (int index = 0; index < recipientData.size(); index++)
			{
				addFieldObject(recipientData.get(index));
			}
		}
	}
}
