/*
 * Binds a group header row: the base checkable binding runs first, then the header label shows the
 * view model's display text.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.view.View;
import android.widget.TextView;

import com.brivitra.haiku.android.R;

public final class HeaderViewHolder extends CheckableViewHolder<HeaderCellViewModel> {
    private final TextView headerText;

    public HeaderViewHolder(View view) {
        super(view);
        headerText = view.findViewById(R.id.header_text);
    }

    @Override
    public void bind(HeaderCellViewModel viewModel) {
        super.bind(viewModel);
        headerText.setText(viewModel.getDisplayText());
    }
}
