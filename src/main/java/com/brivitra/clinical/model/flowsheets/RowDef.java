package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.resources.flowsheets.CustomListItemEntity;
import com.brivitra.haiku.resources.flowsheets.FormulaDependencyRowEntity;
import com.brivitra.haiku.resources.flowsheets.RowEntity;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Model object for passing information about a flowsheet row.
 */
@TransportService(transportName = "FSRowDef")
public class RowDef implements Serializable {

    private String _abbreviation;
    private String _abnormalHigh;
    private String _abnormalHighDiastolic;
    private String _abnormalLow;
    private String _abnormalLowDiastolic;
    private String _customList;
    private String _floId;
    private String _floDat;
    private String _maxValue;
    private String _maxValDiastolic;
    private String _minValue;
    private String _minValDiastolic;
    private String _rowId;
    private String _unit;
    private int _decimalPlaces;
    private RowStatus _status;
    private RowType _rowType;
    private ValueType _valueType;
    private boolean _completedFlag;
    private boolean _multiSelect;
    private ArrayList<CustomListItem> _listItems;
    private String _groupId;
    private String _groupName;
    private String _rowInfo;
    private String _intakeType;
    private String _outputType;
    private boolean _isDuplicable;
    private boolean _isVolumeRow;
    /**
     * Maps each dependency row ID to 1 if that row has a default value and 0 if not.
     * convertFromEntity, convertToRowEntity and rowIsDependencyRowWithDefaultValue all rely on
     * this 1/0 encoding.
     */
    private HashMap<String, Integer> _formulaDependencyRows;
    private ArrayList<String> _directAndIndirectDependencyRows;
    /**
     * Cache of _directAndIndirectDependencyRows for constant-time lookups. The setter builds it
     * right away. convertFromEntity leaves it null, so the getter builds it on first use.
     */
    private HashSet<String> _setOfDirectAndIndirectDependencyRows;
    private boolean _disallowDefaultValueUsageInCalculations;
    private HtWtOverride _htWtOverride;

    /**
     * Static method to convert a RowEntity to a RowDef.
     *
     * @param rowEntity The input RowEntity
     * @return The output RowDef.
     */
    public static RowDef convertFromEntity(RowEntity rowEntity) {
        // A null entity converts to null, not to an empty RowDef.
        if (rowEntity == null) {
            return null;
        }

        RowDef rowDef = new RowDef();

        // A null dependency list leaves the map null rather than empty. If a row ID appears twice,
        // the last entry's flag wins. Example: entries (A, true) and (B, false) give {A=1, B=0}.
        if (rowEntity.formulaDependencyRows != null) {
            rowDef._formulaDependencyRows = new HashMap<>();
            for (FormulaDependencyRowEntity entity : rowEntity.formulaDependencyRows) {
                rowDef._formulaDependencyRows.put(entity.rowID, entity.hasDefaultValue ? 1 : 0);
            }
        }

        rowDef._abbreviation = rowEntity.abbreviation;
        rowDef._abnormalHigh = rowEntity.abnormalHigh;
        rowDef._abnormalHighDiastolic = rowEntity.abnormalHighDiastolic;
        rowDef._abnormalLow = rowEntity.abnormalLow;
        rowDef._abnormalLowDiastolic = rowEntity.abnormalLowDiastolic;
        rowDef._completedFlag = rowEntity.completedFlag;
        rowDef._customList = rowEntity.customList;
        rowDef._decimalPlaces = rowEntity.decimalPlaces;
        rowDef._disallowDefaultValueUsageInCalculations = rowEntity.disallowDefaultValueUsageInCalculations;
        rowDef._floDat = rowEntity.floDat;
        rowDef._floId = rowEntity.floId;
        rowDef._htWtOverride = HtWtOverride.convertFromEntity(rowEntity.heightWeightOverrides);

        // A null item list stays null here. convertToRowEntity always produces a non-null list, so
        // a round trip can turn null into empty.
        if (rowEntity.listItems != null) {
            rowDef._listItems = new ArrayList<>();

            for (CustomListItemEntity entity : rowEntity.listItems) {
                rowDef._listItems.add(CustomListItem.convertFromEntity(entity));
            }
        }

        rowDef._maxValDiastolic = rowEntity.maxValDiastolic;
        rowDef._maxValue = rowEntity.maxValue;
        rowDef._minValDiastolic = rowEntity.minValDiastolic;
        rowDef._minValue = rowEntity.minValue;
        rowDef._multiSelect = rowEntity.multiSelect;
        rowDef._rowInfo = rowEntity.rowInfo;

        // Enums are mapped by their numeric value. A missing source value, or a number with no
        // matching constant here, leaves the field null.
        if (rowEntity.rowType != null) {
            rowDef._rowType = RowType.fromValue(rowEntity.rowType.getValue());
        }

        if (rowEntity.status != null) {
            rowDef._status = RowStatus.fromValue(rowEntity.status.getValue());
        }

        rowDef._unit = rowEntity.unit;

        if (rowEntity.valueType != null) {
            rowDef._valueType = ValueType.fromValue(rowEntity.valueType.getValue());
        }

        rowDef._groupId = rowEntity.groupId;
        rowDef._groupName = rowEntity.groupName;
        rowDef._isDuplicable = rowEntity.isDuplicable;
        rowDef._rowId = rowEntity.rowId;
        rowDef._intakeType = rowEntity.intakeType;
        rowDef._outputType = rowEntity.outputType;
        // The cast requires the entity to hold an ArrayList; any other List type throws
        // ClassCastException. The list is shared with the entity, not copied.
        rowDef._directAndIndirectDependencyRows = rowEntity.directAndIndirectDependencyRows == null ? null :
                (ArrayList<String>) rowEntity.directAndIndirectDependencyRows;
        rowDef._isVolumeRow = rowEntity.isVolumeRow;

        return rowDef;
    }

