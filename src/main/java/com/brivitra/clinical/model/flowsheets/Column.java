package com.brivitra.clinical.model.flowsheets;

import android.text.TextUtils;

import com.brivitra.haiku.resources.flowsheets.ColumnEntity;
import com.brivitra.haiku.resources.flowsheets.ItemEntity;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Transported as "FSColumn". Most getters refuse to run until isLoaded is true; date and patient
 * DAT are checked separately because they identify the column before loading.
 */
@TransportService( transportName = "FSColumn" )
public class Column implements Serializable
{
	private String _ageContext = null;
	private String _columnKey = null;
	private Date _date = null;
	private HashMap<String, Item> _flowItems = new HashMap< String, Item >();
	private boolean _hasUnfiled = false;
	private boolean _isDirty = false;
	private boolean _isLoaded = false;
	private String _name = null;
	private String _patientDat = null;
	private String _patientId = null;
	private boolean _readOnly = false;

	/**
	 * Does this flowsheet column contain any item with data that can be filed?
	 * @param flowsheetColumn flowsheet column entity for which to determine whether it contains filable data
	 * @return true or false depending on whether the flowsheet column contains filable data
	 */
	public static boolean containsData( ColumnEntity flowsheetColumn )
	{
		// A null item list counts as no data. The scan stops at the first item with filable data.
		List< ItemEntity > flowsheetItems = flowsheetColumn.itemEntities;
		if( flowsheetItems != null )
		{
			for( ItemEntity flowsheetItem : flowsheetItems )
			{
				if ( Item.containsData( flowsheetItem ) )
					return true;
			}
		}
		return false;
	}

	/**
	 * Converts a column entity to a column object
	 * @param flowsheetColumn the column entity
	 * @return the column object
	 */
	public static Column convertFromEntity(ColumnEntity flowsheetColumn ){
		// A null entity gives null, not an empty Column.
		if(flowsheetColumn == null)
			return null;

		Column column = new Column();
		column._ageContext = flowsheetColumn.ageContext;
		column._columnKey = flowsheetColumn.columnKey;
		column._date = flowsheetColumn.date;
		// When the entity has no item list, the column keeps the empty map set by the field
		// initializer.
		if(flowsheetColumn.itemEntities != null){
			column._flowItems = new HashMap<String, Item>();
			for ( ItemEntity itemEntity : flowsheetColumn.itemEntities ){
				// Items are keyed by their entity key. If two entities share a key, the later one
				// replaces the earlier.
				column._flowItems.put( itemEntity.key, Item.convertFromEntity( itemEntity ) );
			}
		}
		column._hasUnfiled = flowsheetColumn.hasUnfiled;
		column._isDirty = flowsheetColumn.isDirty;
		column._isLoaded = flowsheetColumn.isLoaded;
		column._name = flowsheetColumn.name;
		column._patientDat = flowsheetColumn.patientDat;
		column._patientId = flowsheetColumn.patientId;
		column._readOnly = flowsheetColumn.readOnly;

		return column;
	}

	/**
	 * Counts the unique noteIDs associated with the items of a Column
	 * @param flowsheetColumn Column of Flowsheet
	 * @return Number of unique noteIDs
	 */
	public static int countUniqueNoteIDs( ColumnEntity flowsheetColumn )
	{
		return getUniqueNoteIDs( flowsheetColumn ).size();
	}

	/**
	 * Returns the items in the column that contain flowsheet data that can be filed (the same check as containsData, but containsData just indicates whether the column contains at least one such item).
	 * @param flowsheetColumn The column for which to get the items that contain filable data
	 * @return the items with filable data
	 */
	public static ArrayList< ItemEntity > getItemsContainingData(ColumnEntity flowsheetColumn ) {
		ArrayList< ItemEntity > flowsheetItems = new ArrayList< ItemEntity >();

		List< ItemEntity > allFlowsheetItems = flowsheetColumn.itemEntities;
		if ( allFlowsheetItems != null )
		{
			for ( ItemEntity flowsheetItem : allFlowsheetItems )
			{
				if ( Item.containsData( flowsheetItem ) )
					flowsheetItems.add( flowsheetItem );
			}
		}

		return flowsheetItems;
	}

