/*
 * Hosts the category picker as a dialog fragment whose parent fragment receives the result. The
 * arguments built by createArguments carry the full list, the starting selection, the field key,
 * the label and the mode. onCreate reads them and drops any selection that is not in the list,
 * then onCreateDialog hands that same selection list to a CategoryAdapter, which edits it in
 * place. Confirm sends the list with the field key to the parent, Cancel asks the parent to remove
 * this fragment, and the selection is saved when the fragment is recreated.
 */
package com.brivitra.patientmanagement.demographics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class CategoryPickerDialog extends SecureFragment implements CategoryAdapter.SelectionListener {

    public interface CategorySelectionListener {
        void onCategoriesSelected(ArrayList<GenericCategoryEntity> selected, DemographicFieldKey key, CategoryPickerDialog target);

        void removeCategoryFragment(CategoryPickerDialog target);
    }

    private ArrayList<GenericCategoryEntity> categories;
    private DemographicFieldKey fieldKey;
    private String fieldLabel;
    private CategorySelectionListener selectionListener;
    private ArrayList<GenericCategoryEntity> selectedCategories;
    private boolean singleSelect;

    /**
     * These keys must match the ones read in onCreate and onSaveInstanceState; the lists and the
     * field key travel as Serializable values.
     */
    public static Bundle createArguments(ArrayList<GenericCategoryEntity> categoryList, ArrayList<GenericCategoryEntity> selectedCategories, DemographicFieldKey fieldKey, String fieldLabel, boolean singleSelect) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CATEGORY_LIST", categoryList);
        bundle.putSerializable("SELECTED_CATEGORIES", selectedCategories);
        bundle.putSerializable("FIELD_KEY", fieldKey);
        bundle.putSerializable("FIELD_LABEL", fieldLabel);
        bundle.putBoolean("SINGLE_SELECT", singleSelect);
        return bundle;
    }

    /**
     * Keeps, in their order, only the selected entries that equal some entry in the full list, so
     * a stale pick is never shown or returned. Example: with list [A, B], selection [B, C] becomes
     * [B]. The list object itself is kept and refilled rather than replaced, so anyone holding the
     * reference sees the result.
     */
    private void retainSelectedCategories() {
        ArrayList<GenericCategoryEntity> validSelection = new ArrayList<>();
        Iterator<GenericCategoryEntity> it = this.selectedCategories.iterator();
        while (it.hasNext()) {
            GenericCategoryEntity category = it.next();
            if (this.categories.contains(category)) {
                validSelection.add(category);
            }
        }
        this.selectedCategories.clear();
        this.selectedCategories.addAll(validSelection);
    }

    @Override
    public void onSelectionChanged(ArrayList<GenericCategoryEntity> selected) {
        this.selectedCategories = selected;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The parent fragment must implement the listener, not the activity; any other host fails
        // as soon as the dialog is attached.
        if (getParentFragment() instanceof CategorySelectionListener) {
            this.selectionListener = (CategorySelectionListener) getParentFragment();
            return;
        }
        throw new UnsupportedOperationException("Parent of " + getClass().getName() + " should implement " + CategorySelectionListener.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.categories = (ArrayList) getArguments().getSerializable("CATEGORY_LIST");
        // A recreated dialog restores the user's in-progress selection instead of the starting one
        // from the arguments.
        if (savedInstanceState == null) {
            this.selectedCategories = (ArrayList) getArguments().getSerializable("SELECTED_CATEGORIES");
        } else {
            this.selectedCategories = (ArrayList) savedInstanceState.getSerializable("SELECTED_CATEGORIES");
        }
        // Must run after categories is set, because the filter checks against it.
        retainSelectedCategories();
        this.fieldKey = (DemographicFieldKey) getArguments().getSerializable("FIELD_KEY");
        this.fieldLabel = getArguments().getString("FIELD_LABEL");
        this.singleSelect = getArguments().getBoolean("SINGLE_SELECT");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder defaultMetric = new AlertDialog.Builder(getActivity()).setPositiveButton(getString(StringIds.categoryDialogConfirm), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Relies on onAttach having set the listener; onDetach clears it again.
                selectionListener.onCategoriesSelected(selectedCategories, fieldKey, CategoryPickerDialog.this);
                dialog.dismiss();
            }
        }).setNegativeButton(getString(StringIds.categoryDialogCancel), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectionListener.removeCategoryFragment(CategoryPickerDialog.this);
                dialog.dismiss();
            }
        });
        defaultMetric.setTitle(getString(StringIds.categoryDialogTitle, this.fieldLabel));
        View dialogContentView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(LayoutIds.categoryPickerDialog, null);
        RecyclerView recyclerView = (RecyclerView) dialogContentView.findViewById(ViewIds.categoryList);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets this fragment's own selection list, so what Confirm sends is exactly
        // what the rows show.
        recyclerView.setAdapter(new CategoryAdapter(this.categories, this.selectedCategories, this.singleSelect, this));
        defaultMetric.setView(dialogContentView);
        return defaultMetric.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.selectionListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putSerializable("SELECTED_CATEGORIES", this.selectedCategories);
    }
}
