/*
 * List row for one filter category, inflated with a themed context, that shows the category name
 * and a count summary. bind also sets an accessibility description that names the category and
 * lists its selected values, so screen readers hear the choices rather than just the count.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.StyleIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.TooltipStringBuilder;

public class FilterCategoryListCell extends RelativeLayout implements ItemBinder {

    private TextView titleView = null;
    private TextView subtitleView = null;

    public FilterCategoryListCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Wrapping the context applies the filter cell theme to the inflated views only.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, StyleIds.filterCellTheme));

        inflater.inflate(ResourceIds2.filterCategoryListCellLayout, this);

        titleView = (TextView)this.findViewById(ViewIds.filterCategoryTitle);
        subtitleView = (TextView)this.findViewById(ViewIds.filterCategorySubtitle);
    }

    @Override
    public void bind(FilterCategory item, int position) {
        String title = item.getName();
        String subtitle = item.getSummary(this.getContext());

        titleView.setText(title);
        subtitleView.setText(subtitle);

        // These choices differ from the subtitle: the subtitle is a count, while this is the
        // joined selected values.
        String choices = item.getSelectionSummary(this.getContext());

        TooltipStringBuilder contentDescription = new TooltipStringBuilder(this.getContext());
        contentDescription.appendResourceLabeled(StringIds.filterCategoryLabel, title);
        contentDescription.appendResourceLabeled(StringIds.filterChoicesLabel, choices);
        this.setContentDescription(contentDescription);
    }
}