    /**
     * Will check whether the row with the given Flo ID is a dependency row in the row entity and whether it uses
     * default values in its calculation
     * @param rowEntity The row to check on
     * @param floId The Flo ID to check against the dependencies
     * @return Whether it is a dependency row with default value
     */
    public static boolean floIDIsDependencyRowWithDefaultValue(RowEntity rowEntity, String floId) {
        // Requires a non-null formulaDependencyRows whose entries all have a non-null rowID. The
        // first matching entry decides the result, and an ID with no entry returns false.
        for (FormulaDependencyRowEntity entity : rowEntity.formulaDependencyRows) {
            if (entity.rowID.equals(floId))
                return entity.hasDefaultValue;
        }

        return false;
    }

    /**
     * Retrieves a list item matching the display name, if there is one, and returns it
     * @param rowEntity The row from which to retrieve the item
     * @param displayName The display name of the desired item
     * @return The desired item
     */
    @TransportProperty(local = true)
    public static CustomListItemEntity getListItemFromDisplayName(RowEntity rowEntity, String displayName) {
        // Returns the first match in list order, or null when nothing matches.
        ArrayList<CustomListItemEntity> itemList = getListItemsFromDisplayName(rowEntity, displayName);

        if (!itemList.isEmpty()) {
            return itemList.get(0);
        }

        return null;
    }

    /**
     * Retrieves a list of items matching the display name, if there are any
     * @param rowEntity The row from which to retrieves the items
     * @param displayName The desired display name
     * @return A list of items that match the row display name.
     */
    @TransportProperty(local = true)
    public static ArrayList<CustomListItemEntity> getListItemsFromDisplayName(RowEntity rowEntity,
                                                                              String displayName) {
        // Only the item's name is trimmed, not displayName, and case is ignored. Example: an item
        // named " Pain " matches "pain" but not " pain". A null displayName matches nothing.
        // rowEntity.listItems must be non-null.
        ArrayList<CustomListItemEntity> itemList = new ArrayList<>();

        for (CustomListItemEntity item : rowEntity.listItems) {
            if (item.rowDisplayName != null && item.rowDisplayName.trim() != null &&
                    item.rowDisplayName.trim().equalsIgnoreCase(displayName)) {
                itemList.add(item);
            }
        }

        return itemList;
    }

