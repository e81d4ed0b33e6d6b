/*
 * Lets the user view or edit which encounter diagnoses are tied to orders, through an options menu
 * and a diagnosis picker dialog. The menu items for cancelling and adding are enabled, and act,
 * only once the load state is Loaded. The picker is a child dialog that reads the parent
 * fragment's encounter diagnoses and associated IDs, lists associated ones first, and hands a
 * clicked associated diagnosis back to the parent's removeDiagnosis. Subclasses must supply the
 * cancel dialog, and they can reuse the shared helper that toasts error messages.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderLayoutIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.ErrorMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseDiagnosisAssociationFragment extends DxAssociationBaseFragment {
    /**
     * Puts diagnoses whose unique IDs are in the given set ahead of the rest, and treats two
     * diagnoses in the same group as equal. Collections.sort is stable, so each group keeps its
     * original order: with the set {B}, the list [A, B, C] sorts to [B, A, C].
     */
    private static final class AssociatedFirstComparator implements Comparator<EncounterDiagnosis>, Serializable {
        private final HashSet<String> sourceSet;
        AssociatedFirstComparator(Set<String> sourceIds) {
            // Copies the IDs into a new set, so later changes to the caller's set cannot change
            // the order partway through a sort.
            sourceSet = new HashSet<>(sourceIds);
        }
        @Override
        public int compare(EncounterDiagnosis d1, EncounterDiagnosis d2) {
            if (sourceSet.contains(d1.getUniqueID()) && sourceSet.contains(d2.getUniqueID())) {
                return 0;
            }
            if (!sourceSet.contains(d1.getUniqueID()) && !sourceSet.contains(d2.getUniqueID())) {
                return 0;
            }

            // The two checks above have already returned 0 when both or neither are in the set, so
            // exactly one is in it here, and d1 sorts first only if it is that one.
            if (sourceSet.contains(d1.getUniqueID())) {
                return -1;
            }
            return 1;
        }
    }

    @Override
    protected void onDxLoaded() {
        // determine the static title of the fragment
        if (isEditable()) {
            setTitle(OrderResourceIds.titleEditDiagnoses);
        } else {
            setTitle(OrderResourceIds.titleViewDiagnoses);
        }
    }

    @Override
    protected void showWarnings(ErrorMessage[] errors) {
        showErrorToasts(getActivity(), errors);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.dxAssociation, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions are consumed but ignored until the load has finished, so neither dialog
        // opens over partly loaded data.
        if (item.getItemId() == OrderViewIds.menuCancel) {
            if (getLoadState() != LoadState.Loaded) {
                return true;
            }

            showCancelDialog();
            return true;
        } else if (item.getItemId() == OrderViewIds.menuAddDiagnosis) {
            if (getLoadState() != LoadState.Loaded) {
                return true;
            }
            // After the picker is shown, control falls through to the superclass handler instead
            // of returning true.
            showDiagnosisPicker();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final MenuItem addDx = menu.findItem(OrderViewIds.menuAddDiagnosis);
        final MenuItem cancel = menu.findItem(OrderViewIds.menuCancel);

        // Adding needs a finished load and at least one diagnosis ID, and the item is visible only
        // when editable.
        addDx.setEnabled(getLoadState() == LoadState.Loaded && !getDxUniqueIds().isEmpty());
        addDx.setVisible(isEditable());
        // Cancel stays visible in every state but is enabled only once loaded, matching the guard
        // in onOptionsItemSelected.
        cancel.setEnabled(getLoadState() == LoadState.Loaded);
    }

    private void showDiagnosisPicker() {
        // The picker is looked up by its class-name tag, so an instance already held by the child
        // fragment manager is reused rather than a second one being created.
        SecureFragment fragment = (SecureFragment)getChildFragmentManager().findFragmentByTag(DiagnosisPickerDialog.class.getName());
        if (fragment == null) {
            fragment = new DiagnosisPickerDialog();
        }
        fragment.show(getChildFragmentManager(), DiagnosisPickerDialog.class.getName());
    }

    protected abstract void showCancelDialog();

    /**
     * The parent fragment must be a DxAssociationBaseFragment, because onActivityCreated casts it
     * to that type without a check.
     */
    public static class DiagnosisPickerDialog extends SecureFragment {
        ListView listView;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The list view is created here and filled only in onActivityCreated, which relies on
            // this method having already run.
            listView = new ListView(getActivity());
            return (new AlertDialog.Builder(getActivity())).setView(listView).create();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            final DxAssociationBaseFragment parent = (DxAssociationBaseFragment)getParentFragment();

            // Sorts a copy, so the order of the parent's own list is left unchanged.
            final List<EncounterDiagnosis> encounterDiagnoses = new ArrayList<>(parent.getEncounterDiagnoses());
            Collections.sort(encounterDiagnoses, new AssociatedFirstComparator(parent.getAssociatedDxIds()));
            listView.setAdapter(new DiagnosisListAdapter(getActivity(), encounterDiagnoses, parent.getAssociatedDxIds(), new OnDiagnosisClickListener() {
                @Override
                public void onDiagnosisClick(final int position, final EncounterDiagnosis dx) {
                    // Association is read again from the parent at click time. A diagnosis that is
                    // not associated only gets a short toast and the dialog stays open.
                    if (!parent.getAssociatedDxIds().contains(dx.getUniqueID())) {
                        Toast.makeText(getActivity(), getString(OrderResourceIds.diagnosisNotAssociated), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dismiss();
                    parent.removeDiagnosis(dx);
                }
            }));
        }
    }

    private interface OnDiagnosisClickListener {
        void onDiagnosisClick(int position, EncounterDiagnosis dx);
    }

    /**
     * Associated diagnoses get the color from dxPickerEnabledText and all others get
     * dxPickerDisabledText. Each call to getView inflates a new row and ignores convertView, so
     * every row gets its own click listener bound to its position and diagnosis.
     */
    private static class DiagnosisListAdapter extends BaseAdapter {
        final LayoutInflater inflater;
        final List<EncounterDiagnosis> diagnoses;
        final Set<String> associatedIds;
        final OnDiagnosisClickListener listener;
        final int defaultColor;
        final int selectedColor;

        DiagnosisListAdapter(final Context context, final List<EncounterDiagnosis> diagnoses, final Set<String> diagnosisIds, final OnDiagnosisClickListener listener) {
            selectedColor = context.getResources().getColor(ColorIds.dxPickerDisabledText);
            defaultColor = context.getResources().getColor(ColorIds.dxPickerEnabledText);
            inflater = LayoutInflater.from(context);
            this.diagnoses = diagnoses;
            associatedIds = diagnosisIds;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return diagnoses.size();
        }

        @Override
        public EncounterDiagnosis getItem(int position) {
            return diagnoses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position serves as the item ID, so IDs change whenever the list is
            // reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View v = inflater.inflate(OrderLayoutIds.dxPickerRow, parent, false);
            final TextView text = (TextView)v.findViewById(OrderViewIds.diagnosisName);

            final EncounterDiagnosis dx = diagnoses.get(position);
            text.setText(dx.getName());

            final int textColor = associatedIds.contains(dx.getUniqueID()) ? defaultColor : selectedColor;
            text.setTextColor(textColor);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDiagnosisClick(position, dx);
                    }
                }
            });

            return v;
        }
    }

    /**
     * Sorts a copy of the array from highest to lowest severity, then shows a long toast for each
     * message more severe than Pass, so the most severe text is queued first. A Pass message gets
     * no toast. The array must be non-null, because Arrays.asList is given it directly.
     */
    protected static void showErrorToasts(Context context, ErrorMessage[] errors) {
        final ArrayList<ErrorMessage> messages = new ArrayList<>(Arrays.asList(errors));
        Collections.sort(messages, ErrorMessage.SeverityComparator.HIGH_TO_LOW_SEVERITY_COMPARATOR);

        for (ErrorMessage message : messages) {
            if (message.getSeverity().isMoreSevereThan(ErrorMessage.Severity.Pass)) {
                Toast.makeText(context, message.getText(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
