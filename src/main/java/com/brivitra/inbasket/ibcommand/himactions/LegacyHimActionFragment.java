/*
 * Runs three HIM deficiency commands for a message: decline, multi-select sign, and a selection
 * flow that opens an order-picker activity. onCreate unpacks a SelectionContext from the command
 * parameters into the orders, decline reasons and alternate commands, and performPendingAction
 * then branches on the command. Decline opens a reason dialog whose confirmation builds the
 * decline request, sign builds the sign request at once, and the picker flow resumes in
 * onActivityResult. Each path sets the message details before calling the parent class's
 * performPendingAction, and shouldRefresh, set from the picker result and kept across recreation,
 * picks Refresh or Remove as the host's follow-up.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.cosign.CosignOrderUtils;
import com.brivitra.inbasket.detail.MessageActionFragment;
import com.brivitra.inbasket.detail.MessageActionHost;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.OrderGroup;
import com.brivitra.inbasket.model.him.DeficiencyOrderGrouping;

import java.util.ArrayList;

/**
 * Legacy executor for HIM deficiency actions.
 */

public class LegacyHimActionFragment extends MessageActionFragment implements ReasonDialogFragment.ReasonDialogListener {

    private DeficiencyOrder []deficiencyOrders;
    private DeficiencyOrderGrouping himOrders;
    private IBCommand fallbackCommand;
    private ArrayList<GenericCategory> categories;
    private IBCommand signCommand;
    private boolean requireService;
    private boolean shouldRefresh = false;

    /**
     * Flattens every order of every group into one array, in group order, sized by the count the
     * caller passes; e.g. groups of 2 and 3 orders with length 5 fill indices 0 to 4.
     */
    private void storeOrders(ArrayList<OrderGroup> groups, int length) {
        deficiencyOrders = new DeficiencyOrder[length];
        int currentDeficiency = 0;

        for (OrderGroup group : groups) {
            for (DeficiencyOrder order : group.getOrders()) {
                deficiencyOrders[currentDeficiency] = order;
                currentDeficiency++;
            }
        }
    }

    private void executeCommand() {
        // The branch is chosen by the command's code: decline and multi-select sign send from
        // here, while the selection flow hands off to another activity.
        if (getIbCommand().getEpicCommand() == InBasketCommand.HIMDefDecline) {
            // When a reason is required but there are no reasons to pick from, an OK-only alert is
            // shown and the action stops without sending anything.
            if (requireService && (categories == null || categories.isEmpty())) {
                showAlert(new Alertable(getString(StringIds.alertTitle), getResources().getString(StringIds.noDeclineReasonsMessage), Alertable.AlertType2.OKOnly));
                return;
            }
            Bundle args = ReasonCommentFragment.newInstance(getString(StringIds.declineReasonTitle), categories);

            // The dialog is shown as a child of this fragment, which implements the reason-dialog
            // callbacks below.
            DialogFragment fragment = (DialogFragment) FragmentUtils.instantiateFragment(requireActivity(), ReasonCommentFragment.class.getName(), args);
            fragment.show(getChildFragmentManager(), ReasonCommentFragment.class.getName());
        } else if (getIbCommand().getEpicCommand() == InBasketCommand.HIMDefSignMultiSelect) {
            // All stored orders are signed together, and the built request is set as additional
            // message details before the parent's pending action runs.
            setAdditionalMessageDetails(CosignOrderUtils.buildSignRequest(deficiencyOrders));
            super.performPendingAction();
        } else if (getIbCommand().getEpicCommand() == InBasketCommand.FakeHIMDefSignMultiple) {
            // The picker gets the grouped orders plus the sign, decline and current commands; its
            // answer returns under request code 100 in onActivityResult.
            Intent intent = HIMDeficiencyOrderSelectActivity.newIntent(getContext(), getMessageId(), getMembership(), getMessagePatient(), himOrders,
                    false, signCommand, fallbackCommand, getIbCommand());
            startActivityForResult(intent, 100);
        } else {
            throw new UnsupportedOperationException("No other IB command should be currently going through the legacy HIM action executor");
        }

    }

    /**
     * The chosen branch runs first; the parent's version is reached only through super once the
     * details are ready.
     */
    @Override
    protected void performPendingAction() {
        executeCommand();
    }

    /* ReasonDialogFragment.ReasonDialogListener */

    @Override
    public void onReasonConfirmed(GenericCategory category, String reasonDetail, Bundle extras) {
        // Builds the decline request for every stored order from the chosen category's value and
        // the free-text detail.
        setAdditionalMessageDetails(CosignOrderUtils.buildDeclineRequest(deficiencyOrders, category.getValue(), reasonDetail));
        super.performPendingAction();
    }

    @Override
    protected void handleActionByCommand(InBasketCommand command) {
        // The three legacy commands report completion to the host as Refresh when the picker asked
        // for it, and otherwise as Remove; other commands keep the parent's handling.
        switch (command) {
            case FakeHIMDefSignMultiple:
            case HIMDefSignMultiSelect:
            case HIMDefDecline:
                getActionHost().onFollowUpAction(this, getIbCommand(), shouldRefresh ? MessageActionHost.FollowUpAction.Refresh : MessageActionHost.FollowUpAction.Remove);
                break;
            default:
                super.handleActionByCommand(command);
        }
    }

    @Override
    public void onReasonDismissed(Bundle extras) {
        // Cancelling the reason dialog ends the action with no follow-up.
        getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.None);
    }

    /*
        Fragment Lifecycle
     */

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == 100) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The picker's result carries the built message details, an optional
                        // replacement command and the refresh flag.
                        Bundle arguments = BundleUtils.getIntentExtras(getContext(), data);

                        setAdditionalMessageDetails(arguments.getString("additionalMessageDetails"));
                        IBCommand overriddenCommand = (IBCommand) arguments.getSerializable("OverriddenIBCommand");
                        shouldRefresh = arguments.getBoolean("ShouldRefreshInsteadOfRemove");

                        // A null replacement leaves the current command in place; otherwise it is
                        // applied before the pending action runs.
                        if (overriddenCommand != null) {
                            applyCommand(overriddenCommand);
                        }

                        LegacyHimActionFragment.super.performPendingAction();
                    } else {
                        // The order selection was not completed
                        getActionHost().onActionDone(LegacyHimActionFragment.this, getIbCommand(), "");
                    }
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The command parameters must be a SelectionContext; any other type throws
        // ClassCastException here.
        SelectionContext context = (SelectionContext) getIbCommand().getParameters();
        himOrders = context.getOrderModel();
        // Without an order model deficiencyOrders stays null, and that null is what the sign and
        // decline builders receive.
        if (himOrders != null)
            storeOrders(himOrders.getOrderGroups(), himOrders.getDeficiencyIdCount());

        requireService = context.isReasonRequired();
        categories = context.getDeclineReasons();
        signCommand = context.getSignCommand();
        fallbackCommand = context.getDeclineCommand();

        // Only the refresh flag is restored; every other field is rebuilt from the command on each
        // creation.
        if (savedInstanceState != null) {
            shouldRefresh = savedInstanceState.getBoolean("ShouldRefreshInsteadOfRemove");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ShouldRefreshInsteadOfRemove", shouldRefresh);
    }

}
