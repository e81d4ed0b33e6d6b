/*
 * List row for one value of a filter category, showing its label and a checkbox for its selection.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;

public class FilterValueListCell extends RelativeLayout implements ItemBinder {

    private TextView labelView = null;
    private CheckBox checkBox = null;

    public FilterValueListCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(ResourceIds2.filterValueListCellLayout, this);

        labelView = (TextView)this.findViewById(ViewIds.filterValueLabel);
        checkBox = (CheckBox)this.findViewById(ViewIds.filterValueCheckBox);
    }

    @Override
    public void bind(FilterCategory item, int position) {
        // The row's position indexes the category's value list, so rows follow the category's
        // current order; an out-of-range position gives an empty label.
        String value = item.getValue(position);
        labelView.setText(value);
        checkBox.setChecked(item.isSelected(value));
    }
}
