/*
 * Holds the list's footer row and fills its one text view with a count formatted through a string
 * resource.
 */
package com.brivitra.schedule.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;

public class FooterViewHolder extends RecyclerView.ViewHolder
{
    private final View rootView = itemView;
    /**
     * Field initializers run after super(itemView), so itemView is already set when the count view
     * is looked up.
     */
    private final TextView countText = (TextView) rootView.findViewById(ScheduleViewIds.footerCount);

    public FooterViewHolder(View itemView)
    {
        super(itemView);
    }

    public void bindCount(int count)
    {
        // The count is the only format argument; for example, bindCount(3) puts 3 into
        // footerCountFormat.
        countText.setText(rootView.getContext().getResources().getString(ScheduleResIds.footerCountFormat, count));
    }
}
