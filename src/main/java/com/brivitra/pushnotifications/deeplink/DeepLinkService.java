/*
 * Turns a tapped push notification into an opened screen. onStartCommand reads the notification id
 * and environment token from the start intent and passes them to handleDeepLink. While the app is
 * in the background, handleDeepLink starts ForegroundingActivity, which starts this service again
 * with FromForegroundActivity set. In the foreground with a live activity, it asks the server for
 * the notification's URL through LoadNotification or GetNotificationPayload, chosen by a
 * connection capability. It then opens a DeepLinkTarget in the host activity or as a new activity,
 * or shows a toast; the helpers that show errors or open targets call stopSelf afterwards.
 */
package com.brivitra.pushnotifications.deeplink;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.brivitra.android.ComponentLifecycleCallbacks;
import com.brivitra.android.EpicActivity;
import com.brivitra.android.EpicContextual;
import com.brivitra.communication.ClientType;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.pushnotifications.DeepLinkListener;
import com.brivitra.pushnotifications.StringResources2;
import com.brivitra.pushnotifications.services.ActionResult;
import com.brivitra.pushnotifications.services.GetNotificationPayload;
import com.brivitra.pushnotifications.services.LoadNotification;
import com.brivitra.pushnotifications.services.PushNotification;
import com.brivitra.pushnotifications.sounds.SoundManager2;
import com.brivitra.signalr.SignalRConnection;

import app.config.ConfigNode;
import app.config.EnvironmentLookup;
import app.platform.Platform2;

/**
 * A started service only: work begins in onStartCommand and ends through stopSelf in the helper
 * methods below.
 */
public final class DeepLinkService extends Service
{
    @Override
    public IBinder onBind( Intent intent )
    {
        // Returning null means no client can bind; callers must use startService.
        return null;
    }

    private void showError( CommandError error )
    {
        // Shows the command's internal message as is, then stops the service, since nothing else
        // is pending once the command has failed.
        Toast.makeText( this, error.getInternalMessage(), Toast.LENGTH_LONG ).show();

        this.stopSelf();
    }

