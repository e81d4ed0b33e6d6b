/*
 * Shows preference list sections in a RecyclerView, one row per section, each row a name plus a
 * vertical list of that section's items. setSections only swaps the backing array and does not
 * notify the RecyclerView. bind rebuilds a row's item views from scratch on every call. It puts a
 * 1dp divider before each item and wires each item's click to the PrefItemClickListener given to
 * the constructor. Sections without an item array show only a formatted empty label.
 */
package com.brivitra.chargecapture.procedures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeColors;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.chargecapture.model.PrefListItem;
import com.brivitra.chargecapture.model.PrefListSection;
import com.brivitra.haiku.android.util.ViewUtils;

public class PrefListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the PrefListItem whose row was tapped.
     */
    interface PrefItemClickListener {
        void onPrefItemClick(PrefListItem prefItem);
    }

    private PrefListSection[] sections;
    private PrefItemClickListener listener;

    public PrefListAdapter(PrefItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts sections, not items, since each section fills one row. It is zero until
        // setSections is called.
        return sections != null ? sections.length : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((SectionViewHolder)viewHolder).bind(sections[i]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SectionViewHolder(LayoutInflater.from(viewGroup.getContext()).
                inflate(ChargeLayouts.prefListSection, viewGroup, false));
    }

    /**
     * Keeps the array by reference without notifying the RecyclerView, so rows change only after a
     * notify call.
     */
    public void setSections(PrefListSection[] sections) {
        this.sections = sections;
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final LinearLayout container;

        public SectionViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(ChargeCaptureIds.sectionName);
            container = itemView.findViewById(ChargeCaptureIds.sectionItems);
        }

        void bind(PrefListSection section) {
            final Context context = itemView.getContext();
            // Rows are recycled, so without this clear a reused row would keep the previous
            // section's items alongside the new ones.
            container.removeAllViews();

            // A null item array takes the empty label. A non-null array of length zero shows the
            // plain name with no items.
            if (section.getPreferenceListItems() != null) {
                nameView.setText(section.getName());

                for(final PrefListItem item : section.getPreferenceListItems()) {
                    final View border = new View(context);
                    border.setBackgroundColor(context.getResources().getColor(ChargeColors.divider));
                    // A full-width view 1dp high serves as the divider. It is added before each
                    // item, so even the first item gets one.
                    container.addView(border, LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 1));

                    // Item views are inflated anew on each bind, so the unselected branch needs no
                    // background reset.
                    View itemView = LayoutInflater.from(context).inflate(ChargeLayouts.procedureItem, null);
                    container.addView(itemView);

                    TextView nameView = itemView.findViewById(ChargeCaptureIds.itemName);
                    nameView.setText(item.getDisplayName());
                    TextView codeView = itemView.findViewById(ChargeCaptureIds.itemCode);
                    codeView.setText(item.getProcedure().getCPTCode());
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onPrefItemClick(item);
                        }
                    });
                    // Selection adds a highlight and switches to the selected-item description.
                    // Both descriptions use getCode(), while the visible code comes from the
                    // procedure's CPT code.
                    if(item.isSelected()) {
                        itemView.setBackgroundColor(context.getResources().getColor(ChargeColors.selectedItem));
                        itemView.setContentDescription(itemView.getResources()
                                .getString(ChargeStrings.selectedItemDescription, item.getDisplayName(), item.getCode()));
                    } else {
                        itemView.setContentDescription(itemView.getResources()
                                .getString(ChargeStrings.itemDescription, item.getDisplayName(), item.getCode()));
                    }
                }
            } else {
                nameView.setText(String.format(context.getString(ChargeStrings.emptySectionFormat), section.getName()));
            }
        }
    }
}
