/*
 * Shows the encounter diagnoses for one order item, found by its node key, in a RecyclerView, and
 * lets the user toggle which diagnoses are associated with that item. The parent fragment, cast to
 * DxAssociationView, owns the diagnosis state: row clicks write to it, and it calls back through
 * the Listener methods so this fragment can refresh the affected rows. A header row (title,
 * requirement and count labels) and a footer (add and associate-all buttons) wrap the diagnosis
 * adapter, so each diagnosis index is shifted by one when notifying the RecyclerView. A long press
 * stores the diagnosis in focusedDiagnosis and opens a child confirm dialog, which reads that
 * field back from this fragment.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderExtraResourceIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderStringIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.dxassoc.row.DxRowView;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.view.HeaderFooterAdapter;
import com.brivitra.haiku.android.infrastructure.view.HaikuDividerDecoration;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.model.clinical.diagnosis.AssociableDiagnosisItem;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.util.List;

public final class DxAssociationFragment2 extends HaikuFragment implements DxAssociationView.Listener {

    /**
     * Key of the order item whose associations are edited; read from the secure arguments and
     * passed to every host call that targets one item.
     */
    private String orderNodeKey;
    private DxAssociationView host;
    /**
     * Diagnosis chosen by the last long press; kept in saved state so a recreated confirm dialog
     * can still read it.
     */
    private EncounterDiagnosis focusedDiagnosis;

    /**
     * Replaced by setUpAdapter in onViewCreated; its item count is the bound for
     * notifyItemChangedAt.
     */
    private DiagnosisAdapter adapter = new DiagnosisAdapter();
    private RecyclerView dxList;
    /**
     * Callbacks are cleared in onDestroyView, which runs before onDestroy nulls this field.
     */
    private Handler handler = new Handler();
    private TextView headerTitleView;
    private TextView countLabel;
    private TextView requirementLabel;

    View headerView;
    ViewGroup footerView;

    /**
     * The two keys written here are the ones read back in onCreateSecure and onCreateView.
     */
    public static Bundle newArguments(String orderNodeKey, int bottomScrollOffset) {
        final Bundle bundle = new Bundle();
        bundle.putString("OrderNodeKey", orderNodeKey);
        bundle.putInt("BottomScrollOffset", bottomScrollOffset);
        return bundle;
    }

    private boolean isRequired() {
        return host.findAssociableItem(orderNodeKey).getRequirementStatus() == AssociableDiagnosisItem.RequirementStatus.Required;
    }

    /**
     * In selection mode every host association is cleared before the host is asked to remove the
     * focused diagnosis.
     */
    private void clearFocusedAssociation() {
        if (isSelectionMode()) {
            resetAssociations();
        }
        host.onDiagnosisRemoveRequested(orderNodeKey, focusedDiagnosis);
    }

    /**
     * Clears only this item's associations, then rebinds adapter rows 1 through the diagnosis
     * count, skipping the header at row 0.
     */
    private void clearItemAssociations() {
        getAssociableItem().clearAssociations();
        dxList.getAdapter().notifyItemRangeChanged(1, getDiagnoses().size());
    }

    /**
     * The local item and the host are both updated, and then the header labels are refreshed.
     */
    private void addAssociation(EncounterDiagnosis diagnosis) {
        getAssociableItem().addDxAssociation(diagnosis);
        host.associateDiagnosis(orderNodeKey, diagnosis);
        updateAssociationViews();
    }

    private void removeAssociation(EncounterDiagnosis diagnosis) {
        getAssociableItem().removeDxAssociation(diagnosis);
        host.dissociateDiagnosis(orderNodeKey, diagnosis);
        updateAssociationViews();
    }

    private void resetAssociations() {
        host.clearAssociations();
        dxList.getAdapter().notifyItemRangeChanged(1, getDiagnoses().size());
    }

    /**
     * Does nothing when no primary diagnosis is set, since the requirement panel is hidden in that
     * case. Otherwise exactly one of the two labels is visible; INVISIBLE keeps the hidden label's
     * space in the layout. For example, with 3 associations the count label shows the plural
     * string formatted with 3.
     */
    private void updateAssociationViews() {
        if (!host.isPrimarySet()) {
            return;
        }

        final boolean hasDxAssociations = host.findAssociableItem(orderNodeKey).hasDxAssociations();
        requirementLabel.setVisibility(hasDxAssociations ? View.INVISIBLE : View.VISIBLE);
        countLabel.setVisibility(hasDxAssociations ? View.VISIBLE : View.INVISIBLE);

        if (hasDxAssociations) {
            final int associationsCount = host.findAssociableItem(orderNodeKey).getAssociationsCount();
            countLabel.setText(getResources().getQuantityString(OrderStringIds.associationCount, associationsCount, associationsCount));
        }
    }

    /**
     * Needs headerView and footerView from onCreateView; the wrapper puts the header at row 0, so
     * diagnosis i sits at row i + 1.
     */
    private void setUpAdapter() {
        adapter = new DiagnosisAdapter();
        dxList.setAdapter(new HeaderFooterAdapter<>(adapter, headerView, footerView));
    }

    /**
     * Looking up the tag first means a dialog that already exists, such as one restored after
     * recreation, is reused and is not shown twice.
     */
    private void showConfirmDialog() {
        DialogFragment dialog = (DialogFragment) getChildFragmentManager().findFragmentByTag(DxConfirmDialogFragment.class.getName());
        if (dialog == null) {
            dialog = new DxConfirmDialogFragment();
        }
        if (!dialog.isAdded()) {
            dialog.show(getChildFragmentManager(), DxConfirmDialogFragment.class.getName());
        }
    }

    /**
     * Each position is a diagnosis index, not a RecyclerView row.
     */
    private void notifyItemsChanged(int... broadcastPositions) {
        if (getView() == null) {
            return;
        }
        for (int broadcastPosition : broadcastPositions) {
            notifyItemChangedAt(broadcastPosition);
        }
    }

    private void notifyItemChangedAt(int broadcastPosition) {
        if (getView() == null) {
            return;
        }
        // The range is checked against the diagnosis adapter, and then one is added for the
        // header; index 2 becomes row 3.
        if (broadcastPosition < 0 || broadcastPosition >= adapter.getItemCount()) {
            throw new IndexOutOfBoundsException();
        }
        dxList.getAdapter().notifyItemChanged(broadcastPosition + 1);
    }

    /**
     * Only a footer with exactly two children is handled; its second child is hidden when there
     * are no diagnoses or in selection mode.
     */
    private void updateFooterVisibility() {
        if (footerView == null || footerView.getChildCount() != 2) {
            return;
        }
        if (getDiagnoses().isEmpty() || isSelectionMode()) {
            footerView.getChildAt(1).setVisibility(View.GONE);
        } else {
            footerView.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDiagnosisAdded(int adapterPosition) {
        // These callbacks can arrive after the view is destroyed, when dxList is null, so they
        // return early.
        if (getView() == null) {
            return;
        }
        dxList.getAdapter().notifyItemRemoved(adapterPosition + 1);
        updateAssociationViews();
        if (getDiagnoses().isEmpty()) {
            updateFooterVisibility();
        }
    }

    @Override
    public void onDiagnosisMoved(int from, int to) {
        notifyItemsChanged(from, to);
    }

    @Override
    public void onDiagnosisSelected(int adapterPosition) {
        if (getView() == null) {
            return;
        }
        // Position 0 may change what the footer should show, so its visibility is recomputed
        // before every row is rebound.
        if (adapterPosition == 0) {
            updateFooterVisibility();
        }
        dxList.getAdapter().notifyDataSetChanged();
        updateAssociationViews();
    }

    @Override
    public void onDiagnosisHidden(int adapterPosition) {
        notifyItemChangedAt(adapterPosition);
    }

    @Override
    public void onDiagnosisUpdated(int adapterPosition) {
        notifyItemChangedAt(adapterPosition);
    }

    @Override
    public void onDiagnosisShown(int adapterPosition) {
        if (getView() == null) {
            return;
        }
        dxList.getAdapter().notifyItemChanged(adapterPosition + 1);
    }

    protected AssociableDiagnosisItem getAssociableItem() {
        return host.findAssociableItem(orderNodeKey);
    }

    protected boolean isSelectionMode() {
        return host.isEditable();
    }

    /**
     * Compared with a row's diagnosis index in the primary-click handler to decide whether to
     * refresh or set a new primary.
     */
    protected int getPrimaryPosition() {
        return host.getState().getDiagnosisCount();
    }

    /**
     * Sums only the heights of child views currently laid out, not of every item in the adapter.
     */
    public int getContentHeight() {
        if (dxList == null) throw new IllegalStateException("View is not initialized");

        int result = 0;
        for (int i = 0; i < dxList.getChildCount(); i++) {
            result += dxList.getChildAt(i).getHeight();
        }
        return result;
    }

    public int getScrollOffset() {
        return dxList.getScrollY() * -1;
    }

    protected List<EncounterDiagnosis> getDiagnoses() {
        return host.getState().getEncounterDiagnoses();
    }

    /**
     * Delegates to host.removeDiagnosis with the given diagnosis.
     */
    protected void selectDiagnosis(EncounterDiagnosis dx) {
        host.removeDiagnosis(dx);
    }

    protected void showAddDiagnosis() {
        host.setOrderSession(orderNodeKey);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment must implement DxAssociationView, or this cast throws;
        // onCreateSecure relies on host being set here first.
        host = (DxAssociationView) getParentFragment();
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        // Both the node key and the bottom offset come from these arguments, so a missing bundle
        // fails fast.
        if (getSecureArguments() == null) throw new IllegalArgumentException();

        orderNodeKey = getSecureArguments().getString("OrderNodeKey");
        host.addListener(this);

        // On a fresh start no diagnosis is focused; after recreation the long-pressed diagnosis is
        // restored.
        if (savedInstanceState != null) {
            focusedDiagnosis = (EncounterDiagnosis) savedInstanceState.getSerializable("CurrentFocusedDiagnosis");
        } else {
            focusedDiagnosis = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View result = inflater.inflate(LayoutIds2.layoutDxAssociation, container, false);

        dxList = (RecyclerView) result.findViewById(OrderViewIds.dxList);
        dxList.setLayoutManager(new LinearLayoutManager(getActivity()));
        dxList.setItemAnimator(new DefaultItemAnimator());

        dxList.addItemDecoration(new HaikuDividerDecoration(
                getActivity(),
                getResources().getDimensionPixelSize(DimenResources.leftInset),
                getResources().getDimensionPixelSize(DimenResources.rightInset)
        ));

        headerView = inflater.inflate(LayoutIds2.layoutHeader, dxList, false);
        headerTitleView = (TextView) headerView.findViewById(OrderViewIds.headerTitle);

        final ViewGroup requirementPanel = (ViewGroup) headerView.findViewById(OrderViewIds.requirementPanel);
        requirementLabel = (TextView) headerView.findViewById(OrderViewIds.requirementLabel);
        countLabel = (TextView) headerView.findViewById(OrderViewIds.countLabel);

        // Without a primary diagnosis the whole requirement panel is gone; with one, text and
        // color both follow the item's requirement status.
        final boolean isPrimarySet = host.isPrimarySet();
        requirementPanel.setVisibility(isPrimarySet ? View.VISIBLE : View.GONE);
        if (isPrimarySet) {
            final String reqText = isRequired() ?
                    getString(OrderResourceIds.requiredMessage, host.getOrderSession()) :
                    getString(OrderResourceIds.optionalMessage, host.getOrderSession());

            requirementLabel.setText(reqText);
            requirementLabel.setTextColor(isRequired() ?
                    getResources().getColor(ColorIds.colorRequired) :
                    getResources().getColor(ColorIds.colorNotRequired));

            updateAssociationViews();
        }

        headerTitleView.setText(getAssociableItem().getName());

        footerView = (ViewGroup) inflater.inflate(LayoutIds2.layoutFooter, dxList, false);
        final View addView = footerView.findViewById(OrderViewIds.addDiagnosisButton);
        // The add button is wired only when the host reports visible diagnoses, and is hidden
        // otherwise.
        if (host.hasVisibleDiagnoses()) {
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddDiagnosis();
                }
            });
        } else {
            addView.setVisibility(View.GONE);
        }

        final View asscociateAllView = footerView.findViewById(OrderViewIds.associateAllButton);
        asscociateAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each diagnosis not yet associated goes through addAssociation, which updates the
                // host and the header; all diagnosis rows are rebound afterwards.
                for (EncounterDiagnosis diagnosis : getDiagnoses()) {
                    if (!getAssociableItem().isDxAssociated(diagnosis)) {
                        addAssociation(diagnosis);
                    }
                }
                dxList.getAdapter().notifyItemRangeChanged(1, getDiagnoses().size());
            }
        });

        // Bottom padding equal to the offset passed to newArguments.
        dxList.setPadding(0, 0, 0, getSecureArguments().getInt("BottomScrollOffset"));

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The listener registered in onCreateSecure is removed here, while host is still set,
        // because onDetach clears it afterwards.
        orderNodeKey = null;
        host.removeListener(this);
        handler = null;
    }

    @Override
    public void onDestroyView() {
        // The views from onCreateView are dropped so a destroyed view is not held; the listener
        // callbacks check getView() for the same reason.
        super.onDestroyView();

        headerTitleView = null;
        dxList = null;

        headerView = null;
        footerView = null;

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        // Pairs with the restore in onCreateSecure.
        outState.putSerializable("CurrentFocusedDiagnosis", focusedDiagnosis);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The header and footer exist only after onCreateView, so the wrapper adapter is built
        // here.
        setUpAdapter();
        updateFooterVisibility();
    }

    /**
     * Binds one DxRowView per encounter diagnosis; its positions are diagnosis indices, and the
     * wrapper adds the header offset.
     */
    private class DiagnosisAdapter extends RecyclerView.Adapter<DiagnosisViewHolder> {

        @Override
        public int getItemCount() {
            return getDiagnoses().size();
        }

        @Override
        public void onBindViewHolder(final DiagnosisViewHolder holder, int position) {
            // Difference between the bound position and the position in the wrapping adapter
            final int offset = position - holder.getAdapterPosition();
            // With the header, a diagnosis at index 2 has adapter position 3, so offset is -1, and
            // adapter position plus offset gives back index 2 in the click handlers.
            final EncounterDiagnosis diagnosis = getDiagnoses().get(position);

            holder.dxItemView.setTag(diagnosis);
            holder.dxItemView.setDxName(diagnosis.getName());
            holder.dxItemView.setDxActivated(getAssociableItem().isDxAssociated(diagnosis));

            holder.dxItemView.setIsPrimary(diagnosis.isPrimary());
            holder.dxItemView.setOnDxSelectedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int absolutePosition = holder.getAdapterPosition() + offset;

                    // Ignore the click while the layout is not in sync with the adapter
                    if (absolutePosition != holder.getLayoutPosition() + offset) {
                        return;
                    }

                    // A click on an associated diagnosis removes it. Otherwise, in selection mode
                    // the item's other associations are cleared first, so only the clicked one
                    // remains.
                    if (getAssociableItem().isDxAssociated(diagnosis)) {
                        removeAssociation(diagnosis);
                    } else {
                        if (isSelectionMode()) {
                            clearItemAssociations();
                        }
                        addAssociation(diagnosis);
                    }
                    notifyItemChangedAt(absolutePosition);
                }
            });

            holder.dxItemView.setOnPrimarySelectedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int absolutePosition = holder.getAdapterPosition() + offset;
                    // Ignore the click while the layout is not in sync with the adapter
                    if (absolutePosition != holder.getLayoutPosition() + offset) {
                        return;
                    }
                    final int primaryPosition = getPrimaryPosition();
                    // Clicking the row at the primary position only refreshes the host; any other
                    // row is made primary.
                    if (primaryPosition == absolutePosition) {
                        host.refreshDiagnoses();
                    } else {
                        host.setPrimaryDiagnosis(absolutePosition, null);
                    }
                }
            });
            holder.dxItemView.getDxFrameView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The confirm dialog reads the diagnosis from this field instead of from
                    // arguments.
                    focusedDiagnosis = diagnosis;
                    showConfirmDialog();
                    return true;
                }
            });
        }

        @Override
        public DiagnosisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The extra theme is applied only when getActivity() is not a DxAssocActivity.
            final ContextThemeWrapper wrapper = getActivity() instanceof DxAssocActivity ?
                    getActivity() :
                    new ContextThemeWrapper(getActivity(), OrderExtraResourceIds.resIdExtra);

            final DxRowView view = new DxRowView(wrapper);

            // Indicators are hidden only when a row is created, so rows that already exist keep
            // their state if the mode changes.
            if (isSelectionMode()) {
                view.hideIndicators();
            }
            return new DiagnosisViewHolder(view);
        }
    }

    private static class DiagnosisViewHolder extends RecyclerView.ViewHolder {

        final DxRowView dxItemView;

        public DiagnosisViewHolder(DxRowView itemView) {
            super(itemView);
            dxItemView = itemView;
        }
    }

    /**
     * Confirm dialog for the long-pressed diagnosis; it is a child of DxAssociationFragment2 and
     * reads that parent's host and focusedDiagnosis.
     */
    public static final class DxConfirmDialogFragment extends SecureFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final DxAssociationFragment2 fragment = (DxAssociationFragment2) getParentFragment();

            final boolean canRemove = fragment.host.canAddDiagnoses();
            final EncounterDiagnosis diagnosis = fragment.focusedDiagnosis;
            final boolean removeDxMessage = fragment.host.isDiagnosisAssociated(diagnosis);

            // The dialog cannot be built without the diagnosis stored by the long press.
            if (diagnosis == null) {
                throw new IllegalStateException();
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(diagnosis.getName());

            // Message: code and code set together when both are non-blank, the code alone when
            // only it is set, otherwise no message.
            final boolean isCodeSet = !StringUtilsKt.isBlankText(diagnosis.getCode(), true);
            final boolean hasCodeSet = !StringUtilsKt.isBlankText(diagnosis.getCodeSet(), true);
            if (isCodeSet && hasCodeSet) {
                builder.setMessage(getString(OrderResourceIds.codeWithCodeSet, diagnosis.getCode(), diagnosis.getCodeSet()));
            } else if (isCodeSet) {
                builder.setMessage(diagnosis.getCode());
            }

            // The remove button appears only when the host allows adding diagnoses; it clears the
            // association and then the focused diagnosis.
            if (canRemove) {
                builder.setPositiveButton(getString(OrderResourceIds.removeButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DxAssociationFragment2 parentFragment = (DxAssociationFragment2) getParentFragment();
                        parentFragment.clearFocusedAssociation();
                        parentFragment.focusedDiagnosis = null;
                    }
                });
            }

            // The select button appears only for a diagnosis the host reports as associated, and
            // passes it to selectDiagnosis.
            if (removeDxMessage) {
                builder.setNeutralButton(getString(OrderResourceIds.selectButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.selectDiagnosis(diagnosis);
                    }
                });
            }
            builder.setNegativeButton(getString(OrderResourceIds.cancelButton), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((DxAssociationFragment2) getParentFragment()).focusedDiagnosis = null;

                }
            });

            // Together with the touch-outside setting and the key listener, which consumes back
            // presses, this means the dialog closes only through its buttons, each of which resets
            // focusedDiagnosis or acts on it.
            builder.setCancelable(false);
            final Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            return dialog;
        }
    }
}
