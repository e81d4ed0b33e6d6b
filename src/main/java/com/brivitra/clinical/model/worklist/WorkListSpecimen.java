package com.brivitra.clinical.model.worklist;

import app.command.TransportProperty;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A table record of a specimen.
 */
@RecordClass(name = "Epic.Mobile.WorkList.Specimen")
public final class WorkListSpecimen implements Serializable
{
	private String _specimenID;
	private boolean _overridden;
	private boolean _expandedBarcodesShowing;
	private ArrayList<String> _orderIDs;
	private ArrayList<SpecimenContainer> _specimenContainers;
	/**
	 * Created eagerly, unlike the other collections, so setContainerScanned works even on an
	 * instance built with the default constructor. Lookups depend on SpecimenContainer's equals
	 * and hashCode.
	 */
	private HashMap<SpecimenContainer, Boolean> _scannedContainers = new HashMap<SpecimenContainer, Boolean>();
	
	
	//region Constructors
	/**
	 * Default constructor.
	 */
	public WorkListSpecimen() { }
	
	/**
	 * Constructor accepting specimen ID, order IDs, and specimen containers.
	 * 
	 * @param specimenID Specimen ID
	 * @param orderIDs Order IDs
	 * @param containers Specimen containers
	 */
	public WorkListSpecimen(String specimenID, ArrayList<String> orderIDs, ArrayList<SpecimenContainer> containers)
	{
		_specimenID = specimenID;
		// The lists are kept as passed, not copied, so later changes by the caller show up here.
		_orderIDs = orderIDs;
		_specimenContainers = containers;
	}
	//endregion
	
	//region Getters/Setters
	/**
	 * @return Order IDs
	 */
	public ArrayList<String> getOrderIDs()
	{
		return _orderIDs;
	}
	
	/**
	 * @return Scanned containers
	 */
	@TransportProperty(local = true)
	public HashMap<SpecimenContainer, Boolean> getScannedContainers()
	{
		return _scannedContainers;
	}
	
	/**
	 * @return Specimen containers
	 */
	public ArrayList<SpecimenContainer> getSpecimenContainers()
	{
		return _specimenContainers;
	}

	/**
	 * @return Specimen ID
	 */
	public String getSpecimenID()
	{
		return _specimenID;
	}
	
	/**
	 * @return True if the expanded barcode views of the collection items for
	 *         this specimen are currently being shown.
	 */
	@TransportProperty(local = true)
	public boolean isExpandedBarcodesShowing()
	{
		return _expandedBarcodesShowing;
	}
	
	/**
	 * @return True if this specimen was overridden.
	 */
	@TransportProperty(local = true)
	public boolean isOverridden()
	{
		return _overridden;
	}
	
	/**
	 * Sets whether a specimen container has been scanned.
	 * 
	 * @param container Specimen container
	 * @param isScanned Whether the container has been scanned
	 */
	@TransportProperty(local = true)
	public void setContainerScanned(SpecimenContainer container, boolean isScanned)
	{
		// Replaces any earlier value for an equal container. Passing false stores false instead of
		// removing the entry.
		_scannedContainers.put(container, isScanned);
	}
	
	/**
	 * @param isShowing Show expanded view of the barcodes for this specimen?
	 */
	@TransportProperty(local = true)
	public void setExpandedBarcodesShowing(boolean isShowing)
	{
		_expandedBarcodesShowing = isShowing;
	}
	
	/**
	 * @param orderIDs Order IDs
	 */
	public void setOrderIDs(ArrayList<String> orderIDs)
	{
		_orderIDs = orderIDs;
	}

	/**
	 * @param value Was specimen overridden?
	 */	
	@TransportProperty(local = true)
	public void setOverridden(boolean value)
	{
		_overridden = value;
	}
	
	/**
	 * @param containers Specimen containers
	 */
	public void setSpecimenContainers(ArrayList<SpecimenContainer> containers)
	{
		_specimenContainers = containers;
	}

	/**
	 * @param id Specimen ID
	 */
	public void setSpecimenID(String id)
	{
		_specimenID = id;
	}
	
	//endregion
}
