/*
 * Holds one chart series: its points are sorted on construction, then the date span and a padded
 * whole-number value range for the vertical axis are computed. Range queries count or select
 * points whose dates fall inside, before or after given dates. getScaledPointArray also needs
 * scaledPointArr, filled by the caller with one entry per point in sorted order.
 */
package com.brivitra.haiku.android.chartview;

import android.content.Context;
import android.graphics.PointF;

import com.brivitra.haiku.android.utils.EpicDateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ChartData {

	public ArrayList<DataPoint> points;
	public ArrayList<PointF> scaledPointArr;
	public String title;
	public String units;
	public Float minIndex;
	public Float maxIndex;
	public Date minDate;
	public Date maxDate;

	public ChartData(ArrayList<DataPoint> initPoints, String initTitle, String initUnits) {
		this.points = initPoints;
		this.title = initTitle;
		this.units = initUnits;

		sortDataPoints();
		setMinAndMax();
	}

	private void setMinAndMax() {
		Float tmpMin = null;
		Float tmpMax = null;

		// Relies on the sort having run first: the first and last sorted points supply minDate and
		// maxDate, and with no points both stay null.
		if (points.size() > 0) {
			minDate = points.get(0).date;
			maxDate = points.get(points.size() - 1).date;
		}

		for (DataPoint temp : points) {
			if (tmpMin == null && tmpMax == null) {
				tmpMin = temp.value;
				tmpMax = temp.value;
				continue;
			}

			if (temp.value.compareTo(tmpMin) < 0) {
				tmpMin = temp.value;
			} else if (temp.value.compareTo(tmpMax) > 0) {
				tmpMax = temp.value;
			}
		}

		if (tmpMin == null)
			tmpMin = 0.f;
		if (tmpMax == null)
			tmpMax = 0.f;

		// adjust to int vals
		Float minIndex = new Float(Math.floor(tmpMin));
		Float maxIndex = new Float(Math.ceil(tmpMax));

		// Example: all values 3.0 give 3..3, widened to 2..4; an empty series gives -1..1.
		if (minIndex.equals(maxIndex)) {
			// back up one or increment one so we aren't dividing by zero
			maxIndex++;
			minIndex--;
		}

		// widen the range by one when diff % 8 is odd
		int diff = maxIndex.intValue() - minIndex.intValue();
		// Example: values 1.2 to 3.8 floor and ceil to 1..4, and diff 3 is odd, so the range
		// becomes 0.5..4.5; a diff of 4 is left as is.
		if (((diff % 8) % 2) != 0) {
			maxIndex += .5f;
			minIndex -= .5f;
		}

		this.minIndex = minIndex;
		this.maxIndex = maxIndex;
	}

	private void sortDataPoints() {
		Collections.sort(points);
	}

	public String dateRangeString(Context context) {
		String dStart = EpicDateUtils.monthDayYearLabelFromDate(context,minDate);
		String dEnd = EpicDateUtils.monthDayYearLabelFromDate(context,maxDate);

		return String.format("%s - %s", dStart, dEnd);
	}

	public ArrayList<PointF> getScaledPointArray(Date start, Date end) {
		ArrayList<PointF> ptsInRange = new ArrayList<PointF>();
		for (int i = 0; i < points.size(); i++) {
			DataPoint pt = points.get(i);
			// Both ends are inclusive; indices match scaledPointArr, so it must be at least as
			// long as points.
			if (pt.date.compareTo(start) >= 0 && pt.date.compareTo(end) <= 0) {
				ptsInRange.add(scaledPointArr.get(i));
			}
		}
		return ptsInRange;
	}

	public int getPointsInRange(Date start, Date end) {
		int ptCount = 0;
		for (DataPoint pt : points) {
			if (pt.date.compareTo(start) >= 0 && pt.date.compareTo(end) <= 0) {
				ptCount++;
			}
		}
		return ptCount;
	}

	public int getPointsBeforeRange(Date start) {
		int ptCount = 0;
		for (DataPoint pt : points) {
			if (pt.date.compareTo(start) < 0) {
				ptCount++;
			}
		}
		return ptCount;
	}

	public int getPointsAfterRange(Date end) {
		int ptCount = 0;
		for (DataPoint pt : points) {
			if (pt.date.compareTo(end) > 0) {
				ptCount++;
			}
		}
		return ptCount;
	}

	public String getNumPoints() {
		return Integer.toString(points.size());
	}
}
