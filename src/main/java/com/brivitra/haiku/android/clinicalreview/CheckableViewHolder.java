/*
 * Binds a CheckableViewModel to a list row with a checkbox. Editable items mirror their checked
 * state onto the CheckBox and send taps on the surrounding layout to the adapter's item listener.
 * Read-only items have that layout hidden.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.detailkeys.DetailsKeysKt;

abstract public class CheckableViewHolder<ViewModelType extends CheckableViewModel> extends BaseViewHolder<ViewModelType> {

    private final CheckBox checkBox;
    private final ViewGroup checkBoxLayout;

    public CheckableViewHolder(View view) {
        super(view);
        checkBox = (CheckBox) view.findViewById(ViewIds.check_box);
        checkBoxLayout = (ViewGroup) view.findViewById(ViewIds.check_box_layout);
    }

    @Override
    public void bind(ViewModelType viewModel) {
        if (!viewModel.isReadOnly()) {
            checkBox.setChecked(viewModel.isChecked());
            // The click goes on the layout, not the CheckBox, and only reports the tap. The model
            // is not changed here.
            checkBoxLayout.setOnClickListener(v -> {
                // The listener is looked up when the click happens, so a null listener simply
                // drops the tap.
                ClinicalReviewAdapter.ItemActionListener listener = getListener();
                if (listener != null) {
                    listener.onCellChecked(viewModel);
                }
            });
        }

        // a read-only cell hides the whole ViewGroup, so the CheckBox can't be clicked
        DetailsKeysKt.setVisible(this.checkBoxLayout, !viewModel.isReadOnly());
    }
}
