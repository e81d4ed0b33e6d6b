/*
 * Gets the Firebase Cloud Messaging token for the sender ID named in the settings, and stores it
 * in private SharedPreferences under a key made from a fixed prefix plus the sender. It also
 * decides whether push notifications are supported from server capabilities and Google Play
 * services availability. getRegistrationId is the entry point and must run on the main thread; it
 * calls fetchRegistrationId only when Play services are usable. fetchRegistrationId reuses or
 * creates the FirebaseApp for the sender and may finish asynchronously. loadSavedRegistrationId
 * reads back what saveRegistrationId wrote.
 */
package com.brivitra.pushnotifications.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.pushnotifications.FirebaseConfigs;
import com.brivitra.pushnotifications.FirebaseIdentifier;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FcmRegistrationHelper {
    /**
     * Result codes from isGooglePlayServicesAvailable that isPlayServicesAvailable always treats as
     * unavailable, even when isUserResolvableError accepts them.
     */
    private static final Set<Integer> recoverableErrorCodes;

    static {
        HashSet codes = new HashSet();
        codes.add(ConnectionResult.SERVICE_INVALID);
        codes.add(ConnectionResult.SERVICE_MISSING);
        // Wrapped as unmodifiable so the shared static set cannot be changed after class
        // initialization.
        recoverableErrorCodes = Collections.unmodifiableSet(codes);
    }

    public static String getRegistrationId(Context context, EpicSettings epicSettings, OnSuccessListener<InstanceIdResult> listener) {
        // Looper.myLooper() is null on threads without a looper, so such threads also reach the
        // exception.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            if (isPlayServicesAvailable(context)) {
                return fetchRegistrationId(context, epicSettings, listener);
            }
            // Without Play services the caller gets an empty string when the server supports the
            // event framework, and null otherwise.
            return epicSettings.hasCapability(HaikuCapability.EVENT_FRAMEWORK_SUPPORT) ? "" : null;
        }
        throw new RuntimeException("FCM registration needs to run on the main thread, otherwise race conditions can cause reinitializing the same FirebaseApp.");
    }

    /**
     * Returns null when no sender ID setting exists, or when getToken() has no value yet. In the second
     * case the later value is saved and then passed to listener.
     */
    private static String fetchRegistrationId(final Context context, EpicSettings epicSettings, final OnSuccessListener<InstanceIdResult> listener) {
        // Repeats the check getRegistrationId already made, so this method never builds a
        // FirebaseApp without Play services.
        if (!isPlayServicesAvailable(context)) {
            throw new IllegalStateException("Cannot request GCM device registration if the device doesn't support GCM");
        }
        // The sender setting is looked up under the two names FCMSenderID and GCMSenderID; without
        // it nothing is saved and null is returned.
        if (!epicSettings.hasSetting("FCMSenderID", "GCMSenderID")) {
            Log.d("FCMRegistrationId", "Unable to retrieve push notification Id: FCMSenderID not found in settings.");
            return null;
        }
        final String sender = epicSettings.getSetting("FCMSenderID", "GCMSenderID");
        FirebaseApp defaultFirebaseApp = FirebaseConfigs.findApp(context, sender);
        if (defaultFirebaseApp == null) {
            // Falls back to the primary identifier when none is registered for this sender.
            FirebaseIdentifier identifier = FirebaseConfigs.getIdentifiers().get(sender);
            if (identifier == null) {
                identifier = FirebaseConfigs.getPrimaryIdentifier();
            }
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setApiKey(identifier.getApiKey());
            builder.setApplicationId(identifier.getAppId());
            builder.setProjectId(identifier.getProjectId());
            // The new app is created from the application context and is named after the sender.
            defaultFirebaseApp = FirebaseApp.initializeApp(context.getApplicationContext(), builder.build(), sender);
        }
        // getToken can return null when no token exists yet, which leads to the asynchronous path
        // below.
        String registrationId = FirebaseInstanceId.getInstance(defaultFirebaseApp).getToken();
        if (registrationId == null) {
            // No token yet: save it once it arrives asynchronously.
            FirebaseInstanceId.getInstance(defaultFirebaseApp).getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String token = instanceIdResult.getToken();
                    FcmRegistrationHelper.saveRegistrationId(context, token, sender);
                    // The listener is optional; the token is saved whether or not one is given.
                    OnSuccessListener<InstanceIdResult> callback = listener;
                    if (callback != null) {
                        callback.onSuccess(instanceIdResult);
                    }
                }
            });
        }
        // This runs on both paths. When registrationId is null, null is written now, and the callback's later
        // save under the same key replaces it.
        saveRegistrationId(context, registrationId, sender);
        return registrationId;
    }

    public static SharedPreferences getPreferences(Context context) {
        // A single private preferences file holds the saved tokens for every sender.
        return context.getSharedPreferences("com.brivitra.pushnotifications.registration.preferences", Context.MODE_PRIVATE);
    }

    public static String loadSavedRegistrationId(Context context, String sender) {
        SharedPreferences prefs = getPreferences(context);
        // Each sender has its own key, for example prefix plus "123" for sender "123". A missing
        // key yields the default "", and so does a key that was saved as null, because putString
        // with null removes the entry.
        String regId = prefs.getString("com.brivitra.pushnotifications.registration.registration_id" + sender, "");
        if (regId.isEmpty()) {
            return "";
        }
        Log.i("FCMRegistrationId", "Registration loaded from preferences");
        return regId;
    }

    // Services are available, or the error is user-resolvable and not one of the excluded codes.
    public static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // SUCCESS counts as available. Any other code counts only if Play services call it
        // user-resolvable and it is not SERVICE_INVALID or SERVICE_MISSING, so SERVICE_MISSING is
        // rejected even when it is resolvable.
        return resultCode == ConnectionResult.SUCCESS || (!recoverableErrorCodes.contains(Integer.valueOf(resultCode)) && googleApiAvailability.isUserResolvableError(resultCode));
    }

    private static void saveRegistrationId(Context context, String regId, String sender) {
        SharedPreferences prefs = getPreferences(context);
        Log.i("FCMRegistrationId", "Saving regId");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.brivitra.pushnotifications.registration.registration_id" + sender, regId);
        // apply writes to disk asynchronously, but a read of the same preferences right after
        // already sees the new value.
        editor.apply();
    }

    /**
     * Needs the notification capability, plus either usable Play services or event framework
     * support on the server.
     */
    public static boolean isNotificationSupported(Context context, EpicSettings settings) {
        return settings.hasCapability(HaikuCapability.NOTIFICATION_CAPABILITY) && (isPlayServicesAvailable(context) || settings.hasCapability(HaikuCapability.EVENT_FRAMEWORK_SUPPORT));
    }
}
