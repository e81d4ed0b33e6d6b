package com.brivitra.clinical.model.worklist;

import com.brivitra.haiku.android.util.StringUtilsKt;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@TransportService(transportName = "TLMSCollection")
public class WorkListCollection implements Serializable
{
	//region Private Fields
	private Alert _scanAlert;
	private ArrayList<String> _scannedBarcodes;
	private boolean _isDisabled;
	private boolean _isScanned; 
	private boolean _isSelected;
	private boolean _specInfoFound;
	private String _name;
	private String _nameWithoutID;
	private String _orderID;
	private String _procID;
	private String _scannedBarcode;
	private String _scheduledTime;
	private String _specDetailPrompt;
	private String _specDetailText;
	private String _specimenTypeID;
	private String _specimenTypeName;
	private String _specimenID;
	private String _summary;
	private String _taskID;
	//endregion
	
	//region Functions
	public void addScannedBarcode(String barcode)
	{
		// The list is created lazily on first add, so getScannedBarcodes returns null until a
		// barcode is added. Duplicates and null barcodes are appended as given.
		if(_scannedBarcodes == null)
		{
			_scannedBarcodes = new ArrayList<String>();
		}
		_scannedBarcodes.add(barcode);
	}
	
	/**
	 * Returns this collection together with the collections of other orders that share its specimen ID.
	 */
	public ArrayList<WorkListCollection> getGroupedCollectionsFromCollections(HashMap<String, WorkListCollection> collections)
	{
		// The result is empty, not even containing this collection, when this order ID is empty.
		ArrayList<WorkListCollection> groupedCollections = new ArrayList<WorkListCollection>();
		if(!StringUtilsKt.isEmptyString(_orderID))
		{
			// Whenever the order ID is present, this collection is always the first element.
			groupedCollections.add(this);
			String specID = _specimenID;
			// With no specimen ID, the result is this collection alone.
			if (!StringUtilsKt.isEmptyString(specID))
			{
				for (WorkListCollection currentCollection : collections.values())
				{
					// Wherever isEmptyString reports an ID as empty, "" is used instead, so the
					// equals calls below run on a String value.
					String currentOrderID = 
						StringUtilsKt.isEmptyString(currentCollection.getOrderID()) 
						? "" 
						: currentCollection.getOrderID();
					String currentSpecimenID = 
						StringUtilsKt.isEmptyString(currentCollection.getSpecimenID())
						? ""
						: currentCollection.getSpecimenID();
					
					// Entries with this order ID are skipped, which keeps this object from being
					// added a second time if it also sits in the map. Example: this is order A
					// with specimen S, and the map holds A/S, B/S, C/T and D/S; the result is
					// [this, B, D], with B and D in HashMap iteration order.
					if(!currentOrderID.equals(_orderID) && currentSpecimenID.equals(specID))
					{
						groupedCollections.add(currentCollection);
					}
				}
			}
			
		}
		return groupedCollections;
	}
	//endregion
	
	//region Getters/Setters
	/**
	 * @return Whether collection item is disabled
	 */
	public boolean getIsDisabled()
	{
		return _isDisabled;
	}
	
	/**
	 * @return Whether collection item scanned
	 */
	public boolean getIsScanned()
	{
		return _isScanned;
	}
	
	/**
	 * @return Whether collection item is selected for document
	 */
	public boolean getIsSelected()
	{
		return _isSelected;
	}
	
	/**
	 * @return Collection item name, including ID
	 */
	public String getName()
	{
		return _name;
	}
		
	/**
	 * @return Name without ID
	 */
	public String getNameWithoutID()
	{
		return _nameWithoutID;
	}
	
	/**
	 * @return OrderID associated with this collection
	 */
	public String getOrderID()
	{
		return _orderID;
	}
	
	/**
	 * @return ProcID
	 */
	public String getProcID()
	{
		return _procID;
	}
	
	/**
	 * @return Scan Alert
	 */
	public Alert getScanAlert()
	{
		return _scanAlert;
	}
	
	/**
	 * @return Scanned Barcode
	 */
	public String getScannedBarcode()
	{
		return _scannedBarcode;
	}
		
	/**
	 * @return Scanned Barcodes
	 */
	public ArrayList<String> getScannedBarcodes()
	{
		return _scannedBarcodes;
	}
	
	/**
	 * @return Scheduled Time
	 */
	public String getScheduledTime()
	{
		return _scheduledTime;
	}
	
	/**
	 * @return Specimen Detail Prompt
	 */
	public String getSpecDetailPrompt()
	{
		return _specDetailPrompt;
	}
	
