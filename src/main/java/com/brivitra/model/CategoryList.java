/*
 * Holds active and deactivated CategoryValue entries, plus a map from each entry's value string to
 * the entry that is used for lookups. getAllValues builds the map lazily from both lists. setList
 * and setDeactivated drop the map, so it is rebuilt on the next lookup. add appends to the active
 * list and also puts the entry into the map.
 */
package com.brivitra.model;

import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryList implements Serializable {
	Map<String, CategoryValue> _allValues;
	private List<CategoryValue> _list;
	private List<CategoryValue> _deactivated;
	
	public CategoryList() {
		_list = new ArrayList<CategoryValue>();
		_deactivated = new ArrayList<CategoryValue>();
	}
	
	public void add(CategoryValue value) {
		_list.add(value);
		// getAllValues is called first so that a missing map is built before the put; the new
		// entry is already in the list at that point, so putting it again is harmless.
		if (getAllValues() != null)
			_allValues.put(value.getValue(), value);
	}


	//region Serialization Ignore Properties
	@TransportProperty(local = true)
	public Map<String, CategoryValue> getAllValues() {
		// Rebuilds when the map is missing or its only key is null. Deactivated entries are put
		// after active ones, so when an active and a deactivated entry share a value, the
		// deactivated one is kept.
		if (_allValues == null || (_allValues.size() == 1 && _allValues.keySet().contains(null))) {
			_allValues = new HashMap<String, CategoryValue>();

			if (_list != null) {
				for (CategoryValue value : _list)
					_allValues.put(value.getValue(), value);
			}

			if (_deactivated != null) {
				for (CategoryValue value : _deactivated)
					_allValues.put(value.getValue(), value);
			}
		}
		return _allValues;
	}

	@TransportProperty(local = true)
	public CategoryValue getCategory(String value) {
		return getAllValues().get(value);
	}
	//endregion


	//region Default getters and setters
	public List<CategoryValue> getDeactivated() {
		return _deactivated;
	}

	public List<CategoryValue> getList() {
		return _list;
	}

	/**
	 * Keeps the order of allowedItems and skips any value not found in either list; a value listed
	 * twice appears twice in the result.
	 */
	public List<CategoryValue> getListFromSubset(List<String> allowedItems) {
		List<CategoryValue> list = new ArrayList<CategoryValue> ();
		for (String allowedItem : allowedItems) {
			CategoryValue category = getCategory(allowedItem);
			if (category != null)
				list.add(category);
		}
		return list;
	}

	public void setDeactivated(List<CategoryValue> deactivated) {
		_deactivated = deactivated;
		// Clearing the map makes the next getAllValues call rebuild it from the current lists.
		_allValues = null;
	}

	public void setList(List<CategoryValue> list) {
		_list = list;
		_allValues = null;
	}
	//endregion
}
