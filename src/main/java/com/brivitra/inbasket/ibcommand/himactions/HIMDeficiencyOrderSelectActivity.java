/*
 * Lets the user choose which order groups of a deficiency message to sign with attestation and
 * which to decline without it, then returns that choice to the caller as an activity result.
 * newIntent packs the arguments through BundleUtils, and onCreateHook hands the same bundle to
 * OrderSelectFragment, which does all the work. The fragment keeps two lists of chosen orders; the
 * adapter's toggle callbacks update them, and updateCounts shows them in the count labels and the
 * submit button. On submit it may first ask for a decline reason. It then either starts a
 * DeficienciesFragment child, when the server reports the command-execution capability, and
 * returns that child's response, or builds a status-change request string and returns it directly.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.TitleValue;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.ParcelableSparseBooleanArray;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.cosign.CosignOrderUtils;
import com.brivitra.inbasket.cosign.HIMSystemConfig;
import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.OrderGroup;
import com.brivitra.inbasket.model.him.DeficiencyOrderGrouping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HIMDeficiencyOrderSelectActivity extends HaikuActivity
{
    /**
     * The extras are built by OrderSelectFragment.createArguments, so the keys written here are
     * exactly the ones the fragment's onCreate reads back.
     */
    public static Intent newIntent(
            Context context,
            String messageId,
            String membership,
            IBPatient patient,
            DeficiencyOrderGrouping orderModel,
            boolean isAuthenticationRequired,
            IBCommand signCommand,
            IBCommand declineCommand,
            IBCommand selectCommand)
    {
        Intent intent = new Intent(context, HIMDeficiencyOrderSelectActivity.class);

        // The bundle is stored with BundleUtils.setIntentExtras and read back in onCreateHook with
        // BundleUtils.getIntentExtras, so both sides must use this same pair of helpers.
        BundleUtils.setIntentExtras(context,
                intent,
                OrderSelectFragment.createArguments(messageId,
                        membership,
                        patient,
                        orderModel,
                        isAuthenticationRequired,
                        signCommand,
                        declineCommand,
                        selectCommand));

        return intent;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        // The intent extras become the fragment's arguments unchanged.
        showFragment(OrderSelectFragment.class, new FragmentNavigationTransaction.Preparer<OrderSelectFragment>()
        {
            @Override
            public void prepare(FragmentNavigationTransaction<OrderSelectFragment> tx)
            {
                tx.withArguments(BundleUtils.getIntentExtras(getApplication(), getIntent()));
            }
        });
    }

    /**
     * Returns a blank subtitle here; the fragment sets its own patient subtitle in onCreate when a
     * patient is present.
     */
    @Override
    public TitleValue getMissingSubtitle()
    {
        return TitleValue.BLANK;
    }

    /**
     * Holds the selection state. It listens to the adapter, the reason dialog and the child
     * deficiencies fragment, so every user action comes back here.
     */
    public static class OrderSelectFragment extends HaikuFragment implements ReasonDialogFragment.ReasonDialogListener,
        SelectDeficienciesBaseFragment.SelectDeficienciesListener, SelectableDeficiencyAdapter.SelectionListener
    {
        private String _messageId;
        private String _membership;
        private IBPatient _patient;
        private DeficiencyOrderGrouping _orderModel;
        private IBCommand _signCommand;
        private IBCommand _declineCommand;
        private IBCommand _selectCommand;
        private boolean _authenticationRequired;
        /**
         * Orders chosen for signing. onWithAttestationChanged fills this list, onSaveInstanceState
         * saves it and onCreate restores it.
         */
        private ArrayList<DeficiencyOrder> _signedOrders;
        /**
         * Orders chosen for declining. onWithoutAttestationChanged fills this list, and it is
         * saved and restored alongside _signedOrders.
         */
        private ArrayList<DeficiencyOrder> _declinedOrders;

        /**
         * These view fields stay null until onCreateView runs, which is why updateCounts checks
         * the count views first.
         */
        private Button _submitButton;
        private SelectableDeficiencyAdapter _adapter;
        private TextView _headerView;
        private TextView _signedCountView;
        private TextView _declinedCountView;

        /**
         * Every key here must match the one read in onCreate; a mismatch leaves the field null, or
         * false for the authentication flag.
         */
        public static Bundle createArguments(
            String messageId,
            String membership,
            IBPatient patient,
            DeficiencyOrderGrouping orderModel,
            boolean isAuthenticationRequired,
            IBCommand signCommand,
            IBCommand declineCommand,
            IBCommand selectCommand)
        {
            Bundle bundle = new Bundle();
            bundle.putString("MESSAGE_ID_KEY", messageId);
            bundle.putString("MEMBERSHIP_KEY", membership);
            bundle.putSerializable("PATIENT_KEY", patient);
            bundle.putSerializable("ORDER_MODEL_KEY", orderModel);
            bundle.putBoolean("isAuthenticationRequired", isAuthenticationRequired);
            bundle.putSerializable("SIGN_COMMAND_KEY", signCommand);
            bundle.putSerializable("DECLINE_COMMAND_KEY", declineCommand);
            bundle.putSerializable("SELECT_COMMAND_KEY", selectCommand);
            return bundle;
        }

        /**
         * Flattens each order's deficiency IDs into one array, in order and keeping duplicates.
         * For example, orders with IDs {a, b} and {c} give {a, b, c}, and an empty input gives an
         * empty array.
         */
        private String[] collectDeficiencyIds(DeficiencyOrder[] orders)
        {
            ArrayList<String> deficiencyIds = new ArrayList();
            for (DeficiencyOrder order : orders)
            {
                Collections.addAll(deficiencyIds, order.getDeficiencyIDs());
            }
            return deficiencyIds.toArray(new String[deficiencyIds.size()]);
        }

        private String getPatientId()
        {
            return _patient.getPatientID();
        }

        /**
         * Converts both selection lists to arrays. When nothing was declined, the callers pass an
         * empty decline reason and comment.
         */
        private void submitOrders(List<DeficiencyOrder> signedOrders, List<DeficiencyOrder> declinedOrders, String declineReason, String declineComment)
        {
            DeficiencyOrder[] signedArray = signedOrders.toArray(new DeficiencyOrder[signedOrders.size()]);
            DeficiencyOrder[] declinedArray = declinedOrders.toArray(new DeficiencyOrder[declinedOrders.size()]);
            this.finishWithSelection(signedArray, declinedArray, declineReason, declineComment);
        }

        private void finishWithSelection(DeficiencyOrder[] signedOrders, DeficiencyOrder[] declinedOrders, String declineReason, String declineComment)
        {
            // With this capability the selection goes through a DeficienciesFragment child. The
            // activity stays open until onDeficienciesSelected finishes it or onSelectionDismissed
            // removes the child.
            if (getEpicConnection().getServerInfo().hasCapability(HaikuCapability.IB_ACTIVITY_COMMAND_EXECUTION_2018))
            {
                String[] signedIds = collectDeficiencyIds(signedOrders);
                String[] declinedIds = collectDeficiencyIds(declinedOrders);
                showSelectDeficiencies(signedIds, declinedIds, declineReason, declineComment);
                return;
            }

            // Without the capability the result is built here and the activity finishes at once.
            Intent result = new Intent();

            // Send sign/decline order data in an additionalMessageDetails extra
            String additionalMessageDetails = CosignOrderUtils.buildStatusChangeRequest(_signCommand,
                _declineCommand,
                signedOrders,
                declinedOrders,
                declineReason,
                declineComment);
            Bundle resultExtras = new Bundle();
            resultExtras.putString("additionalMessageDetails", additionalMessageDetails);

            // The command override is set only when one list is empty: if everything was signed it
            // uses the sign command, if everything was declined it uses the decline command, and a
            // mix sets no override. If both lists were empty the sign branch would win, but
            // updateCounts disables the submit button in that case.
            if (declinedOrders.length == 0)
            {
                resultExtras.putSerializable("OverriddenIBCommand", _signCommand);
            } else if (signedOrders.length == 0)
            {
                resultExtras.putSerializable("OverriddenIBCommand", _declineCommand);
            }

            // Compares the number of chosen orders with the number of order groups. For example,
            // three groups with two orders signed and none declined gives 2 != 3, so the flag is
            // true.
            resultExtras.putBoolean("ShouldRefreshInsteadOfRemove", (declinedOrders.length + signedOrders.length) != (_orderModel.getOrderGroups().size()));
            result.putExtras(resultExtras);
            requireActivity().setResult(Activity.RESULT_OK, result);
            requireActivity().finish();
        }

        /**
         * Recomputes both count labels and the submit button state from the two lists. It runs
         * after each toggle and once when the view is built.
         */
        private void updateCounts()
        {
            // Toggle callbacks can arrive before the view exists; without this check the labels
            // would be used while still null.
            if (_signedCountView == null || _declinedCountView == null)
            {
                return;
            }
            // Counts are of deficiency IDs, not of orders
            int signedCount = 0;
            // For example, signed orders carrying 2 and 1 deficiency IDs give a signed count of 3.
            for (DeficiencyOrder order : _signedOrders)
            {
                signedCount += order.getDeficiencyIDs().length;
            }

            int declinedCount = 0;
            for (DeficiencyOrder order : _declinedOrders)
            {
                declinedCount += order.getDeficiencyIDs().length;
            }

            _signedCountView.setText(getResources().getString(StringIds.himSignedDeficiencyCount, signedCount));
            _declinedCountView.setText(getResources().getString(StringIds.himDeclinedDeficiencyCount, declinedCount));
            // The button depends on the number of orders, not IDs, so one chosen order in either
            // list is enough to enable it.
            _submitButton.setEnabled(_signedOrders.size() > 0 || _declinedOrders.size() > 0);
        }

        /**
         * Returns false as soon as any group passes allCanBeDeclined, and true otherwise,
         * including when there is no decline command or no group. When this returns true,
         * onCreateView hides the declined count label.
         */
        private boolean isDeclineAllowed()
        {
            if (_declineCommand == null)
            {
                return true;
            }

            for (OrderGroup orderGroup : _orderModel.getOrderGroups())
            {
                if (DeficiencyOrderGrouping.allCanBeDeclined(orderGroup))
                {
                    return false;
                }
            }
            return true;
        }

        /**
         * Follows the same rule as isDeclineAllowed but uses the sign command and allCanBeSigned;
         * a true result hides the signed count label.
         */
        private boolean isSignAllowed()
        {
            if (_signCommand == null)
            {
                return true;
            }

            for (OrderGroup orderGroup : _orderModel.getOrderGroups())
            {
                if (DeficiencyOrderGrouping.allCanBeSigned(orderGroup))
                {
                    return false;
                }
            }
            return true;
        }

        /**
         * Adds the DeficienciesFragment without a container, under a fixed tag. The tag check
         * stops a second child from being added while one is still attached, for example after a
         * double tap on submit.
         */
        private void showSelectDeficiencies(String[] signedDeficicencyIds, String[] declinedDeficicencyIds, String declineReason, String declineComment)
        {
            String fragmentTag = SelectDeficienciesBaseFragment.class.getName();
            if (getChildFragmentManager().findFragmentByTag(fragmentTag) != null)
            {
                return;
            }

            Fragment fragment = new DeficienciesFragment();
            fragment.setArguments(DeficienciesFragment.createRequestArgs(_messageId,
                    _membership,
                    signedDeficicencyIds,
                    declinedDeficicencyIds,
                    declineReason,
                    declineComment,
                    _authenticationRequired,
                    _selectCommand));

            // Once onSelectionDismissed removes this child, the tag lookup above finds nothing,
            // and a new request can start.
            FragmentTransaction u1 = getChildFragmentManager().beginTransaction();
            u1.add(fragment, SelectDeficienciesBaseFragment.class.getName());
            u1.commit();

        }

        /**
         * Reached only through the reason dialog shown by the submit button; the value of the
         * chosen category becomes the decline reason.
         */
        @Override
        public void onReasonConfirmed(GenericCategory reason, String comment, Bundle dialogArgs)
        {
            this.submitOrders(_signedOrders, _declinedOrders, reason.getValue(), comment);
        }

        /**
         * Dismissing the reason dialog submits nothing and leaves both lists unchanged, so the
         * user can submit again.
         */
        @Override
        public void onReasonDismissed(Bundle dialogArgs)
        {
        }

        /**
         * Activating a group adds only those of its orders that require a cosign, while
         * deactivating removes every order of the group, matched by equals. Activating the same
         * group twice would add its orders twice, and removeAll then drops all the copies.
         */
        @Override
        public void onWithoutAttestationChanged(OrderGroup orderGroup, boolean isActivated)
        {
            if (isActivated)
            {
                for (DeficiencyOrder order : orderGroup.getOrders())
                {
                    if (!order.isCosignNotRequired())
                    {
                        _declinedOrders.add(order);
                    }
                }
            } else
            {
                _declinedOrders.removeAll(Arrays.asList(orderGroup.getOrders()));
            }
            updateCounts();
        }

        /**
         * Does the same as onWithoutAttestationChanged, but for the signed list.
         */
        @Override
        public void onWithAttestationChanged(OrderGroup orderGroup, boolean isActivated)
        {
            if (isActivated)
            {
                for (DeficiencyOrder order : orderGroup.getOrders())
                {
                    if (!order.isCosignNotRequired())
                    {
                        _signedOrders.add(order);
                    }
                }
            } else
            {
                _signedOrders.removeAll(Arrays.asList(orderGroup.getOrders()));
            }
            updateCounts();
        }

        /**
         * Unlike the direct path in finishWithSelection, these result extras go through
         * BundleUtils.setIntentExtras, with the server response stored under
         * "SelectDeficiencyResponse".
         */
        @Override
        public void onDeficienciesSelected(SelectDeficienciesBaseFragment sender, SelectDeficiencies.Response response)
        {
            Intent result = new Intent();

            Bundle extras = new Bundle();
            extras.putSerializable("SelectDeficiencyResponse", response);

            BundleUtils.setIntentExtras(getContext(), result, extras);
            requireActivity().setResult(Activity.RESULT_OK, result);
            requireActivity().finish();
        }

        /**
         * Removing the child lets the tag check in showSelectDeficiencies pass on the next submit.
         */
        @Override
        public void onSelectionDismissed(SelectDeficienciesBaseFragment sender) {
            FragmentTransaction u1 = getChildFragmentManager().beginTransaction();
            u1.remove(sender);
            u1.commit();

        }

        /**
         * The arguments must be the bundle from createArguments; without any arguments, the first
         * read throws a NullPointerException.
         */
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setTitle(StringIds.himOrderSelectTitle);

            Bundle args = getArguments();
            _messageId = args.getString("MESSAGE_ID_KEY");
            _membership = args.getString("MEMBERSHIP_KEY");
            _patient = (IBPatient)args.getSerializable("PATIENT_KEY");
            _orderModel = (DeficiencyOrderGrouping)args.getSerializable("ORDER_MODEL_KEY");
            _authenticationRequired = args.getBoolean("isAuthenticationRequired");
            _signCommand = (IBCommand)args.getSerializable("SIGN_COMMAND_KEY");
            _declineCommand = (IBCommand)args.getSerializable("DECLINE_COMMAND_KEY");
            _selectCommand = (IBCommand)args.getSerializable("SELECT_COMMAND_KEY");

            // When the fragment is recreated, both lists come back from onSaveInstanceState;
            // otherwise they start empty.
            if (savedInstanceState != null)
            {
                _signedOrders = (ArrayList)savedInstanceState.getSerializable("SIGNED_KEY");
                _declinedOrders = (ArrayList)savedInstanceState.getSerializable("DECLINED_KEY");
            } else
            {
                _signedOrders = new ArrayList();
                _declinedOrders = new ArrayList();
            }

            // Without a patient there is no subtitle and no clipboard listener. The listener
            // receives getPatientId as a method reference rather than the ID value.
            if (_patient != null)
            {
                getLifecycle().addObserver(new ClipboardListener(this::getPatientId, this.getHaikuApplication().getClipboardHelper()));
                setSubtitle(new PatientFormatter(getHaikuActivity()).formatPatientInFormat(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT, new Patient(_patient
                        .getAge(),
                    _patient
                        .getPatientID(),
                    _patient
                        .getEncounter(),
                    _patient
                        .getPatientName(),
                    _patient
                        .getPatientLegalName(),
                    _patient
                        .getSex(),
                    _patient
                        .getSexCat(),
                    _patient
                        .getGenderTitle(),
                    _patient
                        .getGenderAbbv(),
                    _patient
                        .getIsDeceased()), true, false));
            }
        }

        /**
         * Inflates the layout, shows the multi-ID notice when needed, hides count labels according
         * to isSignAllowed and isDeclineAllowed, and wires up the submit button.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(LayoutIds2.himOrderSelectFragment, container, false);
            _headerView = view.findViewById(ViewIds.orderSelectHeader);
            _signedCountView = view.findViewById(ViewIds.signedCountText);
            _declinedCountView = view.findViewById(ViewIds.declinedCountText);
            if (_orderModel.hasMultiIdOrders())
            {
                _headerView.setVisibility(View.VISIBLE);
                _headerView.setText(StringIds.himMultiIdOrdersNotice);
            }

            if (isSignAllowed())
            {
                _signedCountView.setVisibility(View.GONE);
            }

            if (isDeclineAllowed())
            {
                _declinedCountView.setVisibility(View.GONE);
            }

            // The settings are checked at each click rather than here, so a click before they load
            // only shows a toast.
            HIMSystemConfig config = getEpicContext().sharedObject(HIMSystemConfig.class);
            _submitButton = view.findViewById(ViewIds.submitButton);
            _submitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!config.isSettingsLoaded())
                    {
                        Toast.makeText(requireActivity(), StringIds.himSettingsNotLoaded, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // If anything is declined, a reason is mandatory and no reasons are
                    // configured, the flow cannot go on: the user is told so and nothing is
                    // submitted.
                    if (_declinedOrders.size() > 0 && config.isReasonRequired() && config.getDeclineReasons().isEmpty())
                    {
                        new ReasonRequiredDialog().show(getFragmentManager(), ReasonRequiredDialog.class.getName());
                        return;
                    }

                    // When anything is declined, the flow continues in onReasonConfirmed after the
                    // user picks a reason; the dialog is shown on the child fragment manager.
                    if (_declinedOrders.size() > 0)
                    {
                        Bundle args = ReasonCommentFragment.newInstance(getString(StringIds.himDeclineReasonTitle), config.getDeclineReasons());
                        ((DialogFragment)FragmentUtils.instantiateFragment(requireActivity(), ReasonCommentFragment.class.getName(), args)).show(getChildFragmentManager(), ReasonCommentFragment.class.getName());
                        return;
                    }
                    // Only signed orders reach this point, so the reason and comment are empty
                    // strings.
                    submitOrders(_signedOrders, _declinedOrders, "", "");
                }
            });
            // Runs after the views are bound, so restored lists show their counts and set the
            // button state.
            updateCounts();
            return view;
        }

        /**
         * onCreate reads back the two list keys, and onViewCreated reads back the two selection
         * keys.
         */
        @Override
        public void onSaveInstanceState(Bundle outState)
        {
            super.onSaveInstanceState(outState);
            outState.putSerializable("SIGNED_KEY", _signedOrders);
            outState.putSerializable("DECLINED_KEY", _declinedOrders);
            // The adapter's selection arrays are wrapped so they can be stored as Parcelables.
            outState.putParcelable("SIGN_ACTIVATED_ITEMS", new ParcelableSparseBooleanArray(_adapter.getWithAttestationSelections()));
            outState.putParcelable("DECLINE_ACTIVATED_ITEMS", new ParcelableSparseBooleanArray(_adapter.getWithoutAttestationSelections()));
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            SparseBooleanArray selectedWithAttestations;
            SparseBooleanArray selectedWithoutAttestations;
            // On first creation no rows are active; on recreation, the row states saved by
            // onSaveInstanceState are restored.
            if (savedInstanceState == null)
            {
                selectedWithAttestations = new SparseBooleanArray();
                selectedWithoutAttestations = new SparseBooleanArray();
            } else
            {
                selectedWithAttestations = savedInstanceState.getParcelable("SIGN_ACTIVATED_ITEMS");
                selectedWithoutAttestations = savedInstanceState.getParcelable("DECLINE_ACTIVATED_ITEMS");
            }

            RecyclerView recyclerView = view.findViewById(ViewIds.orderGroupList);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            // The fragment passes itself as the listener, so each row toggle calls
            // onWithAttestationChanged or onWithoutAttestationChanged. The patient ID is null when
            // there is no patient.
            _adapter = new SelectableDeficiencyAdapter(getContext(),
                _orderModel.getOrderGroups(),
                _patient != null ? _patient.getPatientID() : null,
                getEpicSettings(),
                LayoutIds2.himOrderGroupItem,
                selectedWithAttestations,
                selectedWithoutAttestations,
                _signCommand,
                _declineCommand,
                this);
            recyclerView.setAdapter(_adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }

        /**
         * Tells the user that a decline reason is required but none are configured; its OK button
         * only closes the dialog.
         */
        public static class ReasonRequiredDialog extends DialogFragment
        {

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(StringIds.himReasonRequiredTitle)
                    .setMessage(StringIds.himReasonRequiredMessage)
                    .setNeutralButton(StringIds.ok, null);
                return builder.create();
            }
        }
    }
}