    /**
     * Retrieves a list of items matching the value string, if there are any
     * @param rowEntity The row from which to retrieves the items
     * @param valueString The desired value string
     * @return A list of items that match the value string.
     */
    @TransportProperty(local = true)
    public static ArrayList<CustomListItemEntity> getListItemsFromValueString(RowEntity rowEntity,
                                                                              String valueString) {
        // Matches the same way as getListItemsFromDisplayName: the item's value is trimmed, the
        // argument is not, and case is ignored. Results keep list order.
        ArrayList<CustomListItemEntity> itemList = new ArrayList<>();

        for (CustomListItemEntity item : rowEntity.listItems) {
            if (item.valueString != null && item.valueString.trim() != null &&
                    item.valueString.trim().equalsIgnoreCase(valueString)) {
                itemList.add(item);
            }
        }

        return itemList;
    }

    /**
     * Gets the flo IDs of the patient height and weight rows in the grabbed questions, if there are any
     *
     * @param questions The grabbed questions
     * @return The flo IDs of the patient height and weight rows in the grabbed questions, if there are any
     */
    @TransportProperty(local = true)
    public static ArrayList<String> getPatientHeightAndWeightFloIDs(List<RowEntity> questions) {
        // Null or empty input returns null, not an empty list. Otherwise the result may still be
        // empty when no question is a patient height or weight row.
        if (questions == null || questions.isEmpty()) {
            return null;
        }

        ArrayList<String> floIDs = new ArrayList<>();

        for (RowEntity question : questions) {
            // Compares the entity's ValueType, not this package's ValueType. Flo IDs are added in
            // question order.
            if (question.valueType == com.brivitra.haiku.resources.flowsheets.ValueType.PatientHeight
                    || question.valueType == com.brivitra.haiku.resources.flowsheets.ValueType.PatientWeight) {
                floIDs.add(question.floId);
            }
        }

        return floIDs;
    }

    /**
     * Converts this RowDef to a RowEntity given the RowID
     *
     * @param rowID The RowID in use
     * @return This RowDef as a RowEntity
     */
    public RowEntity convertToRowEntity(String rowID) {
        // The rowID argument replaces _rowId. Duplicability is worked out from the ID containing a
        // dash, not copied from _isDuplicable. Example: "123-1" gives true, and "123" gives false.
        RowEntity entity = new RowEntity();
        entity.rowId = rowID;
        entity.isDuplicable = rowID != null && rowID.contains("-");
        // _status, _rowType and _valueType must all be set before calling, because each is read
        // through getValue.
        entity.status = com.brivitra.haiku.resources.flowsheets.RowStatus.fromValue(_status.getValue());
        entity.rowType = com.brivitra.haiku.resources.flowsheets.RowType.fromValue(_rowType.getValue());
        entity.valueType = com.brivitra.haiku.resources.flowsheets.ValueType.fromValue(_valueType.getValue());
        entity.completedFlag = _completedFlag;
        entity.multiSelect = _multiSelect;
        entity.decimalPlaces = _decimalPlaces;
        entity.abbreviation = _abbreviation;
        entity.abnormalHigh = _abnormalHigh;
        entity.abnormalHighDiastolic = _abnormalHighDiastolic;
        entity.abnormalLow = _abnormalLow;
        entity.abnormalLowDiastolic = _abnormalLowDiastolic;
        entity.customList = _customList;
        entity.floDat = _floDat;
        entity.floId = _floId;
        entity.maxValDiastolic = _maxValDiastolic;
        entity.maxValue = _maxValue;
        entity.minValDiastolic = _minValDiastolic;
        entity.minValue = _minValue;
        entity.rowInfo = _rowInfo;
        entity.unit = _unit;
        // The list is always non-null here, and empty when _listItems is null.
        entity.listItems = new ArrayList<>();

        if (_listItems != null) {
            for (CustomListItem item : _listItems) {
                CustomListItemEntity itemEntity = new CustomListItemEntity();
                itemEntity.abnormal = item.getAbnormal();
                itemEntity.pickerDisplayName = item.getPickerDisplayName();
                itemEntity.rootValue = item.getRootValue();
                itemEntity.rowDisplayName = item.getRowDisplayName();
                itemEntity.valueString = item.getValueString();
                entity.listItems.add(itemEntity);
            }
        }

        List<FormulaDependencyRowEntity> deps = new ArrayList<>();

        if (_formulaDependencyRows != null) {
            // Entity order follows HashMap iteration, not the original dependency order. Only a
            // stored 1 becomes true; 0 or null becomes false.
            for (String rowID2 : _formulaDependencyRows.keySet()) {
                FormulaDependencyRowEntity dep = new FormulaDependencyRowEntity();
                dep.rowID = rowID2;

                Integer hasDefaultValue = _formulaDependencyRows.get(rowID2);
                dep.hasDefaultValue = hasDefaultValue != null && hasDefaultValue == 1;

                deps.add(dep);
            }
        }

        entity.formulaDependencyRows = deps;
        // This list is shared with the new entity, not copied.
        entity.directAndIndirectDependencyRows = _directAndIndirectDependencyRows;
        entity.disallowDefaultValueUsageInCalculations = _disallowDefaultValueUsageInCalculations;
        entity.groupId = _groupId;
        entity.groupName = _groupName;
        entity.intakeType = _intakeType;
        entity.outputType = _outputType;
        entity.isVolumeRow = _isVolumeRow;

        return entity;
    }

