/*
 * One age-range row of an override table with its unit. It converts to and from
 * OverrideTableRowEntity, moving between two UnitFormat types through their integer value, and it
 * can be cloned.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.resources.flowsheets.OverrideTableRowEntity;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@TransportService(transportName = "FSOverrideTableRow")
public class OverrideTableRow implements Serializable, Cloneable
{
    private UnitFormat _units;

    private double _ageEnd;

    private double _ageStart;

    public static OverrideTableRow convertFromEntity(OverrideTableRowEntity overrideTableRowEntity) {
        OverrideTableRow result = new com.brivitra.clinical.model.flowsheets.OverrideTableRow();
        result._ageEnd = overrideTableRowEntity.ageEnd;
        result._ageStart = overrideTableRowEntity.ageStart;
        // Null units in the entity stay null here.
        if (overrideTableRowEntity.units!=null) result._units = UnitFormat.fromValue(overrideTableRowEntity.units.getValue()); 
        return result;
    }

    /**
     * A null list gives an empty list, never null.
     */
    public static List<OverrideTableRowEntity> convertToEntity(List<OverrideTableRow> overrides) {
        List<OverrideTableRowEntity> result = new ArrayList<OverrideTableRowEntity>();
        if (overrides!=null) {
            for(OverrideTableRow row: overrides) {
                OverrideTableRowEntity entity = new OverrideTableRowEntity();
                // Units must be non-null here, unlike in convertFromEntity.
                entity.units = com.brivitra.haiku.resources.flowsheets.UnitFormat.fromValue(row._units.getValue());
                entity.ageStart = row._ageStart;
                entity.ageEnd = row._ageEnd;
                result.add(entity);
            }
        }
        return result;
    }

    @Override
    protected Object clone() {
        // Fields are copied directly, so the units object is shared with the copy.
        OverrideTableRow result = new OverrideTableRow();
        result.setUnits(_units);
        result.setAgeEnd(_ageEnd);
        result.setAgeStart(_ageStart);
        return result;
    }

    public double getAgeEnd ()
    {
        return _ageEnd;
    }

    public double getAgeStart ()
    {
        return _ageStart;
    }

    public UnitFormat getUnits ()
    {
        return _units;
    }

    public void setAgeEnd (double ageEnd)
    {
        _ageEnd = ageEnd;
    }

    public void setAgeStart (double ageStart)
    {
        _ageStart = ageStart;
    }

    public void setUnits (UnitFormat units)
    {
        _units = units;
    }
}
