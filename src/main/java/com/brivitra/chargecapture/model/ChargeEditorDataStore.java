/*
 * Keeps the charge editor's settings in a shared object bound to the root context. These are the
 * selectable modifiers and encounter specs, whether bill area and enc spec are shown, the driver
 * item numbers, and a service date. setSettings fills everything but the date from a
 * LoadEditorSettings response in one call and marks the store loaded. The other setters each
 * change a single value.
 */
package com.brivitra.chargecapture.model;

import com.brivitra.chargecapture.command.LoadEditorSettings;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.core.GenericCategory;

import java.util.ArrayList;
import java.util.Date;

public class ChargeEditorDataStore extends SharedObject
{
	@Override
	public ContextType getBoundContextType()
	{
		return ContextType.ROOT;
	}

	public ArrayList<Integer> getDriverItems()
	{
		return _driverItems;
	}

	public Boolean getLoaded()
	{
		return _loaded;
	}

	public GenericCategory[] getSelectableEncSpecs()
	{
		return _selectableEncSpecs;
	}

	public Modifier[] getSelectableModifiers()
	{
		return _selectableModifiers;
	}

	public Date getServiceDate()
	{
		return _serviceDate;
	}

	public Boolean getShowBillArea()
	{
		return _showBillArea;
	}

	public Boolean getShowEncSpec()
	{
		return _showEncSpec;
	}

	public void setDriverItems(ArrayList<Integer> driverItems)
	{
		_driverItems = driverItems;
	}

	public void setLoaded(Boolean loaded)
	{
		_loaded = loaded;
	}

	public void setSelectableEncSpecs(GenericCategory[] selectableEncSpecs)
	{
		_selectableEncSpecs = selectableEncSpecs;
	}

	public void setSelectableModifiers(Modifier[] selectableModifiers)
	{
		_selectableModifiers = selectableModifiers;
	}

	public void setServiceDate(Date serviceDate)
	{
		_serviceDate	= serviceDate;
	}

	/**
	 * Driver items are copied one by one into a new list. The service date is left unchanged.
	 */
	public void setSettings(LoadEditorSettings.Response response)
	{
		_loaded	= true;
		_selectableModifiers	= response.getSelectableModifiers();
		_selectableEncSpecs	= response.getSelectableEncSpecs();
		_showBillArea	= response.getShowBillArea();
		_showEncSpec	= response.getShowEncounterSpecialty();
		_driverItems	= new ArrayList<Integer>();
		for (int item : response.getDriverItems())
			_driverItems.add(item);
	}

	public void setShowBillArea(Boolean _showBillArea)
	{
		this._showBillArea	= _showBillArea;
	}

	public void setShowEncSpec(Boolean _showEncSpec)
	{
		this._showEncSpec	= _showEncSpec;
	}

	private Date _serviceDate;
	/**
	 * Starts false, so an unloaded store reports false rather than null. The other Boolean fields
	 * stay null until set.
	 */
	private Boolean _loaded	= false;
	private Boolean _showEncSpec;
	private Boolean _showBillArea;
	private Modifier[] _selectableModifiers;
	private GenericCategory[] _selectableEncSpecs;
	private ArrayList<Integer> _driverItems;
}
