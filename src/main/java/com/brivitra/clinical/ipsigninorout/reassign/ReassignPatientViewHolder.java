/*
 * Shows one ReassignModel in a list cell: name, MRN, a provider line and a check box. It reports
 * check changes to a PatientSelectionListener by adapter position. Both click listeners read the
 * position and the selectable flag that bind stores. Before the first bind, position is -1 and
 * selected is false, so every click is ignored. bind also builds a newline-separated string that
 * becomes the row's accessible text.
 */
package com.brivitra.clinical.ipsigninorout.reassign;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.SignInOutStrings;
import com.brivitra.clinical.ipsigninorout.viewbinding.ReassignPatientCellBinding;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.util.AccessibilityUtils;

import kotlin.text.StringsKt;

import java.util.Arrays;

public final class ReassignPatientViewHolder extends RecyclerView.ViewHolder {
    private final ReassignPatientCellBinding binding;
    /**
     * -1 until bind runs; it is the index reported to the callback.
     */
    private int position;
    /**
     * Whether rows can be selected at all, copied from bind's areSelectable argument. It is not
     * the model's own selection flag. It gates both click handlers and the check box's visibility.
     */
    private boolean selected;
    private final View itemView;
    private final Context context;
    private final PatientSelectionListener callback;

    public ReassignPatientViewHolder(View _itemView, PatientSelectionListener _callback) {
        super(_itemView);
        this.itemView = _itemView;
        this.callback = _callback;
        this.binding = ReassignPatientCellBinding.bind(_itemView);
        this.context = _itemView.getContext();
        this.position = -1;
        // The CheckBox has already toggled itself when onClick runs, so isChecked gives the new
        // state to report.
        this.binding.reassignSelectPatientCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ReassignPatientViewHolder.this.selected) {
                    PatientSelectionListener listener = ReassignPatientViewHolder.this.callback;
                    int itemPosition = ReassignPatientViewHolder.this.position;
                    CheckBox checkBox = ReassignPatientViewHolder.this.binding.reassignSelectPatientCheckBox;
                    boolean isChecked = checkBox.isChecked();
                    listener.setItemSelected(itemPosition, isChecked);
                }
            }
        });
        // A tap elsewhere on the row does not toggle the box by itself, so this handler flips it
        // by hand and then reports the result.
        _itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ReassignPatientViewHolder.this.selected) {
                    // Tapping the row toggles the check box
                    CheckBox checkBox = ReassignPatientViewHolder.this.binding.reassignSelectPatientCheckBox;
                    // Both variables refer to the same check box; wasChecked must be read before
                    // setChecked changes it.
                    CheckBox currentCheckBox = ReassignPatientViewHolder.this.binding.reassignSelectPatientCheckBox;
                    boolean wasChecked = currentCheckBox.isChecked();
                    checkBox.setChecked(!wasChecked);
                    PatientSelectionListener listener = ReassignPatientViewHolder.this.callback;
                    int itemPosition = ReassignPatientViewHolder.this.position;
                    checkBox = ReassignPatientViewHolder.this.binding.reassignSelectPatientCheckBox;
                    boolean isChecked = checkBox.isChecked();
                    listener.setItemSelected(itemPosition, isChecked);
                }
            }
        });
    }

    /**
     * Called for each row on every rebind, and it overwrites the stored position and selectable
     * flag. It sets the box to the model's selection state without going through the callback.
     */
    public final void bind(int position, ReassignModel reassignModel, boolean areSelectable) {
        this.selected = areSelectable;
        this.position = position;
        StringBuilder sb = new StringBuilder();
        TextView textView = this.binding.reassignPatientNameTextView;
        textView.setText(reassignModel.getDisplayName());
        sb.append(reassignModel.getDisplayName());
        // appendln adds a line separator, so each piece of the accessible text sits on its own
        // line.
        StringsKt.appendln(sb);
        textView = this.binding.reassignPatientMrnTextView;
        textView.setText(reassignModel.getMrn());
        sb.append(reassignModel.getMrn());
        StringsKt.appendln(sb);
        CheckBox checkBox = this.binding.reassignSelectPatientCheckBox;
        checkBox.setChecked(reassignModel.isSelected());
        Record provider = reassignModel.getProvider();
        TextView providerTextView = this.binding.reassignPatientProviderNameTextView;
        String providerText;
        // With no provider, the fallback text is shown but not added to the accessible text, which
        // then holds only the name and MRN.
        if (provider == null) {
            providerText = this.context.getString(SignInOutStrings.no_provider_assigned);
        } else {
            String template = this.context.getString(SignInOutStrings.reassigned_to_provider);
            // The template receives one argument, the provider's display name. The same formatted
            // string is used for the label and for the accessible text.
            String formatted = String.format(template, Arrays.copyOf(new Object[]{provider.getDisplayName()}, 1));
            sb.append(formatted);
            StringsKt.appendln(sb);
            providerText = formatted;
        }

        providerTextView.setText(providerText);
        // Uses the combined text as the accessible text for the whole row view.
        AccessibilityUtils.setAccessibleText(this.itemView, sb.toString());
        CheckBox selectCheckBox = this.binding.reassignSelectPatientCheckBox;
        // GONE also removes the box's space from the layout when rows are not selectable.
        selectCheckBox.setVisibility(this.selected ? View.VISIBLE : View.GONE);
    }
}
