package com.brivitra.haiku.android.clinicalreview;

import com.brivitra.util.DateSerialUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResultCellValue {
	public String title = "";
	public String alternativeTitle = "";
	public String titleTTTop = "";
	public String titleTTDesc = "";
	public String dateTT;
	public String comments = "";
	public String refRange = "";
	public String specType = "";
	public String specSrc = "";
	public String rsltAgency = "";
	public String flagVal = "";
	public String resultsValue = "";
	public String units = "";
	public boolean referenceRangeDiffers;
	public Integer flags = 0;
	public Integer status = 0;
	public boolean hasImageView;
	
	
	public ResultCellValue() {}
	
	/**
	 * Constructs a ResultCellValue by examining the data given and
	 * determining how to format this cell.
	 * @param data Tab-separated cell fields, starting with the '^'-separated title.
	 */
	public ResultCellValue(String data) {		
		String[] dataArray = data.split("\\x09", -1);

		if(dataArray.length > 0) {
			// Parse the title since we need to know if it has dates.
			String[] title = dataArray[0].replace("&#^;", "\u0006").split("\\^", -1);
			for(int i=0;i<title.length;i++)
				title[i] = title[i].replace("\u0006", "^");
			
			// Add all the fields for the title.
			// Also reinitialize dataArray so we get rid of the escaped characters in the results
			this.title = title[0];
			dataArray = data.replace("&#^;", "^").split("\\x09", -1);
			if(title.length > 1) {
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd/yy");
				Date d = null;
				try {
					d = sdf.parse(title[1]);
				} catch (ParseException e) {
					
				}
				
				if(d == null)
					this.alternativeTitle = title[1];
				else {
					sdf = new SimpleDateFormat("M/d/yy");
					this.alternativeTitle = sdf.format(d);
				}
				
				if(title.length > 3) {
					this.titleTTTop = title[2];
					this.titleTTDesc = title[3];
				}
				
				if(title.length > 4) {
					this.dateTT = title[3];
					this.titleTTDesc = title[4];
				}
			}
			
			// Figure out if this cell has a comment or is flagged
			if(dataArray.length >= 10) {
				flags = DateSerialUtil.parseInt(dataArray[1], 0);
				if(flags>0)
					hasImageView = true;
				
				comments = dataArray[2];
				if(comments.length()>0)
					hasImageView = true;
				refRange = dataArray[3];
				status = DateSerialUtil.parseInt(dataArray[4], 0);
				specSrc = dataArray[5];
				specType = dataArray[6];
				rsltAgency = dataArray[7];
				flagVal = dataArray[8];
				resultsValue = dataArray[9];
				
				if(dataArray.length >= 12) {
					units = dataArray[10];
					if(units.length() > 0)
						titleTTTop = titleTTTop.replace(String.format(" %s", units), "");
					
					referenceRangeDiffers = dataArray[11].equals("1");
				} else {
					referenceRangeDiffers = false;
				}
				
				if(status == 4)
					hasImageView = true;
			}
		}
	}
}
