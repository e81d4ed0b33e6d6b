/*
 * Shows a list of categories as check boxes and keeps a caller-owned list of the chosen ones in
 * step with taps. The selection list passed to the constructor is changed in place, so its owner
 * sees every change through its own reference, and after each tap the listener gets that same list
 * back. In single-select mode a new pick empties the list and redraws every row, so only one box
 * stays checked.
 */
package com.brivitra.patientmanagement.demographics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.ViewIds;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<GenericCategoryEntity> categories;
    private final boolean singleSelect;
    private final SelectionListener listener;
    /**
     * Shared with the creator and changed here; membership is tested by equals, through contains
     * and remove.
     */
    private final ArrayList<GenericCategoryEntity> selectedCategories;

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkBox;

        public CategoryViewHolder(View view) {
            super(view);
            this.checkBox = (CheckBox) view.findViewById(ViewIds.categoryCheckBox);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<GenericCategoryEntity> selected);
    }

    public CategoryAdapter(ArrayList<GenericCategoryEntity> categories, ArrayList<GenericCategoryEntity> selectedCategories, boolean singleSelect, SelectionListener listener) {
        this.categories = categories;
        this.selectedCategories = selectedCategories;
        this.singleSelect = singleSelect;
        this.listener = listener;
    }

    /**
     * Single-select example: with [A] chosen, checking B clears the list, refreshes all rows so A
     * shows unchecked, then adds B, giving [B]. Unchecking removes the item, and an item that is
     * not present leaves the list as it is.
     */
    private void updateSelection(int position, boolean selected) {
        GenericCategoryEntity category = categories.get(position);
        if (selected) {
            if (singleSelect) {
                selectedCategories.clear();
                notifyDataSetChanged();
            }
            selectedCategories.add(category);
        } else {
            selectedCategories.remove(category);
        }
    }

    private boolean isSelected(int position) {
        return selectedCategories.contains(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        CategoryViewHolder mHolder = (CategoryViewHolder) holder;
        mHolder.checkBox.setText(categories.get(position).Title);
        // Detaches any checked-change listener before setChecked, so a recycled row does not
        // report the state being set in code.
        mHolder.checkBox.setOnCheckedChangeListener(null);
        mHolder.checkBox.setChecked(isSelected(position));
        mHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs after the box has toggled, so isChecked is the new state the user chose.
                updateSelection(position, mHolder.checkBox.isChecked());
                listener.onSelectionChanged(selectedCategories);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Single-select and multi-select rows use different layouts, and both must contain the
        // categoryCheckBox view.
        View view = LayoutInflater.from(parent.getContext()).inflate(singleSelect ? LayoutIds.singleSelectCategoryItem : LayoutIds.multiSelectCategoryItem, parent, false);
        return new CategoryViewHolder(view);
    }
}