    /**
     * Retrieves the abbreviation
     *
     * @return Abbreviation
     */
    @TransportProperty(transportName = "A")
    public String getAbbreviation() {
        return _abbreviation;
    }

    /**
     * Retrieves the abnormal high value if it is defined for the row
     *
     * @return Abnormal high value
     */
    @TransportProperty(transportName = "AH")
    public String getAbnormalHigh() {
        return _abnormalHigh;
    }

    /**
     * Retrieves the abnormal high diastolic value if it is defined for the row
     *
     * @return Abnormal high diastolic value
     */
    @TransportProperty(transportName = "AHD")
    public String getAbnormalHighDiastolic() {
        return _abnormalHighDiastolic;
    }

    /**
     * Retrieves the abnormal low value if it is defined for the row
     *
     * @return Abnormal low value
     */
    @TransportProperty(transportName = "AL")
    public String getAbnormalLow() {
        return _abnormalLow;
    }

    /**
     * Retrieves the abnormal low diastolic value if it is defined for the row
     *
     * @return Abnormal low diastolic value
     */
    @TransportProperty(transportName = "ALD")
    public String getAbnormalLowDiastolic() {
        return _abnormalLowDiastolic;
    }

    /**
     * Retrieves the completed flag status.
     *
     * @return Completed flag
     */
    @TransportProperty(transportName = "CF")
    public boolean getCompletedFlag() {
        return _completedFlag;
    }

    /**
     * Retrieves the free text custom list if it is defined for the row
     *
     * @return Custom list free text
     */
    @TransportProperty(transportName = "CL")
    public String getCustomList() {
        return _customList;
    }

    /**
     * Retrieves the number of decimal places
     *
     * @return Number of decimal places
     */
    @TransportProperty(transportName = "DP")
    public int getDecimalPlaces() {
        return _decimalPlaces;
    }

    /**
     * Gets the direct and indirect dependency row Flo IDs for all of the calculations
     *
     * @return Array list of direct and indirect dependency rows
     */
    @TransportProperty(transportName = "DIDR")
    public ArrayList<String> getDirectAndIndirectDependencyRows() {
        return _directAndIndirectDependencyRows;
    }

    /**
     * Retrieves the flo data type if it is defined for the row
     *
     * @return Flo data type
     */
    @TransportProperty(transportName = "FT")
    public String getFloDat() {
        return _floDat;
    }

