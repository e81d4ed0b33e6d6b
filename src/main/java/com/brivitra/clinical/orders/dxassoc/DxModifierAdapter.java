/*
 * Turns the modifier types into a flat list of rows and lets the user toggle modifiers through a
 * ModifierManager. Each type becomes a header, one row per modifier and a footer. Unless the
 * requirement is Required, a card for the original diagnosis is appended at the end while the
 * manager has no selected diagnosis ID. A tap on a modifier row checks
 * SelectionListener.canSelect, toggles the modifier in the manager, notifies the
 * ModifierChangeListener and rebinds every row, and the owning fragment calls
 * refreshSelectedDxItem to add or remove the card.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.OrderLayoutIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.model.clinical.diagnosis.AbstractDiagnosis;
import com.brivitra.model.clinical.diagnosis.Diagnosis;
import com.brivitra.model.clinical.diagnosis.Modifier;
import com.brivitra.model.clinical.diagnosis.ModifierType;

import java.util.ArrayList;
import java.util.List;

/**
 * Dx Calculator adapter
 */
public class DxModifierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Item that represents a row in the Dx calculator
     */
    private static class ListItem {
        /**
         * Which of the other fields is set depends on type: headers carry modifierType, modifier
         * rows carry modifier, and footers and the card carry neither.
         */
        public final ItemType type;
        public final Modifier modifier;
        public final ModifierType modifierType;

        public ListItem(ItemType type,
                        Modifier modifier,
                        ModifierType modifierType) {
            this.type = type;
            this.modifier = modifier;
            this.modifierType = modifierType;
        }
    }

    /**
     * Interface to listen for modifier selection events
     */
    public interface ModifierChangeListener {
        /**
         * Indicates that the user has changed a modifier selection
         */
        void onModifiersChanged();
    }

    /**
     * Interface to listen for diagnosis select events and handle conditions that prevent selection
     */
    public interface SelectionListener {
        /**
         * @return true if the current dx can be selected
         */
        boolean canSelect();

        /**
         * Indicates that the user has selected the matching dx item
         */
        void onDiagnosisSelected();
    }

    /**
     * Types of items being displayed
     */
    private enum ItemType {
        ModifierHeader,
        ModifierItem,
        ModifierFooter,
        SelectedDxCard
    }

    private final List<ListItem> items;
    /**
     * A single card instance, or null when the requirement is Required. refreshSelectedDxItem
     * finds it in items by identity, since ListItem does not override equals.
     */
    private final ListItem selectedDxItem;
    private final ModifierChangeListener changeListener;
    private final SelectionListener selectionListener;
    private final ModifierManager manager;
    private final AbstractDiagnosis diagnosis;
    private final Diagnosis.DxCalculatorRequirement requirement;

    /**
     * Convenience constructor for a listener that implements both interfaces, passing it for both
     * roles.
     */
    public <T extends ModifierChangeListener & SelectionListener> DxModifierAdapter(ModifierManager manager,
                                                                                    List<ModifierType> types,
                                                                                    AbstractDiagnosis diagnosis,
                                                                                    Diagnosis.DxCalculatorRequirement reqs,
                                                                                    T listener) {
        this(manager, types, diagnosis, reqs, listener, listener);
    }

    public DxModifierAdapter(ModifierManager manager,
                             List<ModifierType> types,
                             AbstractDiagnosis diagnosis,
                             Diagnosis.DxCalculatorRequirement reqs,
                             ModifierChangeListener changeListener,
                             SelectionListener selectionListener) {
        setHasStableIds(true);
        this.diagnosis = diagnosis;
        this.items = buildItems(types);
        this.requirement = reqs;
        // A null requirement also gets the card; only Required leaves it out.
        if (reqs != Diagnosis.DxCalculatorRequirement.Required) {
            this.selectedDxItem = new ListItem(ItemType.SelectedDxCard, null, null);
        } else {
            this.selectedDxItem = null;
        }
        this.manager = manager;
        this.changeListener = changeListener;
        this.selectionListener = selectionListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // The enum ordinal is the view type, and onCreateViewHolder maps it back through
        // ItemType.values().
        return items.get(position).type.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (ItemType.values()[viewType]) {
            case ModifierHeader:
                return new ModifierHeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(OrderLayoutIds.layoutModifierHeader, parent, false));
            case ModifierFooter:
                return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(OrderLayoutIds.layoutModifierFooter, parent, false));
            case ModifierItem:
                return new ModifierItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(OrderLayoutIds.layoutModifierItem, parent, false));
            case SelectedDxCard:
                return new SelectedDxViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(OrderLayoutIds.layoutSelectedDx, parent, false));
            default:
                throw new IllegalStateException("All cells must have a type");
        }
    }

    @SuppressWarnings("PointlessBooleanExpression")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        final ListItem item = items.get(position);
        switch (item.type) {
            case ModifierHeader:
                // The header is enabled when at least one child modifier is checked. With three
                // children and only the second checked, the OR gives true; with no children it
                // stays false and the title is dimmed.
                Modifier[] childModifiers = item.modifierType.getModifiers();
                boolean enableHeader = false;
                for (Modifier mod : childModifiers) {
                    enableHeader |= manager.isModifierChecked(mod);
                }
                ModifierHeaderViewHolder headerViewHolder = (ModifierHeaderViewHolder) rawHolder;
                headerViewHolder.setTitle(item.modifierType.getName());
                headerViewHolder.setEnabledState(enableHeader);
                break;
            case ModifierFooter:
                // Stateless view.
                break;
            case ModifierItem:
                // The enabled state comes from isModifierChecked and the check mark from
                // isModifierSelected; both are read again on every bind.
                ModifierItemViewHolder itemViewHolder = (ModifierItemViewHolder) rawHolder;
                itemViewHolder.setTitle(item.modifier.getName());
                itemViewHolder.setEnabledState(manager.isModifierChecked(item.modifier));
                itemViewHolder.setSelectedState(manager.isModifierSelected(item.modifier));
                // A new listener is created on each bind and captures this row's item, so a
                // recycled holder acts on the row it now shows.
                itemViewHolder.setItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!selectionListener.canSelect()) {
                            // If we're processing an update, don't allow selection changes
                            return;
                        }
                        // The modifier is toggled first and the listener notified after, so the
                        // change listener reads the new selection from the manager.
                        if (manager.isModifierSelected(item.modifier)) {
                            manager.deselectModifier(item.modifier);
                        } else {
                            manager.selectModifier(item.modifier);
                        }
                        changeListener.onModifiersChanged();
                        // Every row is rebound because the manager's answers for other rows and
                        // headers may change after a single toggle.
                        notifyDataSetChanged();
                    }
                });
                break;
            case SelectedDxCard:
                SelectedDxViewHolder dxViewHolder = (SelectedDxViewHolder) rawHolder;
                // Always shows the original diagnosis passed to the constructor; a tap reports it
                // through onDiagnosisSelected.
                dxViewHolder.bind(diagnosis);
                dxViewHolder.setOnCardClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectionListener.onDiagnosisSelected();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Builds the list items for the given modifier types
     */
    private static List<ListItem> buildItems(List<ModifierType> results) {
        // For example, type A with modifiers A1 and A2 and type B with B1 give seven rows: header
        // A, A1, A2, footer, header B, B1, footer. An empty list gives no rows.
        List<ListItem> items = new ArrayList<>();
        for (ModifierType entry : results) {
            items.add(new ListItem(ItemType.ModifierHeader, null, entry));
            for (Modifier modifier : entry.getModifiers()) {
                items.add(new ListItem(ItemType.ModifierItem, modifier, null));
            }
            items.add(new ListItem(ItemType.ModifierFooter, null, null));
        }
        return items;
    }

    /**
     * Adds or removes the original dx card depending on whether the manager
     * currently has a selected diagnosis
     */
    public void refreshSelectedDxItem() {
        if (requirement == Diagnosis.DxCalculatorRequirement.Required) {
            return;
        }
        // With no selected ID the original diagnosis is still the choice on offer, so the card is
        // shown.
        if (manager.getSelectedDiagnosisId() == null) {
            // We need to add the item
            if (!items.contains(selectedDxItem)) {
                items.add(selectedDxItem);
                notifyItemInserted(items.indexOf(selectedDxItem));
            }
        } else {
            // We need to remove the item
            if (items.contains(selectedDxItem)) {
                // The index is taken before removal so that notifyItemRemoved reports the slot the
                // card left.
                int index = items.indexOf(selectedDxItem);
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    private static class ModifierHeaderViewHolder extends RecyclerView.ViewHolder {
        protected final View rootView;
        private final TextView titleView;

        public ModifierHeaderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            this.titleView = itemView.findViewById(OrderViewIds.modifierTitle);
        }

        public void setEnabledState(boolean choiceIsEnabled) {
            rootView.setEnabled(choiceIsEnabled);
            // Disabled rows keep their text but at 30% opacity.
            titleView.setAlpha(choiceIsEnabled ? 1f : 0.3f);
        }

        public void setTitle(CharSequence text) {
            titleView.setText(text);
        }
    }

    /**
     * Reuses the header's title and enabled-state handling and adds the check mark.
     */
    private static class ModifierItemViewHolder extends ModifierHeaderViewHolder {
        private final View checkView;

        public ModifierItemViewHolder(View itemView) {
            super(itemView);
            this.checkView = itemView.findViewById(OrderViewIds.modifierCheck);
        }

        public void setSelectedState(boolean isChecked) {
            // INVISIBLE keeps the check's space, so titles stay aligned whether or not the row is
            // checked, and the activated state is set to match.
            checkView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            rootView.setActivated(isChecked);
        }

        public void setItemClickListener(View.OnClickListener listener) {
            rootView.setOnClickListener(listener);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class SelectedDxViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView codeView;
        private View clickTarget;

        public SelectedDxViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(OrderViewIds.selectedDxName);
            this.codeView = itemView.findViewById(OrderViewIds.selectedDxCode);
            this.clickTarget = itemView.findViewById(OrderViewIds.selectedDxCard);
        }

        /**
         * Binds the diagnosis to the this ViewHolder and updates the view
         *
         * @param dx Diagnosis to bind
         */
        public void bind(AbstractDiagnosis dx) {
            nameView.setText(dx.getName());
            // Both branches set visibility because a recycled holder may have hidden the code for
            // an earlier diagnosis.
            if (StringUtilsKt.isEmptyString(dx.getCode())) {
                codeView.setVisibility(View.GONE);
            } else {
                codeView.setText(dx.getCode());
                codeView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sets the listener for taps on the card.
         */
        public void setOnCardClickListener(View.OnClickListener listener) {
            clickTarget.setOnClickListener(listener);
        }
    }
}
