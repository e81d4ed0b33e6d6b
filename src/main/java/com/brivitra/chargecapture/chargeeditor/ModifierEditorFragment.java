/*
 * A form-editor field for picking a set of charge modifiers from a grid, with their codes also
 * shown as text. The chosen modifiers are the field's value. setItem copies them into
 * selectedModifiers, appends any the adapter lacks, and refreshes the code text. Grid clicks
 * toggle membership and push the new array back through setItem before notifying the listener.
 * Entering or leaving editing runs an animated transition, during which back and forward
 * navigation are refused and the grid limit switches between -1 and 4.
 */
package com.brivitra.chargecapture.chargeeditor;

import android.os.Bundle;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.chargecapture.model.Modifier;
import com.brivitra.haiku.android.formeditor.fieldfragments.BaseFieldFragment;
import com.brivitra.haiku.android.formeditor.fieldfragments.ItemAdapter;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;

public class ModifierEditorFragment extends BaseFieldFragment<Modifier[]> implements ItemAdapter.ItemListener<Modifier> {
    private ItemAdapter<Modifier> modifierAdapter;
    private ModifierFieldHelper fieldDefinitions;
    private EditText codeEditText;
    /**
     * Mutable copy of the field's value, rebuilt on every setItem; isItemSelected treats null as
     * nothing selected.
     */
    private ArrayList<Modifier> selectedModifiers;
    /**
     * Set just before a transition begins and cleared only in that transition's onTransitionEnd.
     */
    private boolean transitioning = false;

    /**
     * Folds each code into a running string with formatPair, starting from null, so a null value
     * yields null.
     */
    private String getModifierCodes() {
        if (item == null) return null;

        String modifiers = null;
        for (Modifier mod : item) {
            modifiers = StringUtilsKt.formatPair(modifiers, mod.getCode());
        }

        return modifiers;
    }

    private void mergeSelectedModifiers() {
        //Combine the selected modifiers with the adapter's modifiers.
        //Selected modifiers that aren't already in the adapter's list end up at the end.

        final ArrayList<Modifier> mergedModifiers = new ArrayList<>(Arrays.asList(modifierAdapter.getItems()));

        // Keeps the adapter's order and appends only unseen selections, matched by
        // Modifier.equals; for example adapter [A, B, C] with selected [C, D] becomes [A, B, C,
        // D].
        for (Modifier mod : selectedModifiers) {
            if (!mergedModifiers.contains(mod)) {
                mergedModifiers.add(mod);
            }
        }

        modifierAdapter.setItems(mergedModifiers.toArray(new Modifier[0]));
    }

    @Override
    public boolean isBackAllowed() {
        return !transitioning;
    }

    @Override
    public boolean isForwardAllowed() {
        return !transitioning;
    }

    @Override
    public void onPlaceholderClicked() {
        listener.onFieldClicked(this);
    }

    @Override
    public void setEditingAnimated(final boolean editing) {
        super.setEditingAnimated(editing);

        if (editing) {
            Transition transition = createTransition();

            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    transitioning = false;
                    listener.onEditingStarted(ModifierEditorFragment.this);
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });

            // Raised before beginTransition so navigation stays disallowed for the whole
            // animation; onTransitionEnd clears it and then tells the listener that editing
            // started.
            transitioning = true;
            beginTransition(transition);
            // The limit is -1 while editing and 4, the grid's column count, otherwise, matching
            // the initial value set in onCreate.
            modifierAdapter.setLimit(-1);

        } else {
            Transition transition = createTransition();

            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    transitioning = false;
                    listener.onEditingEnded(ModifierEditorFragment.this);
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });

            transitioning = true;
            beginTransition(transition);
            modifierAdapter.setLimit(4);
        }
    }

    @Override
    public String getPlaceholderLabel() {
        return getString(ChargeStrings.modifier_field_label);
    }

    @Override
    public long getItemStableId(Modifier item) {
        // Converts the record ID into the long the adapter uses as a stable item id.
        return Long.valueOf(item.getRecordID());
    }

    @Override
    public boolean isItemSelected(Modifier item) {
        return selectedModifiers != null && selectedModifiers.contains(item);
    }

    @Override
    public void onItemClicked(Modifier item) {
        // Outside editing mode, a click first asks the listener whether this field may be edited;
        // if refused, the selection stays unchanged.
        if (!isEditing()) {
            if (!listener.canEditField(this)) return;
        }

        if (selectedModifiers.contains(item)) {
            selectedModifiers.remove(item);
        } else {
            selectedModifiers.add(item);
        }

        // Redraws the grid so selection highlights, read through isItemSelected, match the toggled
        // list.
        modifierAdapter.notifyDataSetChanged();
        // Routing through setItem rebuilds selectedModifiers from the new array and updates the
        // code text before the listener hears of the change.
        setItem(selectedModifiers.toArray(new Modifier[0]));
        listener.onFieldChanged(this);
    }

    @Override
    public String getItemTitle(Modifier item) {
        return item.getCode();
    }

    @Override
    public void setItem(Modifier[] item) {
        super.setItem(item);
        // A separate list, so toggling in onItemClicked does not write into the array stored as
        // item.
        selectedModifiers = new ArrayList<>(Arrays.asList(this.item));
        mergeSelectedModifiers();
        // setItem can run before onViewCreated assigns the text field; onViewCreated then fills
        // the text itself.
        if (codeEditText == null) return;
        codeEditText.setText(getModifierCodes());
    }

    @Override
    public String getItemDescription(Modifier item) {
        return item.getDisplayName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a ModifierFieldHelper under this key; it supplies the offered
        // modifiers and the id used as title and hint.
        fieldDefinitions = (ModifierFieldHelper)getArguments().getSerializable("formeditor.fieldfragments.FIELD_DEFINITIONS");
        modifierAdapter = new ItemAdapter<>(this, fieldDefinitions.getModifiers());
        modifierAdapter.setLimit(4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ChargeLayouts.modifier_editor_content, container, false);
        // The base class builds the root view, and addContent places this field's own layout
        // inside it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        addContent(contentView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle2(fieldDefinitions.getId());

        codeEditText = view.findViewById(ChargeCaptureIds.modifier_codes_text);
        codeEditText.setHint(fieldDefinitions.getId());
        codeEditText.setText(getModifierCodes());

        RecyclerView recyclerView = view.findViewById(ChargeCaptureIds.modifier_grid);
        recyclerView.setAdapter(modifierAdapter);
        // Four columns, the same count as the non-editing item limit.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setVisibility(View.VISIBLE);
    }
}
