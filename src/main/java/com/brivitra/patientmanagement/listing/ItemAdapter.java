/*
 * Adapts a list of ListRow objects for an Android list, drawing header rows and selectable item
 * rows from two separate layouts. getItemViewType sorts each row into type 0 or 1, and getView
 * inflates the matching layout and fills it from a HeaderItem or a ListItem. The adapter keeps its
 * own reference to the same list it hands to the superclass, so both read the same rows.
 */
package com.brivitra.patientmanagement.listing;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.ViewIds;

import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter<ListRow> {

    private ArrayList<ListRow> items;
    private LayoutInflater inflater;

    public ItemAdapter(Context context, ArrayList<ListRow> items) {
        super(context, 0, items);
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * This count must cover every value getItemViewType returns, here 0 and 1, because the list
     * asks for view types only in that range.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        ListRow item = items.get(position);
        
        if (item != null) {
            if(item.isHeader()) {
                return 0; //Header type
            }
            else {
                return 1; //Item type
            }
        }
        // A null row is reported as type 0, the header type.
        return 0;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each call inflates a fresh view, and the view argument is returned unchanged only when
        // the row is null. A header row must be a HeaderItem and any other row a ListItem, or the
        // cast below throws.
        ListRow row = items.get(position);

        if (row != null) {
            if (row.isHeader()) //Handle the header type
            {
                HeaderItem headerItem = (HeaderItem)row;
                
                view = inflater.inflate(LayoutIds.headerRow, parent, false);

                // Header items shouldn't be clickable or draggable
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                
                TextView headerText = (TextView)view.findViewById(ViewIds.headerText);
                headerText.setTextColor(Color.WHITE);
                headerText.setText(headerItem.getText());
            }
            else //Handle the item type
            {
                ListItem item = (ListItem)row;

                view = inflater.inflate(LayoutIds.itemRow, parent, false);
                
                TextView itemText = (TextView)view.findViewById(ViewIds.itemTitle);
                itemText.setText(item.getTitle());
                
                // Only selected items touch the radio button; the others keep whatever state the
                // inflated layout gives them.
                if (item.isSelected()) {
                    RadioButton itemRadioButton = (RadioButton)view.findViewById(ViewIds.itemRadioButton);
                    itemRadioButton.setChecked(true);
                }
            }
        }

        return view;
    }
}
