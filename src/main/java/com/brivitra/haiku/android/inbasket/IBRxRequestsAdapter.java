/*
 * Lists prescription-request messages in the same generic row layout as IBRxErrorsAdapter, showing
 * subject, snippet and a status icon. Rows are reused through convertView, and IBUtils picks the
 * icon from status and the PDR flag.
 */
package com.brivitra.haiku.android.inbasket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.haiku.android.R;

import java.util.List;

final class IBRxRequestsAdapter extends ArrayAdapter<IBMessage>
{
	public IBRxRequestsAdapter(Context context, List<IBMessage> objects)
	{
		// getView does its own binding, so ArrayAdapter's default text binding is not used.
		super(context, R.layout.inbasketgenericmessagelistcell, R.id.textView, objects);
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		if (v == null)
		{
			LayoutInflater vi =	(LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.inbasketgenericmessagelistcell, null);
		}

		IBMessage message = getItem(position);

		TextView title = (TextView) v.findViewById(R.id.textViewSubject);
		TextView subtitle = (TextView) v.findViewById(R.id.textViewFrom);
		
		ImageView image = (ImageView) v.findViewById(R.id.bottomIcon);
		
		title.setText(message.subject);
		subtitle.setText(message.snippet);
		
		// Every field is set on each call, so a reused row shows nothing left over from an earlier
		// message.
		image.setImageResource(IBUtils.iconForStatus(message.status, message.isPDR));
		
		return v;
	}
}
