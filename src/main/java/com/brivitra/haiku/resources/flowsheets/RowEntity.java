/*
 * Describes one flowsheet row's definition, including type, value type, limits, list items and
 * formula dependencies, and offers static helpers that decide how a row is treated. These decide
 * whether list-item lookups apply, whether the row is read-only and whether pended calculations
 * can be filed, and they merge an override definition onto a copy of a base row. The helpers take
 * the row as an argument; excludeFromListItemOperations, listItemNameMap and
 * getListItemFromRootValue accept a null row, and the others dereference it directly.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RowEntity extends Entity {
	public String rowId;
	public String groupId;
	public String groupName;
	public String rowInfo;
	public String floId;
	public String floDat;
	public String abbreviation;
	public RowType rowType;
	public RowStatus status;
	public com.brivitra.haiku.resources.flowsheets.ValueType valueType;
	public String unit;
	public int decimalPlaces;
	public String minValue;
	public String maxValue;
	public List<CustomListItemEntity> listItems;
	public boolean multiSelect;
	public List<CascadingGroupEntity> cascadingGroups;
	public boolean isDuplicable;
	public boolean canCascade;
	public String abnormalHigh;
	public String abnormalLow;
	public String minValDiastolic;
	public String maxValDiastolic;
	public String abnormalHighDiastolic;
	public String abnormalLowDiastolic;
	public boolean isVolumeRow;
	public String intakeType;
	public String outputType;
	public HeightWeightOverridesEntity heightWeightOverrides;
	public String customList;
	public String ageOverrideContextKey;

	/**
	 * If true, the default value will be ignored by the formula evaluator, and null will be assigned.
	 */
	public boolean disallowDefaultValueUsageInCalculations;

	/**
	 * Provides a list of distinct row IDs upon which this row depends, either by way of a formula directly or
	 * indirectly through any number of recursively dependent formulas.
	 */
	public List<String> directAndIndirectDependencyRows;

	/**
	 * Provides a list of distinct rows upon which a formula in this row depends directly.
	 */
	public List<FormulaDependencyRowEntity> formulaDependencyRows;

	/**
	 * Indicates that the value was set to the default value rather than by a user action.
	 */
	public boolean completedFlag;

	/**
	 * True unless the row exists, has a listItems list and is a CustomList or Category row, so a
	 * Numeric row with list items is still excluded.
	 */
	public static  boolean excludeFromListItemOperations(RowEntity row) {
		return !(row != null && row.listItems != null && (row.valueType == com.brivitra.haiku.resources.flowsheets.ValueType.CustomList || row.valueType == com.brivitra.haiku.resources.flowsheets.ValueType.Category));
	}

	/**
	 * Maps lowercase display names, and for CustomList rows also lowercase value strings, to the
	 * lowercase display name; returns null whenever excludeFromListItemOperations is true.
	 */
	public static  HashMap< String, String> listItemNameMap(RowEntity row) {
		if(excludeFromListItemOperations(row))
			return null;

		HashMap< String, String> result = new HashMap< String, String>();
		boolean isCustomList = row.valueType == com.brivitra.haiku.resources.flowsheets.ValueType.CustomList;

		// Existing keys are never replaced, so earlier items win clashes: CustomList items Yes/1
		// and No/2 map yes and 1 to yes, and no and 2 to no, while a Category row skips the 1 and
		// 2 keys. A null rowDisplayName or valueString throws NullPointerException.
		for (CustomListItemEntity li : row.listItems) {
			String displayName = li.rowDisplayName.toLowerCase();
			String valueString = li.valueString.toLowerCase();

			if (!result.containsKey(displayName))
				result.put(displayName, displayName);

			if (isCustomList && !result.containsKey(valueString))
				result.put(valueString, displayName);

		}

		return result;
	}

	/**
	 * Returns the first item whose rootValue matches ignoring case; returns null when the row, its
	 * list or rootValue is null or nothing matches, and items with a null rootValue never match.
	 */
	public static  CustomListItemEntity getListItemFromRootValue(RowEntity row, String rootValue) {
		if(row == null || row.listItems == null || rootValue == null)
			return null;
		
		for(CustomListItemEntity li : row.listItems){
			if(rootValue.equalsIgnoreCase(li.rootValue))
				return li;
		}
		
		return null;
	}

	public static  boolean hasIntakeOrOutputType( RowEntity row)
    {
           return (row.intakeType != null && row.intakeType.length() > 0) || (row.outputType != null && row.outputType.length() > 0);
	}

	/**
	 * A null or empty dependency list gives false even for a CustomFormula row.
	 */
	public static boolean canFilePendedCalculations(RowEntity row) {
		return (row.rowType == RowType.CustomFormula) && (row.directAndIndirectDependencyRows != null && !row.directAndIndirectDependencyRows.isEmpty());
	}

	/**
	 * ViewOnly makes a row read-only except on Image rows; ProgrammingPoint, CustomFormula,
	 * ReadOnly-status and unsupported rows are read-only too, so an LDA row is always read-only.
	 */
	public static  boolean isReadOnly(RowEntity row) {
    	return ((row.valueType == com.brivitra.haiku.resources.flowsheets.ValueType.ViewOnly && row.rowType != RowType.Image) || row.rowType == RowType.ProgrammingPoint || row.rowType == RowType.CustomFormula ||
                row.status == RowStatus.ReadOnly || !isSupported(row));
    }

	/**
	 * For duplicable rows, returns the third hyphen-separated part of rowId, so A-B-C-D gives C.
	 * Other rows, or rowIds with fewer than three parts, give an empty string, including A-B-
	 * because split drops trailing empty parts.
	 */
	public static  String getInpDAT(RowEntity row)
	{
		if(row.isDuplicable){
			String[] parts = row.rowId.split("\\-");
			if(parts.length>=3){
				return parts[2];
			}
		}

		return "";
	}

	/**
	 * The base abbreviation is kept only for a duplicable row whose non-null groupId has no
	 * hyphen.
	 */
	private static boolean shouldOverrideBaseRowDefAbbreviation(RowEntity baseRow)
	{
		if (baseRow.isDuplicable && baseRow.groupId != null && !baseRow.groupId.contains("-"))
		{
			return false;
		}
		return true;
	}

	/**
	 * <p>
	 * Copies the base row def and overwrites its range values and abbreviation
	 * with the override's non-null ones
	 * </p>
	 * 
	 */
	public static RowEntity copyAndMergeWithOverrideRowDef(RowEntity baseRow, RowEntity rowOverride)
	{
		// All changes go to the copy; an override field left null keeps the base value, while a
		// non-null one, even an empty string, replaces it.
		RowEntity result = ( RowEntity )baseRow.copy();

		if (rowOverride.abnormalLow != null)
			result.abnormalLow = rowOverride.abnormalLow;

		if (rowOverride.abnormalHigh != null)
			result.abnormalHigh = rowOverride.abnormalHigh;

		if (rowOverride.minValue != null)
			result.minValue = rowOverride.minValue;

		if (rowOverride.maxValue != null)
			result.maxValue = rowOverride.maxValue;

		if (rowOverride.abnormalLowDiastolic != null)
			result.abnormalLowDiastolic = rowOverride.abnormalLowDiastolic;

		if (rowOverride.abnormalHighDiastolic != null)
			result.abnormalHighDiastolic = rowOverride.abnormalHighDiastolic;

		if (rowOverride.minValDiastolic != null)
			result.minValDiastolic = rowOverride.minValDiastolic;

		if (rowOverride.maxValDiastolic != null)
			result.maxValDiastolic = rowOverride.maxValDiastolic;

		if (rowOverride.abbreviation != null && shouldOverrideBaseRowDefAbbreviation(baseRow))
			result.abbreviation = rowOverride.abbreviation;

		return result;
	}

	/**
	 * Both sets are rebuilt on every call; a row is supported when its type is one of the five
	 * listed and, unless it is an Image row, its value type is one of the twelve listed.
	 */
	private static  boolean isSupported(RowEntity row) {
		Set<RowType> supported = new HashSet<RowType>((Arrays.asList(
				RowType.Data,
				RowType.FlowsheetGroup,
				RowType.ProgrammingPoint,
				RowType.ChargeRow,
				RowType.Image)));

		Set< com.brivitra.haiku.resources.flowsheets.ValueType> supportedValues = new HashSet< com.brivitra.haiku.resources.flowsheets.ValueType>((Arrays.asList(
				com.brivitra.haiku.resources.flowsheets.ValueType.BloodPressure,
				com.brivitra.haiku.resources.flowsheets.ValueType.Category,
				com.brivitra.haiku.resources.flowsheets.ValueType.CustomList,
				com.brivitra.haiku.resources.flowsheets.ValueType.Date,
				com.brivitra.haiku.resources.flowsheets.ValueType.Height,
				com.brivitra.haiku.resources.flowsheets.ValueType.Numeric,
				com.brivitra.haiku.resources.flowsheets.ValueType.PatientHeight,
				com.brivitra.haiku.resources.flowsheets.ValueType.PatientWeight,
				com.brivitra.haiku.resources.flowsheets.ValueType.String,
				com.brivitra.haiku.resources.flowsheets.ValueType.Temperature,
				com.brivitra.haiku.resources.flowsheets.ValueType.Time,
				com.brivitra.haiku.resources.flowsheets.ValueType.Weight)));

		return supported.contains(row.rowType) && (supportedValues.contains(row.valueType) || row.rowType == RowType.Image);
	}
}
