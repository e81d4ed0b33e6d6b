/*
 * Binds each ResultNoteOrder to a list row that shows its name, its ID, a criticality icon and a
 * checkbox. Rows are recycled through a ViewHolder kept in the view tag. The shared SelectedOrders
 * object drives the checkbox. Once it is marked populated, each row mirrors its entry in that
 * object; before that, the row falls back to the default-selection code. The checkbox itself is
 * not clickable, so whoever handles row clicks on the list must toggle it.
 */
package com.brivitra.inbasket.results.resultnote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.inbasket.results.resultnote.model.ResultNoteOrder;
import com.brivitra.inbasket.results.resultnote.model.SelectedOrders;
import com.brivitra.inbasket.results.resultsrelease.model.ResultCriticality;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.ResourceIdsExtra;

import java.util.ArrayList;

public class ResultNoteAdapter extends ArrayAdapter<ResultNoteOrder> {
    /**
     * The same list passed to the superclass; getView reads rows from it by position.
     */
    private ArrayList<ResultNoteOrder> orders;
    private Context context;
    /**
     * Shared with the owning screen, which changes it on row clicks and menu actions. This adapter
     * reads its entries and sets its populated flag.
     */
    private SelectedOrders selectedOrders;
    /**
     * The default-selection code; getView compares it only with "1" and "3".
     */
    private String defaultOrders;
    private final boolean updatedIcons;
    /**
     * Passed to ResultCriticality when choosing each row's icon.
     */
    private final boolean newerVersion;

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView idView;
        TextView nameView;
        ImageView statusIcon;
        CheckBox checkBox;
    }

    /**
     * textViewResourceId goes only to the superclass; getView inflates its own row layout.
     */
    public ResultNoteAdapter(Context context, int textViewResourceId, ArrayList<ResultNoteOrder> items,
                             String defaultOrders, SelectedOrders selectedOrders, boolean updatedIcons, boolean newerVersion) {
        super(context, textViewResourceId, items);
        this.orders = items;
        this.selectedOrders = selectedOrders;
        this.context = context;
        this.defaultOrders = defaultOrders;
        this.updatedIcons = updatedIcons;
        this.newerVersion = newerVersion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        if (view == null) {
            // New rows are inflated through a themed wrapper of the adapter context, so the row
            // picks up that theme's attributes.
            LayoutInflater vi = LayoutInflater.from(new ContextThemeWrapper(getContext(), ResourceIdsExtra.extraIdB));
            view = vi.inflate(LayoutIds2.resultNoteOrderItem, parent, false);
            holder = new ViewHolder();
            holder.idView = (TextView) view.findViewById(ViewIds.orderIdText);
            holder.nameView = (TextView) view.findViewById(ViewIds.orderNameText);
            holder.statusIcon = (ImageView) view.findViewById(ViewIds.statusIcon);
            holder.checkBox = (CheckBox) view.findViewById(ViewIds.orderCheckBox);
            // Stored so the else branch can reuse these lookups when this view comes back as
            // convertView.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ResultNoteOrder o = orders.get(position);
        if (o != null) {
            TextView tt = holder.nameView;
            if (tt != null) {
                tt.setText(o.getOrderName());
            }
            holder.idView.setText(o.getOrderID());

            // Show result status icon
            ResultCriticality resultCrit = ResultCriticality.fromResultNoteOrder(o, newerVersion);
            int iconResId = resultCrit.getImageIconResource(updatedIcons);
            holder.statusIcon.setImageResource(iconResId);
            // An icon resource of 0 means no icon, so the image is removed from the layout instead
            // of being left blank.
            holder.statusIcon.setVisibility(iconResId == 0 ? View.GONE : View.VISIBLE);

            // A recycled row keeps the check state of the order it last showed, so both branches
            // set the state explicitly. toggle is called only when the state differs, because it
            // flips the box rather than setting it.
            if (selectedOrders.isAlreadyPopulated()) {
                if (selectedOrders.getPosition(position)) {
                    if (!holder.checkBox.isChecked()) {
                        holder.checkBox.toggle();
                    }
                } else {
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.toggle();
                    }
                }
            } else {
                // Before the selection is populated, a status "1" order is checked under code "3",
                // and every row is checked under code "1". Other rows keep whatever state the
                // recycled view had.
                if (o.getOrderStatus().equals("1") && defaultOrders.equals("3")) {
                    if (!holder.checkBox.isChecked()) {
                        holder.checkBox.toggle();
                    }
                }
                if ((defaultOrders.equals("1")) && (!holder.checkBox.isChecked())) {
                    // Default orders to be shown selected irrespective
                    // in Select All
                    holder.checkBox.toggle();
                }
                // Marks the shared selection as populated after the first row is bound this way,
                // so later rows and rebinds take the first branch.
                selectedOrders.setAlreadyPopulated(true);
            }
            // The box only changes through the list's row-click handling, not through direct taps
            // on it.
            holder.checkBox.setClickable(false);
        }
        TooltipStringBuilder tooltip = new TooltipStringBuilder(context);
        tooltip.append(o.getOrderName());
        // Screen readers announce the order name for the whole row.
        view.setContentDescription(tooltip);

        return view;
    }
}
