/*
 * Holds the in-memory state of one flowsheet editing session: the loaded template and columns,
 * per-column compiled row definitions, sparkline and last-entered values, settings and security,
 * LDA and wound-note state, and UI flags such as the load context and avatar mode. Callers load
 * data through setEntity, setColumns and setRowDataAndApplyOverrides, may fold in further pages
 * through mergePartialFlowsheets, and read row definitions back through getRowDef, which prefers a
 * column's compiled override and falls back to the template's base definition. The load context,
 * chosen by setIsLdaProperties and its siblings, decides whether row definitions are kept per
 * column or in one shared properties map, so it has to be set before row data is applied. Columns
 * created locally are tracked in a separate unsaved list that survives a reload of the column set.
 */
package com.brivitra.clinical.model.flowsheets;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.clinical.model.IRoverSession;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.resources.flowsheets.ActivityContext;
import com.brivitra.haiku.resources.flowsheets.AvatarType;
import com.brivitra.haiku.resources.flowsheets.AvatarViewMode;
import com.brivitra.haiku.resources.flowsheets.ColumnEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetGroupEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsIdentifier;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSecurityEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsEntity;
import com.brivitra.haiku.resources.flowsheets.FormulaDependencyRowEntity;
import com.brivitra.haiku.resources.flowsheets.FsNoteEntity;
import com.brivitra.haiku.resources.flowsheets.HeightWeightOverridesEntity;
import com.brivitra.haiku.resources.flowsheets.ItemEntity;
import com.brivitra.haiku.resources.flowsheets.LdaIdentifierEntity;
import com.brivitra.haiku.resources.flowsheets.LoadContext;
import com.brivitra.haiku.resources.flowsheets.PartialFlowsheetsEntity;
import com.brivitra.haiku.resources.flowsheets.RowEntity;
import com.brivitra.haiku.resources.flowsheets.RowType;
import com.brivitra.haiku.resources.flowsheets.SparklineEntity;
import com.brivitra.haiku.resources.flowsheets.TemplateEntity;
import com.brivitra.util.DateSerialUtil;

import com.brivitra.clinical.admininfo.AdminInfoBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The session is Serializable and only _avatarDatabase is marked transient, so every other
 * instance field is written when the session is serialized.
 */
public class FlowsheetsSession implements IRoverSession, Serializable {


    public static final String LDA_ASSESSMENTS_FRAGMENT = "com.brivitra.clinical.flowsheets.FlowsheetsTemplateDataEntryFragmentAssessments";
    public static final String LDA_PROPERTIES_FRAGMENT = "com.brivitra.clinical.flowsheets.FlowsheetsTemplateDataEntryFragmentProperties";

    /**
     * Any state other than Unopened blocks navigation through allowNavigation while a wound is
     * selected; clearWoundNote resets it to Unopened.
     */
    public enum WoundNoteStatus {
        Unopened,
        Generating,
        Open
    }

    private FlowsheetsEntity _entity = new FlowsheetsEntity();
    /**
     * Columns created or added in this session; setColumns re-inserts them into the column list,
     * and removeUnsavedColumns drops the ones whose keys were saved.
     */
    private final List<ColumnEntity> _unsavedColumns = new ArrayList<>();
    private FlowsheetsSettingsEntity _fsSettings;
    private FlowsheetsSecurityEntity _fsSecurity;
    private List<FlowsheetGroupEntity> _groups = new ArrayList<>();
    private HeightWeightOverridesEntity _htWtOverrideEntity;
    /**
     * Sparkline data keyed by row id, filled from row data entries that carry one; entries are
     * only added or overwritten until clearAllTemplateData empties the map.
     */
    private HashMap<String, SparklineEntity> _sparklineData = new HashMap<>();
    /**
     * Last entered item keyed by row id, filled the same way as the sparkline map and cleared with
     * it.
     */
    private HashMap<String, ItemEntity> _lastItems = new HashMap<>();
    /**
     * Column key to a map of row id to compiled row definition for that column; getRowDef reads it
     * whenever the session is not in LDA properties mode.
     */
    private HashMap<String, HashMap<String, RowEntity>> _compiledOverrideRowDefs = new HashMap<>();
    /**
     * Row id to row definition used for every column while in LDA properties mode, because
     * properties data is not tied to a column.
     */
    private HashMap<String, RowEntity> _propertiesCompiledOverrideRowDefs = new HashMap<>();
    /**
     * Starts as Template; the copy constructor and the setIsFlowsheetTemplate, setIsLdaAssessments
     * and setIsLdaProperties setters switch it.
     */
    private LoadContext _loadContext = LoadContext.Template;
    private ActivityContext _activityContext = ActivityContext.Default;
    private AvatarType _avatarType;
    private AvatarViewMode _avatarViewMode = AvatarViewMode.FullAccess;
    private int _keyboardHeight;
    /**
     * Boxed and may be null; getDirectlyToAvatar reports null as false.
     */
    private Boolean _directlyToAvatar;
    private boolean _isSpeechSession;
    private FSImageDataLoader _imageDataLoader = new FSImageDataLoader();
    private WoundNoteStatus _woundNoteStatus = WoundNoteStatus.Unopened;
    private String _woundNoteHTML;
    private String _woundDetails;
    private FsNoteEntity _woundFsNoteEntity;
    private Boolean _menuNeverEnabled = false;
    /**
     * Used as a set: each added row id is stored as both key and value, and rowWasAdded checks
     * only the key.
     */
    private HashMap<String, String> _allAddedRowIDs = new HashMap<>();
    /**
     * Row id to the time its cascading timeout ends; read by rowHasCascadingTimeout.
     */
    private HashMap<String, Date> _cascadingTimeouts = new HashMap<>();
    /**
     * Row ids of all groups flattened in group order; rebuilt by setGroups and null until groups
     * are first set.
     */
    private ArrayList<String> _rowIDs;

