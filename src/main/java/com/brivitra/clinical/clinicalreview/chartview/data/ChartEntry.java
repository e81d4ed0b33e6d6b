/*
 * Holds one charted reading: a numeric value, the text shown for it, its date, a label and a
 * reference range. Entries sort by date, and entries with no date come first.
 */
package com.brivitra.clinical.clinicalreview.chartview.data;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.text.DateFormat;
import java.util.Date;

public class ChartEntry implements Comparable<ChartEntry>
{
	public Float value;
	public Date date;
	public String label;
	public String referenceRange;
	public String displayValue;

	public ChartEntry(Float value, String displayValue, Date date, String label, String referenceRange, LocaleFormatting formatter)
	{
		this.date = date;
		
		// Without a label, the entry shows its date formatted as a short date and time instead.
		if (label == null || label.length() == 0){
			this.label = formatter.formatDateTime(date, "M/d/yy", "h:mm tt", DateFormat.getDateInstance(DateFormat.SHORT), DateFormat.getTimeInstance(DateFormat.SHORT));
		}
		else{
			this.label = label;
		}
		
		this.value = value;
		this.referenceRange = referenceRange;
		this.displayValue = displayValue;
	}

	@Override
	public int compareTo(ChartEntry another)
	{
		// An entry with a null date sorts before every dated entry and equal to another undated
		// one; a dated entry sorts after null or undated ones.
		if (date == null)
			return (another != null && another.date == null) ? 0 : -1;

		if (another == null || another.date == null)
			return 1;

		return date.compareTo(another.date);
	}

}
