/*
 * Serializable holder for a report banner's type code, main and secondary display text, and report
 * type; the RecordClass annotation names the record it maps to. The no-argument constructor leaves
 * every field unset so they can be filled one by one, while the four-argument constructor chains
 * to it and then runs each setter.
 */
package com.brivitra.haiku.android.infrastructure.reports;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Core.ReportBanner")
public class ReportBanner implements Serializable {

	private String _displaySubtext;
	private String _displayText;
	private ReportType _reportType;
	private int _type;

	public ReportBanner() {
		super();
	}
	
	public String getDisplaySubtext() {
		return _displaySubtext;
	}

	public String getDisplayText() {
		return _displayText;
	}

	public ReportType getReportType() {
		return _reportType;
	}

	public int getType() {
		return _type;
	}

	public void setDisplaySubtext(String displaySubtext) {
		_displaySubtext = displaySubtext;
	}

	public void setDisplayText(String displayText) {
		_displayText = displayText;
	}

	public void setReportType(ReportType reportType) {
		_reportType = reportType;
	}

	public void setType(int type) {
		_type = type;
	}

	public ReportBanner(int type, String displayText, String displaySubtext,
						ReportType reportType) {
		this();
		
		setType(type);
		setDisplayText(displayText);
		setDisplaySubtext(displaySubtext);
		setReportType(reportType);
	}
}
