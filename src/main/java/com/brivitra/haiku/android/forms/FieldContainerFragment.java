/*
 * Hosts one child fragment per FieldDefinition inside a scroll view and lets at most one field be
 * edited at a time, tracked by its fragment tag, which is the definition key. A click on a field
 * either starts editing it or, while another field is being edited, records it as pending and asks
 * the current field to finish. The current field can refuse through isForwardAllowed. The pending
 * field is started when onEditingEnded arrives. Definitions come from arguments built by
 * newArguments, so onCreate must read them before onCreateView adds the child fragments.
 */
package com.brivitra.haiku.android.forms;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.forms.fields.FieldDefinition;
import com.brivitra.haiku.android.formeditor.fieldfragments.BaseFieldFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

public class FieldContainerFragment extends HaikuFragment implements BaseFieldFragment.FieldCallbacks {
    /**
     * Bundle key shared by newArguments, which writes the definition array, and onCreate, which
     * reads it back.
     */
    private static final String ARG_FIELD_DEFINITIONS = "formeditor.FIELD_DEFINITIONS";

    private ScrollView scrollView;
    protected FieldDefinition[] fieldDefinitions;

    /**
     * Tag of the field being edited. A non-null value is what isEditing reports, and it is cleared
     * only in onEditingEnded.
     */
    private String editingTag;
    /**
     * Tag of a field clicked while another was being edited. It is started from onEditingEnded or
     * resumePendingEdit, and startEditing clears it.
     */
    private String pendingTag;

    private void scrollToField(BaseFieldFragment field) {
        // A field whose view does not exist yet passes null, which onViewAttached ignores.
        onViewAttached(field.getView());
    }

    private void addFieldFragments() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        for (FieldDefinition fieldDefinition : fieldDefinitions) {
            // Fragments are tagged by definition key, so an existing child with that tag is shown
            // again instead of being instantiated a second time.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(fieldDefinition.getKey());

            if (fragment == null) {
                fragment = Fragment.instantiate(getContext(), fieldDefinition.getFragmentClass().getName(),
                    BaseFieldFragment.createArguments(fieldDefinition));
                transaction.add(ViewIds.field_container, fragment, fieldDefinition.getKey());
            } else {
                transaction.show(fragment);
            }
        }