    /**
     * Retrieves the flo ID.
     *
     * @return Flo ID
     */
    @TransportProperty(transportName = "FI")
    public String getFloId() {
        return _floId;
    }

    /**
     * Retrieves the formula dependency rows for this row
     *
     * @return Formula dependency rows
     */
    @TransportProperty(transportName = "FDR")
    public HashMap<String, Integer> getFormulaDependencyRows() {
        return _formulaDependencyRows;
    }

    /**
     * Retrieves the group ID.
     *
     * @return Group ID
     */
    @TransportProperty(transportName = "GID")
    public String getGroupId() {
        return _groupId;
    }

    /**
     * Retrieves the group name.
     *
     * @return Group name
     */
    @TransportProperty(transportName = "GD")
    public String getGroupName() {
        return _groupName;
    }

    /**
     * Gets the height and weight overrides associated to the flowsheet row
     *
     * @return The height and weight overrides associated to the flowsheet row
     */
    @TransportProperty(transportName = "HWO")
    public HtWtOverride getHtWtOverride() {
        return _htWtOverride;
    }

     /**
     * Retrieves the input DAT from the third dash-separated part of the row ID of a duplicable row.
     *
     * @return The row's input DAT, or an empty string if there is none
     */
    @TransportProperty(local = true)
    public String getInpDAT() {
        // Splits on a literal dash and returns the third part. Example: a duplicable row with ID
        // "10-2-ABC" gives "ABC". A non-duplicable row, or an ID with fewer than three parts,
        // gives "". Parts after the third are ignored. _rowId must be non-null when the row is
        // duplicable.
        if(_isDuplicable) {
            String[] rowIdComponents = getRowId().split("\\-");

            if (rowIdComponents.length >= 3) {
                return rowIdComponents[2];
            }
        }

        return "";
    }

    @TransportProperty(transportName = "IN")
    public String getIntakeType() {
        return _intakeType;
    }

    @TransportProperty(transportName = "DUP")
    public boolean getIsDuplicable() {
        return _isDuplicable;
    }

    @TransportProperty(transportName = "VOL")
    public boolean getIsVolumeRow() {
        return _isVolumeRow;
    }

    /**
     * Retrieves the list of custom list items if it is defined for the row
     *
     * @return List of custom list items
     */
    @TransportProperty(transportName = "LI")
    public ArrayList<CustomListItem> getListItems() {
        return _listItems;
    }

    /**
     * Gets the max value diastolic
     *
     * @return Max value diastolic
     */
    @TransportProperty(transportName = "MAD")
    public String getMaxValDiastolic() {
        return _maxValDiastolic;
    }

    /**
     * Gets the max value
     *
     * @return Max value
     */
    @TransportProperty(transportName = "MA")
    public String getMaxValue() {
        return _maxValue;
    }

    /**
     * Gets the min value diastolic
     *
     * @return Min value diastolic
     */
    @TransportProperty(transportName = "MID")
    public String getMinValDiastolic() {
        return _minValDiastolic;
    }

    /**
     * Gets the min value
     *
     * @return Min value
     */
    @TransportProperty(transportName = "MI")
    public String getMinValue() {
        return _minValue;
    }

    /**
     * Gets the multi select flag. The multi select flag indicates whether the row
     * has multiple values.
     *
     * @return Whether row has multiple values
     */
    @TransportProperty(transportName = "MS")
    public boolean getMultiSelect() {
        return _multiSelect;
    }

    @TransportProperty(transportName = "OUT")
    public String getOutputType() {
        return _outputType;
    }

    /**
     * Gets the row ID associated with the RowDef.
     *
     * @return Row ID
     */
    @TransportProperty(transportName = "RD")
    public String getRowId() {
        return _rowId;
    }

    /**
     * Retrieves the row information text field if it is defined for the row.
     *
     * @return Row information text
     */
    @TransportProperty(transportName = "RI")
    public String getRowInfo() {
        return _rowInfo;
    }

