/*
 * Lays out clinical results as a grid: each Results object in the ResultsStore is one column, each
 * result component is one row, and a load-more column is appended while canLoadMore is true.
 * Callers append data with addResults and must then call measureColumns. That call caches
 * per-result widths, cumulative left offsets, the total width and both row-header widths.
 * columnAt, columnOffset, columnWidth, getItemView and getRowHeaderWidth read those cached values.
 * Each cell's width accounts for its flag, comment, edit-status and reference-range icons, and
 * each cell gets accessibility text from ResultFormatter.
 */
package com.brivitra.clinical.clinicalreview.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivitra.clinical.clinicalreview.command.ResultComponent;
import com.brivitra.clinical.clinicalreview.command.ResultValueCell;
import com.brivitra.clinical.clinicalreview.command.Results;
import com.brivitra.clinical.clinicalreview.gridview.GridAdapter;
import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;

import app.clinical.review.list.DimenIds;
import app.clinical.reviewlist.IconIds;
import app.clinical.reviewlist.LayoutIds;
import app.clinical.reviewlist.ResultFormatter;
import app.clinical.reviewlist.ResultsIds;
import app.clinical.reviewlist.ResultsStrings;

import java.util.ArrayList;
import java.util.List;

public class ResultsGridAdapter extends GridAdapter
{
    /**
     * Pixel sizes are computed once, when the class loads, from the shared session scale. At scale
     * 2.0, for example, BASE_WIDTH is 48 and MAX_COLUMN_WIDTH is 600; a later change to the scale
     * is not picked up.
     */
    private static final int COMPACT_BASE_WIDTH = (int) (18 * SessionHolder.getSharedState().scale);
    private static final int BASE_WIDTH = (int) (24 * SessionHolder.getSharedState().scale);
    private static final int FLAG_ICON_WIDTH = BASE_WIDTH;
    private static final int TITLE_PADDING = (int) (8 * SessionHolder.getSharedState().scale);
    private static final int HEADER_HEIGHT = (int) (40 * SessionHolder.getSharedState().scale);
    /**
     * Row height, corner width and the width of the load-more column all equal HEADER_HEIGHT, so
     * that extra column is made of square cells.
     */
    private static final int DEFAULT_ROW_HEIGHT = HEADER_HEIGHT;
    private static final int CORNER_WIDTH = DEFAULT_ROW_HEIGHT;
    private static final int MIN_COLUMN_WIDTH = (int) (80 * SessionHolder.getSharedState().scale);
    private static final int MAX_COLUMN_WIDTH = (int) (300 * SessionHolder.getSharedState().scale);
    private static final int DEFAULT_TITLE_WIDTH = (int) (60 * SessionHolder.getSharedState().scale);
    private static final int MAX_TITLE_WIDTH = (int) (85 * SessionHolder.getSharedState().scale);
    private static final int MARGIN = (int) (4 * SessionHolder.getSharedState().scale);
    private static final int MAX_FLAG_WIDTH = (int)(105 * SessionHolder.getSharedState().scale);
    /**
     * Passed to ResultFormatter.buildResultText when building each cell's accessible text.
     */
    private final boolean highlightAbnormal;
    /**
     * Selects the smaller base padding and the compact cell layout.
     */
    private final boolean compact;
    private final ResultsStore store;
    private String label;
    /**
     * Per-result widths and left offsets, rebuilt by measureColumns. They stay null until it first
     * runs, so columnWidth and getItemView depend on it having run.
     */
    private ArrayList<Integer> columnWidths;
    private ArrayList<Integer> columnOffsets;
    /**
     * Sum of the measured result columns only; getTotalWidth adds the load-more column on top of
     * this.
     */
    private int totalWidth;
    private int componentTitleWidth;
    private int alternativeTitleWidth;
    /**
     * Once true, canLoadMore is false, and the load-more header and column are dropped.
     */
    private boolean reachedEnd;

    public ResultsGridAdapter(final boolean highlightAbnormal, final boolean compact)
    {
        // Starts with an empty store and assumes more results can still be fetched.
        this(new ResultsStore(), false, highlightAbnormal, compact);
    }