        // commitNow makes the children exist before this returns, so later findFragmentByTag calls
        // see them.
        transaction.commitNow();
    }

    private void startEditing(BaseFieldFragment formEditorFieldFragment) {
        // While another field is being edited, canEditField tries to finish it first; a refusal
        // leaves the current edit in place.
        if (!canEditField(formEditorFieldFragment)) {
            return;
        }

        if (!formEditorFieldFragment.isBackAllowed()) {
            return;
        }

        // Move focus to field
        formEditorFieldFragment.getView().requestFocus();

        formEditorFieldFragment.setEditingAnimated(true);
        // The tag is recorded and pendingTag cleared once the field is editing, so when this
        // field's edit ends onEditingEnded has nothing pending to restart.
        editingTag = formEditorFieldFragment.getTag();
        pendingTag = null;
    }

    private void startEditingByTag(String fieldTag) {
        startEditing((BaseFieldFragment) getChildFragmentManager().findFragmentByTag(fieldTag));
    }

    public boolean finishEditing() {
        // Returns true when nothing is being edited; otherwise the current field decides through
        // onFieldDone.
        if (isEditing()) {
            BaseFieldFragment field = (BaseFieldFragment) getChildFragmentManager().findFragmentByTag(editingTag);
            return onFieldDone(field);
        }

        return true;
    }

    @Override
    public boolean onFieldDone(BaseFieldFragment formEditorFieldFragment) {
        if (isEditing()) {
            // Only the field recorded in editingTag may report being done.
            if (!formEditorFieldFragment.getTag().equals(editingTag)) {
                throw new IllegalStateException("Do not call willFinishEditing(FormEditorFIeldFragment) for a field that isn't currently being edited.");
            }

            // A field that cannot move forward stays in editing and is scrolled into view. The
            // false result tells onFieldClicked to drop the pending switch.
            if (!formEditorFieldFragment.isForwardAllowed()) {
                scrollToField(formEditorFieldFragment);
                return false;
            }
            // editingTag is not cleared here; it stays set until onEditingEnded arrives for this
            // field.
            formEditorFieldFragment.setEditingAnimated(false);
        }

        return true;
    }

    @Override
    public void onFieldChanged(BaseFieldFragment formEditorFieldFragment) {
    }

    @Override
    public void onEditingStarted(BaseFieldFragment formEditorFieldFragment) {
        scrollToField(formEditorFieldFragment);
    }

    @Override
    public void onViewAttached(View view) {
        if (view == null) { return; }

        // Make sure the given view is visible
        Rect scrollBounds = new Rect();
        // Both rectangles end up in the scroll view's content coordinates: its drawing rect
        // includes the scroll offset, and the field's rect is offset into the same space.
        scrollView.getDrawingRect(scrollBounds);

        Rect targetBounds = new Rect();
        view.getDrawingRect(targetBounds);
        scrollView.offsetDescendantRectToMyCoords(view, targetBounds);

        int top = targetBounds.top;
        int bottom = top + targetBounds.height();

        // A field above the viewport is scrolled to its top minus padding p, and one below is
        // scrolled by its overshoot plus p. For a viewport from 0 to 800 and a field from 750 to
        // 900, the scroll is by 900 + p - 800.
        if (top < scrollBounds.top) {
            scrollView.smoothScrollTo(0, top - view.getResources().getDimensionPixelSize(Dimens.field_scroll_padding));
        } else if (bottom > scrollBounds.bottom) {
            scrollView.smoothScrollBy(0, bottom + view.getResources().getDimensionPixelSize(Dimens.field_scroll_padding) - scrollBounds.bottom);
        }
    }

    // FieldCallbacks
    @Override
    public void onFieldClicked(BaseFieldFragment formEditorFieldFragment) {
        // Clicking the field already being edited is ignored.
        if (formEditorFieldFragment.getTag().equals(editingTag)) { return; }

        if (isEditing()) {
            // pendingTag is set before finishing so that onEditingEnded can start the clicked
            // field. If the current field refuses, the switch is dropped.
            pendingTag = formEditorFieldFragment.getTag();
            if (!finishEditing()) {
                pendingTag = null;
            }
        } else {
            startEditing(formEditorFieldFragment);
        }
    }

    @Override
    public boolean canEditField(BaseFieldFragment formEditorFieldFragment) {
        if (!isEditing()) {
            // With nothing being edited, any field may start, and it takes focus right away.
            formEditorFieldFragment.getView().requestFocus();
            return true;
        }

        // Don't need to bother finishing right now if this is the field we're already editing.
        BaseFieldFragment currentlyEditedField = (BaseFieldFragment) getChildFragmentManager().findFragmentByTag(editingTag);

        if (currentlyEditedField == formEditorFieldFragment) { return true; }

        // Otherwise the current field must accept being done before the new one gets focus; false
        // leaves the current edit in place.
        if (onFieldDone(currentlyEditedField)) {
            formEditorFieldFragment.getView().requestFocus();
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // fieldDefinitions is filled only here, from the array stored by newArguments.
        fieldDefinitions = (FieldDefinition[]) args.getSerializable(ARG_FIELD_DEFINITIONS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds2.field_container_fragment, container, false);
        scrollView = (ScrollView) view.findViewById(ViewIds.field_scroll_view);

        // On restore, the child fragment manager brings back the field fragments itself, so they
        // are added only on a fresh start.
        if (savedInstanceState == null) {
            addFieldFragments();
        }

        // Keeps the soft keyboard hidden when the form first shows.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return view;
    }

    @Override
    public void onEditingEnded(BaseFieldFragment formEditorFieldFragment) {
        editingTag = null;
        // The edit is cleared first so that startEditing, through canEditField, sees no current
        // field and can start the pending one.
        if (pendingTag != null) {
            startEditingByTag(pendingTag);
        }
    }

    public boolean isEditing() { return editingTag != null; }

    public void resumePendingEdit() {
        // Starts the pending field, if there is one, outside the onEditingEnded path.
        if (pendingTag == null) { return; }
        startEditingByTag(pendingTag);
    }

    /**
     * Builds the arguments this fragment reads in onCreate. The array is stored as a Serializable,
     * which FieldDefinition implements for this.
     */
    public static Bundle newArguments(FieldDefinition[] fieldDefinitions) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_FIELD_DEFINITIONS, fieldDefinitions);
        return args;
    }
}