    /**
     * Retrieves the row type
     *
     * @return Row type
     */
    @TransportProperty(transportName = "RT")
    public RowType getRowType() {
        return _rowType;
    }

    @TransportProperty(local = true)
    public HashSet<String> getSetOfDirectAndIndirectDependencyRows() {
        // Built once from the current list and reused after that. Returns null while the list is
        // null.
        if (_setOfDirectAndIndirectDependencyRows == null && _directAndIndirectDependencyRows != null)
            _setOfDirectAndIndirectDependencyRows = new HashSet<>(_directAndIndirectDependencyRows);

        return _setOfDirectAndIndirectDependencyRows;
    }

    /**
     * Gets the row status. The row status indicates whether the row can be edited.
     *
     * @return Row status
     */
    @TransportProperty(transportName = "S")
    public RowStatus getStatus() {
        return _status;
    }

    /**
     * Retrieves the unit if it is defined for the row
     *
     * @return Unit
     */
    @TransportProperty(transportName = "U")
    public String getUnit() {
        return _unit;
    }

    /**
     * Retrieves the value type
     *
     * @return Value type
     */
    @TransportProperty(transportName = "VT")
    public ValueType getValueType() {
        return _valueType;
    }

    @TransportProperty(local = true)
    public boolean isDisallowedDefaultValueUsageInCalculations() {
        return _disallowDefaultValueUsageInCalculations;
    }

    /**
     * Checks whether the custom list item with the given root value is flagged as abnormal
     *
     * @param rootValue The root value of the list item to check on
     * @return Whether the custom list item with the given root value is flagged as abnormal
     */
    @Deprecated
    public boolean isListItemAbnormal(String rootValue) {
        // The first item with a matching root value decides the result. getListItems must be
        // non-null, and every item needs a non-null root value.
        for (CustomListItem listItem : getListItems()) {
            if (listItem.getRootValue().equals(rootValue))
                return listItem.getAbnormal();
        }

        return false;
    }

    /**
     * Gets the flag indicating whether or not this row should be read only.
     *
     * @return true if read only ('View Only' is set to 'Yes' or the row is not supported)
     */
    @Deprecated
    @TransportProperty(local = true)
    public boolean isReadOnly() {
        // Image rows are exempt from the view-only rule. Programming-point and custom-formula rows
        // are always read-only, as is any row isSupported rejects. Example: a Data row with
        // ValueType.ViewOnly is read-only twice over, because it is also unsupported.
        return (getValueType() == ValueType.ViewOnly &&
                getRowType() != RowType.Image) ||
                (getRowType() == RowType.ProgrammingPoint) ||
                (getRowType() == RowType.CustomFormula) ||
                (getStatus() == RowStatus.ReadOnly) ||
                !isSupported();
    }

    /**
     * Gets the flag indicating we currently support the data for this row.
     *
     * @return true if we support this data
     */
    @Deprecated
    @TransportProperty(local = true)
    public boolean isSupported() {
        // An Image row is supported whatever its value type. The other listed row types also need
        // one of the listed value types. Example: Data with Numeric is supported, while LDA with
        // Numeric is not.
        return (_rowType == RowType.Data ||
                _rowType == RowType.FlowsheetGroup ||
                _rowType == RowType.ProgrammingPoint ||
                _rowType == RowType.ChargeRow ||
                _rowType == RowType.Image) &&
                (_valueType == ValueType.BloodPressure ||
                        _valueType == ValueType.Category ||
                        _valueType == ValueType.CustomList ||
                        _valueType == ValueType.Date ||
                        _valueType == ValueType.Height ||
                        _valueType == ValueType.Numeric ||
                        _valueType == ValueType.PatientHeight ||
                        _valueType == ValueType.PatientWeight ||
                        _valueType == ValueType.String ||
                        _valueType == ValueType.Temperature ||
                        _valueType == ValueType.Time ||
                        _valueType == ValueType.Weight ||
                        _rowType == RowType.Image);
    }