    private void showPayloadError( GetNotificationPayload.Response response )
    {
        // Callers reach this only when the action is not enabled or the URL is empty. With the
        // action enabled, the URL must be missing, which gives actionEnabledMessage. With the
        // action disabled and an empty URL, the user sees unavailableMessage. With the action
        // disabled and a URL present, no toast is shown and the service just stops.
        if ( response.getActionEnabled() )
        {
            Toast.makeText( this, StringResources2.actionEnabledMessage, Toast.LENGTH_LONG ).show();
        }
        else if ( response.getURL() == null || response.getURL().isEmpty() )
        {
            // Rover clients get their own wording, picked by comparing the app's client type with
            // ClientType.Rover.value().
            if(Platform2.getAppInfo().getClientType() == ClientType.Rover.value()) {
                Toast.makeText( this, StringResources2.roverUnavailableMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText( this, StringResources2.unavailableMessage, Toast.LENGTH_SHORT ).show();
            }
        }

        this.stopSelf();
    }

    private void showLoadError( LoadNotification.Response response )
    {
        SignalRConnection.log2("aborting deep link");
        // A null notification skips the first two branches and falls through to the status checks.
        // For example, a null notification with status NotTheRecipient shows notRecipientMessage.
        // A notification with the action disabled and a non-empty URL also reaches the status
        // checks, and a status outside the three tested shows no toast.
        if ( response.getNotification() != null && response.getNotification().getActionEnabled() )
        {
            Toast.makeText( this, StringResources2.actionEnabledMessage, Toast.LENGTH_LONG ).show();
        }
        else if ( response.getNotification() != null && ( response.getNotification().getURL() == null || response.getNotification().getURL().isEmpty() ) )
        {
            if(Platform2.getAppInfo().getClientType() == ClientType.Rover.value()) {
                Toast.makeText( this, StringResources2.roverUnavailableMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText( this, StringResources2.unavailableMessage, Toast.LENGTH_SHORT ).show();
            }
        }
        else if ( ActionResult.UnableToLoad == response.getStatus() )
        {
            if(Platform2.getAppInfo().getClientType() == ClientType.Rover.value()) {
                Toast.makeText( this, StringResources2.roverUnavailableMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText( this, StringResources2.unavailableMessage, Toast.LENGTH_SHORT ).show();
            }
        }
        else if ( ActionResult.NotTheRecipient == response.getStatus() )
        {
            Toast.makeText( this, StringResources2.notRecipientMessage, Toast.LENGTH_LONG ).show();
        }
        else if ( ActionResult.AlreadyDone == response.getStatus() )
        {
            Toast.makeText( this, StringResources2.alreadyDoneMessage, Toast.LENGTH_LONG ).show();
        }

        this.stopSelf();
    }

    private void openTarget( DeepLinkTarget target )
    {
        // Passes a null connection, so DeepLinkTarget.open never dismisses the notification on
        // this path; the service itself is the context used to start the activity.
        target.open( this, null );

        this.stopSelf();
    }

    private void openInHost( DeepLinkListener host, DeepLinkTarget target )
    {
        // The foreground activity handles the target itself instead of a new activity being
        // started.
        host.onDeepLink( target );

        this.stopSelf();
    }

    private void fetchNotificationPayload(final Connection connection, final String notificationId, final String environmentToken)
    {
        // For these two ids the method does nothing: no command is sent and no callback runs.
        if(!"EFLogin".equals(notificationId) && !"LocalNotificationWithNoWebService".equals(notificationId)) {
            final Command<GetNotificationPayload.Request, GetNotificationPayload.Response> cmd = new Command<>(connection, "Epic.Mobile.PushNotifications.GetNotificationPayload", GetNotificationPayload.Request.class, GetNotificationPayload.Response.class);
            cmd.getRequest().setNotificationID(notificationId);
            cmd.addOption(CommandOption.SuppressConnectionErrors);
            // Runs asynchronously; all outcomes are handled in commandDidFinish.
            cmd.beginExecuteWithDelegate(null, new CommandListener<GetNotificationPayload.Request, GetNotificationPayload.Response>() {
                @Override
                public void commandDidFinish(CommandOwner owner, Command<? extends GetNotificationPayload.Request, ? extends GetNotificationPayload.Response> command) {
                    if (command.hasError()) {
                        showError(command.getError());
                    } else {
                        // The activity is looked up when the command completes, not when it was
                        // sent, so the target goes to whichever activity is current then.
                        EpicActivity epicActivity = ComponentLifecycleCallbacks.install(DeepLinkService.this).getEpicActivity();
                        GetNotificationPayload.Response response = command.getResponse();
                        // Any state other than Succeeded gives an empty URL, so hasUrl is false
                        // and the flow goes to showPayloadError.
                        String url = (command.getState() == CommandState.Succeeded) ? response.getURL() : "";
                        DeepLinkTarget target = new DeepLinkTarget(url, notificationId, environmentToken, false);
                        if (response.getActionEnabled() && target.hasUrl()) {
                            // instanceof is also false for a null activity, which then falls back
                            // to starting a new activity.
                            if (epicActivity instanceof DeepLinkListener)
                                openInHost((DeepLinkListener) epicActivity, target);
                            else
                                openTarget(target);
                        } else {
                            showPayloadError(response);
                        }
                    }
                }
            });
        }
    }

    private void loadNotification(Connection connection, final String notificationId, final String environmentToken) {
        if(!"EFLogin".equals(notificationId) && !"LocalNotificationWithNoWebService".equals(notificationId)) {
            final Command<LoadNotification.Request, LoadNotification.Response> cmd = new Command<>(connection, "Epic.Mobile.PushNotifications.LoadNotification", LoadNotification.Request.class, LoadNotification.Response.class);
            cmd.getRequest().setNotificationID(notificationId);
            cmd.addOption(CommandOption.SuppressConnectionErrors);
            cmd.beginExecuteWithDelegate(null, new CommandListener<LoadNotification.Request, LoadNotification.Response>() {
                @Override
                public void commandDidFinish(CommandOwner owner, Command<? extends LoadNotification.Request, ? extends LoadNotification.Response> command) {
                    if (command.hasError()) {
                        showError(command.getError());
                    } else {
                        EpicActivity epicActivity = ComponentLifecycleCallbacks.install(DeepLinkService.this).getEpicActivity();
                        LoadNotification.Response response = command.getResponse();

                        PushNotification notification = response.getNotification();
                        // The defaults of an empty URL with the action enabled make a null
                        // notification or an unsuccessful state fail hasUrl, so they end in
                        // showLoadError.
                        boolean isNull = notification == null;
                        String url="";
                        boolean actionEnabled=true;
                        if(command.getState() == CommandState.Succeeded && !isNull) {
                            url = response.getNotification().getURL();
                            actionEnabled = response.getNotification().getActionEnabled();
                        }
                        DeepLinkTarget target = new DeepLinkTarget(url, notificationId, environmentToken, false);
                        // isNull is checked again because actionEnabled stays true by default when
                        // the notification is missing.
                        if (!isNull && actionEnabled && target.hasUrl()) {
                            if (epicActivity instanceof DeepLinkListener)
                                openInHost((DeepLinkListener) epicActivity, target);
                            else
                                openTarget(target);
                        } else {
                            showLoadError(response);
                        }
                    }
                }
            });
        }
    }

    private void handleUnauthenticatedLink(DeepLinkTarget target) {
        // The application must implement both EnvironmentLookup and EpicContextual, or these casts
        // throw ClassCastException.
        EnvironmentLookup environmentLookup = (EnvironmentLookup) getApplication();
        boolean isAuthenticated = Connection.isAuthenticated(((EpicContextual) getApplication()).getEpicConnection());

        if(!isAuthenticated) {
            // When the token names a known environment, the message names the current environment,
            // not the one from the token.
            if (environmentLookup.hasEnvironment(target.getEnvironmentToken())) {
                Toast.makeText(this, getString(StringResources2.loginRequiredFormat, environmentLookup.getCurrentEnvironment().getName()), Toast.LENGTH_LONG).show();
            } else {

                ConfigNode pushEnvironment = environmentLookup.findEnvironment(target.getEnvironmentToken());
                ConfigNode configEnvironment = environmentLookup.getCurrentEnvironment();

                // The mismatch toast needs both environments found and a non-null push GUID that
                // differs from the current one; in any other case no toast appears.
                if (pushEnvironment != null && configEnvironment != null && pushEnvironment.getGuid() != null && !pushEnvironment.getGuid().equals(configEnvironment.getGuid())) {
                    Toast.makeText(this, getString(StringResources2.environmentMismatchFormat, pushEnvironment.getName()), Toast.LENGTH_LONG).show();
                }
            }
        }

        // The target is opened whether or not the user is signed in and whether or not a toast was
        // shown.
        openTarget(target);
    }

    public void handleDeepLink( String notificationId, String environmentToken, boolean ignoreObfuscation )
    {
        // Stops this notification's sound first, on every path, including the background redirect.
        SoundManager2.getInstance().stop( notificationId );

        EpicActivity activityRaw = ComponentLifecycleCallbacks.install( this ).getEpicActivity();

        // While in the background, bring the app forward through ForegroundingActivity,
        // which starts this service again once it stops.
        if(!ignoreObfuscation && !ComponentLifecycleCallbacks.install( this ).isInForeground())
        {
            Intent intent = new Intent(DeepLinkService.this, ForegroundingActivity.class);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These extra keys must match the ones ForegroundingActivity reads in onStop.
            intent.putExtra("NOTIFICATION_ID", notificationId);
            intent.putExtra("ENVIRONMENT_TOKEN", environmentToken);
            DeepLinkService.this.startActivity(intent);
            return;
        }

        if ( activityRaw != null )
        {
            // If the token differs from the current environment's GUID, only a toast is shown and
            // no server call is made. For example, token "B" against current GUID "A" shows the
            // prefix, plus the environment name when findEnvironment knows "B". A null token or a
            // null current environment skips this check.
            EnvironmentLookup environmentLookup = (EnvironmentLookup) activityRaw.getApplication();
            ConfigNode currentEnvironment = environmentLookup.getCurrentEnvironment();

            if ( currentEnvironment != null && environmentToken != null && ! environmentToken.equals( currentEnvironment.getGuid() ) )
            {
                StringBuilder builder = new StringBuilder( this.getString( StringResources2.deepLinkPrefix ) );

                ConfigNode env = environmentLookup.findEnvironment( environmentToken );

                if ( env != null )
                    builder.append( " " ).append( this.getString( StringResources2.environmentFormat, env.getName() ) );

                Toast.makeText( activityRaw, builder, Toast.LENGTH_LONG ).show();
            }
            else if(activityRaw.getEpicConnection().hasCapability(HaikuCapability.BADGE_MANAGER_WEBSERVICE)) {
                loadNotification(activityRaw.getEpicConnection(), notificationId, environmentToken);
            } else {
                fetchNotificationPayload(activityRaw.getEpicConnection(), notificationId, environmentToken);
            }
        }
        else
        {
            SignalRConnection.log2("trying to deep link through login");
            // No activity yet: open the target without a URL
            handleUnauthenticatedLink(new DeepLinkTarget("", notificationId, environmentToken, false));
        }
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        // A null intent is ignored, and no deep link is handled for that start.
        if (intent != null)
        {
            // Only true if coming from ForegroundingActivity, which is started in handleDeepLink()
            boolean ignoreObfuscation = intent.getBooleanExtra("FromForegroundActivity", false);
            handleDeepLink(intent.getStringExtra( "NOTIFICATION_ID" ),
                    intent.getStringExtra( "ENVIRONMENT_TOKEN" ),
                    ignoreObfuscation);
        }

        // The start mode comes from the base Service implementation.
        return super.onStartCommand( intent, flags, startId );
    }
}
