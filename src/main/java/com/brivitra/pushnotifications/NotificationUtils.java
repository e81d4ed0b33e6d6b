/*
 * Static helpers that answer notification questions for the push code: whether alerts are blocked
 * by the system, whether Do Not Disturb policy access is granted, whether bypassing is both
 * allowed by the client's capability and turned on in settings, and whether the app is in the
 * foreground. Activity and foreground queries go through a shared ComponentLifecycleCallbacks
 * object. It is installed from a context when one is given and otherwise looked up as an existing
 * instance. Session helpers read the push configuration's environment selector and compare it with
 * the application's current environment when the application implements EnvironmentLookup.
 */
package com.brivitra.pushnotifications;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.brivitra.android.ComponentLifecycleCallbacks;
import com.brivitra.android.EpicActivity;
import com.brivitra.android.EpicContextual;
import com.brivitra.android.RestrictionsHelper;
import com.brivitra.communication.ClientType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuCapability;

import app.config.Environment2;
import app.config.EnvironmentLookup;
import app.platform.Platform2;

public class NotificationUtils
{
    /**
     * Both the client capability and the stored setting must hold. A null context, a missing
     * capability or any exception while reading settings yields false, including a
     * ClassCastException when the application context is not EpicContextual.
     */
    public static boolean isBypassNotificationConfigured(Context context)
    {
        if (context == null)
        {
            return false;
        }
        if (!hasBypassCapability(context))
        {
            return false;
        }
        try
        {
            return PushSettings.isNotificationBypassConfigured((EpicContextual)context.getApplicationContext());
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Returns false when the context is null or no NotificationManager is available, so "not
     * blocked" is the fallback; otherwise it delegates with the application context.
     */
    public static boolean areNotificationsBlocked(Context context)
    {
        if (context == null)
        {
            return false;
        }

        Context appContext = context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            return isNotificationBlocked(appContext, notificationManager);
        else
            return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isNotificationBlocked(Context context, NotificationManager notificationManager)
    {
        if (context == null || notificationManager == null)
        {
            return false;
        }
        // From N onward the platform manager answers directly; before that the compat library's
        // check is used against the application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return !notificationManager.areNotificationsEnabled();
        else
            return !NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * Returns a policy whose priority categories include every bit of newCategory, keeping the
     * sender settings. For example, categories 0b0101 with newCategory 0b0100 already contain it,
     * so the same policy object comes back; with 0b0010 the result holds 0b0111 in a new policy. A
     * newCategory of 0 always returns the input policy.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static NotificationManager.Policy addPriorityCategories(NotificationManager.Policy policy, int newCategory)
    {
        int updatedCategories = policy.priorityCategories;

        if ((updatedCategories & newCategory) == newCategory)
        {
            return policy;
        }

        updatedCategories |= newCategory;

        // The four-argument constructor carries suppressedVisualEffects over on N and later; the
        // older form has no such argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return new NotificationManager.Policy(updatedCategories, policy.priorityCallSenders, policy.priorityMessageSenders, policy.suppressedVisualEffects);
        else
            return new NotificationManager.Policy(updatedCategories, policy.priorityCallSenders, policy.priorityMessageSenders);
    }

    /**
     * True when RestrictionsHelper reports that notifications are not managed; context must be
     * non-null because its application context is read.
     */
    public static boolean isNotSilenced(Context context)
    {
        return !RestrictionsHelper.areNotificationsManaged(context.getApplicationContext());
    }

    /**
     * With no context only an existing instance can be returned, which may be null; with a
     * context, install is called on the application context.
     */
    private static ComponentLifecycleCallbacks getComponentCallbacks(Context context)
    {
        return context == null ? ComponentLifecycleCallbacks.getInstance() : ComponentLifecycleCallbacks.install(context.getApplicationContext());
    }

    public static Activity getCurrentActivity(Context context)
    {
        ComponentLifecycleCallbacks componentCallbacks = getComponentCallbacks(context);
        if (componentCallbacks != null)
        {
            return componentCallbacks.getCurrentActivity();
        }
        return null;
    }

    public static EpicActivity getEpicActivity(Context context)
    {
        return getEpicActivityHost(context, true);
    }

    /**
     * Looks up only an existing callbacks instance and never installs one, and returns null unless
     * a current activity is known.
     */
    public static Context getAppContext()
    {
        Context appContext = null;
        ComponentLifecycleCallbacks componentCallbacks = getComponentCallbacks(null);
        if (componentCallbacks != null)
        {
            Activity currentActivity = componentCallbacks.getCurrentActivity();
            if (currentActivity != null)
                appContext = currentActivity.getApplicationContext();
        }
        return appContext;
    }

    public static EpicActivity getEpicActivityNoCallbacks(Context context)
    {
        return getEpicActivityHost(context, false);
    }

    /**
     * With callbacks, the callbacks object's own EpicActivity is returned; without, the current
     * activity is returned only if it is an EpicActivity. Both paths obtain the callbacks through
     * getComponentCallbacks, so a non-null context may install them.
     */
    private static EpicActivity getEpicActivityHost(Context activity, boolean useCallbacks)
    {
        if (useCallbacks)
        {
            ComponentLifecycleCallbacks componentCallbacks = getComponentCallbacks(activity);
            if (componentCallbacks != null)
            {
                return componentCallbacks.getEpicActivity();
            }
        }
        else
        {
            Activity currentActivity = getCurrentActivity(activity);
            if (currentActivity instanceof EpicActivity)
                return (EpicActivity) currentActivity;
        }
        return null;
    }

    /**
     * Returns the application as an EnvironmentLookup when it implements that interface; null for
     * a null application or any other type.
     */
    @Nullable
    public static EnvironmentLookup asEpicApplication(Application app)
    {
        if (app == null)
        {
            return null;
        }
        else if (app instanceof EnvironmentLookup)
        {
            return (EnvironmentLookup)app;
        }
        return null;
    }

    /**
     * An environment selector in the settings wins and is looked up with findEnvironment; without
     * one the current environment is used. Returns null when the application is not an
     * EnvironmentLookup; config must be non-null.
     */
    public static Environment2 getUserSession(PushEnvironment config)
    {
        EnvironmentLookup epicApplication = asEpicApplication(config.getApplication());
        if (epicApplication != null)
        {
            if (config.getSettings().getEnvSelector() != null)
            {
                return epicApplication.findEnvironment(config.getSettings().getEnvSelector());
            }
            else
            {
                return epicApplication.getCurrentEnvironment();
            }
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isPolicyAccessGranted(NotificationManager notificationManager)
    {
        // A null manager gives false before the SDK or access checks are reached.
        return notificationManager != null  && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && notificationManager.isNotificationPolicyAccessGranted();
    }

    public static boolean isContextPolicyAccessGranted(Context context)
    {
        if (context != null)
        {
            NotificationManager manager = ((NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
            return isPolicyAccessGranted(manager);
        }
        return false;
    }

    /**
     * Needs at least one resumed component and a known EpicActivity; it uses only an existing
     * callbacks instance, so before installation it reports false.
     */
    public static boolean isAppInForeground()
    {
        ComponentLifecycleCallbacks componentCallbacks = ComponentLifecycleCallbacks.getInstance();
        if (componentCallbacks == null)
        {
            return false;
        }

        return componentCallbacks.getResumedCount() > 0 && componentCallbacks.getEpicActivity() != null;
    }

    /**
     * Returns false only when all of these hold: the application is an EnvironmentLookup, it has a
     * current environment, a selector is set, and the selector differs from that environment's
     * guid. Any missing piece counts as the same user.
     */
    public static boolean isSameUser(PushEnvironment config)
    {
        EnvironmentLookup epicApplication = asEpicApplication(config.getApplication());
        if (epicApplication != null)
        {
            if (epicApplication.getCurrentEnvironment() != null
                    && config.getSettings().getEnvSelector() != null && !config.getSettings().getEnvSelector().equals(epicApplication.getCurrentEnvironment().getGuid()))
            {
                return false;
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean canBypassNotifications(NotificationManager manager, NotificationPayload notification)
    {
        // Short-circuit order matters here. When policy access is not granted the payload is never
        // read, so a null payload only fails once access is granted.
        return (isPolicyAccessGranted(manager) && notification.isBypassSettings());
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean canBypassWithContext(Context context, NotificationPayload notification)
    {
        // Unlike the other helpers this reads the service from the given context rather than its
        // application context; context must be non-null.
        NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        return canBypassNotifications(manager, notification);
    }

    /**
     * Rover and Haiku clients each map to their own capability flag; any other client type,
     * missing settings or thrown exception gives false.
     */
    private static boolean hasBypassCapability(Context context)
    {
        try
        {
            EpicSettings epicSettings = ((EpicContextual)context.getApplicationContext()).getEpicSettings();
            if (epicSettings != null)
            {
                int clientType = Platform2.getAppInfo().getClientType();
                if (clientType == ClientType.Rover.value())
                {
                    return epicSettings.hasCapability(HaikuCapability.ROVER_BYPASSING_NOTIFICATIONS);
                }
                if (clientType == ClientType.Haiku.value())
                {
                    return epicSettings.hasCapability(HaikuCapability.HAIKU_BYPASSING_NOTIFICATIONS);
                }
            }
        }
        catch (Exception e)
        {
        }

        return false;
    }
}