	/**
	 * @return Specimen Detail Text
	 */
	public String getSpecDetailText()
	{
		return _specDetailText;
	}
	
	/**
	 * @return Whether specimen info was found
	 */
	public boolean getSpecInfoFound()
	{
		return _specInfoFound;
	}
	
	/**
	 * @return Specimen ID
	 */
	public String getSpecimenID()
	{
		return _specimenID;
	}
	
	/**
	 * @return Specimen Type ID
	 */
	public String getSpecimenTypeID()
	{
		return _specimenTypeID;
	}
	
	/**
	 * @return Specimen type name, not including ID
	 */
	public String getSpecimenTypeName()
	{
		return _specimenTypeName;
	}
	
	/**
	 * @return Summary
	 */
	public String getSummary()
	{
		return _summary;
	}
	
	/**
	 * @return TaskID
	 */
	public String getTaskID()
	{
		return _taskID;
	}
	
	/**
	 * @param isDisabled Whether collection item is disabled
	 */
	public void setIsDisabled(boolean isDisabled)
	{
		_isDisabled = isDisabled;
	}
	
	/**
	 * @param isScanned Whether collection item scanned
	 */
	public void setIsScanned(boolean isScanned)
	{
		_isScanned = isScanned;
	}
	
	/**
	 * @param isSelected Whether collection item is selected for document
	 */
	public void setIsSelected(boolean isSelected)
	{
		_isSelected = isSelected;
	}
	
	/**
	 * @param name Collection item name, including ID
	 */
	public void setName(String name)
	{
		_name = name;
	}
	
	/**
	 * @param nameWithoutID Name without ID
	 */
	public void setNameWithoutID(String nameWithoutID)
	{
		_nameWithoutID = nameWithoutID;
	}
	
	/**
	 * @param orderID OrderID associated with this collection
	 */
	public void setOrderID(String orderID)
	{
		_orderID = orderID;
	}
	
	/**
	 * @param procID ProcID
	 */
	public void setProcID(String procID)
	{
		_procID = procID;
	}
	
	/**
	 * @param scanAlert Scan Alert
	 */
	public void setScanAlert(Alert scanAlert)
	{
		_scanAlert = scanAlert;
	}

	/**
	 * @param scannedBarcode Scanned Barcode
	 */
	public void setScannedBarcode(String scannedBarcode)
	{
		_scannedBarcode = scannedBarcode;
	}
	
	/**
	 * @param scheduledTime Scheduled Time
	 */
	public void setScheduledTime(String scheduledTime)
	{
		_scheduledTime = scheduledTime;
	}
	
	/**
	 * Sets grouped collections in the worklist selections based on the grouping from collections logic
	 * @param collections
	 * @param isSelected
	 */
	public void setSelectionForGroupedCollectionsFromCollections(HashMap<String, WorkListCollection> collections, boolean isSelected)
	{
		// Also selects or deselects this collection itself. When this order ID is empty, nothing
		// is changed, including this collection.
		ArrayList<WorkListCollection> groupedCollections = getGroupedCollectionsFromCollections(collections);
				
		for (WorkListCollection currentCollection : groupedCollections)
		{
			currentCollection.setIsSelected(isSelected);
		}
	}
	
	/**
	 * @param specDetailPrompt Specimen Detail Prompt
	 */
	public void setSpecDetailPrompt(String specDetailPrompt)
	{
		_specDetailPrompt = specDetailPrompt;
	}
	
	/**
	 * @param specDetailText Specimen Detail Text
	 */
	public void setSpecDetailText(String specDetailText)
	{
		_specDetailText = specDetailText;
	}
	
	/**
	 * @param specInfoFound Whether specimen info was found
	 */
	public void setSpecInfoFound(boolean specInfoFound)
	{
		_specInfoFound = specInfoFound;
	}
	
	/**
	 * @param specimenID Specimen ID
	 */	
	public void setSpecimenID(String specimenID)
	{
		_specimenID = specimenID;
	}
	
	/**
	 * @param specimenTypeID Specimen Type ID
	 */
	public void setSpecimenTypeID(String specimenTypeID)
	{
		_specimenTypeID = specimenTypeID;
	}
	
	/**
	 * @param specimenTypeName Specimen type name, not including ID
	 */
	public void setSpecimenTypeName(String specimenTypeName)
	{
		_specimenTypeName = specimenTypeName;
	}
	
	/**
	 * @param summary Summary
	 */
	public void setSummary(String summary)
	{
		_summary = summary;
	}
	
	/**
	 * @param taskID TaskID
	 */
	public void setTaskID(String taskID)
	{
		_taskID = taskID;
	}
	//endregion
}