	/**
	 * Finds all note IDs attached to items in a flowsheet column
	 *
	 * @param flowsheetColumn Column of the flowsheet
	 * @return Set of noteIDs associated with the flowsheet
	 */
	private static Set< String > getUniqueNoteIDs( ColumnEntity flowsheetColumn )
	{
		Set< String > attachedNoteIDs = new HashSet< String >();

		if ( flowsheetColumn.itemEntities != null )
		for ( ItemEntity item : flowsheetColumn.itemEntities )
		{
			List< String > notes = item.attachedNoteIDs;
			if ( notes != null && !notes.isEmpty() )
				attachedNoteIDs.addAll( notes );
		}

		return attachedNoteIDs;
	}

	/**
	 * Helper method to fetch the read only property of a column based on the current encounter.
	 * @param column The column for which read only should be calculated
	 * @param currentEncounterPatientDAT current encounter patient DAT
	 * @return True if this column is read only, false otherwise
	 */
	public static boolean isReadOnlyForEncounter( ColumnEntity column, String currentEncounterPatientDAT )
	{
		// The column's own read-only flag wins. Otherwise, the column is editable only when both
		// DATs are present and equal. A missing DAT on either side counts as read-only.
		if( column.readOnly )
		{
			return true;
		}
		else if( column.patientDat == null || currentEncounterPatientDAT == null || !column.patientDat.equals( currentEncounterPatientDAT ) )
		{
			return true;
		}

		return false;
	}

	/**
	 * Helper to generate a column key if date and patient dat is available. An existing column key is returned as is; a new key is stored on the column.
	 * @param column The column for which column key should be generated
	 * @return The generated column key
	 * @throws IllegalStateException if the column key could not be generated because the date and patient dat was not set.
	 */
	public static String makeColumnKey( ColumnEntity column )
	{
		// An existing key is returned without checking date or DAT.
		if( !TextUtils.isEmpty( column.columnKey ) )
		{
			return column.columnKey;
		}

		if( column.date == null || TextUtils.isEmpty( column.patientDat ) )
		{
			throw new IllegalStateException( "Column Key is not available for this column because the column's date or patient DAT was not set." );
		}

		// Writes the generated key back onto the entity, so later calls return the stored key.
		return column.columnKey = FlowsheetsSession.generateColumnKey( column.date, column.patientDat );
	}

	/**
	 * Creates a column entity with the given date and patient DAT and generates its column key.
	 *
	 * @param date The date/time associated with the column of flowsheet data.
	 * @param patientDAT The patient record identifier.
	 * @return the new column entity.
	 */
	public static ColumnEntity newColumnEntity( Date date, String patientDAT ){
		ColumnEntity entity = new ColumnEntity();
		entity.date = date;
		entity.patientDat = patientDAT;
		// Throws IllegalStateException when date is null or patientDAT is empty, so no entity is
		// returned without a key.
		makeColumnKey( entity );
		return entity;
	}

	/**
	 * sets any dirty flowsheet items in the column to the pended state specified by filed
	 * @param flowsheetColumn the flowsheet column in which the pend status should be set on all dirty flowsheet items
	 * @param filed the pended status passed to each dirty item
	 */
	public static void setDirtyDataToPended( ColumnEntity flowsheetColumn, boolean filed )
	{
		// All three conditions must hold. Loaded, dirty columns with a null item list, and clean
		// items, are left untouched.
		if( flowsheetColumn.isLoaded && flowsheetColumn.isDirty && flowsheetColumn.itemEntities != null )
		{
			for( ItemEntity flowsheetItem : flowsheetColumn.itemEntities )
			{
				if( flowsheetItem.isDirty )
				{
					Item.setPendedStatus( flowsheetItem, filed );
				}
			}
		}
	}

	/**
	 * Converts a column object to a column entity
	 * @return the column entity
	 */
	public ColumnEntity convertToColumnEntity(){
		ColumnEntity entity = new ColumnEntity();
		entity.isLoaded = this._isLoaded;
		entity.date = this._date;
		entity.patientDat = this._patientDat;
		// May generate and cache the key, or throw IllegalStateException if date or DAT is
		// missing. This method reads the other fields directly, so it does not require the column
		// to be loaded.
		entity.columnKey = this.getColumnKey();
		entity.ageContext = this._ageContext;
		entity.hasUnfiled = this._hasUnfiled;
		entity.isDirty = this._isDirty;
		entity.name = this._name;
		entity.patientId = this._patientId;
		entity.readOnly = this._readOnly;

		entity.itemEntities = new ArrayList< ItemEntity >();
		// Item order follows HashMap iteration, so it is not stable between runs. Each item
		// receives its map key.
		for(String key : this._flowItems.keySet()){
			ItemEntity itemEntity = this._flowItems.get( key ).convertToItemEntity( key );
			entity.itemEntities.add( itemEntity );
		}

		return entity;
	}

