/*
 * Holds the state of one device-data validation session: flowsheet settings, row definitions,
 * device readings, associations and readings grouped per association. It also keeps the selected
 * association, the time intervals, a validated-data counter and a queue of save messages. Loading
 * is done once settings, all device data and row definitions are set, which finishedLoading
 * checks. Readings for an association are found through that association's hashCode, so the
 * selection and the map keys must agree on intDevID and start date. Save messages are handled in
 * order: getNextSaveMessage peeks at the head and onSaveMessageCompleted removes it.
 */
package com.brivitra.clinical.model.flowsheets.datavalidate;

import android.content.Context;

import com.brivitra.clinical.model.IRoverSession;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsEntity;
import com.brivitra.haiku.resources.flowsheets.RowEntity;
import com.brivitra.haiku.resources.flowsheets.SaveDataMessageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class DataValidateSession implements Serializable, IRoverSession
{
	private List<DeviceData> _allDeviceData;
	private List<String> _allFloIds = new ArrayList<>();
	private List<String> _floIdsForDeviceData = new ArrayList<>();
	private List<Association> _associations = new ArrayList<>();
	private FlowsheetsSettingsEntity _flowsheetSettings;
	private Map<String, RowEntity> _rowDefinitions;
	/**
	 * Keyed by Association.hashCode(), not by the Association object itself.
	 */
	private Map<Integer, List<DeviceData>> _dataByAssociation = new HashMap<>();
	private Association _selectedAssociation;
	private boolean _validationComplete = false;
	private int _validatedDataCount;
	/**
	 * Fixed at construction; nothing in this class changes it.
	 */
	private final boolean _readOnly;
	private TimeIntervals _timeIntervals;
	private Queue<SaveDataMessageEntity> _saveMessages = new LinkedList<>();

	public DataValidateSession(boolean readOnly)
	{
		_readOnly = readOnly;
	}

	/**
	 * Keeps the current selection if its hash still keys the data map. Otherwise it falls back to
	 * the first association, or to null when there are none. For example, after a reload, a
	 * selection whose readings are gone is replaced by associations.get(0).
	 */
	public void checkSelectedAssociationExists()
	{
		if (_selectedAssociation != null && _dataByAssociation.containsKey(_selectedAssociation.hashCode()))
		{
			return;
		}

		if (_associations.isEmpty())
		{
			_selectedAssociation = null;
		}
		else
		{
			_selectedAssociation = _associations.get(0);
		}
	}

	/**
	 * Reads the interval list from the flowsheet settings, so setFlowsheetSettings must come
	 * first. Calling this again replaces the chosen interval with the default one.
	 */
	public void createTimeIntervals()
	{
		_timeIntervals = new TimeIntervals(getFlowsheetSettings().timeIntervalEntityList);
	}

	public void decrementValidatedDataCount()
	{
		_validatedDataCount--;
	}

	public boolean finishedLoading()
	{
		return _flowsheetSettings != null && _allDeviceData != null && _rowDefinitions != null;
	}

	@Override
	public void close()
	{

	}

	public List<DeviceData> getAllDeviceData()
	{
		return _allDeviceData;
	}

	public List<String> getAllFloIds()
	{
		return _allFloIds;
	}

	public List<Association> getAssociations()
	{
		return _associations;
	}

	public Map<Integer, List<DeviceData>> getDataByAssociation()
	{
		return _dataByAssociation;
	}

	/**
	 * Looks up by the selected association's hash, so a selection that is missing from the map
	 * yields null.
	 */
	public List<DeviceData> getDataForSelectedAssociation()
	{
		return _dataByAssociation.get(_selectedAssociation.hashCode());
	}

	public List<String> getFloIdsForDeviceData()
	{
		return _floIdsForDeviceData;
	}

	public FlowsheetsSettingsEntity getFlowsheetSettings()
	{
		return _flowsheetSettings;
	}

	/**
	 * Returns the head of the queue without removing it, or null when the queue is empty. Repeated
	 * calls return the same message until onSaveMessageCompleted removes it.
	 */
	public SaveDataMessageEntity getNextSaveMessage()
	{
		return _saveMessages.peek();
	}

	public Map<String, RowEntity> getRowDefinitions()
	{
		return _rowDefinitions;
	}

	public Association getSelectedAssociation()
	{
		return _selectedAssociation;
	}

	public TimeIntervals getTimeIntervals()
	{
		return _timeIntervals;
	}

	public int getValidatedDataCount()
	{
		return _validatedDataCount;
	}

	@Override
	public HandleCloseResult handleClose(Context context)
	{
		return null;
	}

	public boolean hasMoreSaveMessages()
	{
		return !_saveMessages.isEmpty();
	}

	public void incrementValidatedDataCount()
	{
		_validatedDataCount++;
	}

	/**
	 * Sets the starting count. The increment and decrement calls then adjust it with no bounds
	 * check, so it can go below zero.
	 */
	public void initializeValidatedDataCount(int validatedDataCount)
	{
		_validatedDataCount = validatedDataCount;
	}

	public boolean isReadOnly()
	{
		return _readOnly;
	}

	public boolean isValidationComplete()
	{
		return _validationComplete;
	}

	public void markValidationComplete()
	{
		_validationComplete = true;
	}

	public void onSaveMessageCompleted()
	{
		_saveMessages.poll();
	}

	public void setAllDeviceData(ArrayList<DeviceData> allDeviceData)
	{
		_allDeviceData = allDeviceData;
	}

	public void setAllFloIds(List<String> allFloIds)
	{
		_allFloIds = allFloIds;
	}

	public void setAssociations(ArrayList<Association> associations)
	{
		_associations = associations;
	}

	public void setDataByAssociation(Map<Integer, List<DeviceData>> deviceDataByAssociation)
	{
		_dataByAssociation = deviceDataByAssociation;
	}

	public void setFloIdsForDeviceData(ArrayList<String> floIdsForDeviceData)
	{
		_floIdsForDeviceData = floIdsForDeviceData;
	}

	public void setFlowsheetSettings(FlowsheetsSettingsEntity flowsheetsSettingsEntity)
	{
		_flowsheetSettings = flowsheetsSettingsEntity;
	}

	public void setRowDefinitionEntities(Map<String, RowEntity> rowDefinitionEntities)
	{
		_rowDefinitions = rowDefinitionEntities;
	}

	/**
	 * Copies the list into a new queue, so later changes to the caller's list don't reach it. Null
	 * gives an empty queue.
	 */
	public void setSaveMessages(List<SaveDataMessageEntity> saveMessages)
	{
		if (saveMessages != null)
		{
			_saveMessages = new LinkedList<>(saveMessages);
		}
		else
		{
			_saveMessages = new LinkedList<>();
		}
	}

	public void setSelectedAssociation(Association selectedAssociation)
	{
		_selectedAssociation = selectedAssociation;
	}
}
