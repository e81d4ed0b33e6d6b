/*
 * Holds a mini flowsheet sent through the FSGetMiniFlowsheet transport. It contains columns and
 * row data keyed by strings, a date timeline, groups, height and weight overrides, several raw
 * string payloads and two string maps. Most members are plain accessors. convertToEntity builds a
 * MiniFlowsheetEntity from the columns, row data, timeline, groups and overrides only.
 * getColumnEntities rebuilds a map of column entities on every call.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.resources.flowsheets.ColumnEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsEntity;
import com.brivitra.haiku.resources.flowsheets.MiniFsEntity;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@TransportService(transportName = "FSGetMiniFlowsheet")
public class MiniFlowsheet implements Serializable
{
    private HashMap<String, Column> _columns;

    private HashMap<String, RowData> _rowData;

    private ArrayList<Date> _timeLine;
    private String _timeLineData;

    private String _ageContextDefs;
    private String _ageDefs;
    private String _data;
    private String _lastFiledData;
    private String _overrides;
    private String _relContacts;
    private String _rowsDef;

    private ArrayList<Group> _groups;

    private HtWtOverride _htWtOverride;
    private HashMap<String, String> _bolusRows;
    private HashMap<String, String> _pushMedRows;

    /**
     * The column map's keys are ignored, because each column's conversion supplies its own key.
     * Columns and rows come out in HashMap iteration order, which has no fixed sequence.
     */
    public MiniFsEntity.MiniFlowsheetEntity convertToEntity() {
        MiniFsEntity.MiniFlowsheetEntity result = MiniFsEntity.MiniFlowsheetEntity.createEmpty();
        // When there are no columns, result.columns keeps whatever createEmpty gave it.
        if (_columns!=null) {
            result.columns = new ArrayList<ColumnEntity>();
            for (Column column: _columns.values()) {
                result.columns.add(column.convertToColumnEntity());
            }
        }

        // The row list is always set, and it stays empty when there is no row data.
        result.rowData = new ArrayList<FlowsheetsEntity.RowDataEntity>();
        if (_rowData!=null) {
            for (String rowKey: _rowData.keySet()) {
                RowData rowData = _rowData.get(rowKey);
                FlowsheetsEntity.RowDataEntity rowDataEntity = new FlowsheetsEntity.RowDataEntity();
                if (rowData.getLastItem()!=null)
                    rowDataEntity.lastItemEntity = rowData.getLastItem().convertToItemEntity(null);
                if (rowData.getItems()!=null) {
                    rowDataEntity.itemEntities = new ArrayList<>();
                    for (String itemKey: rowData.getItems().keySet()) {
                        rowDataEntity.itemEntities.add(rowData.getItems().get(itemKey).convertToItemEntity(itemKey));
                    }
                } else {
                    // The item list is never null, even for a row without items.
                    rowDataEntity.itemEntities = new ArrayList<>();
                }
                if (rowData.getRowDef()!=null)
                    rowDataEntity.rowEntity = rowData.getRowDef().convertToRowEntity(rowKey);
                if (rowData.getSparkline()!=null)
                    rowDataEntity.sparklineEntity = rowData.getSparkline().convertToEntity();
                result.rowData.add(rowDataEntity);
            }
        }
        // The timeline list is shared by reference, not copied.
        result.timeLine = _timeLine;
        List<ColumnEntity> columnEntities = result.columns;
        // Every non-null column entity is marked loaded. This has to run after the columns are
        // built and is skipped when there are none.
        if (columnEntities!=null) {
            for(ColumnEntity ce: columnEntities) {
                if (null!=ce) ce.isLoaded = true;
            }
        }
        if (_groups!=null) {
            result.groups = new ArrayList<>();
            for (Group group: _groups) {
                result.groups.add(Group.convertToEntity(group));
            }
        }
        // A null override gives a null entity.
        result.htWtOverride = HtWtOverride.convertToEntity(_htWtOverride);
        return result;
    }

    public String getAgeContextDefs ()
    {
        return _ageContextDefs;
    }

    public String getAgeDefs ()
    {
        return _ageDefs;
    }

    public HashMap<String, String> getBolusRows ()
    {
        return _bolusRows;
    }

    @TransportProperty(local = true)
    public HashMap<String, ColumnEntity> getColumnEntities()
    {
    
        // Needs a non-null column map, or it throws NullPointerException. Entries are keyed by
        // each entity's columnKey, so when two columns share a key, the later one wins.
        HashMap<String, ColumnEntity> result = new HashMap<String, ColumnEntity>();
        for (Column column: getColumns().values()) {
            ColumnEntity columnEntity = column.convertToColumnEntity();
            result.put(columnEntity.columnKey, columnEntity);
        }
        return result;
    }

    public HashMap<String, Column> getColumns ()
    {
        return _columns;
    }

    public String getData ()
    {
        return _data;
    }

    public ArrayList<Group> getGroups ()
    {
        return _groups;
    }

    public HtWtOverride getHtWtOverride ()
    {
        return _htWtOverride;
    }

    public String getLastFiledData ()
    {
        return _lastFiledData;
    }

    public String getOverrides ()
    {
        return _overrides;
    }

    public HashMap<String, String> getPushMedRows ()
    {
        return _pushMedRows;
    }

    public String getRelContacts ()
    {
        return _relContacts;
    }

    public HashMap<String, RowData> getRowData ()
    {
        return _rowData;
    }

    public String getRowsDef ()
    {
        return _rowsDef;
    }

    public ArrayList<Date> getTimeLine ()
    {
        return _timeLine;
    }

    public String getTimeLineData ()
    {
        return _timeLineData;
    }

    public void setAgeContextDefs (String ageContextDefs)
    {
        _ageContextDefs = ageContextDefs;
    }

    public void setAgeDefs (String ageDefs)
    {
        _ageDefs = ageDefs;
    }

    public void setBolusRows (HashMap<String, String> bolusRows)
    {
        _bolusRows = bolusRows;
    }

    public void setColumns (HashMap<String, Column> columns)
    {
        _columns = columns;
    }

    public void setData (String data)
    {
        _data = data;
    }

    public void setGroups (ArrayList<Group> groups)
    {
        _groups = groups;
    }

    public void setHtWtOverride (HtWtOverride htWtOverride)
    {
        _htWtOverride = htWtOverride;
    }

    public void setLastFiledData (String lastFiledData)
    {
        _lastFiledData = lastFiledData;
    }

    public void setOverrides (String overrides)
    {
        _overrides = overrides;
    }

    public void setPushMedRows (HashMap<String, String> pushMedRows)
    {
        _pushMedRows = pushMedRows;
    }

    public void setRelContacts (String relContacts)
    {
        _relContacts = relContacts;
    }

    public void setRowData (HashMap<String, RowData> rowData)
    {
        _rowData = rowData;
    }

    public void setRowsDef (String rowsDef)
    {
        _rowsDef = rowsDef;
    }

    public void setTimeLine (ArrayList<Date> timeLine)
    {
        _timeLine = timeLine;
    }

    public void setTimeLineData (String timeLineData)
    {
        _timeLineData = timeLineData;
    }
}