	/**
	 * Gets the age context string associated with the column of flowsheet data.
	 * 
	 * @return The age context string.
	 */
	@TransportProperty( transportName = "AC" )
	public String getAgeContext()
	{
		// Building the exception calls getColumnKey, which may itself throw IllegalStateException
		// when no key can be made. The same applies to every loaded-guarded getter below.
		if( !this.isLoaded() )
		{
			throw new ColumnNotLoadedException( getColumnKey() );
		}
		
		return _ageContext;
	}
	
	/**
	 * Gets the column key associated with the column of flowsheet data.
	 *
	 * @return The column key
	 */
	@TransportProperty( local=true )
	public String getColumnKey()
	{
		// The key is generated once and cached. Changing the date or DAT afterwards does not
		// change an already set key.
		if( !TextUtils.isEmpty( _columnKey ) )
		{
			return _columnKey;
		}

		if( _date == null || TextUtils.isEmpty( _patientDat ) )
		{
			throw new IllegalStateException( "Column Key is not available for this column because the column's date or patient DAT was not set." );
		}

		return _columnKey = FlowsheetsSession.generateColumnKey( _date, _patientDat );
	}
	
	/**
	 * Gets the wound image DCS IDs of the first item in this column that has any
	 * @return The DCS IDs found, or null if the column is not loaded or no item has any.
	 */
	@TransportProperty( local=true )
	public ArrayList<String> getDCSIDsFromColumn() { 
		// Checked before getFlowItems, so an unloaded column returns null instead of throwing
		// ColumnNotLoadedException.
		if (!_isLoaded) {
			return null;
		}
		HashMap<String, Item> flowsheetItems = getFlowItems();
		if ( flowsheetItems != null){
			// Which item counts as first depends on HashMap iteration order. An empty ID list is
			// skipped like null.
			for ( Item item : flowsheetItems.values() ) {
				ArrayList<String> idsList = item.getWoundImageDCSIDs();
				if(idsList != null && idsList.size() != 0){
					return idsList;
				}
			} 
		}
		return null;
	}

	/**
	 * Gets the date associated with the column of flowsheet data.
	 * 
	 * @return The date.
	 */
	@TransportProperty( transportName = "D" )
	public Date getDate()
	{
		// Not guarded by isLoaded, because the date is part of the column's identity. It throws
		// rather than returning null.
		if ( _date == null )
		{
			throw new IllegalStateException( "The Column must contain a Date." );
		}
		
		return _date;
	}

	/**
	 * Gets the dictionary of flowsheet items. The key is the flowsheet item ID.
	 * 
	 * @return The dictionary of flowsheet items.
	 */
	@TransportProperty( transportName = "FI" )
	public HashMap<String, Item> getFlowItems()
	{
		if( !this.isLoaded() )
		{
			throw new ColumnNotLoadedException( getColumnKey() );
		}
		
		return _flowItems;
	}

	/**
	 * Gets whether this column contains unfiled data.
	 * 
	 * @return True if it contains unfiled data, otherwise false.
	 */
	@TransportProperty( transportName = "HasUnfiled" )
	public boolean getHasUnfiled()
	{
		if( !this.isLoaded() )
		{
			throw new ColumnNotLoadedException( getColumnKey() );
		}
		
		return _hasUnfiled;
	}

	/**
	 * Gets whether this column is dirty.
	 * 
	 * @return True if the column is dirty, otherwise false.
	 */
	@TransportProperty( transportName = "DRT" )
	public boolean getIsDirty()
	{
		if( !isLoaded() )
		{
			throw new ColumnNotLoadedException( getColumnKey() );
		}
		
		return _isDirty;
	}
	
	/**
	 * Set to true when object data is loaded from the data layer 
	 * (DAL) from remoted data as opposed to default values.
	 * @return true when object data is loaded from the data layer
	 */
	@TransportProperty( local=true )
	public boolean isLoaded()
	{
		return _isLoaded;
	}

	/**
	 * Gets the name of the column.
	 * 
	 * @return The name.
	 */
	@TransportProperty( transportName = "N" )
	public String getName()
	{
		if ( !this.isLoaded() )
		{
			throw new ColumnNotLoadedException( getColumnKey() );
		}
		
		return _name;
	}
	
