/*
 * Supplies charts by index, their count, and a title for the whole set.
 */
package com.brivitra.haiku.android.chartview;

public interface ChartDataSource {
	
	ChartData chartAtIndex(int index);
	
	int getChartcount( );

	String chartSetTitle( );
	
}
