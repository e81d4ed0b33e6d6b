/*
 * Flattens several adapters into one list in which each section starts with a header row whose
 * text is the section name. Sections live in an insertion-ordered map, and the same names go into
 * headerAdapter in the same order, so the n-th map entry and header position n describe the same
 * section. Every position-based method walks the sections in that order. It subtracts each
 * section's size, its count plus one for the header, until the position falls inside one. Header
 * rows use view type 0 and are disabled, and each section's own types are shifted past those of
 * earlier sections.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompositeAdapter extends BaseAdapter {
	/**
	 * Insertion order of this map is the display order of the sections.
	 */
	public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
	public final ArrayAdapter<String> headerAdapter;
	private Context context;
	
	public CompositeAdapter(Context context) {
		this.headerAdapter = new ArrayAdapter<String>(context, ResourceIds2.sectionHeaderItem);
        this.context = context;
	}
	
	public void addSection(String section, Adapter adapter) {
		this.headerAdapter.add(section);
        sections.put(section, adapter);
	}

    public boolean hasSection(String section) {
        return this.headerAdapter.getPosition(section) != -1;
    }

	public int getCount() {
		// total together all sections, plus one for each section header
	    int total = 0;
	    for(Adapter adapter : this.sections.values()) {
	    	// Example: sections of 2 and 3 items give 3 + 4 = 7 rows.
	    	total += adapter.getCount() + 1;
	    }
	    return total;
	}

	public int getViewTypeCount() {
		// assume that headers count as one, then total all sections
	    int total = 1;
	    for(Adapter adapter : this.sections.values()) {
	    	total += adapter.getViewTypeCount();
	    }
	    return total;
	}

	/**
	 * Header rows report type 0, so they cannot be selected or clicked.
	 */
	public boolean isEnabled(int position) {
	    return (getItemViewType(position) != 0);
	}

	public Object getItem(int position) {
	    for(Object section : this.sections.keySet()) {
	        Adapter adapter = sections.get(section);
	        int size = adapter.getCount() + 1;

	        // check if position inside this section 
	        if(position == 0) return section;
	        if(position < size) return adapter.getItem(position - 1);

	        // otherwise jump into next section
	        position -= size;
	    }
        return null;
    }
 
    public int getItemViewType(int position) {
        // Example with section A (2 items, one view type) and section B (3 items). Position 3
        // leaves A with position 0 and type 2, so it is B's header and returns 0. Position 4
        // becomes 1 and returns 2 plus B's type for its item 0. Positions past the end fall
        // through to -1.
        int type = 1;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0) return 0;
            if(position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;				
    }

	public long getItemId(int position) {
        // Ids are plain flat positions, so they change whenever an earlier section grows or
        // shrinks.
        return position;				
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0)  {
                // sectionnum counts the headers passed so far, which matches headerAdapter's index
                // because both follow insertion order.
                View v = this.headerAdapter.getView(sectionnum, convertView, parent);
                // Only the three configured section names get a highlight color. Other headers use
                // a newly inflated view so they keep the layout's default background.
                if (section.toString().equals(this.context.getString(StringIds.firstHighlightedSection))) {
                    v.setBackgroundColor(this.context.getResources().getColor(ColorResources.firstHighlightedSectionBackground));
                } else if (section.toString().equals(this.context.getString(StringIds.secondHighlightedSection))) {
                    v.setBackgroundColor(this.context.getResources().getColor(ColorResources.secondHighlightedSectionBackground));
                } else if (section.toString().equals(this.context.getString(StringIds.thirdHighlightedSection))) {
                    v.setBackgroundColor(this.context.getResources().getColor(ColorResources.thirdHighlightedSectionBackground));
                } else if (convertView != null) {
                    v = this.headerAdapter.getView(sectionnum, null, parent);
                }
                return v;
            }
            // Item rows pass convertView through unchanged; the list recycles by view type, and
            // the shifted types keep one section's views from reaching another.
            if(position < size) return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }
}
