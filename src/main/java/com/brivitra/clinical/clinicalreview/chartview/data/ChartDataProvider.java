/*
 * Gives a chart its title, its number of series, and each series by index.
 */
package com.brivitra.clinical.clinicalreview.chartview.data;

public interface ChartDataProvider
{
	public String title();
	public int size();
	public ChartData seriesAt(int index);
}
