/*
 * Registers the device for push notifications with the server, and unlinks it again through
 * dissociate. refreshRegistration checks support, then registers once with the token available now
 * and again when Firebase delivers a token to its listener. Registration needs a non-null token
 * and an authenticated connection, and the environment's sounds are reset whenever it is not
 * attempted. The response then drives three things: setup of the event-framework service when the
 * token is empty, the stored encryption key, and the sound configuration. dissociate sends the
 * saved Firebase id, or failing that the stored event topic, and deletes the environment's key.
 */
package com.brivitra.pushnotifications.registration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brivitra.android.EncryptionKeyStore;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.pushnotifications.SignalRPushNotificationService;
import com.brivitra.pushnotifications.sounds.SoundManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import app.config.Environment2;

import java.security.InvalidKeyException;
import java.util.ArrayList;

public class DeviceRegistration {
    /**
     * Called from the registration callback only when a non-null command owner was passed.
     * register requires its owner to implement both this and CommandOwner.
     */
    public interface RegistrationListener {
        public void onRegistered();
    }
    public static void refreshRegistration(final Context context, final Connection connection, EpicSettings settings, final Environment2 env, final String eventFrameworkServerUrl, final SignalRPushNotificationService.ServiceConnector serviceConnector)
    {
        // On a device without notification support, the sounds are reset and no registration is
        // made.
        if (!FcmRegistrationHelper.isNotificationSupported(context, settings))
        {
            SoundManager.getInstance(env.getGuid()).resetSounds(context);
            return;
        }

        // The token returned now is registered at once, and the listener registers again with the
        // token Firebase delivers. If the token returned now is null, that first call sends
        // nothing and resets the sounds. Both calls pass a null owner, so no onRegistered follows.
        String fcmToken = FcmRegistrationHelper.getRegistrationId(context, settings, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIDResult) {
                String fcmInstanceID = instanceIDResult.getToken();
                register(null, context, connection, fcmInstanceID, env, eventFrameworkServerUrl, serviceConnector);
            }
        });
        register(null, context, connection, fcmToken, env, eventFrameworkServerUrl, serviceConnector);
    }

    public static <T extends CommandOwner & RegistrationListener>boolean register(final T commandOwner, final Context context, final Connection connection, final String fcmToken, final Environment2 env, final String eventFrameworkServerUrl, final SignalRPushNotificationService.ServiceConnector serviceConnector)
    {
        // Returns true as soon as the request is sent, not when it succeeds. It returns false only
        // for a null token or an unauthenticated connection.
        boolean deviceRegistered = performRegistration(commandOwner, context, connection, fcmToken, env, eventFrameworkServerUrl, serviceConnector);
        if (!deviceRegistered) {
            SoundManager.getInstance(env.getGuid()).resetSounds(context);
        }

        return deviceRegistered;
    }

    private static <T extends CommandOwner & RegistrationListener>boolean performRegistration(final T commandOwner, final Context context, final Connection connection, final String fcmToken, final Environment2 env, final String eventFrameworkServerUrl, final SignalRPushNotificationService.ServiceConnector serviceConnector)
    {
        // A null token sends nothing. An empty token is still sent, because it selects the
        // event-framework path in the callback.
        if (fcmToken == null)
        {
            return false;
        }

        boolean authenticated = Connection.isAuthenticated(connection);
        if (!authenticated)
            return false;

        ArrayList<Integer> supportedDeliveryTypes = new ArrayList<>();

        // Delivery type 3 is requested for an empty token and 2 for a non-empty one. Only the
        // empty-token case later sets up SignalRPushNotificationService.
        if (TextUtils.isEmpty(fcmToken)) {
            supportedDeliveryTypes.add(3);
        }
        else {
            supportedDeliveryTypes.add(2);
        }


        String environmentGuid = env.getGuid();
        RegisterDevice.Request request = new RegisterDevice.Request(fcmToken, environmentGuid);
        request.setSupportedDeliveryMethods(supportedDeliveryTypes);
        Command<RegisterDevice.Request, RegisterDevice.Response> command = new Command<>(connection, "Epic.Mobile.PushNotifications.Registration", request, RegisterDevice.Response.class);
        command.setOptions(CommandOption.VerboseLogging);
        // This callback runs after the server answers, which is why performRegistration has
        // already returned true by then.
        command.beginExecute(commandOwner, new TypedCommandDelegate<RegisterDevice.Request, RegisterDevice.Response, T>() {
            @Override
            public void didFinish(T t, Command<RegisterDevice.Request, RegisterDevice.Response> command) {
                Log.d("FCMRegistrationId", "Device was registered with the database for push notifications");

                String sessionToken = command.getResponse().getEventFrameworkSessionToken();
                String deviceTopic = command.getResponse().getDeviceTopic();

                // The service is configured only when the token is empty and the response holds a
                // session token.
                if (TextUtils.isEmpty(fcmToken)) {
                    if (sessionToken != null) {
                        SharedPreferences prefs = FcmRegistrationHelper.getPreferences(context);
                        // These previous values are read before the editor overwrites them, so the
                        // comparison below sees old against new.
                        String currentEFUrl = prefs.getString("EFServerURL", "");
                        String currentDeviceTopic = prefs.getString("EFTopic", "");
                        String currentUser = prefs.getString("EFUser", "");
                        String currentEventNotificationClientID = prefs.getString("EFEventClientID", "");
                        String currentEventNotificationID = prefs.getString("EFEventAccessToken", "");
                        String user = connection.getConnectionContext().getUserID();
                        String eventNotificationClientID = connection.getConnectionContext().getEventNotificationClientID();
                        String eventNotificationID = connection.getConnectionContext().getEventNotificationAccessToken();

                        String eventFrameworkServerUrl1 = eventFrameworkServerUrl;

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("EFSessionToken", sessionToken);
                        editor.putString("EFServerURL", eventFrameworkServerUrl1);
                        editor.putString("EFTopic", deviceTopic);
                        editor.putString("EFUser", user);
                        editor.putString("EFEventClientID", eventNotificationClientID);
                        editor.putString("EFEventAccessToken", eventNotificationID);
                        editor.apply();
                        Intent efIntent = new Intent(context, SignalRPushNotificationService.class);
                        efIntent.putExtra("userId", user);
                        efIntent.putExtra("eventNotificationClientID", eventNotificationClientID);
                        efIntent.putExtra("eventNotificationAccessToken", eventNotificationID);
                        // A change in any of the server URL, topic, user, client ID or access
                        // token unbinds and stops the running service, so it restarts with the new
                        // extras. For example, a new user ID alone forces the stop. If nothing
                        // changed, the service is only bound and started again.
                        if (!currentEFUrl.equals(eventFrameworkServerUrl1) || !currentDeviceTopic.equals(deviceTopic) || !currentUser.equals(user) || !currentEventNotificationClientID.equals(eventNotificationClientID) || !currentEventNotificationID.equals(eventNotificationID)) {
                            if (serviceConnector != null) {
                                serviceConnector.unbind();
                            }
                            //stop the service because the configuration changed
                            context.stopService(efIntent);
                        }
                        // Binding and starting happen in both cases. After a stop, they bring the
                        // service up fresh.
                        if (serviceConnector != null) {
                            serviceConnector.bind();
                        }
                        context.startService(efIntent);
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android M & above, store the encryption key from the response, or delete the stored one if none was sent
                    String keyAlias = EncryptionKeyStore.keyAlias(env.getGuid());
                    String encryptionKey = command.getResponse().getEncryptionKey();
                    if (!TextUtils.isEmpty(encryptionKey)) {
                        try {
                            EncryptionKeyStore.getInstance().importKey(keyAlias, encryptionKey);
                        } catch (InvalidKeyException e) {
                            Log.e("FCMRegistrationId", "Failed to retrieve key from key storage", e);
                        }
                    } else {
                        EncryptionKeyStore.getInstance().deleteKey(keyAlias);
                    }
                }

                // Only a non-null command owner is notified. refreshRegistration passes null.
                if (t != null) {
                    t.onRegistered();
                }

                // The sound configuration is updated last, with the key from the response, after
                // the service and key changes.
                SoundManager.getInstance(environmentGuid).updateConfiguration(context, connection, command.getResponse().getSoundConfigurationKey());
            }
        });

        return true;
    }

    public static void dissociate(Connection connection, Context context, Environment2 env)
    {
        EpicSettings epicSettings = connection.getEpicSettings();
        // Without the dissociation capability in the server settings, nothing is sent and the
        // stored key is kept.
        if (!epicSettings.hasCapability(HaikuCapability.PUSH_NOTIFICATIONS_DISSOCIATION))
            return;

        String fcmRegistrationId = null;

        // The saved Firebase id is looked up by the sender ID found under either of the two
        // setting names.
        if (epicSettings.hasSetting("FCMSenderID", "GCMSenderID"))
            fcmRegistrationId = FcmRegistrationHelper.loadSavedRegistrationId(context, epicSettings.getSetting("FCMSenderID", "GCMSenderID"));

        // Without a saved id, the event-framework topic stored at registration is sent instead,
        // but only when the server supports that framework.
        if (fcmRegistrationId == null || fcmRegistrationId.isEmpty()) {
            if (!epicSettings.hasCapability(HaikuCapability.EVENT_FRAMEWORK_SUPPORT))
                return;

            SharedPreferences sharedPreferences = FcmRegistrationHelper.getPreferences(context);
            fcmRegistrationId = sharedPreferences.getString("EFTopic", "");
        }

        // An empty topic here means there is no identifier to send, so there is no request and no
        // key deletion.
        if (fcmRegistrationId.isEmpty()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The environment's encryption key is deleted before the request is sent, whatever its
            // outcome.
            EncryptionKeyStore.getInstance().deleteKey(EncryptionKeyStore.keyAlias(env.getGuid()));
        }

        Command<DissociateDevice.Request, DissociateDevice.Response> command = new Command<>(connection, "Epic.Mobile.PushNotifications.Dissociation", new DissociateDevice.Request(fcmRegistrationId), DissociateDevice.Response.class);
        // Connection errors are suppressed and the callback only logs, so the caller learns
        // nothing of the result.
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithDelegate(null, new CommandListener<DissociateDevice.Request, DissociateDevice.Response>() {
            @Override
            public void commandDidFinish(
                    CommandOwner commandOwner,
                    Command<? extends DissociateDevice.Request, ? extends DissociateDevice.Response> command
            ) {

                Log.d("FCMRegistrationId", "Device was dissociated from user for push notifications");
            }
        });
    }
}
