package com.brivitra.haiku.android.chartview;

public class ChartViewController
{
	//Keeps track of the parent ChartView.
	ChartView view;
	
	public ChartViewController(ChartView view, ChartDataSource dataSource)
	{
		this.view = view;
		
		//If a dataSource is provided, go ahead and setup it
		if (dataSource != null)
		{
			setupDataSource(dataSource);
		}
	}
	
	//Hands the data source to the ChartView and selects the default charts to show.
	private void setupDataSource(ChartDataSource dataSource)
	{
       	view.setDataSource(dataSource);
		
		//Setup the default indices that have to be shown.
		for (int i = 0; i < dataSource.getChartcount() && i < 4 ; i++) {
			view.setDefaultIndex(i);
		}
	}
}