    public ResultsGridAdapter(final ResultsStore store,
                              final boolean reachedEnd,
                              final boolean highlightAbnormal,
                              final boolean compact)
    {
        this.reachedEnd = reachedEnd;
        this.store = store;
        this.label = "";
        this.highlightAbnormal = highlightAbnormal;
        this.compact = compact;
    }

    /**
     * Adds up horizontal space a cell needs besides its value text: a base width, plus one icon
     * width each for a visible flag, a display comment and an edit status. At scale 1 and
     * non-compact, a flagged cell with a comment needs 24 + 24 + 24 = 72.
     */
    private int measureCellPadding(final Context context, final ResultValueCell cell, final boolean displayReferenceRange)
    {
        int result = compact? COMPACT_BASE_WIDTH : BASE_WIDTH;
        if (!cell.getHideFlagIcon() &&
            ResultFormatter.getFlagLabelRes(cell.getFlagFromCategoryValue()) != 0)
        {
            result += FLAG_ICON_WIDTH;
        }

        if (cell.hasDisplayComment())
        {
            result += FLAG_ICON_WIDTH;
        }

        if (cell.hasEditStatus())
        {
            result += FLAG_ICON_WIDTH;
        }

        // The range marker is measured only when the reference range itself is not shown next to
        // the value.
        if (!displayReferenceRange && cell.referenceRangeDiffers())
        {
            int symbolSize = context.getResources().getDimensionPixelSize(DimenIds.font_header2);
            result += measureTextWidth(context.getString(ResultsStrings.icon_symbol_rangesabnormalvalue), symbolSize, false);
        }

        return result;
    }

    /**
     * Builds a fresh TextPaint on every call and rounds the measured width up, so text is never
     * given less than its measured width.
     */
    private static int measureTextWidth(final String text, final int fontSize, final boolean bold)
    {
        final TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);
        if (bold)
        {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        return (int)Math.ceil(paint.measureText(text));
    }

    @Override
    public int columnAt(int x)
    {
        // Negative positions map to the first column.
        if (x < 0)
        {
            return 0;
        }

        // Returns the column just before the first offset that lies past x. With widths [100,
        // 120], offsets are [0, 100]; the load-more column, if present, starts at 220. So x = 150
        // gives column 1. Past every offset, the last column is returned.
        for (int column = 0; column < this.getColumnCount(); ++column)
        {
            if (x < this.columnOffset(column))
            {
                return column - 1;
            }
        }

        return this.getColumnCount() - 1;
    }

    @Override
    public int getHeaderHeight()
    {
        return HEADER_HEIGHT;
    }

