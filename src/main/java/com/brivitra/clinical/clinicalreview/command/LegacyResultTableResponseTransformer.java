/*
 * Rebuilds a results table response from a flat map of strings keyed by column. copyTo reads the
 * column count and offset, parses the title column into row components, then parses each numbered
 * data column into a Results whose value cells point at those components by row. Rows are split on
 * newlines and fields on carets or tabs. An escaped caret is first swapped for a placeholder
 * character so that splitting passes over it, and getPiece turns the placeholder back into a
 * caret.
 */
package com.brivitra.clinical.clinicalreview.command;

import android.text.TextUtils;

import app.command.TransportProperty;
import app.command.TransportService;

import com.brivitra.core.GenericCategory;
import com.brivitra.util.Copyable2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Converts the legacy results table transport format into a {@link GetResultsTable.Response}.
 */
@TransportService
@Deprecated
public final class LegacyResultTableResponseTransformer implements Serializable, Copyable2<GetResultsTable.Response>
{
    private static final String COUNT = "numberOfCols";
    private static final String LAST_INSTANCE = "lastInst";
    private static final String TITLE_COLUMN = "titleCol";
    /**
     * Data columns are looked up as this prefix plus a 1-based number, such as dataCol1.
     */
    private static final String FMT_DATA_COL = "dataCol";
    /**
     * Placeholder that holds escaped carets between primaryUnescape and secondaryUnescape.
     */
    private static final String CHAR_6 = Character.toString((char) 6);

    private HashMap<String, String> _results;

    private ResultComponent[] getComponents(String[] rows) {
        ArrayList<ResultComponent> components = new ArrayList<ResultComponent>();
        // Row 0 is skipped as a header, so keys start at 1: the second title row gets key "1".
        for (int i = 1; i < rows.length; ++i) {
            String[] data = rows[i].split("\\^");
            ResultComponent component = new ResultComponent();
            component.setAlternativeTitle(getPiece(data, 0));
            component.setComponentTitle(getPiece(data, 1));
            component.setKey(Integer.toString(i));
            // no ComponentID
            components.add(component);
        }
        return components.toArray(new ResultComponent[components.size()]);
    }

    private String getPiece(String[] data, int index) {
        return getPiece(data, index, true);
    }

    private Results getResultsColumn(String resultColumn, ResultComponent[] components) {
        Results results = new Results();
        // Split rows
        String[] rows = resultColumn.split("\n");
        // First row is special
        String[] title = rows[0].split("\\^");
        results.setResultTitleSmartDate(getPiece(title, 0));
        results.setAlternativeTitle(getPiece(title, 1));
        results.setDateLabel(getPiece(title, 2));
        results.setDateToolTip(getPiece(title, 3));
        results.setDateToolTipDescription(getPiece(title, 4));
        // Remaining rows are result value cells
        ArrayList<ResultValueCell> cells = new ArrayList<ResultValueCell>();
        ArrayList<Specimen> specimens = new ArrayList<Specimen>();
        for (int i = 1; i < rows.length; ++i) {
            // Tab-separated fields; the -1 limit keeps trailing empty fields so that each index
            // stays at its position.
            String[] data = rows[i].split("\\x09", -1);
            ResultValueCell cell = new ResultValueCell();
            // Only the first caret piece of field 0 becomes the display value.
            String[] fields = data[0].split("\\^");
            cell.setDisplayValue(getPiece(fields, 0));
            // The comment is the only field taken without trimming.
            cell.setDisplayComment(getPiece(data, 2, false));
            cell.setReferenceRange(getPiece(data, 3));
            cell.setStatus(new GenericCategory(getPiece(data, 4), "", ""));
            // Data row i uses the component built from title row i, which sits at index i - 1
            // because getComponents skips the header row.
            cell.setResultComponent(components[i - 1]);
            cell.setResultAgency(getPiece(data, 7));
            cell.setToolTip(getPiece(data, 9));
            cell.setUnits(getPiece(data, 10));
            // True only when field 11 is exactly "1"; an empty, missing or different value gives
            // false.
            cell.setReferenceRangeDiffers(!TextUtils.isEmpty(getPiece(data, 11)) && getPiece(data, 11).equals("1"));
            cell.setFlag(new GenericCategory(getPiece(data, 1), getPiece(data, 8), getPiece(data, 8)));
            cells.add(cell);
            // Only the first cell supplies the specimen
            if (specimens.isEmpty()) {
                Specimen specimen = new Specimen();
                specimen.setSpecimenSource(getPiece(data, 5));
                specimen.setSpecimenType(getPiece(data, 6));
                specimens.add(specimen);
            }
        }
        results.setSpecimens(specimens.toArray(new Specimen[specimens.size()]));
        results.setResultValueCells(cells.toArray(new ResultValueCell[cells.size()]));
        return results;
    }

    private static String primaryUnescape(String s) {
        // Example: "a&#^;b^c" becomes "a", the placeholder, then "b^c". This splits on carets into
        // two pieces, and secondaryUnescape later gives "a^b" and "c".
        return s.replace("&#^;", CHAR_6);
    }

    private static String secondaryUnescape(String s) {
        return s.replace(CHAR_6, "^");
    }

    @TransportProperty(transportName = "resultsTable")
    public void setResults(HashMap<String, String> results) {
        _results = results;
    }

    private static String getPiece(String[] data, int index, boolean trim) {
        // A missing index yields an empty string instead of throwing, so short rows leave later
        // properties empty; trimming happens before the placeholder is turned back into a caret.
        if (data.length > index) {
            return secondaryUnescape(trim ? data[index].trim() : data[index]);
        }
        return "";
    }

    @Override
    public void copyTo(GetResultsTable.Response target) {
        // Get the number of columns to be processed
        String resultCount = _results.get(COUNT);
        // A missing or empty count means no data columns are read; for example, "2" reads dataCol1
        // and dataCol2.
        int count = !TextUtils.isEmpty(resultCount) ? Integer.parseInt(resultCount) : 0;
        // Get offset if any
        String offset = _results.get(LAST_INSTANCE);
        if (TextUtils.isEmpty(offset)) {
            target.setOffset(0L);
        } else {
            target.setOffset(Long.parseLong(offset));
        }
        // Components
        String rawTitle = primaryUnescape(_results.get(TITLE_COLUMN));
        String[] rawResults = rawTitle.split("\n");
        ResultComponent[] components = getComponents(rawResults);
        // Results
        ArrayList<Results> resultsList = new ArrayList<Results>();
        for (int i = 1; i <= count; ++i) {
            String rawCells = primaryUnescape(_results.get(FMT_DATA_COL + Integer.toString(i)));
            resultsList.add(getResultsColumn(rawCells, components));
        }
        target.setResults(resultsList.toArray(new Results[resultsList.size()]));
    }

    @Override
    public void copyFrom(GetResultsTable.Response source) {
    }
}
