/*
 * Holds height and weight override tables of age-range rows, together with a birth instant. It
 * converts to and from HeightWeightOverridesEntity by delegating each row to OverrideTableRow. It
 * also makes deep copies through clone.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.resources.flowsheets.HeightWeightOverridesEntity;
import com.brivitra.haiku.resources.flowsheets.OverrideTableRowEntity;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@TransportService(transportName = "FSHtWtOverride")
public class HtWtOverride implements Serializable, Cloneable
{
	private Date _birthInstant;
	private ArrayList<OverrideTableRow> _heightTable;
	private ArrayList<OverrideTableRow> _weightTable;

	public static HtWtOverride convertFromEntity(HeightWeightOverridesEntity heightWeightOverride) {
		// A null entity gives null.
		if (null==heightWeightOverride) return null;
		HtWtOverride result = new HtWtOverride();
		result._birthInstant = heightWeightOverride.birthInstant;
		
		// A null table in the entity stays null here, not an empty list.
		if (heightWeightOverride.heightTable!=null) {
			result._heightTable = new ArrayList<OverrideTableRow>();
			for(OverrideTableRowEntity row: heightWeightOverride.heightTable) {
				result._heightTable.add(OverrideTableRow.convertFromEntity(row));
			}
		}
		
		if (heightWeightOverride.weightTable!=null) {
			result._weightTable = new ArrayList<OverrideTableRow>();
			for(OverrideTableRowEntity row: heightWeightOverride.weightTable) {
				result._weightTable.add(OverrideTableRow.convertFromEntity(row));
			}
		}
		
		// hand back the converted override
		return result;
	}

	/**
	 * OverrideTableRow.convertToEntity returns an empty list for a null table, so a table that
	 * came in null goes back out as an empty list. The birth Date is shared by reference.
	 */
	public static HeightWeightOverridesEntity convertToEntity(HtWtOverride htWtOverride) {
		if (null==htWtOverride) return null;
		HeightWeightOverridesEntity out = new HeightWeightOverridesEntity();
		out.birthInstant = htWtOverride._birthInstant;
		out.weightTable = OverrideTableRow.convertToEntity(htWtOverride._weightTable);
		out.heightTable = OverrideTableRow.convertToEntity(htWtOverride._heightTable);
		return out;
	}

	@Override
	protected Object clone() {
		HtWtOverride result = new HtWtOverride();
		result.setBirthInstant((Date) _birthInstant.clone());

		ArrayList<OverrideTableRow> heightTable = new ArrayList<OverrideTableRow>();
		for(OverrideTableRow row: _heightTable) {
			heightTable.add((OverrideTableRow) row.clone());
		}
		result.setHeightTable(heightTable);
		
		ArrayList<OverrideTableRow> weightTable = new ArrayList<OverrideTableRow>();
		for(OverrideTableRow row: _weightTable) {
			weightTable.add((OverrideTableRow) row.clone());
		}
		result.setWeightTable(weightTable);
		
		return result;
	}
	
	
	/**
	 * @return the _birthInstant
	 */
	public Date getBirthInstant() {
		return _birthInstant;
	}

	/**
	 * @return the _heightTable
	 */
	public ArrayList<OverrideTableRow> getHeightTable() {
		return _heightTable;
	}

	/**
	 * @return the _weightTable
	 */
	public ArrayList<OverrideTableRow> getWeightTable() {
		return _weightTable;
	}

	/**
	 * @param birthInstant the _birthInstant to set
	 */
	public void setBirthInstant(Date birthInstant) {
		_birthInstant = birthInstant;
	}

	/**
	 * @param heightTable the _heightTable to set
	 */
	public void setHeightTable(ArrayList<OverrideTableRow> heightTable) {
		_heightTable = heightTable;
	}

	/**
	 * @param weightTable the _weightTable to set
	 */
	public void setWeightTable(ArrayList<OverrideTableRow> weightTable) {
		_weightTable = weightTable;
	}

}
