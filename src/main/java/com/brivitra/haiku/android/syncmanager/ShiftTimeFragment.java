/*
 * Runs a shift start or shift end flow as a fragment with no view of its own. addShiftFragment
 * adds it with a SignInState argument, and onCreate turns that into the signedIn flag, which picks
 * start or end at every step. On each start, the fragment either ends the flow at once, because
 * the sign-in manager already reports signed in, or shows a time picker. The picked time comes
 * back through onActivityResult and is sent as a SaveShiftStart or SaveShiftEnd command. The
 * matching response handler then reports success to the ShiftListener or shows the server's
 * message in an AlertDialog whose buttons decide the outcome.
 */
package com.brivitra.haiku.android.syncmanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.DateTimeRangePickerDialog;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.TimePickerDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.Calendar;
import java.util.Date;

public class ShiftTimeFragment extends HaikuFragment {

    /**
     * Used whenever no host is attached, so late callbacks such as command responses need no null
     * checks.
     */
    private static final ShiftListener NO_OP_LISTENER = new ShiftListener() {
        @Override
        public void onShiftEnded(boolean pendingEnd) {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onShiftStarted(boolean pendingStart) {
        }
    };



    private ShiftListener listener = NO_OP_LISTENER;
    /**
     * Set by showTimePicker. Both response handlers and the confirm button dismiss it without a
     * null check, so a picker must have been shown before a command is sent.
     */
    private TimePickerDialogFragment timePicker;
    private boolean is24HourFormat;
    /**
     * Read from the arguments in onCreate: false drives the shift-start path and true the
     * shift-end path.
     */
    private boolean signedIn;
    /**
     * Keeps the most recent error dialog so onPause can cancel it.
     */
    private AlertDialog alertDialog;
    /**
     * The end time last sent, kept so the force-end button can resend the same time with forceEnd
     * set.
     */
    Date pendingShiftEnd;

    /**
     * Adds at most one instance, using the class name as its tag. Returns false when one is
     * already registered, and that instance keeps its original SignInState. commit() is
     * asynchronous, so the new fragment is not found by tag until the transaction has run.
     */
    public static boolean addShiftFragment(FragmentManager fragmentManager, SignInState process) {
        ShiftTimeFragment f = (ShiftTimeFragment)fragmentManager.findFragmentByTag(ShiftTimeFragment.class.getName());
        if (f == null)
        {
            // No fragment yet
            f = new ShiftTimeFragment();
            f.setArguments(createArguments(process));
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(f, ShiftTimeFragment.class.getName());
            transaction.commit();
            return true;
        }
        return false;
    }

    /**
     * Stores the state under the key that onCreate reads back. Passing Error makes onCreate throw.
     */
    public static Bundle createArguments(SignInState process) {
        Bundle b = new Bundle();
        b.putSerializable("SignInToShift", process);
        return b;
    }

    /**
     * Lower bound for the picker: the current moment moved back twelve calendar months, so a call
     * made on 31 March gives 31 March one year earlier.
     */
    private Date twelveMonthsAgo() {
        Calendar result = Calendar.getInstance();
        result.add(Calendar.MONTH, -12);
        return result.getTime();
    }

    private Date now() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * If the sign-in manager already reports signed in, a toast chooses the end or start message
     * from signedIn and the flow is reported as cancelled. Otherwise the picker opens with a title
     * matching signedIn.
     */
    private void checkSignInState() {
        if(getHaikuApplication().getSignInManager().isSignedIn()) {
            int msgID = signedIn ? StringIds.shift_end_toast_message : StringIds.shift_start_toast_message;
            Toast.makeText(getContext(), msgID, Toast.LENGTH_SHORT).show();
            listener.onCancelled();
        }
        else if (!signedIn) {
            showTimePicker(getString(StringIds.shift_start_time_title));
        }
        else
            showTimePicker(getString(StringIds.shift_end_time_title));
    }

    /**
     * Removes and detaches the tagged instance in one transaction. Returns false when there is
     * none.
     */
    public static boolean removeShiftFragment(FragmentManager fragmentManager) {
        ShiftTimeFragment f = (ShiftTimeFragment)fragmentManager.findFragmentByTag(ShiftTimeFragment.class.getName());
        if (f != null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(f);
            transaction.detach(f);
            transaction.commit();
            return true;
        }
        return false;
    }

    private void sendShiftStart(Date time) {
        SaveShiftStart.Request request = new SaveShiftStart.Request(time);
        Command<SaveShiftStart.Request, SaveShiftStart.Response> command = getEpicConnection().createCommand("Epic.Mobile.HomeHealth.SaveShiftStart", request, SaveShiftStart.Response.class);
        command.beginExecuteWithEvents(this);
    }

    /**
     * Cancels rather than dismisses, so a cancel listener on the dialog runs and reports
     * onCancelled.
     */
    private void addCancelButton(final AlertDialog alert) {

        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    /**
     * With StatusNotOk the picker closes and the listener receives a start or end with false. On
     * the end path it first calls markSignedIn. Any other status reports onCancelled. signedIn is
     * captured when the button is built.
     */
    private void addConfirmButton(final AlertDialog alert, final ShiftStatus shiftStatus, final boolean signedIn) {
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                if (shiftStatus.equals(ShiftStatus.StatusNotOk)) {
                    timePicker.dismiss();
                    if (!signedIn)
                        listener.onShiftStarted(false);
                    else {
                        getHaikuApplication().getSignInManager().markSignedIn();
                        listener.onShiftEnded(false);
                    }
                }

                else
                    listener.onCancelled();
            }
        });
    }

    /**
     * Resends the remembered end time with forceEnd true. The reply returns through the same end
     * handler and may show a new dialog.
     */
    private void addForceEndButton(AlertDialog alert) {
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringIds.force_shift_end), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                sendShiftEnd(pendingShiftEnd, true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses a picker already registered under the shared tag and creates one only when none
     * exists. A new picker is bounded to the last twelve months up to now, and it returns its
     * result to onActivityResult through the target fragment.
     */
    private void showTimePicker(String title) {
        Calendar cal = Calendar.getInstance();
        timePicker = (TimePickerDialogFragment) getFragmentManager().findFragmentByTag(DateTimeRangePickerDialog.TAG);
        if (timePicker == null) {
            timePicker = TimePickerDialogFragment.newInstance(title, is24HourFormat, cal, twelveMonthsAgo(), now());
            timePicker.setTargetFragment(this, DateTimeRangePickerDialog.CODE_ID);
            timePicker.show(getFragmentManager(), DateTimeRangePickerDialog.TAG);
        }
    }

    /**
     * The command name matches processCheckShiftIntervalAndSaveShiftEndTimeResponse, which handles
     * the result.
     */
    private void sendShiftEnd(Date time, boolean forceEnd) {
        SaveShiftEnd.Request request = new SaveShiftEnd.Request(time, forceEnd);
        Command<SaveShiftEnd.Request, SaveShiftEnd.Response> command = getEpicConnection().createCommand("Epic.Mobile.HomeHealth.SaveShiftEnd", request, SaveShiftEnd.Response.class);
        command.beginExecuteWithEvents(this);
    }

    public void notifyCancelled() {
        listener.onCancelled();
    }

    /**
     * requestCode is not checked. An OK result must carry a Date under DATETIMEKEY, and result
     * codes other than OK and CANCELED do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            Date time = (Date) data.getExtras().getSerializable("DATETIMEKEY");
            onShiftTimeSelected(time);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            notifyCancelled();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Resolves the listener through FragmentUtils; onDetach restores the no-op one.
        this.listener = FragmentUtils.findCallback(this, ShiftListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is24HourFormat = android.text.format.DateFormat.is24HourFormat(getContext());
        SignInState signInToShift = (SignInState) getArguments().getSerializable("SignInToShift");
        // Error is rejected up front, and any value other than SignedIn counts as signed out.
        if (SignInState.Error.equals(signInToShift))
            throw new UnsupportedOperationException("Shouldn't launch sign in fragment in case of errors. You should never get here");
        signedIn = signInToShift.equals(SignInState.SignedIn);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = NO_OP_LISTENER;
    }

    /**
     * Leaving the screen ends the flow: an open picker is dismissed and reported as cancelled, and
     * an error dialog is cancelled. End-path dialogs report that cancellation through their cancel
     * listener.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timePicker != null) {
            timePicker.dismiss();
            notifyCancelled();
        }
        if (alertDialog != null)
            alertDialog.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        checkSignInState();
    }

    /**
     * A command error cancels the flow. A non-blank error message opens a dialog: IntervalNotOk
     * offers force end and cancel, and any other interval state offers one OK button whose effect
     * follows the shift status. A blank message means the end was saved, so the handler marks
     * signed in, closes the picker and reports onShiftEnded(true).
     */
    @CommandName(name = "Epic.Mobile.HomeHealth.SaveShiftEnd")
    public void processCheckShiftIntervalAndSaveShiftEndTimeResponse(Command<SaveShiftEnd.Request, SaveShiftEnd.Response> command) {
        if (command.getError() != null) {
            listener.onCancelled();
            return;
        }
        SaveShiftEnd.Response response = command.getResponse();
        ShiftIntervalState intervalState = response.getIsShiftIntervalValid();
        ShiftStatus shiftStatus = response.getIsShiftStatusValid();
        if (!StringUtilsKt.isBlankText(response.getErrorMessage(), false)) {
            alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setMessage(response.getErrorMessage());
            if (intervalState.equals(ShiftIntervalState.IntervalNotOk)) {
                addForceEndButton(alertDialog);
                addCancelButton(alertDialog);
            } else
                addConfirmButton(alertDialog, shiftStatus, signedIn);

            // Touches outside don't close it. Back or the Cancel button cancels it, which reports
            // onCancelled.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    listener.onCancelled();
                }
            });
            alertDialog.show();
        } else{

            getHaikuApplication().getSignInManager().markSignedIn();
            timePicker.dismiss();
            listener.onShiftEnded(true);
        }
    }

    /**
     * Same pattern as the end handler, but with a single OK button and no cancel listener. A blank
     * error message closes the picker and reports onShiftStarted(true).
     */
    @CommandName(name = "Epic.Mobile.HomeHealth.SaveShiftStart")
    public void processSaveShiftStartResponse(Command<SaveShiftStart.Request, SaveShiftStart.Response> command) {
        if (command.getError() != null) {
            listener.onCancelled();
            return;
        }
        SaveShiftStart.Response response = command.getResponse();
        ShiftStatus shiftStatus = response.getIsShiftStatusValid();
        if (!StringUtilsKt.isBlankText(response.getErrorMessage(), false)) {
            alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setMessage(response.getErrorMessage());
            addConfirmButton(alertDialog, shiftStatus, signedIn);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            timePicker.dismiss();
            listener.onShiftStarted(true);
        }
    }

    /**
     * The fragment is added without a container and interacts only through dialogs and toasts.
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * Start sends the time directly. End also stores it in pendingShiftEnd for a possible forced
     * resend.
     */
    public void onShiftTimeSelected(Date time) {
        if (!signedIn)
            sendShiftStart(time);
        else {
            pendingShiftEnd = time;
            sendShiftEnd(time, false);
        }
    }

    /**
     * Receives the outcome of the shift start or shift end flow.
     */
    public interface ShiftListener {
        /**
         * True when the server saved the end without a message; false after the user confirmed a
         * StatusNotOk dialog.
         */
        void onShiftEnded(boolean b);

        void onCancelled();

        /**
         * Same meaning as in onShiftEnded, applied to a shift start.
         */
        void onShiftStarted(boolean b);
    }
}
