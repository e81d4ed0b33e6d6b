/*
 * Binds a details section cell. Visibility of the progress bar, error area, item table, name and
 * link labels follows the view model's loading status. On success the table is rebuilt from the
 * detail items. The constructor looks up every child view once. Each bind then sets visibility,
 * installs the error-area click handler, and, for a successful load only, clears the table, sets
 * the name text and lays the items out in rows two columns wide.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.clinicalreview.command.LoadAckOrderDetails;
import com.brivitra.haiku.android.clinicalreview.detailkeys.DetailsKeysKt;
import com.brivitra.haiku.android.clinicalreview.detailview.DetailItemView;
import com.brivitra.haiku.android.clinicalreview.model.RequestStatus;

import java.util.List;

public final class DetailsViewHolder extends BaseViewHolder<SectionCellViewModel> {
    private final Context context;
    private final LinearLayout itemsTable;
    private final ProgressBar progressBar;
    private final ViewGroup errorLayout;
    private final LinearLayout modifiedLabelLayout;
    private final LinearLayout detailLinkLayout;
    private final TextView dividerText;
    private final TextView nameText;

    public DetailsViewHolder(final View view) {
        super(view);
        this.context = view.getContext();
        this.itemsTable = view.findViewById(R.id.detailItemsTable);
        this.progressBar = view.findViewById(R.id.detailProgressBar);
        this.errorLayout = view.findViewById(R.id.errorLayout);
        this.modifiedLabelLayout = view.findViewById(R.id.modifiedLabelLayout);
        this.detailLinkLayout = view.findViewById(R.id.detailLinkLayout);
        this.dividerText = view.findViewById(R.id.detailDividerText);
        this.nameText = view.findViewById(R.id.detailNameText);
    }

    @Override
    public void bind(final SectionCellViewModel viewModel) {
        // Link and name labels appear only after a successful load: the link layout also needs a
        // linked type, the modified label needs a linkable key, and the name text needs either
        // one.
        DetailsKeysKt.setVisible(detailLinkLayout, viewModel.getLoadingStatus() == RequestStatus.Success && viewModel.hasLinkedType());

        DetailsKeysKt.setVisible(modifiedLabelLayout, viewModel.getLoadingStatus() == RequestStatus.Success && viewModel.isLinkable());

        DetailsKeysKt.setVisible(nameText, viewModel.getLoadingStatus() == RequestStatus.Success && (viewModel.hasLinkedType() || viewModel.isLinkable()));

        DetailsKeysKt.setVisible(itemsTable, viewModel.getLoadingStatus() == RequestStatus.Success);

        // NotStarted counts as loading, so a cell that has not yet received its details shows the
        // progress bar instead of an empty table.
        DetailsKeysKt.setVisible(progressBar, viewModel.getLoadingStatus() == RequestStatus.InProgress || viewModel.getLoadingStatus() == RequestStatus.NotStarted);

        DetailsKeysKt.setVisible(errorLayout, viewModel.getLoadingStatus() == RequestStatus.Error);

        // The handler is replaced on every bind so it reports the view model currently shown; with
        // no listener set, the click does nothing.
        errorLayout.setOnClickListener(((view) -> {
            final ClinicalReviewAdapter.ItemActionListener listener = getListener();
            if (listener != null) {
                listener.onSectionSelected(viewModel);
            }
        }));

        if (viewModel.getLoadingStatus() == RequestStatus.Success) {
            // Rows from an earlier bind of this holder are removed first; without this, the new
            // rows would be appended below the old ones.
            itemsTable.removeAllViews();

            bindModified(viewModel);

            bindNames(viewModel);

            this.addItems(viewModel.getDetailItems(), context);
        }
    }

    /**
     * Fills the table left to right, keeping a running column total for the current row and
     * starting a new row whenever an item would push the total past two. Example: widths 1, 1, 1
     * give rows [1,1] and [1]; widths 2 then 1 give rows [2] and [1], with the counter reset to
     * the width of the item that opened the row.
     */
    private void addItems(final List<LoadAckOrderDetails.AckOrderDetailItem> detailItems, final Context context) {
        int colCount = 0;
        LinearLayout curRow = createRow(context);
        this.itemsTable.addView(curRow);

        for (final LoadAckOrderDetails.AckOrderDetailItem item : detailItems) {
            colCount += item.getNumColumns();
            if (colCount > 2) {
                colCount = item.getNumColumns();
                curRow = createRow(context);
                this.itemsTable.addView(curRow);
            }

            final DetailItemView itemView = new DetailItemView(context);
            itemView.setDetailItem(item);
            curRow.addView(itemView);
        }
    }

    private LinearLayout createRow(final Context context) {
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final int padding = (int) linearLayout.getResources().getDimension(R.dimen.detail_row_padding);
        linearLayout.setPadding(padding, 0, padding, 0);
        return linearLayout;
    }

    private void bindNames(SectionCellViewModel viewModel) {
        if(viewModel.hasLinkedType()) {
            dividerText.setText(viewModel.getLinkedTypeText());
            nameText.setText(viewModel.getNameText());
        }
    }

    private void bindModified(SectionCellViewModel viewModel) {
        if(viewModel.isLinkable()) {
            nameText.setText(viewModel.getNameText());
        }
    }

}