    private FltIdentifier _selectedIdentifier;
    private FlowsheetsIdentifier _resourceIdentifier;
    private ArrayList<LdaIdentifierEntity> _ldas;
    private String _lastAddedLdaID;
    private PendingLda _pendingLda;
    /**
     * Transient, so it is skipped when the session is serialized and is null after
     * deserialization.
     */
    private transient AdminInfoBaseFragment _avatarDatabase;

    public FlowsheetsSession() {
    }

    /**
     * Copies only security, settings, the LDA list, avatar type and view mode from the given
     * session, then forces the LDA properties load context with speech off; columns, template and
     * compiled row data start empty. setLDAs assigns the list as given, so both sessions share the
     * same list instance.
     */
    public FlowsheetsSession(FlowsheetsSession session) {
        setFsSecurity(session.getFsSecurity());
        setFsSettings(session.getFsSettings());
        setLDAs(session.getLDAs());
        setAvatarType(session.getAvatarType());
        setAvatarViewMode(session.getAvatarViewMode());
        setIsLdaProperties();
    }

    public FlowsheetsSession(ActivityContext activityContext) {
        _activityContext = activityContext;
    }

    /**
     * Builds, for each column, the map of row id to compiled row definition: for every base row of
     * a loaded column it looks up an override keyed by floId and the column's age context and,
     * when one exists, stores a merged copy under the row id. With addingColumns true an existing
     * map for the column is extended; otherwise the column gets a fresh map, so an unloaded column
     * ends up with an empty one. Example: base floId 100 and age context X give the key 100^X.
     */
    private void addOverrideDefsForColumns(Collection<ColumnEntity> columns, TemplateEntity templateEntity, boolean addingColumns) {
        for (ColumnEntity column : columns) {
            HashMap<String, RowEntity> overrideRowDefs = new HashMap<>();
            if (addingColumns && _compiledOverrideRowDefs.containsKey(column.columnKey)) {
                overrideRowDefs = _compiledOverrideRowDefs.get(column.columnKey);
            }
            for (RowEntity rowDef : templateEntity.baseRowDefs) {
                //Only add override definitions on column entities that have been loaded with row data
                if (column.isLoaded) {
                    String overrideRowKey = buildOverrideKeyForRowDef(rowDef, column.ageContext);
                    RowEntity overrideRowDef = TemplateEntity.getOverrideRowWithKey(templateEntity, overrideRowKey);
                    if (overrideRowDef != null) {
                        RowEntity compiledRowEntity = RowEntity.copyAndMergeWithOverrideRowDef(rowDef, overrideRowDef);
                        overrideRowDefs.put(compiledRowEntity.rowId, compiledRowEntity);
                    }
                }
            }
            _compiledOverrideRowDefs.put(column.columnKey, overrideRowDefs);
        }
    }

    /**
     * Copies each row entry's sparkline and last item into the given maps under the row's id; a
     * null sparkline or last item leaves any earlier entry for that id in place, and a later entry
     * with the same id overwrites an earlier one.
     */
    private void addRowDataInfoToSession(Collection<FlowsheetsEntity.RowDataEntity> rowDataEntities, HashMap<String, SparklineEntity> newSparklineData, HashMap<String, ItemEntity> newLastItems) {
        for (FlowsheetsEntity.RowDataEntity rowEntity : rowDataEntities) {
            String flowID = rowEntity.rowEntity.rowId;
            SparklineEntity sparklineEntity = rowEntity.sparklineEntity;
            if (sparklineEntity != null) {
                newSparklineData.put(flowID, sparklineEntity);
            }
            ItemEntity lastItem = rowEntity.lastItemEntity;
            if (lastItem != null) {
                newLastItems.put(flowID, lastItem);
            }
        }
    }

    private void addSparklineAndLastItemInfoFromRowData(Collection<FlowsheetsEntity.RowDataEntity> rowDataEntities) {
        addRowDataInfoToSession(rowDataEntities, _sparklineData, _lastItems);
    }

    private void addUnsavedColumn(ColumnEntity entity) {
        getUnsavedColumns().add(entity);
    }

    /**
     * Only rows marked duplicable get their formula dependencies remapped, and the remap changes
     * those row definitions in place.
     */
    private void adjustCustomFormulaForDuplicableRows(Collection<RowEntity> rowDefs) {
        for (RowEntity rowDef : rowDefs) {
            if (rowDef.isDuplicable) {
                remapDependencyFloIDsToRowIDs(rowDef);
            }
        }
    }

    /**
     * The key is the floId, a caret, then the age context, so floId 100 with context X gives
     * 100^X; it is the key passed to TemplateEntity.getOverrideRowWithKey.
     */
    private String buildOverrideKeyForRowDef(RowEntity rowDef, String ageContext) {
        return String.format("%s^%s", rowDef.floId, ageContext);
    }

    private void clearUnsavedColumns() {
        _unsavedColumns.clear();
    }

