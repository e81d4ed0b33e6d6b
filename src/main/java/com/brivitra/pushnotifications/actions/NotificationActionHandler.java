/*
 * Turns the result of an action request into what the user sees: it opens a returned URL,
 * dismisses or refreshes the notification, or posts a follow-up message. setNotification must be
 * called before onResult, because every path reads the stored NotificationPayload. Messages go
 * through NotificationHelper, and the response time is checked first to decide whether the
 * follow-up replaces the shown notification.
 */
package com.brivitra.pushnotifications.actions;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.brivitra.pushnotifications.NotificationPayload;
import com.brivitra.pushnotifications.StringResources2;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class NotificationActionHandler implements ActionCallback
{
    private final Context context;
    private final Application application;
    private NotificationPayload notification;
    private Boolean shouldDismiss;

    public NotificationActionHandler(Application application, Boolean shouldDismiss)
    {
        this.context = application.getApplicationContext();
        this.application = application;

        this.shouldDismiss = shouldDismiss;
    }

    /**
     * The application is kept only when the application context is an Application instance;
     * otherwise it is null and passed on as such.
     */
    public NotificationActionHandler(Context context, Boolean shouldDismiss)
    {
        this.context = context.getApplicationContext();
        if (context.getApplicationContext() instanceof Application)
        {
            this.application = (Application)context.getApplicationContext();
        }
        else
        {
            this.application = null;
        }

        this.shouldDismiss = shouldDismiss;
    }

    private void showMessage(String message)
    {
        showMessageWithActions(message, null);
    }

    /**
     * Every message is built from the stored notification; showMessage passes a null actions
     * array.
     */
    private void showMessageWithActions(String message, NotificationAction[] actions)
    {
        NotificationHelper.showNotificationWithActions(this.context, this.application, this.notification, message, actions);
    }

    /**
     * Responses under 2000 ms replace the shown notification. A null result passes 0, so it always
     * updates. Without a notification there is nothing to update.
     */
    private void handleResponseTime(long responseTime)
    {
        if (responseTime < 2000 && notification != null)
        {
            //  set this notification to update the existing notification instead of creating a new notification
            notification.setUpdateToExisting(true);
        }
    }

    /**
     * The notification id is the tag passed to cancelNotification; notification must be non-null.
     */
    private String getNotificationTag()
    {
        return notification.getNotificationId();
    }

    private String getResourceString(int resourceId, Object... args)
    {
        return this.context.getResources().getString(resourceId, args);
    }

    /**
     * Keeps only actions without a URL, in their original order; requires a notification with a
     * non-null action list.
     */
    private NotificationAction[] getNonDismissActions()
    {
        ArrayList<NotificationAction> noDismissActions = new ArrayList<>();
        for (NotificationAction action : notification.getActions())
        {
            if (!action.hasUrl())
            {
                noDismissActions.add(action);
            }
        }
        return noDismissActions.toArray(new NotificationAction[]{});
    }

    /**
     * 401 shows the recipient-not-found text with the URL-less actions. 403 and 500 show the
     * server's message, or the generic error when it is empty. Any other code shows the generic
     * error, followed on a new line by a formatted line with the code and message when one exists.
     * For example, 404 with "Not Found" yields the generic text, a line break, then the text
     * formatted from 404 and "Not Found".
     */
    private void handleHttpError(int statusCode, String message)
    {
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
        {
            showErrorWithActions(getResourceString(StringResources2.recipient_not_found_message));
        }
        else if (statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
        {
            if (TextUtils.isEmpty(message))
            {
                message = getResourceString(StringResources2.server_error_message);
            }
            showMessage(message);
        }
        else
        {
            String msg = getResourceString(StringResources2.server_error_message);
            if (!TextUtils.isEmpty(message))
            {
                msg += "\n";
                msg += getResourceString(StringResources2.server_error_with_message_message, statusCode, message);
            }
            showMessage(msg);
        }
    }

    /**
     * shouldDismiss is unboxed and must be non-null. Dismissing cancels by tag; otherwise the
     * notification is shown again with no title, body or actions passed in.
     */
    private void finishAction()
    {
        if (shouldDismiss)
        {
            NotificationHelper.cancelNotification(context, getNotificationTag());
        }
        else
        {
            NotificationHelper.showNotificationNoTitle(context, application, notification);
        }
    }

    private void showErrorWithActions(String msg)
    {
        showMessageWithActions(msg, getNonDismissActions());
    }

    /**
     * Returns true only when an activity was started. An empty URL or no matching activity shows
     * the unable-to-open message and returns false, so the caller skips finishAction.
     */
    private boolean openUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            showMessage(getResourceString(StringResources2.unable_to_open_url_message));
        }
        else
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Necessary flag for app to launch and start an activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                // On versions before S, closes the notification shade and system dialogs so the
                // opened page is not hidden behind them.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                {
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                }
                context.startActivity(intent);
                return true;
            }
            catch (ActivityNotFoundException e)
            {
                showMessage(getResourceString(StringResources2.unable_to_open_url_message));
            }
        }
        return false;
    }

    @Override
    public void onResult(ActionError result)
    {
        // A null result comes from a task given no parameters or from the worker's own input and
        // start checks. Elapsed time 0 marks the message as an update of the shown notification.
        if (result == null)
        {
            handleResponseTime(0);
            showMessage(getResourceString(StringResources2.server_error_message));
        }
        else
        {
            handleResponseTime(result.getTimestamp());
            // No error type means success. A returned ActionUrl is opened first, and the action
            // finishes only if that worked; without one the action finishes at once.
            if (!result.hasErrorType())
            {
                String url = result.getParam("ActionUrl");
                if (url != null)
                {
                    if (openUrl(url))
                    {
                        finishAction();
                    }
                }
                else
                {
                    finishAction();
                }
            }
            else
            {
                // Only HTTP failures get status-specific text; client exceptions and any other
                // types fall back to the generic server error.
                switch (result.getErrorType())
                {
                    case HTTP_FAILURE:
                        handleHttpError(result.getStatusCode(), result.getMessage());
                        break;
                    default:
                        showMessage(getResourceString(StringResources2.server_error_message));
                        break;
                }
            }
        }
    }

    public void setNotification(NotificationPayload notification)
    {
        this.notification = notification;
    }
}