    @Override
    public View getHeaderView(int column, View convertView, ViewGroup parent)
    {
        final Context context = parent.getContext();
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.grid_header, parent, false);
        }

        convertView.setOnLongClickListener(null);

        final TextView headerTitleView = (TextView)convertView.findViewById(ResultsIds.title);
        headerTitleView.setGravity(Gravity.CENTER);

        // Columns past the last result can only be the load-more column.
        if (column >= store.getResultCount())
        {
            // Extra column shown while more results can be loaded
            if (canLoadMore())
            {
                headerTitleView.setText(ResultsStrings.load_more);
                AccessibilityUtils.setAccessibleText(convertView, "");
            }
            else
            {
                // With no load-more column to show, no header view is returned.
                convertView = null;
            }
        }
        else
        {
            final Results result = store.getResult(column);

            headerTitleView.setText(result.getResultTitleSmartDate());

            // The tooltip, made of the date label and description plus any specimens, becomes the
            // header's accessible text; the visible title is the short smart date.
            final TooltipStringBuilder builder = new TooltipStringBuilder();
            builder.appendLabeled(result.getDateLabel(), result.getDateToolTipDescription());

            if (result.hasSpecimens())
            {
                ResultFormatter.appendSpecimens(result.getSpecimens(), builder, context);
            }

            AccessibilityUtils.setAccessibleText(convertView, builder);
        }

        return convertView;
    }

    @Override
    public int columnOffset(int column)
    {
        // Before measureColumns has produced any data, every offset reads as 0.
        if (this.columnOffsets == null ||
            this.columnWidths == null ||
            this.columnOffsets.isEmpty() ||
            this.columnWidths.isEmpty())
        {
            return 0;
        }

        // Any column past the measured ones, such as the load-more column, starts at the right
        // edge of the last measured column.
        if (column >= this.columnOffsets.size())
        {
            return this.columnOffsets.get(this.columnOffsets.size() - 1) +
                   this.columnWidths.get(this.columnWidths.size() - 1);
        }

        return this.columnOffsets.get(column);
    }

    @Override
    public int columnWidth(int column)
    {
        // Columns past the measured results, such as load-more, are square, HEADER_HEIGHT wide.
        if (column >= columnWidths.size())
        {
            return DEFAULT_ROW_HEIGHT;
        }

        return columnWidths.get(column);
    }

    @Override
    public View getItemView(int col, int row, View convertView, ViewGroup parent)
    {
        final Context context = parent.getContext();
        final int fontSize = context.getResources().getDimensionPixelSize(DimenIds.font_header2);

        if (convertView == null)
        {
            final int layoutId = compact? LayoutIds.grid_cell_compact : LayoutIds.grid_cell;
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }

        convertView.setOnLongClickListener(null);

        // The first result is drawn with its own background and, below, with bold flag text,
        // matching the bold measuring in measureColumns.
        boolean isFirstRow = row == 0;

        int backgroundId = isFirstRow ? IconIds.cell_background_first :IconIds.cell_background;
        convertView.setBackgroundResource(backgroundId);
        final ResultCellView cellView = (ResultCellView)convertView.findViewById(ResultsIds.result_cell);
        final ProgressBar cellProgressBar = (ProgressBar) convertView.findViewById(ResultsIds.progress_bar);

        // Here row indexes the result and col the component, following getCell's argument order
        // and the per-result columnWidths. A row equal to the result count is the load-more
        // column: only its first cell shows a spinner.
        if (row == store.getResultCount())
        {
            cellView.setVisibility((col == 0) ? View.GONE : View.VISIBLE);
            cellProgressBar.setVisibility((col == 0) ? View.VISIBLE : View.GONE);
            return convertView;
        }

        final ResultValueCell cell = store.getCell(col, row);

        // A null cell means this result has no value for the component, so the cell is left blank.
        if (cell == null)
        {
           cellView.setVisibility(View.GONE);
           cellProgressBar.setVisibility(View.GONE);
        }
        else
        {
            cellView.setVisibility(View.VISIBLE);
            cellProgressBar.setVisibility(View.GONE);
            // Width left for the text is the column width minus the icon padding plus MARGIN. For
            // example, a 120 column with 48 padding at scale 1 gives 76; a 20-pixel flag
            // abbreviation then leaves 56 for the value.
            final int columnWidth = columnWidths.get(row) - measureCellPadding(context, cell, !compact) + MARGIN;
            // Flag text is capped at MAX_FLAG_WIDTH so that a long custom label cannot crowd out
            // the value.
            final int flagSpace = Math.min(measureTextWidth(cell.getFlag().getAbbreviation(), fontSize, isFirstRow), MAX_FLAG_WIDTH);

            cellView.bind(cell, isFirstRow, columnWidth - flagSpace, flagSpace);

            CharSequence resultText = ResultFormatter.buildResultText(context, getStore().getResult(row), cell, highlightAbnormal, compact);
            AccessibilityUtils.setAccessibleText(convertView, resultText);
            convertView.setDrawingCacheEnabled(true);
        }

        return convertView;
    }

    @Override
    public int getRowCount()
    {
        return store.getComponentCount();
    }

    @Override
    public View getRowHeaderView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.grid_header, parent, false);
        }

        convertView.setBackgroundResource(IconIds.row_header_background);

        final TextView headerTitleView = (TextView)convertView.findViewById(ResultsIds.title);
        final ResultComponent component = store.getComponent(position);
        // Which title is shown depends on toggled, and getRowHeaderWidth uses the same flag to
        // pick the matching measured width.
        headerTitleView.setText(toggled ? component.getComponentTitle() : component.getAlternativeTitle());

        return convertView;
    }

    @Override
    public int getRowHeaderWidth()
    {
        return toggled? componentTitleWidth : alternativeTitleWidth;
    }

    @Override
    public int getRowHeight()
    {
        return CORNER_WIDTH;
    }

    @Override
    public int getTotalWidth()
    {
        // Adds one square column of HEADER_HEIGHT for load-more, matching columnWidth for that
        // column.
        return canLoadMore() ? totalWidth + DEFAULT_ROW_HEIGHT : totalWidth;
    }

    public void addResults(final List<Results> results)
    {
        store.appendResults(results);
    }

    public int getColumnCount()
    {
        // The extra column is counted only while more results can be loaded.
        return canLoadMore() ? store.getResultCount() + 1 : store.getResultCount();
    }

    public String getLabel()
    {
        return label;
    }

    public ResultsStore getStore()
    {
        return store;
    }

    public boolean isReachedEnd()
    {
        return reachedEnd;
    }

    public boolean canLoadMore()
    {
        // Loading stops once the end is reached or the store holds 100 results.
        return !isReachedEnd() && store.getResultCount() < 100;
    }

    public boolean isStoreEmpty()
    {
        return store.isEmpty();
    }

    public void setReachedEnd()
    {
        reachedEnd = true;
    }

    /**
     * Must run after results are appended and before layout, because addResults does not
     * re-measure. Bold text is used for the first result, as in getItemView.
     */
    public void measureColumns(final Context context)
    {
        final int columnCount = store.getResultCount();
        final int fontSize = context.getResources().getDimensionPixelSize(DimenIds.font_header2);

        columnWidths = new ArrayList<>(columnCount);
        columnOffsets = new ArrayList<>(columnCount);

        totalWidth = 0;
        for (int i = 0; i < columnCount; ++i)
        {
            // Each column starts at MIN_COLUMN_WIDTH and grows to fit its widest non-null value,
            // including icon padding, the range marker and any custom flag label.
            int columnWidth = MIN_COLUMN_WIDTH;

            for (ResultValueCell cell: store.getResult(i).getResultValueCells())
            {
                final String cellValue = cell.getDisplayValue();
                if (cellValue == null)
                {
                    continue;
                }

                int cellWidth = measureTextWidth(cellValue, fontSize, i == 0) +
                                measureCellPadding(context, cell, false);

                if (cell.hasCustomFlagLabel())
                {
                    cellWidth += measureTextWidth(cell.getFlag().getAbbreviation().trim(), fontSize, i == 0);
                }

                if (cellWidth > columnWidth)
                {
                    columnWidth = cellWidth;
                }

                // Once a column reaches MAX_COLUMN_WIDTH it is clamped, and its remaining cells
                // are skipped because no cell can widen it further.
                if (columnWidth > MAX_COLUMN_WIDTH)
                {
                    columnWidth = MAX_COLUMN_WIDTH;
                    break;
                }
            }

            columnWidths.add(columnWidth);
            // Each offset is the running total before this column is added. Widths [80, 150] give
            // offsets [0, 80] and a total of 230.
            columnOffsets.add(totalWidth);
            totalWidth += columnWidth;
        }

        // Title widths start at their floors (component 80 and alternative 60 at scale 1) and grow
        // to the widest bold title plus TITLE_PADDING; empty titles are ignored.
        componentTitleWidth = MIN_COLUMN_WIDTH;
        alternativeTitleWidth = DEFAULT_TITLE_WIDTH;

        for (ResultComponent component : getStore().getComponents())
        {
            String componentTitle = component.getComponentTitle();
            String alternativeTitle = component.getAlternativeTitle();

            if (!TextUtils.isEmpty(componentTitle))
            {
                int stringWidth = measureTextWidth(componentTitle, fontSize, true) + TITLE_PADDING;
                if (stringWidth > componentTitleWidth)
                {
                    componentTitleWidth = stringWidth;
                }
            }

            if (!TextUtils.isEmpty(alternativeTitle))
            {
                int stringWidth = measureTextWidth(alternativeTitle, fontSize, true) + TITLE_PADDING;
                if (stringWidth > alternativeTitleWidth)
                {
                    alternativeTitleWidth = stringWidth;
                }
            }
        }

        // Component titles are capped at the column maximum and alternative titles at the smaller
        // MAX_TITLE_WIDTH.
        if (componentTitleWidth > MAX_COLUMN_WIDTH)
        {
            componentTitleWidth = MAX_COLUMN_WIDTH;
        }

        if (alternativeTitleWidth > MAX_TITLE_WIDTH)
        {
            alternativeTitleWidth = MAX_TITLE_WIDTH;
        }
    }

    public void setLabel(final String label)
    {
        this.label = label;
    }
}
