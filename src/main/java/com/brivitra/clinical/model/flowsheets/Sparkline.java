/*
 * Parses a compact text encoding of a multi-line sparkline into numeric tuples, each holding one
 * x-value followed by one y-value per line, and derives its bounds. The instance path, through the
 * constructor and setters, stores results in fields. The static path does the same parsing into a
 * SparklineEntity and also fills its x-range and average gap. convertToEntity links the two by
 * re-parsing this instance's text into a new entity.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.resources.flowsheets.SparklineEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Sparkline implements Serializable
{
    private int _numberOfLines = 0;
    private int _numberOfPoints = 0;
    /**
     * Starts at the extremes so the first parsed y-value replaces both; negative MAX_VALUE is used
     * because Double.MIN_VALUE is the smallest positive double, not the most negative.
     */
    private double _smallestYValue = java.lang.Double.MAX_VALUE;
    private double _largestYValue = -java.lang.Double.MAX_VALUE;
    private Date _startTime;
    private String _compactData;
    private List<List<Double>> _data;
    private List<Double> _warningMins;
    private List<Double> _warningMaxes;
    private boolean _hasSufficientData;

    public Sparkline(Date startTime, String compactData)
    {
        _startTime = startTime;
        _compactData = compactData;

        parseData();
    }

    /**
     * Calculates the properties for the sparkline in the given entity.
     */
    public static void calculateSparklineProperties(SparklineEntity sparklineEntity)
    {
        // Leaves the entity untouched when it or either input is null, so its derived fields keep
        // whatever values they already had.
        if (sparklineEntity != null && sparklineEntity.compactData != null && sparklineEntity.startTime != null)
            parseData(sparklineEntity);
    }

    private void parseData()
    {
        _smallestYValue = java.lang.Double.MAX_VALUE;
        _largestYValue = -java.lang.Double.MAX_VALUE;
        _data = new ArrayList<>();
        int tupleLength = 0;

        // Tuples are separated by commas, each written as slash-joined y-values, a pipe, then an
        // offset. With start number S, "5/7|10,6/8|0" gives [S-10, 5, 7] and [S, 6, 8], two lines
        // and two points, with y ranging from 5 to 8. A tuple with no pipe throws
        // ArrayIndexOutOfBoundsException, and any non-numeric part throws NumberFormatException.
        String[] tuples = _compactData.split(",");
        for (String tuple : tuples)
        {
            List<Double> dblTuple = new ArrayList<>();
            String[] values = tuple.split("\\|");

            //Add the X-value
            Calendar calStartTime = Calendar.getInstance();
            calStartTime.setTime(_startTime);

            // The start time becomes a number by parsing the formatter's text as a double; each
            // tuple's x is that number minus its offset, so a larger offset gives a smaller x.
            double startTime = Double.parseDouble(LocalizedFormatter2.formatCalendar(calStartTime));
            double dblOffSet = Double.parseDouble(values[1]);
            dblTuple.add(startTime - dblOffSet);

            //Add the Y-values
            String[] yValues = values[0].split("/");
            for (String yValue : yValues)
            {
                double dblValue = Double.parseDouble(yValue);
                _largestYValue = Math.max(_largestYValue, dblValue);
                _smallestYValue = Math.min(_smallestYValue, dblValue);

                dblTuple.add(dblValue);
            }

            // The first tuple fixes the expected y-count; any later tuple with a different count
            // throws IllegalArgumentException, so all tuples share one width.
            if (yValues.length != tupleLength)
            {
                //This is the first tuple! We don't have a length yet.  (Let's save it.)
                if (tupleLength == 0)
                    tupleLength = yValues.length;
                else
                    throw new IllegalArgumentException("All tuples do not have the same number of y-values!!!");
            }

            _data.add(dblTuple);
        }

        _numberOfLines = tupleLength;
        _numberOfPoints = _data.size();

        setSufficientData();
    }

    private static void setAverageGap(SparklineEntity sparklineEntity)
    {
        double gapDiff = sparklineEntity.data.get(0).get(0);
        gapDiff = sparklineEntity.data.get(sparklineEntity.data.size() - 1).get(0) - gapDiff;
        sparklineEntity.averageGap = gapDiff / (sparklineEntity.data.size() - 1);
    }

    private static void setLargestXValue(SparklineEntity sparklineEntity)
    {
        if (sparklineEntity.data != null)
            sparklineEntity.largestXValue = sparklineEntity.data.get(sparklineEntity.data.size() - 1).get(0);
        else
            throw new IllegalStateException("Must set data first before calculating sparkline properties");
    }

    private static void setSmallextXValue(SparklineEntity sparklineEntity)
    {
        if (sparklineEntity.data != null)
            sparklineEntity.smallestXValue = sparklineEntity.data.get(0).get(0);
        else
            throw new IllegalStateException("Must set data first before calculating sparkline properties");
    }


    private void setSufficientData()
    {
        // Drawing needs at least two points and one line, so a single tuple or no y-values marks
        // the sparkline insufficient.
        _hasSufficientData = (getNumberOfPoints() < 2 || getNumberOfLines() < 1) ? false : true;
    }

    /**
     * Converts this sparkline to a SparklineEntity.
     */
    public SparklineEntity convertToEntity()
    {
        SparklineEntity sparklineEntity = new SparklineEntity();
        sparklineEntity.compactData = _compactData;
        sparklineEntity.startTime = _startTime;
        // Derived values are recomputed from the text rather than copied from this instance's
        // parsed data, and the warning bounds are not carried over.
        calculateSparklineProperties(sparklineEntity);

        return sparklineEntity;
    }

    /**
     * Gets the average gap between the x-values of the first and last tuples.
     */
    public double getAverageGap()
    {
        // Spreads the x-distance between the first and last tuple over the gaps between them: in
        // the example, (S - (S-10)) / (2 - 1) = 10. With one tuple this is 0.0 / 0, which gives
        // NaN.
        double gapDiff = _data.get(0).get(0);
        gapDiff = _data.get(_data.size() - 1).get(0) - gapDiff;

        return gapDiff / (_data.size() - 1);
    }

    public String getCompactData()
    {
        return _compactData;
    }
    public double getLargestXValue()
    {
        // Takes the last tuple's x, which is the largest only when the text lists tuples in
        // ascending x order; 0 is returned when no data has been parsed.
        return (_data != null) ? _data.get(_data.size() - 1).get(0) : 0;
    }

    public double getLargestYValue()
    {
        return _largestYValue;
    }

    public int getNumberOfLines()
    {
        return _numberOfLines;
    }

    public int getNumberOfPoints()
    {
        return _numberOfPoints;
    }

    public double getSmallestYValue()
    {
        return _smallestYValue;
    }

    public double getSmallextXValue()
    {
        return (_data != null) ? _data.get(0).get(0) : 0;
    }

    public Date getStartTime()
    {
        return _startTime;
    }

    public double getStartTimeAsMInstant()
    {
        Calendar calStartTime = Calendar.getInstance();
        calStartTime.setTime(_startTime);

        return Double.parseDouble(LocalizedFormatter2.formatCalendar(calStartTime));
    }

    public List<Double> getTuple(int index)
    {
        // Element 0 of the returned list is the x-value, and elements 1 onward are the y-values,
        // one per line.
        return _data.get(index);
    }

    public double getWarningMax(int index)
    {
        // The warning lists stay null until setWarningMinsAndMaxes is called, so reading a bound
        // before then throws NullPointerException.
        return _warningMaxes.get(index);
    }

    public double getWarningMin(int index)
    {
        return _warningMins.get(index);
    }

    public boolean hasSufficientData()
    {
        return _hasSufficientData;
    }

    public void setCompactData(String compactData)
    {
        _compactData = compactData;

        // Re-parses only when the start time is also known, because every x-value depends on it.
        if (_startTime != null)
            parseData();
    }

    public void setStartTime(Date startTime)
    {
        _startTime = startTime;

        if (_compactData != null)
            parseData();
    }

    public void setWarningMinsAndMaxes(List<Double> warningMins, List<Double> warningMaxes)
    {
        // Only the two list sizes are checked against each other, not against the number of lines;
        // the lists are stored as passed, so later changes to them show here.
        if (warningMins.size() != warningMaxes.size())
            throw new IllegalArgumentException("warning mins and maxes must have the same number of elements");

        _warningMins = warningMins;
        _warningMaxes = warningMaxes;
    }

    private static void setSufficientData(SparklineEntity sparklineEntity)
    {
        sparklineEntity.hasSufficientData = (sparklineEntity.numberOfPoints < 2 || sparklineEntity.numberOfLines < 1) ? false : true;
    }

    public static void setWarningMinsAndMaxes(SparklineEntity sparklineEntity, List<Double> warningMins, List<Double> warningMaxes)
    {
        if (warningMins.size() != warningMaxes.size())
            throw new IllegalArgumentException("warning mins and maxes must have the same number of elements");

        sparklineEntity.warningMins = warningMins;
        sparklineEntity.warningMaxes = warningMaxes;
    }

    private static void parseData(SparklineEntity sparklineEntity)
    {
        // Resets the counts and y-bounds before parsing so that values from an earlier call on the
        // same entity do not carry into the new bounds.
        sparklineEntity.numberOfLines = 0;
        sparklineEntity.numberOfPoints = 0;
        sparklineEntity.smallestYValue = java.lang.Double.MAX_VALUE;
        sparklineEntity.largestYValue = -java.lang.Double.MAX_VALUE;

        sparklineEntity.data = new ArrayList<>();
        int tupleLength = 0;

        String[] tuples = sparklineEntity.compactData.split(",");
        for (String tuple : tuples)
        {
            List<Double> dblTuple = new ArrayList<>();
            String[] values = tuple.split("\\|");

            //Add the X-value
            Calendar calStartTime = Calendar.getInstance();
            calStartTime.setTime(sparklineEntity.startTime);

            double startTime = Double.parseDouble(LocalizedFormatter2.formatCalendar(calStartTime));
            double dblOffSet = Double.parseDouble(values[1]);
            dblTuple.add(startTime - dblOffSet);

            //Add the Y-values
            String[] yValues = values[0].split("/");
            for (String yValue : yValues)
            {
                double dblValue = Double.parseDouble(yValue);
                sparklineEntity.largestYValue = Math.max(sparklineEntity.largestYValue, dblValue);
                sparklineEntity.smallestYValue = Math.min(sparklineEntity.smallestYValue, dblValue);

                dblTuple.add(dblValue);
            }

            if (yValues.length != tupleLength)
            {
                //This is the first tuple! We don't have a length yet.  (Let's save it.)
                if (tupleLength == 0)
                    tupleLength = yValues.length;
                else
                    throw new IllegalArgumentException("All tuples do not have the same number of y-values!!!");
            }

            sparklineEntity.data.add(dblTuple);
        }

        sparklineEntity.numberOfLines = tupleLength;
        sparklineEntity.numberOfPoints = sparklineEntity.data.size();

        // These four steps read the finished data list, so they must run after the loop; the
        // average gap is computed even for a single tuple, where it comes out as NaN.
        setSufficientData(sparklineEntity);
        setSmallextXValue(sparklineEntity);
        setLargestXValue(sparklineEntity);
        setAverageGap(sparklineEntity);
    }
}