    /**
     * Requires _formulaDependencyRows to be non-null. An ID with no entry, or one stored as 0,
     * returns false.
     */
    public boolean rowIsDependencyRowWithDefaultValue(String rowID) {
        Integer hasDefaultDependencyRowValue = _formulaDependencyRows.get(rowID);
        return hasDefaultDependencyRowValue != null && hasDefaultDependencyRowValue.equals(1);
    }

    /**
     * Sets the abbreviation
     *
     * @param abbreviation The abbreviation
     */
    public void setAbbreviation(String abbreviation) {
        _abbreviation = abbreviation;
    }
    /**
     * Sets the abnormal high value
     *
     * @param abnormalHigh Abnormal high value
     */
    public void setAbnormalHigh(String abnormalHigh) {
        _abnormalHigh = abnormalHigh;
    }

    /**
     * Sets the abnormal high diastolic value
     *
     * @param abnormalHighDiastolic Abnormal high diastolic value
     */
    public void setAbnormalHighDiastolic(String abnormalHighDiastolic) {
        _abnormalHighDiastolic = abnormalHighDiastolic;
    }

    /**
     * Sets the abnormal low value
     *
     * @param abnormalLow Abnormal low value
     */
    public void setAbnormalLow(String abnormalLow) {
        _abnormalLow = abnormalLow;
    }

    /**
     * Sets the abnormal low diastolic value
     *
     * @param abnormalLowDiastolic Abnormal low diastolic value
     */
    public void setAbnormalLowDiastolic(String abnormalLowDiastolic) {
        _abnormalLowDiastolic = abnormalLowDiastolic;
    }

    /**
     * Sets the completed flag status.
     *
     * @param completedFlag Completed flag
     */
    public void setCompletedFlag(boolean completedFlag) {
        _completedFlag = completedFlag;
    }

    /**
     * Sets the free text custom list
     *
     * @param customList Custom list free text
     */
    public void setCustomList(String customList) {
        _customList = customList;
    }

    /**
     * Sets the number of decimal places
     *
     * @param decimalPlaces Number of decimal places
     */
    public void setDecimalPlaces(int decimalPlaces) {
        _decimalPlaces = decimalPlaces;
    }

    /**
     * Sets the direct and indirect dependency row Flo IDs for all of the calculations
     *
     * @param entities The direct and indirect dependency row Flo IDs
     */
    public void setDirectAndIndirectDependencyRows(ArrayList<String> entities) {
        // Rebuilds the lookup set along with the list, so getSetOfDirectAndIndirectDependencyRows
        // matches the new list.
        _directAndIndirectDependencyRows = entities;
        _setOfDirectAndIndirectDependencyRows = _directAndIndirectDependencyRows == null ? null :
                new HashSet<>(_directAndIndirectDependencyRows);

    }

    /**
     * Sets whether default values are disallowed for this row in formulas.
     *
     * @param disallowDefaultValueUsageInCalculations Whether default values are disallowed for this row in formulas
     */
    @TransportProperty(local = true)
    public void setDisallowDefaultValueUsageInCalculations(boolean disallowDefaultValueUsageInCalculations) {
        _disallowDefaultValueUsageInCalculations = disallowDefaultValueUsageInCalculations;
    }

    /**
     * Sets the flo data type
     *
     * @param floDat Flo data type
     */
    public void setFloDat(String floDat) {
        _floDat = floDat;
    }

    /**
     * Sets the flo ID
     *
     * @param floId Flo ID
     */
    public void setFloId(String floId) {
        _floId = floId;
    }

    /**
     * Sets the formula dependency rows for this row
     *
     * @param formulaDependencyRows Formula dependency rows
     */
    public void setFormulaDependencyRows(HashMap<String, Integer> formulaDependencyRows) {
        _formulaDependencyRows = formulaDependencyRows;
    }

    /**
     * Sets the group ID
     *
     * @param groupId Group ID
     */
    public void setGroupId(String groupId) {
        _groupId = groupId;
    }

    /**
     * Sets the group name
     *
     * @param groupName Group name
     */
    public void setGroupName(String groupName) {
        _groupName = groupName;
    }

