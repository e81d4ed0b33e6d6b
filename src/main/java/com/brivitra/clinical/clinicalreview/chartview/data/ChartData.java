/*
 * Holds one chart series of ChartEntry values with a date span and a padded value range. The
 * constructor sorts the entries by date first, so computeRange can read the start and end dates
 * from the ends of the list. buildSeries turns the rows of a results grid into one series per
 * result component key. The count and query methods scan the entries in order, and pointsBetween
 * expects the public points list to match entries index for index.
 */
package com.brivitra.clinical.clinicalreview.chartview.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import com.brivitra.clinical.clinicalreview.command.ResultValueCell;
import com.brivitra.clinical.clinicalreview.command.Results;
import com.brivitra.clinical.clinicalreview.view.adapter.ResultsGridAdapter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChartData
{
	public Date startDate;
	public Date endDate;
	public Float minValue;
	public Float maxValue;
	public String unit;
	public String title;
	public ArrayList<ChartEntry> entries;
	public ArrayList<PointF> points;

	public ChartData(ArrayList<ChartEntry> entries, String title, String unit)
	{
		this.entries = entries;
		this.title = title;
		this.unit = unit;
		sortEntries();
		computeRange();
	}

	@SuppressLint("SimpleDateFormat")
	private static Date parseDate(String dateToolTip)
	{
		if (TextUtils.isEmpty(dateToolTip))
			return null;

		try
		{
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(dateToolTip);
		}
		catch (ParseException e1)
		{
			Log.e("ChartData", "Error parsing date string " + dateToolTip, e1);

			try
			{
				return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateToolTip);
			}
			catch (ParseException e2)
			{
				Log.e("ChartData", "Error parsing date string " + dateToolTip, e2);
				return null;
			}
		}
	}

	/**
	 * Series come out in HashMap key order, so their order is not fixed. Cells whose display value
	 * does not parse as a number are skipped. The title comes from the first cell seen for each
	 * key. When the tooltip date cannot be parsed, the date is taken from the date description
	 * instead.
	 */
	public static ArrayList<ChartData> buildSeries(ResultsGridAdapter resultsGridAdapter, LocaleFormatting formatter)
	{
		ArrayList<ChartData> chartSeriesCollection = new ArrayList<ChartData>();
		Map<String, ArrayList<ChartEntry>> dict = new HashMap<String, ArrayList<ChartEntry>>();
		Map<String, String> keyTitles = new HashMap<String, String>();

		for (Results results : resultsGridAdapter.getStore().getResults())
		{
			for (ResultValueCell valueCell : results.getResultValueCells())
			{
				Float value = null;

				try
				{
					double doubleValue = formatter.parseDouble(valueCell.getDisplayValue(), true);
					value = new Float(doubleValue);
				}
				catch (ParseException e)
				{
				}
				catch (IllegalArgumentException e)
				{
				}

				if (value == null)
					continue;									
				
				String key = valueCell.getResultComponent().getKey();
				if (!dict.containsKey(key))
				{
					dict.put(key, new ArrayList<ChartEntry>());
				}
				if (!keyTitles.containsKey(key))
				{
					keyTitles.put(key, valueCell.getResultComponent().getAlternativeTitle());
				}
  
				Date date = parseDate(results.getDateToolTip());
    
				if (date == null)
				{
					date = LocalizedFormatter2.parseDate(results.getDateToolTipDescription());
				}

				dict.get(key).add(new ChartEntry(value, valueCell.getDisplayValue(), date, valueCell.getToolTip(), valueCell.getReferenceRange(), formatter));
			}
		}

		for (String key : dict.keySet())
		{
			ChartData series = new ChartData(dict.get(key), keyTitles.get(key), "10E9/L");
			chartSeriesCollection.add(series);
		}

		return chartSeriesCollection;
	}

	/**
	 * Floors the minimum and ceils the maximum. Equal bounds are widened by one each way, and an
	 * odd (span mod 8) is widened by a half each way. Values 3.2 and 7.9 give 3 and 8, a span of
	 * 5, so the range is 2.5 to 8.5. No entries gives 0 and 0, which becomes −1 to 1.
	 */
	private void computeRange()
	{
		Float minimumValue = null;
		Float maximumValue = null;

		if (entries.size() > 0)
		{
			startDate = entries.get(0).date;
			endDate = entries.get(entries.size() - 1).date;

			for (ChartEntry entry : entries)
			{
				// The first entry sets both bounds; after that each value can only lower the
				// minimum or raise the maximum.
				if (minimumValue == null && maximumValue == null)
				{
					minimumValue = entry.value;
					maximumValue = entry.value;
				}
				else if (entry.value.compareTo(minimumValue) < 0)
				{
					minimumValue = entry.value;
				}
				else if (entry.value.compareTo(maximumValue) > 0)
				{
					maximumValue = entry.value;
				}
			}
		}

		if (minimumValue == null)
			minimumValue = 0F;
		if (maximumValue == null)
			maximumValue = 0F;

		minimumValue = (float) Math.floor(minimumValue);
		maximumValue = (float) Math.ceil(maximumValue);

		if (minimumValue.equals(maximumValue))
		{
			maximumValue = maximumValue + 1F;
			minimumValue = minimumValue - 1F;
		}
		if (((maximumValue.intValue() - minimumValue.intValue()) % 8) % 2 != 0)
		{
			maximumValue = maximumValue + 0.5F;
			minimumValue = minimumValue - 0.5F;
		}

		this.minValue = minimumValue;
		this.maxValue = maximumValue;
	}

	private void sortEntries()
	{
		Collections.sort(entries);
	}

	public String formatRange(Context context, LocaleFormatting formatter)
	{
	    java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);

		String startLabel = formatter.formatDate(startDate, "MM/dd/yyyy", dateFormat);
		String endLabel = formatter.formatDate(endDate, "MM/dd/yyyy", dateFormat);

		return String.format("%s - %s", startLabel, endLabel);
	}

	public String countEntries()
	{
		return Integer.toString(entries.size());
	}

	public int countAfter(Date date)
	{
		int totalCount = 0;

		for (ChartEntry entry : entries)
		{
			if (entry.date.compareTo(date) > 0)
			{
				totalCount++;
			}
		}

		return totalCount;
	}

	public int countBefore(Date date)
	{
		int totalCount = 0;

		for (ChartEntry entry : entries)
		{
			if (entry.date.compareTo(date) < 0)
			{
				totalCount++;
			}
		}

		return totalCount;
	}

	public int countBetween(Date date1, Date date2)
	{
		int totalCount = 0;

		for (ChartEntry entry : entries)
		{
			if (entry.date.compareTo(date1) >= 0 && entry.date.compareTo(date2) <= 0)
			{
				totalCount++;
			}
		}

		return totalCount;
	}

	/**
	 * Keeps the point at each index whose entry date is inside [date1, date2]. This needs points
	 * to be filled, at least as long as entries, and in the same sorted order.
	 */
	public ArrayList<PointF> pointsBetween(Date date1, Date date2)
	{
		int i = 0;
		ArrayList<PointF> pts = new ArrayList<PointF>();

		for (ChartEntry entry : entries)
		{
			if (entry.date.compareTo(date1) >= 0 && entry.date.compareTo(date2) <= 0)
			{
				pts.add(points.get(i));
			}
			i++;
		}

		return pts;
	}
}