	/**
	 * Gets the patient DAT associated with the column of flowsheet data.
	 * 
	 * @return The patient DAT.
	 */
	@TransportProperty( transportName = "PD" )
	public String getPatientDat()
	{
		// An empty string fails here just like null.
		if ( TextUtils.isEmpty( _patientDat ) )
		{
			throw new IllegalStateException( "The Column must contain a Patient DAT." );
		}
		
		return _patientDat;
	}

	/**
	 * Gets the patient ID associated with the column of flowsheet data.
	 * 
	 * @return The patient ID.
	 */
	@TransportProperty( transportName = "PID" )
	public String getPatientId()
	{
		if( !isLoaded() )
		{
			throw new ColumnNotLoadedException( getColumnKey() );
		}
		
		return _patientId;
	}
	
	/**
	 * Gets whether the column is considered read only.
	 * 
	 * @return True if read only, otherwise false.
	 */
	@TransportProperty( transportName = "RO" )
	public boolean getReadOnly()
	{
		if( !isLoaded() )
		{
			throw new ColumnNotLoadedException( getColumnKey() );
		}
		
		return _readOnly;
	}
	
	/**
	 * Sets the age context string associated with the column of flowsheet data.
	 * 
	 * @param ageContext
	 *            The age context string.
	 */
	public void setAgeContext( String ageContext )
	{
		_ageContext = ageContext;
	}

	/**
	 * Sets the column key associated with the column of flowsheet data.
	 *
	 * @param columnKey The column key
	 */
	@TransportProperty( local=true )
	public void setColumnKey(String columnKey )
	{
		_columnKey = columnKey;
	}

	/**
	 * Sets the date/time associated with the column of flowsheet data.
	 * 
	 * @param date
	 *            The date/time.
	 */
	public void setDate( Date date )
	{
		_date = date;
	}

	/**
	 * Sets the dictionary of flowsheet items. The key is the flowsheet item ID.
	 * 
	 * @param flowItems
	 *            The dictionary of flowsheet items.
	 */
	public void setFlowItems( HashMap<String, Item> flowItems )
	{
		// Replaces the map reference without copying. A null map makes getDCSIDsFromColumn return
		// null, since it checks for that.
		_flowItems = flowItems;
	}

	/**
	 * Sets whether this column contains unfiled data.
	 * 
	 * @param hasUnfiled
	 *            True if the column contains unfiled data, otherwise false.
	 */
	public void setHasUnfiled( boolean hasUnfiled )
	{
		_hasUnfiled = hasUnfiled;
	}

	/**
	 * Sets whether this column is dirty.
	 * 
	 * @param isDirty
	 *            True if the column is dirty, otherwise false.
	 */
	public void setIsDirty( boolean isDirty )
	{
		_isDirty = isDirty;
	}

	/**
	 * Set to true when object data is loaded from the data layer 
	 * (DAL) from remoted data as opposed to default values.
	 * @param isLoaded
	 */
	@TransportProperty( local=true )
	public void setIsLoaded( boolean isLoaded )
	{
		_isLoaded = isLoaded;
	}

	/**
	 * Sets the name of the column.
	 * 
	 * @param name
	 *            The name to set.
	 */
	public void setName( String name )
	{
		_name = name;
	}
	
	/**
	 * Sets the patient DAT associated with the column of flowsheet data.
	 * 
	 * @param patientDAT
	 *            The patient DAT.
	 */
	public void setPatientDat( String patientDAT )
	{
		_patientDat = patientDAT;
	}

	/**
	 * Sets the patient ID associated with the column of flowsheet data.
	 * 
	 * @param patientId
	 *            The patient ID to set.
	 */
	public void setPatientId( String patientId )
	{
		_patientId = patientId;
	}
	
	/**
	 * Sets whether the column is considered read only.
	 * 
	 * @param readOnly
	 *            True if read only, otherwise false.
	 */
	public void setReadOnly( boolean readOnly )
	{
		_readOnly = readOnly;
	}
	
	/**
	 * Initializes a new instance of the Column class.
	 * 
	 * @param date
	 *            The date/time associated with the column of flowsheet data.
	 * @param patientDAT
	 *            The patient DAT associated with the column of flowsheet data.
	 */
	@Deprecated
	public Column( Date date, String patientDAT )
	{
		_date = date;
		_patientDat = patientDAT;
	}
	
	/**
	 * Used by convertFromEntity. All fields keep their defaults, so the column is unloaded and has
	 * no key until date and DAT are set.
	 */
	@Deprecated
	public Column()
	{
		
	}
}