    /**
     * Sets the height and weight overrides associated to the flowsheet row
     *
     * @param htWtOverride The height and weight overrides associated to the flowsheet row
     */
    public void setHtWtOverride(HtWtOverride htWtOverride) {
        _htWtOverride = htWtOverride;
    }

    /**
     * Sets intake type
     * @param intakeType
     */
    public void setIntakeType(String intakeType) {
        _intakeType = intakeType;
    }

    /**
     * Sets whether the flowsheet row can be duplicated in the UI for multiple DATs.
     *
     * @param isDuplicable Whether the flowsheet row can be duplicated in the UI for multiple DATs
     */
    public void setIsDuplicable(boolean isDuplicable) {
        _isDuplicable = isDuplicable;
    }

    /**
     * Sets whether the row represents a volume row
     *
     * @param isVolumeRow Whether the row represents a volume row
     */
    @TransportProperty(transportName = "VOL")
    public void setIsVolumeRow(boolean isVolumeRow) {
        _isVolumeRow = isVolumeRow;
    }

    /**
     * Sets the list of custom list items
     *
     * @param listItems List of custom list items
     */
    public void setListItems(ArrayList<CustomListItem> listItems) {
        _listItems = listItems;
    }

    /**
     * Sets the max value diastolic
     *
     * @param maxValDiastolic
     */
    public void setMaxValDiastolic(String maxValDiastolic) {
        _maxValDiastolic = maxValDiastolic;
    }

    /**
     * Sets the max value
     *
     * @param maxValue
     */
    public void setMaxValue(String maxValue) {
        _maxValue = maxValue;
    }

    /**
     * Sets the min value diastolic
     *
     * @param minValDiastolic
     */
    public void setMinValDiastolic(String minValDiastolic) {
        _minValDiastolic = minValDiastolic;
    }

    /**
     * Sets the min value
     *
     * @param minValue
     */
    public void setMinValue(String minValue) {
            _minValue = minValue;
        }

    /**
     * Sets the multi select flag. The multi select flag indicates whether the data row
     * has multiple items.
     *
     * @param multiSelect Whether row has multiple items
     */
    public void setMultiSelect(boolean multiSelect) {
        _multiSelect = multiSelect;
    }

    /**
     * Sets the output type
     * @param outputType
     */
    public void setOutputType(String outputType) {
        _outputType = outputType;
    }

    /**
     * Sets the row ID associated with the RowDef
     *
     * @param rowId
     */
    public void setRowId(String rowId) {
        _rowId = rowId;
    }

    /**
     * Sets the row information text field if it is defined for the row.
     *
     * @param rowInfo Row information text
     */
    public void setRowInfo(String rowInfo) {
        _rowInfo = rowInfo;
    }

    /**
     * Sets the row type
     *
     * @param rowType Row type
     */
    public void setRowType(RowType rowType) {
        _rowType = rowType;
    }

    /**
     * Sets the row status. The row status indicates whether the row can be edited.
     *
     * @param status Row status
     */
    public void setStatus(RowStatus status) {
        _status = status;
    }

    /**
     * Sets the unit
     *
     * @param unit Unit
     */
    public void setUnit(String unit) {
        _unit = unit;
    }

    /**
     * Sets the value type
     *
     * @param valueType Value type
     */
    public void setValueType(ValueType valueType) {
        _valueType = valueType;
    }


    /**
     * Checks whether the custom list item with the given root value is flagged as abnormal (static method on row entity)
     *
     * @param rootValue The root value of the list item to check on
     * @return Whether the custom list item with the given root value is flagged as abnormal
     */
    public static boolean isListItemAbnormal(RowEntity rowEntity, String rootValue) {
        // rowEntity.listItems must be non-null, and every item needs a non-null rootValue. The
        // first match wins, and no match returns false.
        for (CustomListItemEntity listItem : rowEntity.listItems) {
            if (listItem.rootValue.equals(rootValue))
                return listItem.abnormal;
        }

        return false;
    }
}
