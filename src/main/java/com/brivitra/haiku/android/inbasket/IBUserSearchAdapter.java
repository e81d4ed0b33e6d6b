/*
 * Lists user search results, each a map of string fields, as rows showing the record key and the
 * ID in brackets. getView builds a fresh row on each call. It sets the row's content description
 * from the caret-separated FlashbackData field, or from the record key and ID when that field is
 * empty or absent.
 */
package com.brivitra.haiku.android.inbasket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IBUserSearchAdapter extends BaseAdapter {
	
	private Context context;
	private List<HashMap<String, String>> objects;
	
	public IBUserSearchAdapter(Context context, List<HashMap<String, String>> objects) {
		this.context = context;
		this.objects = objects;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return objects == null ? 0 : objects.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return this.objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View v = inflater.inflate(R.layout.inbasketusersearchcell, null);
        
        TextView displayName = (TextView)v.findViewById(R.id.resultDisplayName);
        TextView id = (TextView)v.findViewById(R.id.resultID);
        
        HashMap<String, String> result = this.getItem(position);
        displayName.setText(result.get("RecordKey"));
        // For example, an ID of 123 is shown as [123].
        id.setText(String.format("[%s]",result.get("ID")));
        
        String flashbackData = result.get("FlashbackData");
        String[] flashbackDataComponents = null;
        if (flashbackData != null && flashbackData.length() != 0) {
        	// The pattern escapes the caret because TextUtils.split treats its separator as a
        	// regular expression, where a bare caret matches the start of the input.
        	flashbackDataComponents = TextUtils.split(flashbackData, "\\^");
        }
        
        ArrayList<String> tooltipComponents = new ArrayList<String>();
        if (flashbackDataComponents == null || flashbackDataComponents.length == 0) {
	        StringUtils.addToTooltipArray(tooltipComponents, "", result.get("RecordKey") 
	        								+ " " + result.get("ID")); 
        } else {
	        StringUtils.addToTooltipArray(tooltipComponents, "", result.get("RecordKeyID") );
			// Only the first four fields are added. For A^B^C^D^E the tooltip gets RecordKeyID, A,
			// B, C and D, and E is dropped.
			if (flashbackDataComponents.length > 0) {
				StringUtils.addToTooltipArray(tooltipComponents, "", flashbackDataComponents[0]);
				if (flashbackDataComponents.length > 1) {
					StringUtils.addToTooltipArray(tooltipComponents, "", flashbackDataComponents[1]);
					if(flashbackDataComponents.length > 2) {
						StringUtils.addToTooltipArray(tooltipComponents, "", flashbackDataComponents[2]);
						if (flashbackDataComponents.length > 3) {
							StringUtils.addToTooltipArray(tooltipComponents, "", flashbackDataComponents[3]);
						}
					}
				}
			}
        }
		
		String tooltip = StringUtils.makeTooltip(tooltipComponents);
		v.setContentDescription(tooltip);

        return v;
	}

}