    /**
     * The key is the date's Unix-time string from DateSerialUtil, a caret, then the age context,
     * so two columns at the same instant with different age contexts get different keys.
     */
    public static String generateColumnKey(Date columnDate, String ageContext) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(columnDate);
        return DateSerialUtil.toUnixTimeString(cal) + "^" + ageContext;
    }

    /**
     * Only columns already in the session are considered: one whose key appears in the partial
     * result gets that result's items appended, any other existing column is marked not loaded,
     * and partial columns with no existing match are ignored. Only the first partial column with a
     * matching key is used.
     */
    private void mergeColumns(PartialFlowsheetsEntity partialResult) {
        for (ColumnEntity existingColumn : this.getColumns()) {
            boolean foundMatchingColumn = false;
            for (ColumnEntity partialResultColumn : partialResult.columns) {
                if (existingColumn.columnKey.equals(partialResultColumn.columnKey)) {
                    foundMatchingColumn = true;
                    existingColumn.itemEntities.addAll(partialResultColumn.itemEntities);
                    break;
                }
            }
            if (!foundMatchingColumn) {
                //Mark columns that weren't in the partial result as not loaded
                existingColumn.isLoaded = false;
            }
        }
    }

    /**
     * Relies on mergeRows having run first, since it filters each partial group's rows against the
     * merged template's rowIDs; groups left with no rows are removed, and the surviving partial
     * groups replace the template's groups wholesale so their order wins. setGroups then moves
     * image rows up and rebuilds the flat row id list.
     */
    private void mergeGroups(PartialFlowsheetsEntity partialResult) {
        //Clean up rows in the partial groups that are not in the current template
        Iterator<FlowsheetGroupEntity> iterator = partialResult.template.groups.iterator();
        while (iterator.hasNext()) {
            FlowsheetGroupEntity partialResultGroup = iterator.next();
            Iterator<String> rowIterator = partialResultGroup.rows.iterator();
            while (rowIterator.hasNext()) {
                String floId = rowIterator.next();
                if (!getTemplate().rowIDs.contains(floId)) {
                    rowIterator.remove();
                }
            }
            if (partialResultGroup.rows.isEmpty()) {
                iterator.remove();
            }
        }

        //groups are in order, not simply adding groups
        getTemplate().groups = partialResult.template.groups;
        this.setGroups(getTemplate().groups);
    }

    /**
     * Rebuilds the template's base row definitions and row ids: existing definitions whose row id
     * is absent from the partial template are kept first in their old order, then all partial
     * definitions follow, so a row present in both is replaced by the partial version. Returns the
     * partial row ids that matched no existing definition. Example: existing A, B, C and partial
     * B, D give definitions A, C, B, D and return D.
     */
    private List<String> mergeRows(TemplateEntity partialTemplateEntity) {
        ArrayList<RowEntity> newRowDefs = new ArrayList<>();
        ArrayList<String> newRowIDs = new ArrayList<>();
        List<String> foundRowIDs = new ArrayList<>(partialTemplateEntity.rowIDs);
        for (RowEntity previousRowDef : getTemplate().baseRowDefs) {
            boolean foundRow = false;
            Iterator<RowEntity> iterator = partialTemplateEntity.baseRowDefs.iterator();
            while (iterator.hasNext()) {
                RowEntity newRowDef = iterator.next();
                if (newRowDef.rowId.equals(previousRowDef.rowId)) {
                    foundRow = true;
                    break;
                }
            }

            if (!foundRow) {
                newRowDefs.add(previousRowDef);
                newRowIDs.add(previousRowDef.rowId);
            } else {
                // List.remove(Object) removes only the first matching id from the list of partial
                // row ids.
                foundRowIDs.remove(previousRowDef.rowId);
            }
        }

        newRowDefs.addAll(partialTemplateEntity.baseRowDefs);
        newRowIDs.addAll(partialTemplateEntity.rowIDs);

        getTemplate().baseRowDefs = newRowDefs;
        getTemplate().rowIDs = newRowIDs;

        return foundRowIDs;
    }

    // For duplicate rows, a custom formula may refer to other single-use row ids.
    // These are remapped to duplicate row ids by appending the part of this row's id after the dash.
    private void remapDependencyFloIDsToRowIDs(RowEntity rowDef) {
        // For a row id containing a dash, the dupe piece is everything after the first dash, so
        // 1234-2 gives 2. Each formula dependency id and each direct or indirect dependency id is
        // joined with that piece by StringUtilsKt.joinPieces using a dash; formula dependency
        // entries are changed in place, while the direct and indirect list is replaced by a new
        // list.
        String rowID = rowDef.rowId;
        int dashIndex = rowID.indexOf("-");
        int dupePieceLength = rowID.length() - dashIndex - 1;
        String dupePiece = rowID.substring(dashIndex + +1, dupePieceLength + dashIndex + 1);
        //Custom Formula fix for duplicate flo ids here

        if (rowDef.formulaDependencyRows != null && !TextUtils.isEmpty(dupePiece)) {
            for (FormulaDependencyRowEntity rowEntity : rowDef.formulaDependencyRows) {
                //Append this row's dupe piece to the dependency row id
                rowEntity.rowID = StringUtilsKt.joinPieces("-", rowEntity.rowID, dupePiece);
            }
        }

        if (rowDef.directAndIndirectDependencyRows != null && !TextUtils.isEmpty(dupePiece)) {
            List<String> directAndIndirectDependencyRowIDs = rowDef.directAndIndirectDependencyRows;
            List<String> newDirectAndIndirectDependencyRowIDs = new ArrayList<>();
            for (String directAndIndirectDependencyID : directAndIndirectDependencyRowIDs) {
                newDirectAndIndirectDependencyRowIDs.add(StringUtilsKt.joinPieces("-", directAndIndirectDependencyID, dupePiece));
            }
            rowDef.directAndIndirectDependencyRows = newDirectAndIndirectDependencyRowIDs;
        }
    }

    /**
     * Removes only the first unsaved column with this key; an unknown key does nothing.
     */
    private void removeUnsavedColumn(String columnKey) {
        ColumnEntity columnToRemove = null;
        for (ColumnEntity column : this.getUnsavedColumns()) {
            if (column.columnKey.equals(columnKey)) {
                columnToRemove = column;
                break;
            }
        }
        if (columnToRemove != null) {
            this.getUnsavedColumns().remove(columnToRemove);
        }
    }

    /**
     * Dropping the old entry before adding keeps at most one unsaved entry per column key.
     */
    private void replaceUnsavedColumn(ColumnEntity column) {
        this.removeUnsavedColumn(column.columnKey);
        this.addUnsavedColumn(column);
    }

    /**
     * Copies canCascade and cascadingGroups from the template's base row definitions onto the
     * incoming definitions with the same row id; rows without a template counterpart are left as
     * they are, and nothing happens when no template is loaded.
     */
    private void setRowCascadingInfoFromTemplate(HashMap<String, RowEntity> rowDefs) {
        if (getTemplate() != null) {
            for (RowEntity templateRow : getTemplate().baseRowDefs) {
                 RowEntity currentRow = rowDefs.get(templateRow.rowId);
                 if (currentRow != null) {
                     currentRow.canCascade = templateRow.canCascade;
                     currentRow.cascadingGroups = templateRow.cascadingGroups;
                 }
            }
        }
    }

    /**
     * Flattens group rows in group order into a new list; an id listed in more than one group
     * appears more than once.
     */
    private void setRowIDsFromGroups() {
        _rowIDs = new ArrayList<>();

        int size = _groups.size();
        for (int k = 0; k < size; ++k) {
            for (String rowID : _groups.get(k).rows) {
                _rowIDs.add(rowID);
            }
        }
    }

    /**
     * A later call for the same row replaces the earlier end time.
     */
    public void addCascadingTimeout(String flowID, Date date) {
        _cascadingTimeouts.put(flowID, date);
    }

    /**
     * Removing by key first keeps column keys unique, so re-adding a column replaces the earlier
     * one with the same key.
     */
    public void addColumn(ColumnEntity column) {
        removeColumn(column.columnKey);
        getColumns().add(column);
    }

    /**
     * Loads a single column: it replaces any same-key column and unsaved entry, and its row data
     * becomes that column's compiled definitions, with sparklines and last items recorded as well.
     */
    public void addColumnToSession(ColumnEntity column, Collection<FlowsheetsEntity.RowDataEntity> rowDataEntities) {
        this.addColumn(column);
        replaceUnsavedColumn(column);
        // Add override defs only to the one column currently being added.
        setRowDataAndApplyOverridesForColumn(rowDataEntities, column, true);
    }

    /**
     * A new column starts clean, loaded and with no items so it can be filled in at once, and is
     * tracked as unsaved until removeUnsavedColumns is given its key; the key itself comes from
     * Column.newColumnEntity.
     */
    public ColumnEntity addNewColumn(Date columnDate, String ageContext, String patientID) {
        ColumnEntity columnEntity;
        columnEntity = Column.newColumnEntity(columnDate, ageContext);
        columnEntity.isDirty = false;
        columnEntity.patientId = patientID;
        columnEntity.itemEntities = new ArrayList<>();
        columnEntity.isLoaded = true;
        this.addColumn(columnEntity);
        addUnsavedColumn(columnEntity);
        return columnEntity;
    }

    /**
     * Navigation is blocked outright when the menu is never enabled, and otherwise only while a
     * selected wound's note is in any state other than Unopened.
     */
    public Boolean allowNavigation() {
        return getMenuNeverEnabled() ? false : !isWoundNoteOpenOrProcessing();
    }

    /**
     * Added ids accumulate until clearAllTemplateData; a repeated id collapses into one entry.
     */
    public void appendAddedRows(List<String> addedRowIDs) {
        for (String rowID : addedRowIDs) {
            _allAddedRowIDs.put(rowID, rowID);
        }
    }

    /**
     * Full reset between templates: clears what clearTransientTemplateData clears plus unsaved
     * columns, all compiled definitions, sparkline and last-item data, the selected identifier,
     * any pending LDA, added rows and cascading timeouts. Settings, security, load context, LDAs
     * and the flat row id list are kept.
     */
    public void clearAllTemplateData() {
        clearTransientTemplateData();
        clearUnsavedColumns();
        _sparklineData.clear();
        _compiledOverrideRowDefs.clear();
        _propertiesCompiledOverrideRowDefs.clear();
        _lastItems.clear();
        _selectedIdentifier = null;
        _pendingLda = null;
        _allAddedRowIDs.clear();
        _cascadingTimeouts.clear();

    }

    /**
     * Returns to the plain template context with speech and direct-to-avatar turned off.
     */
    public void clearFlowsheetType() {
        setLoadContext(LoadContext.Template);
        setIsSpeechSession(false);
        this.setDirectlyToAvatar(false);
    }

    /**
     * Drops display data for the current template (height-weight override, groups, wound note with
     * its images, and all columns) while keeping compiled row definitions and unsaved columns.
     */
    public void clearTransientTemplateData() {
        _htWtOverrideEntity = null;
        _groups = new ArrayList<>();
        clearWoundNote(true);
        getColumns().clear();
        _imageDataLoader.clearWoundImages();
    }

    /**
     * Status goes back to Unopened and details to an empty string rather than null; image files
     * are cleared only when clearImageFiles is true.
     */
    public void clearWoundNote(boolean clearImageFiles) {
        setWoundNoteStatus(WoundNoteStatus.Unopened);
        setWoundNoteHTML(null);
        setWoundDetails("");
        if (clearImageFiles && (null != _imageDataLoader)) {
            _imageDataLoader.clearWoundImages();
        }
    }

    @Override
    public void close() {
    }

    public boolean doesColumnExist(Date columnDate) {
        //Checks for a column at the same minute as the given date, from any encounter
        return (getColumnFromAnyEncounter(columnDate) != null);
    }

    /**
     * Exact key match, unlike doesColumnExist(Date), which compares by minute and ignores the age
     * context.
     */
    public boolean doesColumnExist(String columnKey) {
        for (ColumnEntity column : this.getColumns()) {
            if (column.columnKey.equals(columnKey)) {
                return true;
            }
        }
        return false;
    }

    public ActivityContext getActivityContext() {
        return _activityContext;
    }

    public AdminInfoBaseFragment getAvatarDatabase() {
        return _avatarDatabase;
    }

    public AvatarType getAvatarType() {
        return _avatarType;
    }

    public AvatarViewMode getAvatarViewMode() {
        return _avatarViewMode;
    }

    /**
     * Linear search that returns the first column with the key, or null when none matches.
     */
    public ColumnEntity getColumn(String key) {
        ColumnEntity column = null;
        for (ColumnEntity columnEntity : this.getColumns()) {
            if (columnEntity.columnKey.equals(key)) {
                column = columnEntity;
                break;
            }
        }
        return column;
    }

    /**
     * Compares year, day of year, hour and minute in the default time zone, so seconds and
     * milliseconds are ignored: 10:15:05 and 10:15:59 on the same day match. Returns the first
     * such column whatever its key or age context, or null.
     */
    public ColumnEntity getColumnFromAnyEncounter(Date columnDate) {

        final Calendar inputDate = Calendar.getInstance();
        inputDate.setTime(columnDate);

        for (ColumnEntity columnEntity : this.getColumns()) {
            Calendar columnCal = Calendar.getInstance();
            columnCal.setTime(columnEntity.date);

            if (columnCal.get(Calendar.YEAR) == inputDate.get(Calendar.YEAR) &&
                    columnCal.get(Calendar.DAY_OF_YEAR) == inputDate.get(Calendar.DAY_OF_YEAR) &&
                    columnCal.get(Calendar.HOUR_OF_DAY) == inputDate.get(Calendar.HOUR_OF_DAY) &&
                    columnCal.get(Calendar.MINUTE) == inputDate.get(Calendar.MINUTE)) {
                return columnEntity;
            }
        }
        return null;
    }

    /**
     * Returns the entity's own collection, so adding or removing through it changes the entity's
     * columns directly.
     */
    public Collection<ColumnEntity> getColumns() {
        return _entity.columns;
    }
    public Boolean getDirectlyToAvatar() {
        return _directlyToAvatar != null ? _directlyToAvatar : false;
    }
    /**
     * In LDA properties mode the time read from LocalizedFormatter2.utcCalendar is returned
     * unchanged. Otherwise settings must be set, the start becomes midnight of the day before
     * admission when the patient has an admission time, and it is raised to the settings' start
     * timeline, truncated to the minute, when that is later. Example: admission at 14:30 gives
     * 00:00 the previous day; a start timeline at 08:00:30 that day then gives 08:00:00.
     */
    public Date getEarliestValidColumnTime(Patient selectedPatient) {

        Date earliestDate = LocalizedFormatter2.utcCalendar.getTime();

        if (this.isLdaProperties()) {
            return earliestDate;
        } else {
            if (selectedPatient.getAdmissionInstant() != null) {
                Calendar patCal = Calendar.getInstance();
                patCal.setTime(selectedPatient.getAdmissionInstant());
                patCal.set(Calendar.HOUR_OF_DAY, 0);
                patCal.set(Calendar.MINUTE, 0);
                patCal.set(Calendar.SECOND, 0);
                patCal.set(Calendar.MILLISECOND, 0);

                //Earliest possible column is midnight of the day before admission
                patCal.add(Calendar.DAY_OF_YEAR, -1);
                earliestDate = patCal.getTime();
            }
            if (getFsSettings().startTimeLine != null) {
                Date startTimeLine = getFsSettings().startTimeLine;

                if (earliestDate.before(startTimeLine)) {
                    Calendar minCal = Calendar.getInstance();
                    minCal.setTime(getFsSettings().startTimeLine);
                    minCal.set(Calendar.SECOND, 0);
                    minCal.set(Calendar.MILLISECOND, 0);

                    earliestDate = minCal.getTime();
                }
            }
        }
        return earliestDate;
    }
    public FlowsheetsEntity getEntity() {
        return _entity;
    }
    public FlowsheetsSecurityEntity getFsSecurity() {
        return _fsSecurity;
    }
    public FlowsheetsSettingsEntity getFsSettings() {
        return _fsSettings;
    }
    public List<FlowsheetGroupEntity> getGroups() {
        return _groups;
    }
    public HeightWeightOverridesEntity getHtWtOverride() {
        return _htWtOverrideEntity;
    }
    public FSImageDataLoader getImageDataLoader() {
        return _imageDataLoader;
    }
    public int getKeyboardHeight() {
        return _keyboardHeight;
    }
    public ArrayList<LdaIdentifierEntity> getLDAs() {
        return _ldas;
    }
    public String getLastAddedLdaID() {
        return _lastAddedLdaID;
    }
    public HashMap<String, ItemEntity> getLastItems() {
        return _lastItems;
    }
    /**
     * Latest allowed column time is now, or one day from now when settings allow future columns,
     * capped at the settings' end timeline when that is earlier; settings must be set before
     * calling.
     */
    public Date getLatestValidColumnTime() {

        Calendar dateField = Calendar.getInstance();
        if (getFsSettings().canCreateColumnsInFuture) {
            dateField.add(Calendar.DAY_OF_YEAR, 1);
        }
        Date latestTime = dateField.getTime();

        if (getFsSettings().endTimeLine != null) {
            Date endTimeLine = getFsSettings().endTimeLine;
            if (latestTime.after(endTimeLine)) {
                latestTime = endTimeLine;
            }
        }

        return latestTime;
    }
    public LoadContext getLoadContext() {
        return _loadContext;
    }
    public Boolean getMenuNeverEnabled() { return _menuNeverEnabled; }
    public com.brivitra.clinical.model.flowsheets.PendingLda getPendingLda() {
        return _pendingLda;
    }
    public FlowsheetsIdentifier getResourceIdentifier() {
        return _resourceIdentifier;
    }

    /**
     * Resolves the column by key first; an unknown key gives a null column, so outside properties
     * mode only the template's base definition can come back.
     */
    public RowEntity getRowDef(String rowIDFromTemplate, String columnKey) {
        return getRowDef(rowIDFromTemplate, this.getColumn(columnKey));
    }

    public ArrayList<String> getRowIDs() {
        return _rowIDs;
    }

    public FltIdentifier getSelectedIdentifier() {
        return _selectedIdentifier;
    }

    public HashMap<String, SparklineEntity> getSparklineData() {
        return _sparklineData;
    }

    public TemplateEntity getTemplate() {
        return _entity.template;
    }

    public Collection<ColumnEntity> getUnsavedColumns() {
        return _unsavedColumns;
    }

    /**
     * Lazily replaces a null value with an empty string, so callers never get null.
     */
    public String getWoundDetails() {
        if (_woundDetails == null) {
            _woundDetails = "";
        }
        return _woundDetails;
    }

    public FsNoteEntity getWoundFsNoteEntity() {
        return _woundFsNoteEntity;
    }

    public String getWoundNoteHTML() {
        return _woundNoteHTML;
    }

    /**
     * Closing never blocks: it always returns a result built with true and null for every other
     * argument.
     */
    @Override
    public HandleCloseResult handleClose(Context context) {
        return new HandleCloseResult(true, null, null, null, null);
    }

    public boolean hasColumns() {
        return !this.getColumns().isEmpty();
    }

    /**
     * Only columns that are both loaded and dirty count, so dirty data in a column that a partial
     * merge marked not loaded is not reported.
     */
    public boolean hasUnsavedData() {
        for (ColumnEntity columnEntity : this.getColumns()) {
            if (columnEntity.isLoaded) {
                if (columnEntity.isDirty) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isActivityContextTravel() { return _activityContext == ActivityContext.Travel; }
    /**
     * A pending LDA counts as a new LDA only in LDA properties mode.
     */
    public boolean isAddingNewLda() {
        return this.isLdaProperties() && this.getPendingLda() != null;
    }
    /**
     * Settings must be set, since both timelines are read before the properties check. Properties
     * mode accepts any date; otherwise a date strictly after the end timeline or strictly before
     * the start timeline is out of range, and a date equal to either bound is in range.
     */
    public boolean isColumnWithinLoadRange(Date perfDate) {

        Date endTimeLine = getFsSettings().endTimeLine;
        Date startTimeLine = getFsSettings().startTimeLine;
        if (this.isLdaProperties()) {
            return true;
        }

        if ((endTimeLine != null) && perfDate.after(endTimeLine)) {
            return false;
        } else if ((startTimeLine != null) && perfDate.before(startTimeLine)) {
            return false;
        } else {
            return true;
        }
    }
    public boolean isFlowsheetTemplate() { return _loadContext == LoadContext.Template; }
    public boolean isLdaAssessments() {
        return _loadContext == LoadContext.LDA;
    }
    public boolean isLdaProperties() {
        return _loadContext == LoadContext.LDAProperties;
    }
    /**
     * Read-only applies only to the two LDA contexts combined with the view-only avatar mode; the
     * template context is never read-only here.
     */
    public boolean isReadOnlyWorkflow() {
        return (this.isLdaAssessments() || this.isLdaProperties()) && getAvatarViewMode() == AvatarViewMode.ViewOnly;
    }
    public boolean isSpeechSession() {
        return _isSpeechSession;
    }
    public boolean isWoundNoteOpen() {
        return isWoundSelected() && _woundNoteStatus.equals(WoundNoteStatus.Open);
    }
    public boolean isWoundNoteOpenOrProcessing() {
        return isWoundSelected() && _woundNoteStatus != WoundNoteStatus.Unopened;
    }
    /**
     * A wound counts as selected only when the identifier is an LDA with note capture enabled and
     * the session is in the LDA assessments context.
     */
    public boolean isWoundSelected() {
        return _selectedIdentifier != null && _selectedIdentifier.isLDA() &&
                _selectedIdentifier.isNoteCaptureEnabled() && isLdaAssessments();
    }
    public List<String> mergePartialFlowsheets(PartialFlowsheetsEntity partialResult) {
        TemplateEntity partialTemplateEntity = partialResult.template;
        TemplateEntity currentTemplate = this.getTemplate();
        List<String> foundRowIDs = new ArrayList<>();
        // The partial result is merged only when a template is loaded and its fltID matches;
        // otherwise nothing changes and an empty list is returned. On a match the list holds the
        // partial's row ids that were new to the template.
        if (currentTemplate != null &&
                partialTemplateEntity.fltID.equals(currentTemplate.fltID)) {
            //NOTE: Order is important here
            // 1. Set row definitions (which will loop through the column row items to
            // apply override defs, so this has to happen before merging the columns.
            // 2. Merge the row definitions
            // 3. Merge in the new list of groups
            // 4. Merge new data into existing columns

            //1. Merge new definitions
            setRowDataAndApplyOverrides(partialResult.columns, partialTemplateEntity, partialResult.rowData, true);

            //2.  Merge rows and get the row ids of this response that were not
            //    already in the template's base row defs
            foundRowIDs = mergeRows(partialTemplateEntity);

            //3. Merge new groups
            mergeGroups(partialResult);

            //4. Merge new column data
            mergeColumns(partialResult);
        }
        return foundRowIDs;
    }
    /**
     * Each image row is inserted at the front, so several image rows end up in reverse order ahead
     * of the rest: A, I1, B, I2 becomes I2, I1, A, B. Ids with no base definition stay in place
     * among the non-image rows.
     */
    public ArrayList<String> moveImageRowToTop(List<String> rowIds, TemplateEntity templateEntity) {
        ArrayList<String> result = new ArrayList<>();
        for (String rowID : rowIds) {
            RowEntity rowDef = TemplateEntity.getBaseRowDefWithRowID(templateEntity, rowID);
            if (rowDef != null) {
                if (rowDef.rowType == RowType.Image) {
                    result.add(0,rowID);
                    continue;
                }
            }
            result.add(rowID);
        }
        return result;
    }
    /**
     * Removes only the first column with the key; nothing happens when none matches.
     */
    public void removeColumn(String columnKey) {
        ColumnEntity column = getColumn(columnKey);
        if (column != null) {
            _entity.columns.remove(column);
        }
    }
    public void removeUnsavedColumns(Collection<String> savedColumnKeys) {
        for (String columnKey : savedColumnKeys) {
            this.removeUnsavedColumn(columnKey);
        }
    }
    /**
     * In LDA properties mode the column is ignored and the shared properties map is used, giving
     * null for an unknown row. Otherwise the column's compiled definition is preferred and the
     * template's base definition is the fallback, which gives null when there is no template or no
     * such row.
     */
    public RowEntity getRowDef(String rowIDFromTemplate, ColumnEntity column) {

        // Properties should get the row def from the properties override list
        // instead of the regular override rows list.
        if (this.isLdaProperties()) {
            return _propertiesCompiledOverrideRowDefs.get(rowIDFromTemplate);
        } else {
            RowEntity result = null;
            if (column != null && _compiledOverrideRowDefs.containsKey(column.columnKey)) {
                result = _compiledOverrideRowDefs.get(column.columnKey).get(rowIDFromTemplate);
            }
            return result == null && getTemplate() != null ? TemplateEntity.getBaseRowDefWithRowID(getTemplate(), rowIDFromTemplate) : result;
        }
    }
    /**
     * True while the stored end time is now or later; an expired entry stays in the map but
     * reports false.
     */
    public boolean rowHasCascadingTimeout(String flowID) {
        return _cascadingTimeouts.containsKey(flowID) && !_cascadingTimeouts.get(flowID).before(new Date());
    }
    public boolean rowWasAdded(String floId) {
        return _allAddedRowIDs.containsKey(floId);
    }
    /**
     * Applies data to many columns at once; formula remapping runs on the template's base
     * definitions before they are copied into per-column compiled definitions, so the copies carry
     * the remapped dependency ids.
     */
    private void setRowDataAndApplyOverrides(Collection<ColumnEntity> currentColumns, TemplateEntity templateEntity, Collection<FlowsheetsEntity.RowDataEntity> rowDataEntities, boolean addingColumns) {
        //1. We need to adjust custom formula dependencies for duplicate rows using the suffix of the row id given
        adjustCustomFormulaForDuplicableRows(templateEntity.baseRowDefs);

        //2. Add sparkline data and last entered items
        addSparklineAndLastItemInfoFromRowData(rowDataEntities);

        //3. Create row definition override lists
        addOverrideDefsForColumns(currentColumns, templateEntity, addingColumns);
    }
    /**
     * Delegates to Column.setDirtyDataToPended for every column, loaded or not.
     */
    public void setAllDirtyDataToPended(boolean isPended) {
        if (this.getColumns() == null) {
            return;
        }
        for (ColumnEntity entity : this.getColumns()) {
            Column.setDirtyDataToPended(entity, isPended);
        }
    }
    public void setAvatarDatabase(AdminInfoBaseFragment avatarDatabase) {
    }
    public void setAvatarType(AvatarType avatarType) {
        AvatarType previousAvatarType = _avatarType;

        _avatarType = avatarType;
    }
    public void setAvatarViewMode(AvatarViewMode avatarViewMode) {
        _avatarViewMode = avatarViewMode;
    }
    /**
     * Rebuilds the column list as the unsaved columns plus the given ones, where a given column
     * replaces an unsaved one with the same key. With a non-null list every resulting column then
     * becomes unsaved; with null the list holds only the unsaved columns. Example: unsaved U1 and
     * given U1' and C2 leave columns U1' and C2, both marked unsaved.
     */
    public void setColumns(Collection<ColumnEntity> columns) {
        getColumns().clear();
        //Keep the unsaved columns in our columns if they were not also sent by the ui dataManager
        getColumns().addAll(this.getUnsavedColumns());
        if (columns != null) {
            for (ColumnEntity column : columns) {
                this.addColumn(column);
            }
            this.getUnsavedColumns().clear();
            this.getUnsavedColumns().addAll(this.getColumns());
        }
    }
    public void setDirectlyToAvatar(Boolean directlyToAvatar) {
        _directlyToAvatar = directlyToAvatar;
    }
    /**
     * Replaces the whole entity, so columns held by the old entity are dropped. The height-weight
     * override and groups are taken from the template only when present; otherwise the previous
     * values stay, and setting groups also reorders image rows and rebuilds the flat row id list.
     */
    public void setEntity(FlowsheetsEntity entity) {
        _entity = entity;
        TemplateEntity templateEntity = _entity.template;
        if (templateEntity != null) {
            HeightWeightOverridesEntity heightWeightOverrideEntity = templateEntity.htWtOverride;
            if (heightWeightOverrideEntity != null) {
                setHtWtOverride(heightWeightOverrideEntity);
            }
            List<FlowsheetGroupEntity> groups = _entity.template.groups;
            if (groups != null) {
                setGroups(groups);
            }
        }
    }
    public void setFsSecurity(FlowsheetsSecurityEntity security) {
        _fsSecurity = security;
    }
    public void setFsSettings(FlowsheetsSettingsEntity settings) {
        _fsSettings = settings;
    }
    /**
     * The given group objects are changed in place: each group's rows list is replaced by its
     * image-first order, using the current entity's template to look up row types.
     */
    public void setGroups(List<FlowsheetGroupEntity> groups) {
        _groups = groups;

        // Bring image rows to top of row id lists
        for (FlowsheetGroupEntity groupEntity : _groups) {
            groupEntity.rows = moveImageRowToTop(groupEntity.rows, this.getEntity().template);
        }
        this.setRowIDsFromGroups();
    }
    public void setHtWtOverride(HeightWeightOverridesEntity entity) {
        _htWtOverrideEntity = entity;
    }
    /**
     * Each load-context setter also turns speech off, so setIsSpeechSession(true) has to come
     * after it to start a speech session.
     */
    public void setIsFlowsheetTemplate() {
        setLoadContext(LoadContext.Template);
        setIsSpeechSession(false);
    }
    public void setIsLdaAssessments() {
        setLoadContext(LoadContext.LDA);
        setIsSpeechSession(false);
    }
    public void setIsLdaProperties() {
        setLoadContext(LoadContext.LDAProperties);
        setIsSpeechSession(false);
    }
    public void setIsSpeechSession(boolean isSpeechSession) {
        _isSpeechSession = isSpeechSession;
    }
    public void setKeyboardHeight(int keyboardHeight) {
        _keyboardHeight = keyboardHeight;
    }
    public void setLDAs(ArrayList<LdaIdentifierEntity> entities) {
        _ldas = entities;
    }
    public void setLastAddedLdaID(String lastAddedLdaID) {
        _lastAddedLdaID = lastAddedLdaID;
    }
    public void setLoadContext(LoadContext loadContext) {
        _loadContext = loadContext;
    }
    public void setMenuNeverEnabled(Boolean menuNeverEnabled) { _menuNeverEnabled = menuNeverEnabled; }
    public void setPendingLda(com.brivitra.clinical.model.flowsheets.PendingLda pendingLda) {
        _pendingLda = pendingLda;
    }

    public void setResourceIdentifier(FlowsheetsIdentifier resourceIdentifier) {
        _resourceIdentifier = resourceIdentifier;
    }
    /**
     * In properties mode the data becomes the shared properties map with sparklines and last items
     * recorded; otherwise every current column is rebuilt from the current template with fresh
     * maps, and the row entries feed only the sparkline and last-item data.
     */
    public void setRowDataAndApplyOverrides(Collection<FlowsheetsEntity.RowDataEntity> rowDataEntities) {
        // Properties load all the time so there is no column that the data pertains to.
        // Since the row defs for properties get stored in the override def list, the
        // column for this call needs to be null so that the override list for
        // properties gets used.
        if (this.isLdaProperties()) {
            this.setRowDataAndApplyOverridesForColumn(rowDataEntities, null, true);
        } else {
            this.setRowDataAndApplyOverrides(this.getColumns(), this.getTemplate(), rowDataEntities, false);
        }
    }

    /**
     * Null row data does nothing. Outside LDA properties mode the column must be non-null, because
     * its key indexes the compiled map, and the new map replaces that column's whole previous map
     * rather than merging into it. Sparkline and last-item data are recorded only when
     * addingColumn is true.
     */
    public void setRowDataAndApplyOverridesForColumn(Collection<FlowsheetsEntity.RowDataEntity> rowDataEntities, ColumnEntity column, boolean addingColumn) {
        if (rowDataEntities != null) {
            //NOTE: Using the hash map ensures that we maintain only one entry per row id
            HashMap<String, RowEntity> rowDefs = new HashMap<>();
            for (FlowsheetsEntity.RowDataEntity rowDataEntity : rowDataEntities) {
                RowEntity rowEntity = rowDataEntity.rowEntity;
                rowDefs.put(rowEntity.rowId, rowEntity);
            }

            // Remapping runs on the deduplicated map values, so when a row id repeats only the
            // entry kept in the map is remapped.
            this.adjustCustomFormulaForDuplicableRows(rowDefs.values());
            if (addingColumn) {
                this.addSparklineAndLastItemInfoFromRowData(rowDataEntities);
            }

            // Property data is applied to all "column" keys since it wouldn't make
            // sense otherwise. In this way this is not a list of rows for a particular
            // column, but rather a list of all header rows
            if (this.isLdaProperties()) {
                _propertiesCompiledOverrideRowDefs = rowDefs;
            }
            else {
                setRowCascadingInfoFromTemplate(rowDefs);

                // The passed in column's key is the key to which to apply this data.
                _compiledOverrideRowDefs.put(column.columnKey, rowDefs);
            }
        }

    }

    public void setSelectedIdentifier(FltIdentifier selectedIdentifier) {
        _selectedIdentifier = selectedIdentifier;
    }
    public void setWoundDetails(String woundDetails) {
        _woundDetails = woundDetails;
    }
    public void setWoundNoteHTML(String woundNoteHTML) {
        _woundNoteHTML = woundNoteHTML;
    }
    public void setWoundFsNoteEntity(FsNoteEntity arg) {
        _woundFsNoteEntity = arg;
    }
    public void setWoundNoteStatus(WoundNoteStatus status) {
        _woundNoteStatus = status;
    }
}
