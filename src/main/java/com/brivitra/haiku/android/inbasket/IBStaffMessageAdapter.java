/*
 * Renders each in-basket message as a list row. getView reuses or inflates the generic message
 * cell, fills in the subject, sender, date and a third line from setThirdLineText, and picks the
 * status, priority and overdue icons through IBUtils. The constructor's overdue flag decides
 * whether past-due rows show their icon, and rows for PDR messages are disabled.
 */
package com.brivitra.haiku.android.inbasket;

import android.content.Context;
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

class IBStaffMessageAdapter extends ArrayAdapter<IBMessage> {
		
		/**
		 * Set once by the constructor; when false, no row shows the past-due icon, even for a
		 * past-due message.
		 */
		boolean indicateOverdue;
		
		public IBStaffMessageAdapter(Context context, List<IBMessage> objects, boolean displayOverdue) {
			super(context, R.layout.inbasketgenericmessagelistcell, objects);
			indicateOverdue = displayOverdue;
		}
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        Context context = getContext();
	        View v = convertView;
	 
	        // A null convertView means there is no row to recycle; otherwise the old row is
	        // refilled, which is why every widget below is set on each call.
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            v = vi.inflate(R.layout.inbasketgenericmessagelistcell, null);
		    }
		    
		    IBMessage item = getItem(position);
		    
		    TextView title = (TextView)v.findViewById(R.id.textViewSubject);
		    TextView subtitle = (TextView)v.findViewById(R.id.textViewFrom);
		    TextView date = (TextView)v.findViewById(R.id.textViewDate);
		    TextView subsubtitle = (TextView)v.findViewById(R.id.textViewThirdLine);
		    ImageView priorityImage = (ImageView)v.findViewById(R.id.topIcon);
		    ImageView image = (ImageView)v.findViewById(R.id.midIcon);
		    ImageView pastDue = (ImageView)v.findViewById(R.id.bottomIcon);
		    
		    title.setText(item.subject);
		    // The subject is bold for MESSAGE_STATUS_NEW and normal otherwise; the style passed
		    // with it stays NORMAL.
		    int typefaceInt = Typeface.NORMAL;
		    Typeface typeface = IBUtils.getSubjectFont(item.status, typefaceInt);
		    title.setTypeface(typeface, typefaceInt);
		    String fmt = context.getString(R.string.format_from);
		    subtitle.setText(String.format(fmt, item.senderName));
		    date.setText(item.timeStampIntant);
		    subsubtitle.setText(setThirdLineText(context, item));
		    image.setImageResource(IBUtils.iconForStatus(item.status, item.isPDR));
		    priorityImage.setImageResource(IBUtils.iconForPriority(item.priority));
		    
		    // Resource 0 clears the icon, so a recycled row that showed it for a past-due message
		    // does not keep it.
		    if (indicateOverdue && item.isPastDue)
		    	pastDue.setImageResource(R.drawable.icon_past_due);
		    else
		    	pastDue.setImageResource(0);
		    
	    	// Both branches are needed for the same reason: a recycled row that was disabled for a
	    	// PDR message must be enabled again.
	    	if (item.isPDR)
	    		v.setEnabled(false);
	    	else
	    		v.setEnabled(true);
	    	
	    	ArrayList<String> tooltipComponents = new ArrayList<String>();
			StringUtils.addToTooltipArray(tooltipComponents, "", item.subject);
			StringUtils.addToTooltipArray(tooltipComponents, context.getString(R.string.ib_sender_tooltip), item.senderName);
			StringUtils.addToTooltipArray(tooltipComponents, getContext().getString(R.string.ib_patient_tooltip), 
											item.patientName);
			
			String tooltip = StringUtils.makeTooltip(tooltipComponents);
			v.setContentDescription(tooltip);
		    
	        return v;
	   	}
		
		/**
		 * Picks the first of patient name, action flags and snippet that is present. For example,
		 * with no patient name, empty action flags and the snippet "a<br>b", the result is "a" and
		 * "b" on two lines. With all three missing it returns an empty string.
		 */
		public String setThirdLineText(Context context, IBMessage message) {
			String text;
			if (message.patientName != null && !message.patientName.equals("")) {
		    	String fmt = context.getString(R.string.format_patient);
		    	text = String.format(fmt, message.patientName);
			} else if (message.actionFlags != null && !message.actionFlags.equals("")) {
				String fmt = context.getString(R.string.format_action);
				text = String.format(fmt, message.actionFlags);
	        } else if (message.snippet != null) {
				text = message.snippet.replace("<br>", "\n");
	        } else {
	        	text = "";
	        }
			return text;
		}
}
