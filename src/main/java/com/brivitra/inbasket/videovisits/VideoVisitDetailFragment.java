/*
 * Handles commands on a video visit message. Accepting a Video or VideoAndTake command builds a
 * telemedicine deep link for the message's patient and encounter and starts it for a result with
 * request code 4050 or 4054. onActivityResult then posts a Refresh follow-up to the action host
 * for either code, and other accepted commands go to the superclass. handleNoneAction and
 * handleRefreshMessage route the remaining cases: NotifyPatient shows a toast, Video or
 * VideoAndTake opens the patient chart, and the rest fall through to a refresh or the superclass.
 */
package com.brivitra.inbasket.videovisits;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.detail.AbstractMessageFragment;
import com.brivitra.inbasket.detail.MessageActionHost;
import com.brivitra.inbasket.detail.MessageCommandFragment;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.ExecuteCommand;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class VideoVisitDetailFragment extends MessageCommandFragment {
    private HashMap viewCache;

    /**
     * Static accessor so the anonymous Runnable in onActivityResult can reach this fragment's
     * action host.
     */
    public static final MessageActionHost getActionHandler(VideoVisitDetailFragment fragment) {
        return fragment.getActionHost();
    }

    private final void showNotifyToast() {
        Toast.makeText(this.getContext(), StringIds.notifyPatientMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Nothing is launched if the built URI does not use this app's scheme with host "launch", or
     * if createViewIntent returns null. The patient and command must be non-null or the Intrinsics
     * checks throw.
     */
    private final void launchTelemedicine(String title) {
        MenuEntry entry = MenuEntry.Telemedicine;
        IBPatient patient = this.getMessagePatient();
        Intrinsics.checkExpressionValueIsNotNull(patient, "ibPatient");
        String patientId = patient.getPatientID();
        patient = this.getMessagePatient();
        Intrinsics.checkExpressionValueIsNotNull(patient, "ibPatient");
        Uri uri = DeepLinks.activityUri(entry, patientId, patient.getEncounter(), OpenPatientSource.InBasketMessage, null);
        Intrinsics.checkExpressionValueIsNotNull(uri, "UriHelper.createPatientA\u2026ce.InBasketMessage, null)");
        // Only launch links that point at this app's own launch host
        if (Intrinsics.areEqual(uri.getScheme(), DeepLinks.getScheme()) && Intrinsics.areEqual(uri.getHost(), "launch")) {
            Intent intent = DeepLinks.createViewIntent(this.getContext(), uri);
            if (intent != null) {
                // 4050 marks a Video launch and 4054 a VideoAndTake launch. A command of any other
                // type keeps 0, which onActivityResult does not refresh for.
                int requestCode = 0;
                IBCommand command = this.getIbCommand();
                Intrinsics.checkExpressionValueIsNotNull(command, "ibCommand");
                if (command.getEpicCommand() == InBasketCommand.Video) {
                    requestCode = 4050;
                } else {
                    command = this.getIbCommand();
                    Intrinsics.checkExpressionValueIsNotNull(command, "ibCommand");
                    if (command.getEpicCommand() == InBasketCommand.VideoAndTake) {
                        requestCode = 4054;
                    }
                }

                this.startActivityForResult(intent, requestCode);
            }

        }
    }

    @Override
    protected void handleNoneAction() {
        // With no command, the superclass handles the action. NotifyPatient shows the toast and
        // still falls through to the superclass, while Video opens the chart and returns without
        // calling it.
        if (this.getIbCommand() != null) {
            IBCommand command = this.getIbCommand();
            Intrinsics.checkExpressionValueIsNotNull(command, "ibCommand");
            if (command.getEpicCommand() == InBasketCommand.NotifyPatient) {
                this.showNotifyToast();
            } else {
                IBCommand currentCommand = this.getIbCommand();
                Intrinsics.checkExpressionValueIsNotNull(currentCommand, "ibCommand");
                if (currentCommand.getEpicCommand() == InBasketCommand.Video) {
                    this.openPatientChart();
                    return;
                }
            }
        }

        super.handleNoneAction();
    }

    @Override
    public void onAccepted() {
        IBCommand command = this.getIbCommand();
        Intrinsics.checkExpressionValueIsNotNull(command, "ibCommand");
        String title;
        // Video and VideoAndTake both launch telemedicine with the command title; every other
        // command type uses the superclass accept handling.
        if (command.getEpicCommand() != InBasketCommand.Video) {
            command = this.getIbCommand();
            Intrinsics.checkExpressionValueIsNotNull(command, "ibCommand");
            if (command.getEpicCommand() != InBasketCommand.VideoAndTake) {
                super.onAccepted();
                return;
            }

            command = this.getIbCommand();
            Intrinsics.checkExpressionValueIsNotNull(command, "ibCommand");
            title = command.getTitle();
            Intrinsics.checkExpressionValueIsNotNull(title, "ibCommand.title");
            this.launchTelemedicine(title);
        } else {
            command = this.getIbCommand();
            Intrinsics.checkExpressionValueIsNotNull(command, "ibCommand");
            title = command.getTitle();
            Intrinsics.checkExpressionValueIsNotNull(title, "ibCommand.title");
            this.launchTelemedicine(title);
        }

    }

    @Override
    protected void handleRefreshMessage() {
        // An alert with a non-empty message takes priority and ends handling. A null response, a
        // null alertable or an empty alert message moves on to the command-based routing below.
        if (this.getExecuteResponse() != null) {
            ExecuteCommand.Response response = this.getExecuteResponse();
            Intrinsics.checkExpressionValueIsNotNull(response, "executeCommandResponse");
            if (response.getAlertable() != null) {
                response = this.getExecuteResponse();
                Intrinsics.checkExpressionValueIsNotNull(response, "executeCommandResponse");
                Alertable alertable = response.getAlertable();
                Intrinsics.checkExpressionValueIsNotNull(alertable, "executeCommandResponse.alertable");
                if (!TextUtils.isEmpty(alertable.getMessage())) {
                    response = this.getExecuteResponse();
                    Intrinsics.checkExpressionValueIsNotNull(response, "executeCommandResponse");
                    this.showAlert(response.getAlertable());
                    return;
                }
            }
        }

        if (this.getIbCommand() != null) {
            IBCommand command = this.getIbCommand();
            Intrinsics.checkExpressionValueIsNotNull(command, "ibCommand");
            InBasketCommand type;
            // Only VideoAndTake opens the chart and skips the refresh; a null command type or any
            // other type gets a Refresh follow-up. If getIbCommand is null, nothing happens at
            // all.
            if ((type = command.getEpicCommand()) != null) {
                switch (type) {
                    case VideoAndTake:
                        this.openPatientChart();
                        return;
                    default:
                        break;
                }
            }

            this.getActionHost().onFollowUpAction(this, this.getIbCommand(), MessageActionHost.FollowUpAction.Refresh);
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // The Handler is bound to the calling thread's looper, so the refresh runs after
        // super.onActivityResult has returned rather than inside it. The resultCode is not
        // checked, so a cancelled launch also refreshes.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (requestCode == 4050 || requestCode == 4054) {
                    MessageActionHost host = VideoVisitDetailFragment.getActionHandler(VideoVisitDetailFragment.this);
                    AbstractMessageFragment fragment = VideoVisitDetailFragment.this;
                    host.onFollowUpAction(fragment, fragment.getIbCommand(), MessageActionHost.FollowUpAction.Refresh);
                }

            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view cache only after the superclass has torn down the view.
        this._$_clearFindViewByIdCache();
    }
}
