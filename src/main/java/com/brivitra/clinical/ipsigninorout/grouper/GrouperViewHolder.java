/*
 * Binds one grouper header row in a RecyclerView and turns taps on it into GrouperEvents calls.
 * The click listeners are created once in the constructor and read the position and GrouperModel
 * that the most recent bind stored, so a click before the first bind throws an
 * uninitialized-property exception. Tapping the row or the expand icon asks for expansion to
 * toggle unless the grouper is locked. Tapping the checkbox or the title reports a preselect
 * change, and select-all reports the opposite of the current all-selected state. bind draws the
 * title, check state, icon, background, count and select-all label from the model.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import design.branding.themes.ColorCompat;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.ColorResources;
import com.brivitra.clinical.ipsigninorout.ResourceIds;
import com.brivitra.clinical.ipsigninorout.SignInOutStrings;
import com.brivitra.clinical.ipsigninorout.ThemeAttrs;
import com.brivitra.clinical.ipsigninorout.viewbinding.CheckItemBinding;
import com.brivitra.haiku.android.util.AccessibilityUtils;

import java.util.Arrays;

public final class GrouperViewHolder extends RecyclerView.ViewHolder {
    /**
     * Receives every user action from this row; it is set once, in the constructor.
     */
    private final GrouperEvents callback;
    private final CheckItemBinding binding;
    private final Context context;
    /**
     * The one listener shared by the whole row and the expand icon.
     */
    private final View.OnClickListener grouperClickListener;
    private final View itemView;
    /**
     * The expanded flag passed to the last bind; it picks the icon, the background and the content
     * description.
     */
    private boolean expanded;
    /**
     * Null until the first bind, and every read through the accessors below throws while it is
     * null.
     */
    private GrouperModel patientGrouper;
    /**
     * -1 until bind stores the adapter position that toggleGrouperExpanded receives.
     */
    private int grouperPosition = -1;
    /**
     * Shared by the checkbox and the title. It sends the inverse of isExpandable, which bind also
     * uses as the checkbox state, so a tap asks to flip what the checkbox showed.
     */
    private final View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            GrouperEvents grouperEvents;

            grouperEvents = getCallback(GrouperViewHolder.this);
            grouperEvents.onGrouperPreselectChanged(getGrouperModel(GrouperViewHolder.this).getGrouperId(), !getGrouperModel(GrouperViewHolder.this).isExpandable());
        }
    };

    /**
     * Listeners are built once per holder and read the model and position through the static
     * accessors, so each click acts on whatever the latest bind stored.
     */
    public GrouperViewHolder(View _itemView, GrouperEvents _callback) {
        super(_itemView);
        CheckItemBinding bind;
        View.OnClickListener onClickListener;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_itemView, "_itemView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_callback, "_callback");
        this.itemView = _itemView;
        this.callback = _callback;
        bind = CheckItemBinding.bind(_itemView);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bind, "PatientGrouperCellBinding.bind(_itemView)");
        this.binding = bind;
        Context context = _itemView.getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "_itemView.context");
        this.context = context;
        onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GrouperModel _patientGrouper;
                int _grouperPosition;
                GrouperEvents grouperEvents;
                _patientGrouper = getGrouperModel(GrouperViewHolder.this);
                // Locked groupers ignore expand taps; bind also hides the expand icon for them.
                if (_patientGrouper.isLocked()) {
                    return;
                }
                _grouperPosition = getGrouperPosition(GrouperViewHolder.this);
                grouperEvents = getCallback(GrouperViewHolder.this);
                grouperEvents.toggleGrouperExpanded(_grouperPosition);
            }
        };
        this.grouperClickListener = onClickListener;
        // The row and the icon share one listener, so tapping either one toggles expansion.
        _itemView.setOnClickListener(onClickListener);
        bind.expandGrouperImageView.setOnClickListener(onClickListener);
        bind.selectGrouperCheckBox.setOnClickListener(selectClickListener);
        bind.grouperTitleTextView.setOnClickListener(selectClickListener);
        // Asks for the inverse of the current state: when every visible patient is selected it
        // requests deselection, otherwise it requests selecting all.
        bind.selectAllPatientsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GrouperEvents grouperEvents;
                boolean _allPatientsSelected;

                grouperEvents = getCallback(GrouperViewHolder.this);
                GrouperModel grouperModel = getGrouperModel(GrouperViewHolder.this);
                _allPatientsSelected = areAllPatientsSelected(GrouperViewHolder.this);
                grouperEvents.onGrouperSelectionChanged(grouperModel.getGrouperId(), !_allPatientsSelected);
            }
        });
    }

    /**
     * These static accessors give the anonymous listeners access to the holder's private state.
     */
    public static final GrouperEvents getCallback(GrouperViewHolder holder) {
        return holder.callback;
    }

    public static final int getGrouperPosition(GrouperViewHolder holder) {
        return holder.grouperPosition;
    }

    /**
     * Throws instead of returning null when bind has not run yet.
     */
    public static final GrouperModel getGrouperModel(GrouperViewHolder holder) {
        GrouperModel grouperModel;
        grouperModel = holder.patientGrouper;
        if (grouperModel != null) {
            return grouperModel;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("_patientGrouper");
        throw null;
    }

    public static final boolean areAllPatientsSelected(GrouperViewHolder holder) {
        return holder.computeAllPatientsSelected();
    }

    /**
     * Reads expanded, which bind sets before calling this.
     */
    private final int getExpandIconRes() {
        return expanded ? ResourceIds.grouperExpandedIcon : ResourceIds.grouperCollapsedIcon;
    }

    /**
     * Resolves the theme's selectableItemBackground to a resource id, following references, so a
     * collapsed row uses the theme's touch-feedback background.
     */
    private final int getSelectableBackground() {
        TypedValue typedValue = new TypedValue();
        this.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * True only when there is at least one visible patient and the selected count equals the
     * visible count. For example, 3 visible and 3 selected gives true, while 0 visible and 0
     * selected gives false, so an empty grouper is never labelled deselect-all.
     */
    private final boolean computeAllPatientsSelected() {
        int size;
        GrouperModel grouperModel;
        GrouperModel grouperModel2;
        grouperModel = this.patientGrouper;
        if (grouperModel == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("_patientGrouper");
            throw null;
        }
        size = grouperModel.getVisiblePatients().size();
        grouperModel2 = this.patientGrouper;
        if (grouperModel2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("_patientGrouper");
            throw null;
        }
        return size == grouperModel2.getSelectedCount() && size > 0;
    }

    /**
     * Enabled labels take the theme text colour and disabled ones take a fixed colour resource.
     * The separator copies the label's visibility, so that visibility has to be set first, which
     * bind does before it calls this.
     */
    private final void updateSelectAll(boolean enable) {
        TextView selectAllTextView;

        selectAllTextView = this.binding.selectAllPatientsTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(selectAllTextView, "_binding.selectAllPatientsTextView");
        // bind calls this last, so this enabled value replaces the one bind set from select-all
        // mode.
        selectAllTextView.setEnabled(enable);
        int textColor = enable ? ColorCompat.resolveColor(this.context, ThemeAttrs.attrTextColor) : ContextCompat.getColor(this.context, ColorResources.colorText);
        this.binding.selectAllPatientsTextView.setTextColor(textColor);
        View separatorView = this.binding.labelSeparatorView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(separatorView, "_binding.labelSeparatorView");
        separatorView.setVisibility(selectAllTextView.getVisibility());
    }

    /**
     * Must run before any click is handled. It stores the position and the model, then redraws the
     * row's views from that model.
     */
    public final void bind(int _grouperPosition, GrouperModel patientGrouper, boolean _expanded) {
        TextView titleTextView;
        GrouperModel grouperModel;
        GrouperModel grouperModel2;
        int selectedCount;
        int labelText;
        boolean enabled;
        boolean empty;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(patientGrouper, "patientGrouper");
        this.grouperPosition = _grouperPosition;
        this.patientGrouper = patientGrouper;
        titleTextView = this.binding.grouperTitleTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(titleTextView, "_binding.grouperTitleTextView");
        grouperModel = this.patientGrouper;
        if (grouperModel == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("_patientGrouper");
            throw null;
        }
        titleTextView.setText(grouperModel.getName());
        grouperModel2 = this.patientGrouper;
        if (grouperModel2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("_patientGrouper");
            throw null;
        }
        AccessibilityUtils.setAccessibleText(titleTextView, grouperModel2.getName());
        CheckBox checkBox = this.binding.selectGrouperCheckBox;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(checkBox, "_binding.selectGrouperCheckBox");
        GrouperModel grouperModel3 = this.patientGrouper;
        if (grouperModel3 != null) {
            // The checkbox mirrors isExpandable, the same flag that the select listener inverts.
            checkBox.setChecked(grouperModel3.isExpandable());
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("_patientGrouper");
            throw null;
        }
        // A locked grouper hides select-all, the count and the expand icon.
        if (patientGrouper.isLocked()) {
            TextView selectAllTextView = this.binding.selectAllPatientsTextView;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(selectAllTextView, "_binding.selectAllPatientsTextView");
            selectAllTextView.setVisibility(View.GONE);
            TextView selectedCountTextView = this.binding.grouperSelectedPatientCountTextView;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(selectedCountTextView, "_binding.grouperSelectedPatientCountTextView");
            selectedCountTextView.setVisibility(View.GONE);
            ImageView expandImageView = this.binding.expandGrouperImageView;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(expandImageView, "_binding.expandGrouperImageView");
            expandImageView.setVisibility(View.GONE);
        } else {
            TextView selectAllTextView = this.binding.selectAllPatientsTextView;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(selectAllTextView, "_binding.selectAllPatientsTextView");
            selectAllTextView.setVisibility(View.VISIBLE);
            TextView selectedCountTextView = this.binding.grouperSelectedPatientCountTextView;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(selectedCountTextView, "_binding.grouperSelectedPatientCountTextView");
            selectedCountTextView.setVisibility(View.VISIBLE);
            ImageView expandImageView = this.binding.expandGrouperImageView;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(expandImageView, "_binding.expandGrouperImageView");
            expandImageView.setVisibility(View.VISIBLE);
        }
        // Stored before getExpandIconRes reads it.
        this.expanded = _expanded;
        this.binding.expandGrouperImageView.setImageResource(getExpandIconRes());
        ImageView expandImageView = this.binding.expandGrouperImageView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(expandImageView, "_binding.expandGrouperImageView");
        String description;
        // Expanded rows get the themed expanded background and a collapse description. Collapsed
        // rows get the selectable background and an expand description, so the description names
        // the action that a tap performs.
        if (this.expanded) {
            this.itemView.setBackgroundColor(ColorCompat.resolveColor(this.context, ThemeAttrs.attrExpandedBackgroundColor));
            description = this.context.getString(SignInOutStrings.sign_in_out_grouper_collapse_description);
        } else {
            this.itemView.setBackgroundResource(getSelectableBackground());
            description = this.context.getString(SignInOutStrings.sign_in_out_grouper_expand_description);
        }
        expandImageView.setContentDescription(description);
        int size = patientGrouper.getVisiblePatients().size();
        selectedCount = patientGrouper.getSelectedCount();
        // The label says deselect-all only when computeAllPatientsSelected holds, so it matches
        // what the select-all listener will request.
        labelText = computeAllPatientsSelected() ? SignInOutStrings.sign_in_out_grouper_deselect_all : SignInOutStrings.sign_in_out_grouper_select_all;
        this.binding.selectAllPatientsTextView.setText(labelText);
        GrouperModel grouperModel4 = this.patientGrouper;
        if (grouperModel4 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("_patientGrouper");
            throw null;
        }
        enabled = true;
        // In select-all mode with no visible patients, the label and the count are disabled. For
        // example, mode on with size 0 gives false, while any visible patient keeps both enabled.
        if (grouperModel4.getSelectAllMode() && size == 0) {
            enabled = false;
        }
        TextView selectAllTextView = this.binding.selectAllPatientsTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(selectAllTextView, "_binding.selectAllPatientsTextView");
        selectAllTextView.setEnabled(enabled);
        TextView selectedCountTextView = this.binding.grouperSelectedPatientCountTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(selectedCountTextView, "_binding.grouperSelectedPatientCountTextView");
        selectedCountTextView.setEnabled(enabled);
        // Counts as empty only when nothing is selected, nothing is visible and select-all mode is
        // on. For example, 0 selected and 0 visible with the mode off still shows the count text,
        // formatted with 0.
        if (selectedCount == 0 && size == 0) {
            empty = patientGrouper.getSelectAllMode();
        } else {
            empty = false;
        }
        TextView countTextView = this.binding.grouperSelectedPatientCountTextView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(countTextView, "_binding.grouperSelectedPatientCountTextView");
        String countText;
        if (empty) {
            countText = this.context.getString(SignInOutStrings.sign_in_out_grouper_no_patients);
        } else {
            // Otherwise the count string resource is formatted with the selected count as its only
            // argument.
            String format = this.context.getString(SignInOutStrings.sign_in_out_grouper_patient_count);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "_context.getString(R.str\u2026on_grouper_patient_count)");
            countText = String.format(format, Arrays.copyOf(new Object[]{Integer.valueOf(selectedCount)}, 1));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(countText, "java.lang.String.format(this, *args)");
        }
        countTextView.setText(countText);
        // An empty grouper gets a disabled select-all in the fixed colour; any other grouper gets
        // an enabled one in the theme colour.
        updateSelectAll(!empty);
    }
}
