/*
 * Mirrors the resource-layer UnitFormat enum constant by constant, with each model constant
 * wrapping the entity constant of the same name. Its integer value and its metric and small-unit
 * flags are all read from the wrapped entity constant, so the two enums cannot drift apart in
 * meaning.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

public enum UnitFormat implements ValueHolder<Integer>, Serializable
{
    None(com.brivitra.haiku.resources.flowsheets.UnitFormat.None),
    English(com.brivitra.haiku.resources.flowsheets.UnitFormat.English),
    Metric(com.brivitra.haiku.resources.flowsheets.UnitFormat.Metric),
    EnglishMetric(com.brivitra.haiku.resources.flowsheets.UnitFormat.EnglishMetric),
    MetricEnglish(com.brivitra.haiku.resources.flowsheets.UnitFormat.MetricEnglish),
    EnglishSmall(com.brivitra.haiku.resources.flowsheets.UnitFormat.EnglishSmall),
    MetricSmall(com.brivitra.haiku.resources.flowsheets.UnitFormat.MetricSmall),
    EnglishSmallMetricSmall(com.brivitra.haiku.resources.flowsheets.UnitFormat.EnglishSmallMetricSmall),
    MetricSmallEnglishSmall(com.brivitra.haiku.resources.flowsheets.UnitFormat.MetricSmallEnglishSmall),
    EnglishMetricSmall(com.brivitra.haiku.resources.flowsheets.UnitFormat.EnglishMetricSmall),
    EnglishSmallMetric(com.brivitra.haiku.resources.flowsheets.UnitFormat.EnglishSmallMetric),
    MetricEnglishSmall(com.brivitra.haiku.resources.flowsheets.UnitFormat.MetricEnglishSmall),
    MetricSmallEnglish(com.brivitra.haiku.resources.flowsheets.UnitFormat.MetricSmallEnglish);

    private final com.brivitra.haiku.resources.flowsheets.UnitFormat _entityUnitFormat;


    private UnitFormat(com.brivitra.haiku.resources.flowsheets.UnitFormat unitFormat)
    {
        _entityUnitFormat = unitFormat;
    }

    /**
     * Gets the enum that has this value.
     */
    public static UnitFormat fromValue(int value)
    {
        // Scans every constant and compares the wrapped entity value, returning the first match; a
        // value with no match gives null rather than an exception, so callers must check the
        // result.
        for (UnitFormat ent : UnitFormat.values())
            if (ent.getValue().intValue()==value)
                return ent;

        //Enum not found.
        return null;
    }

    /**
     * Gets the entity unit format value that is equivalent to this value.
     */
    public com.brivitra.haiku.resources.flowsheets.UnitFormat entityFormat()
    {
        // Use this when handing the format to entity-layer code, which expects the resource enum
        // rather than this one.
        return _entityUnitFormat;
    }

    /**
     * Gets whether or not this is metric.
     */
    public boolean isMetric()
    {
        return _entityUnitFormat.isMetric();
    }

    /**
     * Gets whether or not this is with small units.
     */
    public boolean isSmall()
    {
        return _entityUnitFormat.isSmall();
    }

    @Override
    public Integer getValue()
    {
        // The integer comes from the wrapped constant, and it is the value that fromValue matches
        // against.
        return _entityUnitFormat.getValue();
    }
}
