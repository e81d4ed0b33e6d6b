/*
 * Wraps a list of time intervals as an ArrayList and tracks which entry is selected. It starts
 * with the first entry flagged isDefault.
 */
package com.brivitra.clinical.model.flowsheets.datavalidate;

import com.brivitra.haiku.android.util.NullSafe;
import com.brivitra.haiku.resources.flowsheets.TimeIntervalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This contains a list of available intervals & what one is selected.
 */
public class TimeIntervals extends ArrayList<TimeIntervalEntity> implements Serializable
{
	public static final int SMALLEST_TIME_INTERVAL_SECONDS = 60;
	/**
	 * Seconds reported when nothing is selected, for example when no entry is flagged as default.
	 */
	private static final int DEFAULT_INTERVAL = 3600;

	private TimeIntervalEntity _selectedTimeInterval;

	public TimeIntervals(List<TimeIntervalEntity> timeIntervalEntityList)
	{
		// The superclass copies the given list, so the default search below runs over this
		// instance's own elements.
		super(timeIntervalEntityList);
		_selectedTimeInterval = findDefaultInterval();
	}

	private TimeIntervalEntity findDefaultInterval()
	{
		for (TimeIntervalEntity timeIntervals : this)
		{
			if (timeIntervals.isDefault)
			{
				return timeIntervals;
			}
		}
		return null;
	}

	public int getSelectedIntervalSeconds()
	{
		if (_selectedTimeInterval == null)
		{
			return DEFAULT_INTERVAL;
		}
		return _selectedTimeInterval.intervalSeconds;
	}

	public TimeIntervalEntity getSelectedTimeInterval()
	{
		return _selectedTimeInterval;
	}

	public boolean isSelected(TimeIntervalEntity timeIntervalEntity)
	{
		return NullSafe.areEqual(timeIntervalEntity, _selectedTimeInterval);
	}

	public boolean isSmallestIntervalSelected()
	{
		// True only for an interval of exactly 60 seconds. With no selection, the fallback of 3600
		// makes this false.
		return getSelectedIntervalSeconds() == SMALLEST_TIME_INTERVAL_SECONDS;
	}

	public void setSelectedTimeInterval(TimeIntervalEntity timeIntervalEntity)
	{
		_selectedTimeInterval = timeIntervalEntity;
	}

	/**
	 * Returns a view of the entries before the selected one in list order. For example, with [60,
	 * 300, 3600] and 3600 selected, it gives [60, 300]. The result holds only smaller intervals if
	 * the list is sorted ascending.
	 */
	public List<TimeIntervalEntity> sublistOfIntervalsSmallerThanSelected()
	{
		return this.subList(0, indexOf(getSelectedTimeInterval()));
	}
}
