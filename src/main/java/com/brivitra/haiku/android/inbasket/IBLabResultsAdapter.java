/*
 * Adapts in-basket messages into result-list rows. Each row shows patient, subject, date, icons
 * from IBUtils, and a count badge. A line for either the responsible person or the sender is
 * added, depending on a flag fixed at construction. Rows for PDR messages are disabled, and each
 * row's content description carries a tooltip assembled through StringUtils.
 */
package com.brivitra.haiku.android.inbasket;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

final class IBLabResultsAdapter extends ArrayAdapter<IBMessage> {

	/**
	 * Chosen by the creator for the whole list; it picks the responsible line over the sender line
	 * and adds the responsible entry to the tooltip.
	 */
	private boolean respEnabledForMessageType;
	
	IBLabResultsAdapter(Context context, List<IBMessage> listItems, boolean respEnabledForMessageType) {
		super(context, R.layout.inbasketresultlistcell, listItems);
		this.respEnabledForMessageType = respEnabledForMessageType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context theContext = getContext();
		Resources res = theContext.getResources();

		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) theContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the view.
			v = vi.inflate(R.layout.inbasketresultlistcell, parent, false);
		}

		IBMessage item = getItem(position);

		TextView title = (TextView) v.findViewById(R.id.textViewPatient);
		TextView subtitle = (TextView) v.findViewById(R.id.textViewLab);
		TextView responsible = (TextView) v.findViewById(R.id.textViewResp);
		TextView date = (TextView) v.findViewById(R.id.textViewDate);
		TextView textCount = (TextView) v.findViewById(R.id.textTestCount);

		ImageView imageStatus = (ImageView) v.findViewById(R.id.iconPatient);
		ImageView imageResp = (ImageView) v.findViewById(R.id.iconResp);
		ImageView imagePend = (ImageView) v.findViewById(R.id.iconLab);

		title.setText(item.patientName);
		subtitle.setText(item.subject);
		// The date text is set only when a timestamp is present.
		if (item.timeStampIntant != null) {
			date.setText(item.timeStampIntant);
		}

		Integer imageID = IBUtils.getAbnormalIcon(item.abnormalCritical, item.status, item.priority);
		imageStatus.setImageResource(imageID);

		imagePend.setImageResource(IBUtils.iconForStatus(item.status, item.isPDR));

		Typeface typeface;
		int typefaceInt;

		// typefaceInt is set to NORMAL inline, and the same value goes to getSubjectFont and
		// setTypeface, so only the typeface chosen from status varies.
		typeface = IBUtils.getSubjectFont(item.status, typefaceInt = (Typeface.NORMAL));
		title.setTypeface(typeface, typefaceInt);
		
		if(respEnabledForMessageType) {
			String fmt = res.getString(R.string.ib_format_responsible);
			// The responsibility icon appears for values 1 and 3; resource 0 clears the image for
			// any other value.
			if (item.responsibility == 0x01 || item.responsibility == 0x03) {
				imageResp.setImageResource(R.drawable.ib_responsibility);
			} else {
				imageResp.setImageResource(0);
			}
			// An empty responsible name shows the "none" string through the same format, and
			// responsibleName must not be null.
			if (item.responsibleName.length() > 0) {
				responsible.setText(String.format(fmt, item.responsibleName));
			} else {
				responsible.setText(String.format(fmt, res.getString(R.string.ib_none)));
			}
		}
		else {
			String fmt = res.getString(R.string.ib_format_from);
			responsible.setText(String.format(fmt, item.senderName));
		}

		// The badge background shows whether every test is resulted, and numNew must not be null
		// for toString.
		if (item.allResulted == true) {
			textCount.setBackgroundResource(R.drawable.ib_testcount_all);
		} else {
			textCount.setBackgroundResource(R.drawable.ib_testcount);
		}
		textCount.setText(item.numNew.toString());

		if (item.isPDR) {
			// PDR messages are shown but disabled.
			v.setEnabled(false);
		} else {
			v.setEnabled(true);
		}

		ArrayList<String> tooltipComponents = new ArrayList<String>();

		StringUtils.addToTooltipArray(tooltipComponents, "", item.patientName);
		StringUtils.addToTooltipArray(tooltipComponents, "", item.subject);
		StringUtils.addToTooltipArray(tooltipComponents, getContext().getString(R.string.ib_sender_tooltip), item.senderName);
		if(respEnabledForMessageType){
			// The responsible entry joins the tooltip only when the responsible line is shown.
			StringUtils.addToTooltipArray(tooltipComponents, getContext().getString(R.string.ib_responsible_tooltip), item.responsibleName);
		}
		StringUtils.addToTooltipArray(tooltipComponents, getContext().getString(R.string.ib_resulted_tooltip), item.resultedTT);

		String tooltip = StringUtils.makeTooltip(tooltipComponents);

		v.setContentDescription(tooltip);

		return v;
	}

}
