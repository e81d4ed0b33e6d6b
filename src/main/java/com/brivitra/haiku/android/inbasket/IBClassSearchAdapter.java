/*
 * Adapts a list of strings into rows of the user-search cell. A value of the form "id^name" shows
 * the id in brackets and the name after "C ", and a value without "^" shows only the bracketed id.
 * Each row's content description serves as its tooltip.
 */
package com.brivitra.haiku.android.inbasket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivitra.haiku.android.R;

import java.util.ArrayList;

public class IBClassSearchAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<String> objects;
	
	public IBClassSearchAdapter(Context context, ArrayList<String> objects){
		this.context = context;
		this.objects = objects;
	}
	
	@Override
	public int getCount() {
		
		// A null list counts as empty.
		return objects==null?0:objects.size();
	}

	@Override
	public String getItem(int position) {
		
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		// A recycled row is reused, and a new cell is inflated only when none is given.
		if(v == null){
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.inbasketusersearchcell, null);
		}
		
		TextView displayName = (TextView) v.findViewById(R.id.resultDisplayName);
		TextView id = (TextView) v.findViewById(R.id.resultID);
		
		String result =  getItem(position);
		if (result==null || result.length()==0) { 
			// For a null or empty value, only the content description is set; the text views are
			// not touched.
			v.setContentDescription(result);
		} else if (result.contains("^")) {
			// keep trailing empty components so an empty name still yields two parts
			String[] resultComponents = result.split("\\^", -1);

			// Only the first two components are used. For "42^Smith" the row shows "[42]" and "C
			// Smith", with tooltip "C Smith 42"; for "42^" the tooltip stays empty.
			id.setText(String.format("[%s]", resultComponents[0]));
			displayName.setText("C " + resultComponents[1]);
			
			String tooltip = "";
			if (!"".equals(resultComponents[1])) {
				tooltip += "C " + resultComponents[1] + " " + resultComponents[0];
			}
							
			v.setContentDescription(tooltip);
			
		} else {
			id.setText(String.format("[%s]", result));
			displayName.setText("C ");
			v.setContentDescription(result);
		}
	
		return v;
	}

}
