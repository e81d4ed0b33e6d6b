/*
 * Keeps appended Results in order and builds two indexes as each result arrives. One is a single
 * ordered list of distinct components across all results, in first-seen order. The other is a
 * per-result map from component key to cell position. The grid asks getCell for a component and
 * result index and gets that result's cell, or null when the result lacks that component.
 */
package com.brivitra.clinical.clinicalreview.view.adapter;

import com.brivitra.clinical.clinicalreview.command.ResultComponent;
import com.brivitra.clinical.clinicalreview.command.ResultValueCell;
import com.brivitra.clinical.clinicalreview.command.Results;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores results so they can be efficiently displayed in the grid view.
 */
public class ResultsStore implements Serializable
{
    /**
     * results and cellIndexes run in parallel by result index; componentKeys and components run in
     * parallel by component index.
     */
    private final ArrayList<Results> results = new ArrayList<>();
    private final ArrayList<String> componentKeys = new ArrayList<>();
    private final ArrayList<CellIndex> cellIndexes = new ArrayList<>();
    private final ArrayList<ResultComponent> components = new ArrayList<>();


    private void appendResult(final Results result)
    {
        results.add(result);
        indexResult(result);
    }

    /**
     * A component is added only the first time its key is seen. For example, results with cells
     * [A, B] and then [B, C] give components [A, B, C].
     */
    private void indexResult(final Results result)
    {
        cellIndexes.add(new CellIndex(result));

        for (final ResultValueCell cell : result.getResultValueCells())
        {
            final String key = cell.getResultComponent().getKey();
            if (!componentKeys.contains(key))
            {
                componentKeys.add(key);
                components.add(cell.getResultComponent());
            }
        }
    }

    public void appendResults(final List<Results> newResults)
    {
        for (final Results result : newResults)
        {
            appendResult(result);
        }
    }

    public int getResultCount()
    {
        return results.size();
    }

    public List<Results> getResults()
    {
        return Collections.unmodifiableList(results);
    }

    /**
     * Continuing the example above, getCell(2, 0) is null because the first result has no C, and
     * getCell(1, 1) returns the second result's cell 0.
     */
    public ResultValueCell getCell(final int preferenceIndex, final int resultIndex)
    {
        final String key = componentKeys.get(preferenceIndex);
        final CellIndex index = cellIndexes.get(resultIndex);

        // Checking the key first keeps the indexOf exception from being raised here.
        if (!index.hasKey(key))
        {
            return null;
        }

        final int cellIndex = index.indexOf(key);
        return getResult(resultIndex).getResultValueCell(cellIndex);
    }

    public Results getResult(final int index)
    {
        return results.get(index);
    }

    public ResultComponent getComponent(final int index)
    {
        return components.get(index);
    }

    public List<ResultComponent> getComponents()
    {
        return Collections.unmodifiableList(components);
    }

    public int getComponentCount()
    {
        return componentKeys.size();
    }

    /**
     * Emptiness is judged by components, so results that contain no cells still count as empty.
     */
    public boolean isEmpty()
    {
        return componentKeys.isEmpty();
    }

    /**
     * Lookup from component key to cell position for one result, built once and read-only
     * afterwards.
     */
    private static class CellIndex implements Serializable
    {
        private final Map<String, Integer> indexByKey;

        CellIndex(final Results result)
        {
            Map<String, Integer> index = new HashMap<>();
            for (int i = 0; i < result.getResultValueCells().length; ++i)
            {
                String key = result.getResultValueCell(i).getResultComponent().getKey();
                // If a result has several cells with the same key, only the first is indexed.
                if (!index.containsKey(key))
                {
                    index.put(key, i);
                }
            }

            this.indexByKey = Collections.unmodifiableMap(index);
        }

        /**
         * Throws IllegalArgumentException for a key that is absent, so callers check hasKey first.
         */
        public int indexOf(final String key)
        {
            if (!hasKey(key))
            {
                throw new IllegalArgumentException("Key must exist in the index");
            }

            return indexByKey.get(key);
        }

        public boolean hasKey(final String key)
        {
            return indexByKey.containsKey(key);
        }
    }
}
