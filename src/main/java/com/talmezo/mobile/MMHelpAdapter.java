package com.talmezo.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter for the help list, optionally preceded by the abbreviation and
 * text insertion headers.
 */
class MMHelpAdapter extends BaseAdapter {
	/**
	 * The parent context
	 */
	private Context mContext;

	/**
	 * The data model for the Help Screen, MMHelpScreen.
	 */
	private MMHelp help = null;
	
    /**
     * abbrIdx and commandIdx are -1 when their header row is absent, which no list position can
     * match. helpOffsetIdx is the number of header rows placed before the help entries.
     */
    int abbrIdx;
    private MMHelp abbr = null;
    int commandIdx;
    private MMHelp command = null;
    int helpOffsetIdx;

	public MMHelpAdapter(Context context, String extraMode) {

		mContext = context;
		helpOffsetIdx = 0;
		abbrIdx = -1;
		commandIdx = -1;
		
		// In the two extra modes, no header rows are shown, so the offset stays 0 and positions
		// map straight to help entries.
		if (extraMode.equalsIgnoreCase("mm_extra_mode_commands")) {
			
			help = MMInteractive.getInstance().getAuthor().authorCommands();

		} else if (extraMode.equalsIgnoreCase("mm_extra_mode_abbreviations")) {

			help = MMInteractive.getInstance().helpForAbbreviations();
		}
		else {

			abbr = MMInteractive.getInstance().helpForAbbreviations();
			// Each header row is added only when its list has at least one entry. With both
			// present, abbrIdx is 0, commandIdx is 1, offset is 2, and position 2 shows help entry
			// 0.
			if (abbr != null && abbr.count() > 0) {
				helpOffsetIdx++;
				abbrIdx++;
			}

			command = MMInteractive.getInstance().getAuthor().authorCommands();
			if (command != null && command.count() > 0) {
				helpOffsetIdx++;
				// This follows the abbreviation row when that row exists. With commands alone,
				// commandIdx is 0 and the offset is 1.
				commandIdx = abbrIdx+1;
			}

			help = MMInteractive.getInstance().helpForActiveFields();
		}
		
		// Cache the LayoutInflater to avoid asking for a new one each time.
       	mInflater =
            (LayoutInflater)mContext.
            	getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	/**
	 * How many items are in the data set represented by this Adapter.
	 *
	 * @return Count of items.
	 */
	public int getCount() {
		// Must stay in step with the constructor, which counts the header rows with the same
		// non-empty tests.
		int cnt = help.count();
		if (abbr !=null && abbr.count()>0) {
			cnt ++;
		}
		if (command !=null && command.count()>0) {
			cnt ++;
		}
		return cnt;
	}

	private LayoutInflater mInflater;

	/**
	 * Get the data item associated with the specified position in the data set.
	 *
	 * @param position Position of the item whose data we want within the adapter's
	 *        data set.
	 *
	 * @return The data at the specified position.
	 */
	
	public Object getItem(int position) {
		if (position == abbrIdx){
			return "Abbreviations";
		} else if (position == commandIdx) {			
			return "Text Insertions";
		} else {
			// Removes the header rows so that the help list is indexed from 0.
			return help.entryAt(position - helpOffsetIdx);
		}
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 *
	 * @param position The position of the item within the adapter's data set whose row id
	 *        we want.
	 *
	 * @return The id of the item at the specified position.
	 */
	
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Make a view to hold each row.
	 *
	 * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	
	public View getView(int position, View convertView, ViewGroup parent) {				
		
		// Header rows return a String from getItem and must be caught here, before the cast to
		// MMHelpEntry below.
		if (position == abbrIdx || position == commandIdx) {
			convertView = mInflater.inflate(R.layout.mm_listitem_more, parent, false);
			((TextView) convertView.findViewById(R.id.mm_list_text)).setText((String) getItem(position));
            return convertView;
		}

		MMHelpEntry helpEntry = (MMHelpEntry) getItem(position);

		// Entries with a non-empty description use the info row layout; all others use the plain
		// row.
		if (helpEntry.mHelpDescription != null && helpEntry.mHelpDescription.length()!=0) {

			convertView = mInflater.inflate(R.layout.mm_listitem_info, parent, false);
			((TextView) convertView.findViewById(R.id.mm_list_text)).setText(helpEntry.mHelpText);
            return convertView;
		}
		else {
			convertView = mInflater.inflate(R.layout.mm_listitem, parent, false);
			((TextView) convertView.findViewById(R.id.mm_list_text)).setText(helpEntry.mHelpText);
            return convertView;
		}
	}

	boolean isAbbreviation(int position) {
		// check if it is the abbreviation entry
		return position == abbrIdx;
	}
	
	boolean isCommand(int position) {
		return position == commandIdx;
	}
}
