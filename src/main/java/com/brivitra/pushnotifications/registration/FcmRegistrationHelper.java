package com.brivitra.pushnotifications.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.pushnotifications.FirebaseConfigs;
import com.brivitra.pushnotifications.FirebaseIdentifier;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.w;

import d.c.a.b.b.d_2;
import d.c.a.b.g.e_2;
import d.c.c.c_2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers that get an FCM registration ID and keep one saved copy per sender ID in shared
 * preferences.
 */
public class FcmRegistrationHelper {
    /**
     * Result codes from e(context) that isPlayServicesAvailable always treats as unavailable, even
     * when g() accepts them.
     */
    private static final Set<Integer> recoverableErrorCodes;

    static {
        HashSet hashSet = new HashSet();
        hashSet.add(9);
        hashSet.add(1);
        recoverableErrorCodes = Collections.unmodifiableSet(hashSet);
    }

    /**
     * Must be called on the main looper thread. Any other thread, including one with no looper,
     * gets a RuntimeException. Without services, this returns "" when EVENT_FRAMEWORK_SUPPORT is
     * present and null otherwise.
     */
    public static String getRegistrationId(Context context, EpicSettings epicSettings, e_2<w> listener) {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            if (isPlayServicesAvailable(context)) {
                return fetchRegistrationId(context, epicSettings, listener);
            }
            return epicSettings.hasCapability(HaikuCapability.EVENT_FRAMEWORK_SUPPORT) ? "" : null;
        }
        throw new RuntimeException("FCM registration needs to run on the main thread, otherwise race conditions can cause reinitializing the same FirebaseApp.");
    }

    /**
     * Returns null when no sender ID setting exists, or when q() has no value yet. In the second
     * case the later value is saved and then passed to listener.
     */
    private static String fetchRegistrationId(final Context context, EpicSettings epicSettings, final e_2<w> listener) {
        if (!isPlayServicesAvailable(context)) {
            throw new IllegalStateException("Cannot request GCM device registration if the device doesn't support GCM");
        }
        if (!epicSettings.hasSetting("FCMSenderID", "GCMSenderID")) {
            Log.d("FCMRegistrationId", "Unable to retrieve push notification Id: FCMSenderID not found in settings.");
            return null;
        }
        final String sender = epicSettings.getSetting("FCMSenderID", "GCMSenderID");
        // The lookup and the creation below both take the sender ID.
        c_2 defaultFirebaseApp = FirebaseConfigs.findApp(context, sender);
        if (defaultFirebaseApp == null) {
            FirebaseIdentifier identifier = (FirebaseIdentifier) FirebaseConfigs.getIdentifiers().get(sender);
            // A sender with no identifier of its own falls back to the primary one.
            if (identifier == null) {
                identifier = FirebaseConfigs.getPrimaryIdentifier();
            }
            d.c.c.e_2.b_2 builder = new d.c.c.e_2.b_2();
            builder.b(identifier.getApiKey());
            builder.c(identifier.getAppId());
            builder.d(identifier.getProjectId());
            defaultFirebaseApp = c_2.p(context.getApplicationContext(), builder.a(), sender);
        }
        String str = FirebaseInstanceId.getInstance(defaultFirebaseApp).q();
        if (str == null) {
            // No token yet: save it once it arrives asynchronously.
            FirebaseInstanceId.getInstance(defaultFirebaseApp).m().e(new e_2<w>() {
                @Override
                public void b(w iDToken) {
                    String token = iDToken.a();
                    FcmRegistrationHelper.saveRegistrationId(context, token, sender);
                    // listener may be null, as it is when called from FcmRegistrationFragment. The
                    // save still happens.
                    e_2 callback = listener;
                    if (callback != null) {
                        callback.b(iDToken);
                    }
                }
            });
        }
        // This runs on both paths. When str is null, null is written now, and the callback's later
        // save under the same key replaces it.
        saveRegistrationId(context, str, sender);
        return str;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.brivitra.pushnotifications.registration.preferences", 0);
    }

    public static String loadSavedRegistrationId(Context context, String sender) {
        SharedPreferences prefs = getPreferences(context);
        // There is one key per sender: the fixed prefix followed by the sender ID. A missing key
        // and an empty value both yield "".
        String regId = prefs.getString("com.brivitra.pushnotifications.registration.registration_id" + sender, "");
        if (regId.isEmpty()) {
            return "";
        }
        Log.i("FCMRegistrationId", "Registration loaded from preferences");
        return regId;
    }

    // Services are available, or the error is user-resolvable and not one of the excluded codes.
    public static boolean isPlayServicesAvailable(Context context) {
        d_2 googleApiAvailability = d_2.l();
        int resultCode = googleApiAvailability.e(context);
        return resultCode == 0 || (!recoverableErrorCodes.contains(Integer.valueOf(resultCode)) && googleApiAvailability.g(resultCode));
    }

    private static void saveRegistrationId(Context context, String regId, String sender) {
        SharedPreferences prefs = getPreferences(context);
        Log.i("FCMRegistrationId", "Saving regId");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("com.brivitra.pushnotifications.registration.registration_id" + sender, regId);
        // apply() updates the in-memory values at once and writes to disk in the background, so no
        // write result comes back.
        editor.apply();
    }

    /**
     * Needs NOTIFICATION_CAPABILITY plus either services or EVENT_FRAMEWORK_SUPPORT. This matches
     * the "" case in getRegistrationId.
     */
    public static boolean isNotificationSupported(Context context, EpicSettings settings) {
        return settings.hasCapability(HaikuCapability.NOTIFICATION_CAPABILITY) && (isPlayServicesAvailable(context) || settings.hasCapability(HaikuCapability.EVENT_FRAMEWORK_SUPPORT));
    }
}
