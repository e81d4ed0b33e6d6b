package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.resources.flowsheets.CustomListItemEntity;
import com.brivitra.haiku.resources.flowsheets.SimpleFSImageID;

import app.command.TransportService;

import java.io.Serializable;

/**
 * Transported as "FSCustomListItem". Image IDs enter as ints through setImageID but are stored as
 * SimpleFSImageID.
 */
@TransportService(transportName = "FSCustomListItem")
public class CustomListItem implements Serializable, Cloneable  {

	private boolean _abnormal;
	private String _pickerDisplayName;
	private String _rootValue;
	private String _rowDisplayName;
	private String _valueString;
	private SimpleFSImageID _imageID;
	
	/**
	 * Converts a custom list item entity to a custom list item object
	 * @param customListItemEntity the custom list item entity
	 * @return the custom list item object
	 */
	public static CustomListItem convertFromEntity(CustomListItemEntity customListItemEntity) {
		// Takes the entity's imageID object as is, bypassing the int conversion in setImageID.
		CustomListItem customListItem = new CustomListItem();
		customListItem._abnormal = customListItemEntity.abnormal;
		customListItem._pickerDisplayName = customListItemEntity.pickerDisplayName;
		customListItem._rootValue = customListItemEntity.rootValue;
		customListItem._rowDisplayName = customListItemEntity.rowDisplayName;
		customListItem._valueString = customListItemEntity.valueString;
		customListItem._imageID = customListItemEntity.imageID;

		return customListItem;
	}

	/**
	 * Builds a new instance through the setters instead of calling super.clone. Any field added
	 * later must also be copied here.
	 */
	@Override
	protected Object clone() {
		CustomListItem copyObj = new CustomListItem();
		
		copyObj.setAbnormal(_abnormal);
		copyObj.setPickerDisplayName(_pickerDisplayName);
		copyObj.setRootValue(_rootValue);
		copyObj.setRowDisplayName(_rowDisplayName);
		copyObj.setValueString(_valueString);
		// Round-trips the image ID through its int value and SimpleFSImageID.fromValue, so the
		// copy gets whatever fromValue returns for that number.
		if (_imageID != null) {
			copyObj.setImageID(_imageID.getValue());
		}
		
		return copyObj;
	}
	
	/**
	 * Gets whether this item is abnormal
	 * 
	 * @return True if abnormal, otherwise false.
	 */
	public boolean getAbnormal()
	{
		return _abnormal;
	}
	
	/**
	 * Gets the ID of the image associated with this list item.
	 * 
	 * @return The ID of the image.
	 */
	public SimpleFSImageID getImageID()
	{
		return _imageID;
	}
	
	/**
	 * Gets the display name.
	 * 
	 * @return The display name.
	 */
	public String getPickerDisplayName()
	{
		return _pickerDisplayName;
	}

	/**
	 * Gets the root value.
	 * 
	 * @return The root value.
	 */
	public String getRootValue()
	{
		return _rootValue;
	}
	
	/**
	 * Gets the row display name.
	 * 
	 * @return The row display name.
	 */
	public String getRowDisplayName()
	{
		return _rowDisplayName;
	}
	
	/**
	 * Gets the value string.
	 * 
	 * @return The value string.
	 */
	public String getValueString()
	{
		return _valueString;
	}
	
	/**
	 * Set whether this item is abnormal
	 * 
	 * @param abnormal
	 *            True if abnormal, otherwise false.
	 */
	public void setAbnormal( boolean abnormal )
	{
		_abnormal = abnormal;
	}
	
	/**
	 * Sets the ID of the image associated with this list item.
	 * 
	 * @param imageID
	 *            The ID of the image to set.
	 */
	public void setImageID( int imageID )
	{
		// The stored ID is whatever SimpleFSImageID.fromValue returns for this int, and getImageID
		// returns that object.
		_imageID = SimpleFSImageID.fromValue( imageID );
	}
	
	/**
	 * Sets the display name.
	 * 
	 * @param pickerDisplayName
	 *            The display name.
	 */
	public void setPickerDisplayName( String pickerDisplayName )
	{
		_pickerDisplayName = pickerDisplayName;
	}

	/**
	 * Sets the root value.
	 * 
	 * @param rootValue
	 *            The root value.
	 */
	public void setRootValue( String rootValue )
	{
		_rootValue = rootValue;
	}
	
	/**
	 * Sets the row display name.
	 * 
	 * @param rowDisplayName
	 *            The row display name.
	 */
	public void setRowDisplayName( String rowDisplayName )
	{
		_rowDisplayName = rowDisplayName;
	}
	
	/**
	 * Sets the value string.
	 * 
	 * @param valueString
	 *            The value string.
	 */
	public void setValueString( String valueString )
	{
		_valueString = valueString;
	}
}
