/*
 * Feeds preference list sections to a Spinner, labeling each row with the section name instead of
 * ArrayAdapter's default text. Drop-down rows are indented by section level and show an icon for
 * user sections, while the closed spinner shows the selected section in white. Both methods let
 * ArrayAdapter inflate or reuse the row, then adjust the text view found by the ID given to the
 * constructor.
 */
package com.brivitra.chargecapture.procedures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.model.PrefListSection;
import com.brivitra.haiku.android.util.ViewUtils;

import java.util.List;

/**
 * Adapter for populating the preference list sections in the Spinner for selecting between
 * preference lists
 */
public class SectionSpinnerAdapter extends ArrayAdapter<PrefListSection> {
    /**
     * ID of the TextView inside the row layout. The same ID is passed to ArrayAdapter and looked
     * up again in both methods.
     */
    private final int textViewId;

    public SectionSpinnerAdapter(@NonNull Context context, int resource, int textViewId, @NonNull List<PrefListSection> objects) {
        super(context, resource, textViewId, objects);
        this.textViewId = textViewId;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        TextView textView = view.findViewById(textViewId);
        PrefListSection section = getItem(position);
        textView.setText(section.getName());
        textView.setGravity(Gravity.START);
        int paddingVertical = ViewUtils.dpToPx(textView.getContext(), 4);
        int padding = ViewUtils.dpToPx(textView.getContext(), 8);
        // Example: level 2 gives 8 + 8 × 2 = 24 dp on the left, 8 dp on the right and 4 dp at top
        // and bottom.
        textView.setPadding(padding + padding * section.getSectionLevel(), paddingVertical, padding, paddingVertical);
        // Both branches set visibility because recycled rows carry the previous section's state.
        if (section.getUserSection()) {
            view.findViewById(ChargeCaptureIds.userSectionIcon).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(ChargeCaptureIds.userSectionIcon).setVisibility(View.GONE);
        }

        return view;
    }

    @SuppressLint("MissingSuperCall")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertViewIn, @NonNull ViewGroup parent) {
        // The closed spinner always shows its selected section, whatever position is requested.
        if (parent instanceof AdapterView) {
            position = ((AdapterView<?>) parent).getSelectedItemPosition();
        }
        // ArrayAdapter first fills the text from the item's toString, and the name then overwrites
        // it.
        View convertView = super.getView(position, convertViewIn, parent);
        TextView textView = (TextView) convertView.findViewById(textViewId);

        textView.setText(getItem(position).getName());
        textView.setTextColor(Color.WHITE);

        return convertView;
    }
}
