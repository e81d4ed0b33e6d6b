/*
 * Hosts the screen for setting a multifactor challenge value. On first creation it reads a factor
 * and a user-triggered flag from the intent extras and looks up that factor's expiration in the
 * context's shared holder. It then shows either the PIN host fragment or a dialog saying the value
 * is unavailable. Every completion, cancel, confirm or defer callback ends the activity, and
 * deferring first sends a fire-and-forget request to suppress future reminders. Leaving the screen
 * without finishing is treated as a cancel.
 */
package com.brivitra.haiku.android.authentication.multifactor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.authentication.multifactor.ecf.ChallengeExpiration;
import com.brivitra.haiku.android.authentication.multifactor.ecf.SetChallengeReminderSuppression;
import com.brivitra.haiku.android.authentication.multifactor.pin.confirm.PinHost;
import com.brivitra.haiku.android.authentication.multifactor.pin.confirm.PinHostFragment;
import com.brivitra.haiku.android.authentication.multifactor.pin.confirm.PinInstructionFragment;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.ConfirmDialogFragment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.login.multifactor.ecf.AuthFactor;

import app.config.Environment2;

public class SetChallengeValueActivity extends HaikuActivity
    implements ConfirmDialogFragment.ConfirmListener, PinHost, PinInstructionFragment.InstructionListener
{
    /**
     * Returns null when the holder has no entry for the factor. The holder itself never returns a
     * null index.
     */
    private ChallengeExpiration findChallengeExpiration(AuthFactor factor)
    {
        ChallengeExpirationData.ChallengeExpirationDataHolder dataHolder = getEpicContext()
                .sharedObject(ChallengeExpirationData.ChallengeExpirationDataHolder.class);
        ChallengeExpirationData data = dataHolder.getChallengeExpirationData();
        return data.findExpiration(factor);
    }

    /**
     * Only an expiration whose factor is PIN produces a fragment. A null expiration or any other
     * factor returns null, which makes the caller show the unavailable dialog.
     */
    private Pair<Class<? extends HaikuFragment>, Bundle> buildFragmentPair(ChallengeExpiration expiration,
            boolean userTriggered)
    {
        if (expiration != null && expiration.getFactorID() == AuthFactor.PIN)
        {
            return new Pair<Class<? extends HaikuFragment>, Bundle>(
                    PinHostFragment.class,
                    PinHostFragment.createArguments(expiration, userTriggered));
        }
        return null;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        // Runs only on first creation. After recreation the framework restores the fragment or
        // dialog that is already shown, so nothing is added twice.
        if (savedInstanceState == null)
        {
            Bundle intent = BundleUtils.getIntentExtras(this, getIntent());
            AuthFactor factorID = (AuthFactor)intent.getSerializable("multiFactor.factorID");
            boolean userTriggered = intent.getBoolean("setChallengeValueActivity.userTriggered");
            // A missing factor extra defaults to PIN. For example, an intent built with a null
            // factor still looks up the PIN expiration.
            ChallengeExpiration expiration = findChallengeExpiration(factorID == null ? AuthFactor.PIN : factorID);
            Pair<Class<? extends HaikuFragment>, Bundle> fragmentPair = buildFragmentPair(expiration, userTriggered);
            if (fragmentPair != null)
            {
                replaceFragment(fragmentPair.first, fragmentPair.second);
            }
            else
            {
                // The dialog has no title. Confirming it reaches onConfirm, which finishes the
                // activity.
                ConfirmDialogFragment.Companion.show(getSupportFragmentManager(),
                        null, getString(StringIds.challengeValueUnavailableMessage));
            }
        }
    }

    @Override
    protected int getAppBarLayoutId()
    {
        return 0;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // When the screen goes to the background without finishing, it is cancelled and so
        // finished. It therefore never resumes partway through entry.
        if (!isFinishing())
        {
            onPinCancelled();
        }
    }

    @Override
    public void onInstructionConfirmed()
    {
        finish();
    }

    @Override
    public void onPinCancelled()
    {
        finish();
    }

    @Override
    public void onConfirm(ConfirmDialogFragment fragment)
    {
        finish();
    }

    /**
     * Reminder suppression is requested before finishing. The request runs asynchronously, so the
     * activity may already be gone when it completes.
     */
    @Override
    public void onFactorDeferred(AuthFactor factor)
    {
        suppressReminder(factor);
        finish();
    }

    private void suppressReminder(final AuthFactor factor)
    {
        SetChallengeReminderSuppression.Request request = new SetChallengeReminderSuppression.Request();
        // Asks for the reminder to be suppressed permanently for this factor, not just once.
        request.setSuppressAlways(true);
        request.setFactorID(factor);
        Command<SetChallengeReminderSuppression.Request, SetChallengeReminderSuppression.Response> command =
                new Command<SetChallengeReminderSuppression.Request, SetChallengeReminderSuppression.Response>(
                        getEpicConnection(),
                        "Epic.Mobile.Core.Authentication.SetChallengeFactorExpirationReminderSuppression",
                        request,
                        SetChallengeReminderSuppression.Response.class);
        // Connection errors are suppressed, so a failed request gives no error to the user.
        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecute(this,
                new TypedCommandDelegate<SetChallengeReminderSuppression.Request, SetChallengeReminderSuppression.Response,
                        SetChallengeValueActivity>()
                {
                    // The result is ignored: the activity has already finished, and nothing
                    // depends on whether suppression succeeded.
                    @Override
                    public void didFinish(
                            SetChallengeValueActivity activity,
                            Command<SetChallengeReminderSuppression.Request,
                                SetChallengeReminderSuppression.Response> command)
                    {
                        // no-op
                    }
                });
    }

    @Override
    public void onPinComplete()
    {
        finish();
    }

    /**
     * Both environment lookups go through the application's configuration, so the cast requires
     * the application to be a HaikuApplication.
     */
    @Override
    public Environment2 getDefaultEnvironment()
    {
        return ((HaikuApplication)getApplication()).getConfiguration().resolveCurrentEnvironment();
    }

    @Override
    public Environment2 findEnvironment(String name)
    {
        return ((HaikuApplication)getApplication()).getConfiguration().findEnvironment(name);
    }

    /**
     * The extras are built by createArguments, whose keys must match the ones read in
     * onCreateHook.
     */
    public static Intent createIntent(Context context, AuthFactor factor, boolean userTriggered)
    {
        Intent intent = new Intent(context, SetChallengeValueActivity.class);
        BundleUtils.setIntentExtras(context, intent, createArguments(factor, userTriggered));
        return intent;
    }

    public static Bundle createArguments(AuthFactor factor, boolean userTriggered)
    {
        Bundle args = new Bundle();
        args.putSerializable("multiFactor.factorID", factor);
        args.putBoolean("setChallengeValueActivity.userTriggered", userTriggered);
        return args;
    }
}
