/*
 * Combines several ChartData series under a name and subtitle, and serves them through
 * ChartDataProvider.
 */
package com.brivitra.clinical.clinicalreview.chartview.data;

import java.util.ArrayList;

public class ChartDataCollection implements ChartDataProvider
{
	private ArrayList<ChartData> series;
	private String name;
	private String subtitle;
	
	public ChartDataCollection(ArrayList<ChartData> series, String name, String subtitle)
	{
		this.series = series;
		this.name = name;
		this.subtitle = subtitle;
	}
	
	@Override
	public int size()
	{
		return series.size();
	}

	@Override
	public ChartData seriesAt(int i)
	{
		// Returns null for an index past the end; a negative index still reaches ArrayList.get.
		if (i >= series.size())
			return null;
		
		return series.get(i);
	}

	@Override
	public String title()
	{
		// Gives "subtitle - name" when both are set; otherwise it gives whichever one is
		// non-empty, or name when both are empty.
		if (subtitle == null || subtitle.length() == 0)
			return name;
		
		if (name == null || name.length() == 0)
			return subtitle;
		
		return String.format("%s - %s", subtitle, name);
	}
}
