package com.brivitra.haiku.android.inbasket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.utils.StringUtils;

import java.util.ArrayList;

/**
 * One row per message type: name, unread count, type icon and a high-priority marker.
 */
class IBSummaryListAdapter extends ArrayAdapter<IBMessageType> {

    public IBSummaryListAdapter(Context context, int textViewResourceId, ArrayList<IBMessageType> listItems) {
        super(context, textViewResourceId, listItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.inbasketsummarycell, null);
        }

        IBMessageType item = getItem(position);
        
        if (item != null) {
        	TextView messageType = (TextView)v.findViewById(R.id.textView);
            TextView messageUnreadCount = (TextView)v.findViewById(R.id.textViewBtw);
            ImageView img = (ImageView)v.findViewById(R.id.topIcon);
            
            messageType.setText(item.displayName);
            messageUnreadCount.setText(Integer.toString(item.messageUnreadCount));
            // Without a topIcon view, neither the type icon nor the priority marker is set.
            if (null != img) {
            	int imageID = 0;
            	// A type with no case here keeps imageID 0, which clears the icon.
            	switch (item.messageType) {
            	case IBUtils.TYPE_RESULTS:
            		imageID = R.drawable.ib_message_type_results;
                    break;
            	case IBUtils.TYPE_RX_REQUESTS:
            		imageID = R.drawable.ib_message_type_rxreq;
            		break;
            	case IBUtils.TYPE_STAFF_MESSAGES:
            		imageID = R.drawable.ib_message_type_staff;
                   break;
            	case IBUtils.TYPE_RX_ERRORS:
	            		imageID = R.drawable.ib_message_type_erxerror;
	                break;
            	}
            	img.setImageResource(imageID);
            	// The marker is set only when at least one high-priority message is unread.
            	if (item.highPriorityUnread > 0) {
            		ImageView img2 = (ImageView)v.findViewById(R.id.subscriptIcon);
            		img2.setImageResource(R.drawable.ib_priority_high2);
            	}
            }

        }
        
        // Content description lists name, total, unread, high-priority total and high-priority
        // unread; each count is turned into text by concatenation, so 3 becomes "3".
        ArrayList<String> tooltipComponents = new ArrayList<String>();
		StringUtils.addToTooltipArray(tooltipComponents, "", item.displayName);
		StringUtils.addToTooltipArray(tooltipComponents, getContext().getString(R.string.ib_total_tooltip), 
										"" + item.messageTotal);
		StringUtils.addToTooltipArray(tooltipComponents, getContext().getString(R.string.ib_unread_tooltip), 
										"" + item.messageUnreadCount);
		StringUtils.addToTooltipArray(tooltipComponents, getContext().getString(R.string.ib_high_prty_tooltip), 
										"" + item.highPriorityTotal);
		StringUtils.addToTooltipArray(tooltipComponents, getContext().getString(R.string.ib_high_prty_unread_tooltip), 
										"" + item.highPriorityUnread);
		String tooltip = StringUtils.makeTooltip(tooltipComponents);
		v.setContentDescription(tooltip);

        return v;
    }
}
