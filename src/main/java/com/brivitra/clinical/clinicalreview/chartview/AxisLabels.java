/*
 * Creates and positions numeric scale labels for a chart view and fills them with values taken
 * from one data series. The constructor builds four label lists and adds every label to the chart.
 * The lists are left and right edge labels, plus inner left and inner right labels that sit
 * halfway between edge labels. It then places all labels once, using the chart's current size.
 * Afterwards setLabelValues writes formatted values into one list per call, while clearLabelTexts
 * and removeAllLabels act on all four lists. Index 0 of every list is the lowest label on screen
 * and carries the smallest value.
 */
package com.brivitra.clinical.clinicalreview.chartview;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivitra.clinical.clinicalreview.chartview.data.ChartData;
import com.brivitra.clinical.clinicalreview.chartview.data.ChartDataProvider;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.SessionHolder;
import com.brivitra.haiku.android.util.ErrorViews;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AxisLabels
{
    /**
     * Pixel scale read once when the class is initialised; the sizes below are dp values
     * multiplied by it, so a density of 2 gives labels 80 by 40 pixels.
     */
    private final static float density = SessionHolder.getSharedState().scale;
    private final static float labelWidth = 40 * density;
    private final static float labelHeight = 20 * density;
    private final static float leftLabelX = 50 * density;
    private final static float rightLabelMargin = 26 * density;
    private final static float innerLabelOffset = 10 * density;

    /**
     * Number of edge labels per side; each inner list holds one fewer, since every inner label
     * sits in the gap between two edge labels.
     */
    private int labelCount = 0;
    private ChartView chartView;
    private ChartDataProvider dataSource;
    private ArrayList<TextView> leftLabels;
    private ArrayList<TextView> rightLabels;
    private ArrayList<TextView> innerLeftLabels;
    private ArrayList<TextView> innerRightLabels;

    public AxisLabels(ChartView chartView, int labelCount)
    {
        this.chartView = chartView;
        dataSource = chartView.getDataSource();
        // At least two labels are needed because spacing and value steps divide by labelCount - 1;
        // any smaller request falls back to five.
        if (labelCount > 1) {
            this.labelCount = labelCount;
        } else {
            this.labelCount = 5;
        }
        // Order matters: the lists must exist before views are added to the chart, and views are
        // positioned only once they are in it.
        createLabelLists();
        addAllLabels();
        layoutLabels();
    }

    private void addLabelView(TextView label)
    {
        chartView.addView(label);
    }

    private void addAllLabels()
    {
        for (TextView leftLabel : leftLabels)
            addLabelView(leftLabel);
        for (TextView rightLabel : rightLabels)
            addLabelView(rightLabel);
        for (TextView innerLeftLabel : innerLeftLabels)
            addLabelView(innerLeftLabel);
        for (TextView innerRightLabel : innerRightLabels)
            addLabelView(innerRightLabel);
    }

    private void clearLabelText(TextView label)
    {
        label.setText("");
    }

    /**
     * Builds all four lists in locals and assigns the fields at the end. Inserting at index 0
     * reverses creation order, which has no visible effect because every label is configured the
     * same way.
     */
    private void createLabelLists()
    {
        ArrayList<TextView> tempLeftLabels = new ArrayList<>(labelCount);
        ArrayList<TextView> tempRightLabels = new ArrayList<>(labelCount);
        ArrayList<TextView> tempInnerLeftLabels = new ArrayList<>((labelCount - 1));
        ArrayList<TextView> tempInnerRightLabels = new ArrayList<>((labelCount - 1));
        for (int idx = 0; idx < labelCount; ++idx) {
            TextView leftLabel = createLabel();
            tempLeftLabels.add(0, leftLabel);

            TextView rightLabel = createLabel();
            tempRightLabels.add(0, rightLabel);
        }
        for (int idx = 0; idx < (labelCount - 1); ++idx) {
            TextView innerLeftLabel = createLabel();
            tempInnerLeftLabels.add(0, innerLeftLabel);

            TextView innerRightLabel = createLabel();
            tempInnerRightLabels.add(0, innerRightLabel);
        }
        leftLabels = tempLeftLabels;
        rightLabels = tempRightLabels;
        innerLeftLabels = tempInnerLeftLabels;
        innerRightLabels = tempInnerRightLabels;
    }

    /**
     * Labels are single-line at 12 dp and end in an ellipsis when the value is wider than the
     * label.
     */
    private TextView createLabel()
    {
        TextView newLabel = new TextView(chartView.getContext());
        newLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        newLabel.setMaxLines(1);
        newLabel.setEllipsize(TextUtils.TruncateAt.END);
        return newLabel;
    }

    /**
     * Spreads the edge labels evenly between a top and bottom inset of indexOffset, with index 0
     * at the bottom. With height 400, indexOffset 20 and five labels, the interval is (400 - 40) /
     * 4 = 90, so index 0 sits at y 380 and index 4 at y 20. Inner labels move down half an
     * interval, so inner index 0 sits at 20 + 45 + 3 * 90 = 335. This runs only from the
     * constructor, so it uses the chart size at that moment.
     */
    private void layoutLabels()
    {
        double indexOffset = chartView.getIndexOffsetVertical();
        double leftRightLabelInterval = ((double) chartView.getHeight() - (indexOffset * 2.0)) / (double) (labelCount - 1);
        for (int idx = 0; idx < leftLabels.size(); ++idx) {
            TextView leftLabel = leftLabels.get(idx);
            ErrorViews.placeView(leftLabel, labelWidth, labelHeight, leftLabelX,
                indexOffset + (double) (leftLabels.size() - idx - 1) * leftRightLabelInterval);
            leftLabel.setGravity(Gravity.LEFT);
        }
        for (int idx = 0; idx < rightLabels.size(); ++idx) {
            TextView rightLabel = rightLabels.get(idx);
            // Right labels are placed a fixed margin in from the chart's right edge; inner right
            // labels move a further innerLabelOffset toward the centre.
            ErrorViews.placeView(rightLabel, labelWidth, labelHeight, chartView.getWidth() - rightLabelMargin,
                indexOffset + (double) (rightLabels.size() - idx - 1) * leftRightLabelInterval);
            rightLabel.setGravity(Gravity.RIGHT);
        }

        for (int idx = 0; idx < innerLeftLabels.size(); ++idx) {
            TextView innerLeftLabel = innerLeftLabels.get(idx);
            ErrorViews.placeView(innerLeftLabel, labelWidth, labelHeight, leftLabelX + innerLabelOffset,
                indexOffset + (leftRightLabelInterval / 2) + (double) (innerLeftLabels.size() - idx - 1) * leftRightLabelInterval);
            innerLeftLabel.setGravity(Gravity.LEFT);
        }
        for (int idx = 0; idx < innerRightLabels.size(); ++idx) {
            TextView innerRightLabel = innerRightLabels.get(idx);
            ErrorViews.placeView(innerRightLabel, labelWidth, labelHeight, chartView.getWidth() - rightLabelMargin - innerLabelOffset,
                (leftRightLabelInterval / 2) + indexOffset + (double) (innerRightLabels.size() - idx - 1) * leftRightLabelInterval);
            innerRightLabel.setGravity(Gravity.RIGHT);
        }
    }

    private void removeLabelView(TextView label)
    {
        chartView.removeView(label);
    }

    public void clearLabelTexts()
    {
        for (TextView leftLabel : leftLabels)
            clearLabelText(leftLabel);
        for (TextView rightLabel : rightLabels)
            clearLabelText(rightLabel);
        for (TextView innerLeftLabel : innerLeftLabels)
            clearLabelText(innerLeftLabel);
        for (TextView innerRightLabel : innerRightLabels)
            clearLabelText(innerRightLabel);
    }

    /**
     * Fills one label list with evenly stepped values from a series' minimum to its maximum, in
     * the given colour. ruleSide modulo 4 picks the list: 0 is left, 1 right, 2 inner right and 3
     * inner left. A negative ruleSide gives a negative remainder in Java, matches no case and
     * changes nothing.
     */
    public void setLabelValues(int ruleSide, int seriesIdx, int color, LocaleFormatting lf)
    {
        ChartData chartData = dataSource.seriesAt(seriesIdx);
        float minValue = chartData.minValue;
        float valueRange = chartData.maxValue - minValue;
        // With min 0, max 100 and five labels the step is 25, giving edge values 0, 25, 50, 75 and
        // 100 from bottom to top.
        float valueStep = valueRange / (float) (labelCount - 1);
        // The format is fixed to exactly two fraction digits before it is handed to the formatter.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);

        switch (ruleSide % 4) {
            case 0:
            case 1:
                final ArrayList<TextView> labels = ruleSide % 4 == 0 ? leftLabels : rightLabels;
                for (int labelIdx = 0; labelIdx < labels.size(); ++labelIdx) {
                    TextView label = labels.get(labelIdx);
                    label.setText(lf.formatNumberWith(minValue + (float) labelIdx * valueStep, numberFormat));
                    label.setTextColor(color);
                }
                break;
            case 2:
            case 3:
                final ArrayList<TextView> innerLabels = ruleSide % 4 == 2 ? innerRightLabels : innerLeftLabels;
                for (int labelIdx = 0; labelIdx < innerLabels.size(); ++labelIdx) {
                    TextView innerLabel = innerLabels.get(labelIdx);
                    // Inner values are offset by half a step to match their half-interval
                    // placement, so the example above gives 12.50, 37.50, 62.50 and 87.50.
                    innerLabel.setText(lf.formatNumberWith(minValue + (valueStep / 2) + (float) labelIdx * valueStep, numberFormat));
                    innerLabel.setTextColor(color);
                }
                break;
        }
    }

    /**
     * Detaches every label view from the chart; the four lists still hold the label objects
     * afterwards.
     */
    public void removeAllLabels()
    {
        for (TextView leftLabel : leftLabels)
            removeLabelView(leftLabel);
        for (TextView rightLabel : rightLabels)
            removeLabelView(rightLabel);
        for (TextView innerLeftLabel : innerLeftLabels)
            removeLabelView(innerLeftLabel);
        for (TextView innerRightLabel : innerRightLabels)
            removeLabelView(innerRightLabel);
    }
}
