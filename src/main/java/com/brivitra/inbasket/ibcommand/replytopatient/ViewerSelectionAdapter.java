/*
 * Shows each SelectableViewer as a checkbox row in a RecyclerView. The adapter keeps the caller's
 * list itself, so a click toggles the item in that list and then tells the
 * OnViewerToggledListener, which can react to the new selection.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;

import java.util.ArrayList;

public class ViewerSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<SelectableViewer> viewers;
    private OnViewerToggledListener listener;

    public ViewerSelectionAdapter(ArrayList<SelectableViewer> viewers, OnViewerToggledListener listener){
        this.viewers = viewers;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return viewers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        ViewerViewHolder holder = (ViewerViewHolder) viewHolder;
        holder.bind(viewers.get(position), listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(LayoutIds2.ViewerCheckboxRow, parent, false);

        // Return a new holder instance
        ViewerViewHolder viewHolder = new ViewerViewHolder(contactView);
        return viewHolder;
    }

    public static class ViewerViewHolder extends RecyclerView.ViewHolder
    {
        private CheckBox checkBox;

        public ViewerViewHolder(View itemView)
        {
            super(itemView);
            checkBox = (CheckBox)itemView.findViewById(ViewIds.ViewerCheckbox);
        }

        public void bind(final SelectableViewer viewer, final OnViewerToggledListener listener){
            // The patient is labelled with the display name; anyone else is labelled with the name
            // put into the ViewerNameFormat string.
            String text = (viewer.getViewer().getIsPatient() ? viewer.getViewer().getDisplayName() : checkBox.getContext().getResources().getString(StringIds.ViewerNameFormat, viewer.getViewer().getName()));
            checkBox.setText(text);
            // Clearing the checked-change listener keeps setChecked from firing one during
            // binding; selection changes come only through the click listener below.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(viewer.isSelected());
            // A new click listener is set on every bind, so a recycled row always toggles the item
            // now bound to it rather than the one it showed before.
            checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The checkbox flips its own checked state on click and the model flag flips
                    // here, so the two stay matched.
                    viewer.toggle();
                    listener.onViewerToggled();
                }
            });
        }
    }

    public interface OnViewerToggledListener
    {
        void onViewerToggled();
    }
}
