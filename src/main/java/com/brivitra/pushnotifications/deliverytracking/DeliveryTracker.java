/*
 * Keeps a file of received notifications for each session and confirms them to the server. A new
 * notification is appended to the stored list, which is capped at 100, and the whole list is sent
 * in one unauthenticated command. On success the sent records are removed. On failure each sent
 * record gets a failed-attempt entry holding the error, the time and the connection type. Both
 * outcomes reread the file before rewriting it, so they act on its current contents and not on the
 * list that was sent. sendPending resends whatever is stored.
 */
package com.brivitra.pushnotifications.deliverytracking;

import android.content.Context;

import com.brivitra.android.RestrictionsHelper;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.objectstream.ObjectReader;
import com.brivitra.communication.objectstream.ObjectWriter;
import com.brivitra.communication.objectstream.StreamObjectReader;
import com.brivitra.communication.objectstream.StreamObjectWriter;
import com.brivitra.haiku.communication.support.HaikuClientInfo;
import com.brivitra.pushnotifications.NetworkUtils;
import com.brivitra.pushnotifications.services.ConfirmNotificationDelivery;

import app.config.Environment2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class DeliveryTracker {

    private final File notificationsFile;
    private final Environment2 session;

    public DeliveryTracker(File filesDir, Environment2 session)
    {
        // Each session gets its own file, named by the session GUID inside a
        // delivered_notifications folder, so sessions never share pending records.
        this.notificationsFile = new File(filesDir, "delivered_notifications/" + session.getGuid());
        this.session = session;
    }

    /**
     * Sends every stored record. An empty or missing file leads to no request.
     */
    public void sendPending(Context c)
    {
        List<DeliveredNotification> notificationsToConfirm = readNotifications(notificationsFile);
        sendConfirmations(notificationsToConfirm, c);
    }

    private void sendConfirmations(final List<DeliveredNotification> notifications, Context context)
    {
        // With nothing to confirm, no connection or command is created.
        if (notifications.size() == 0)
            return;

        // One offeredAt time is shared by every record in the batch. It is taken before the
        // connection is built, while sentAt further down is taken just before execution and is
        // used only in failed-attempt entries.
        final Date offeredAt = new Date();
        final ArrayList<ConfirmNotificationDelivery.DeliveredNotification> deliveredNotifications = new ArrayList<>();

        for (DeliveredNotification deliveredNotification : notifications) {
            deliveredNotifications.add(new ConfirmNotificationDelivery.DeliveredNotification(deliveredNotification, offeredAt));
        }

        Connection connection = createConnection();
        Command<ConfirmNotificationDelivery.Request, ConfirmNotificationDelivery.Response> confirmationRequest = new Command<>(connection, "Epic.Mobile.PushNotifications.ConfirmNotificationDelivery", ConfirmNotificationDelivery.Request.class, ConfirmNotificationDelivery.Response.class);
        confirmationRequest.getRequest().setDeliveredNotifications(deliveredNotifications);

        final String connectionType = NetworkUtils.getConnectionType(context);
        confirmationRequest.getRequest().setConnectionType(connectionType);

        confirmationRequest.setOptions(CommandOption.AlwaysComplete);
        confirmationRequest.setOptions(CommandOption.SuppressConnectionErrors);

        // Matches the unauthenticated connection that createConnection builds from the session
        // URL, the settings and the API key.
        confirmationRequest.setRequiresAuthentication(false);

        final Date sentAt = new Date();
        // The listener runs once the command finishes. Its helpers reread the file, so records
        // added after this batch was built are kept.
        confirmationRequest.beginExecuteWithDelegate(null, new CommandListener<ConfirmNotificationDelivery.Request, ConfirmNotificationDelivery.Response>() {
            @Override
            public void commandDidFinish(CommandOwner commandOwner, Command<? extends ConfirmNotificationDelivery.Request, ? extends ConfirmNotificationDelivery.Response> command) {
                if (CommandState.Succeeded.equals(command.getState()))
                {
                    removeConfirmed(notifications);
                }
                else
                {
                    // The recorded error is the message of the error's cause. With no error or no
                    // cause, an empty string is recorded.
                    String errorCode = command.getError() != null && command.getError().getCause() != null ? command.getError().getCause().getMessage() : "";
                    recordFailedAttempts(notifications, errorCode, sentAt, connectionType);
                }

                // Each send creates its own connection, so the connection is shut down after
                // either outcome.
                command.getConnection().shutdown(false);
            }
        });
    }

    private Connection createConnection()
    {
        return Connection.createUnauthenticatedConnection(new HaikuClientInfo(session.getUrl(), null, session.getSettings(), RestrictionsHelper.getApiKey()), ContextType.CURRENT, "8.4");
    }

    private void removeConfirmed(List<DeliveredNotification> notificationsToRemove)
    {
        List<DeliveredNotification> deliveredNotifications = readNotifications(notificationsFile);

        // Removal goes through a HashSet, so records match by identifier through
        // DeliveredNotification.equals, and duplicate identifiers in the file collapse to one
        // record. Set order is arbitrary, so the result is sorted by received time. This keeps the
        // oldest record at index 0, where addNotification drops it when the cap is reached.
        HashSet<DeliveredNotification> deliveredNotificationSet = new HashSet<>(deliveredNotifications);
        deliveredNotificationSet.removeAll(notificationsToRemove);
        ArrayList<DeliveredNotification> deliveredNotificationsToUpdate = new ArrayList<>(deliveredNotificationSet);

        Collections.sort(deliveredNotificationsToUpdate, new Comparator<DeliveredNotification>() {
            public int compare(DeliveredNotification o1, DeliveredNotification o2) {
                return o1.getReceivedAt().compareTo(o2.getReceivedAt());
            }
        });

        writeNotifications(deliveredNotificationsToUpdate, notificationsFile);
    }

    private void recordFailedAttempts(List<DeliveredNotification> notificationsToRecord, String errorCode, Date attemptedAt, String fromConnectionType)
    {
        List<DeliveredNotification> deliveredNotifications = readNotifications(notificationsFile);

        // Records match by identifier. A stored record gets an entry whenever its identifier was
        // in the sent batch, even if its other fields have changed since then.
        HashSet<DeliveredNotification> notificationsToRecordSet = new HashSet<>(notificationsToRecord);

        for (DeliveredNotification deliveredNotification : deliveredNotifications) {
            if (notificationsToRecordSet.contains(deliveredNotification)) {
                ArrayList<ConfirmNotificationDelivery.FailedDeliveryConfirmation> failedAttempts = deliveredNotification.getFailedAttempts();

                // A record with no earlier failures has no list yet, so one is created and
                // attached before the entry is added.
                if (failedAttempts == null) {
                    failedAttempts = new ArrayList<>();
                    deliveredNotification.setFailedAttempts(failedAttempts);
                }

                ConfirmNotificationDelivery.FailedDeliveryConfirmation failedAttempt  = new ConfirmNotificationDelivery.FailedDeliveryConfirmation();
                failedAttempt.setConnectionType(fromConnectionType);
                failedAttempt.setErrorCode(errorCode);
                failedAttempt.setAttemptedAt(attemptedAt);
                failedAttempts.add(failedAttempt);
            }
        }

        // The whole list is written back in the order it was read, replacing the file.
        writeNotifications(deliveredNotifications, notificationsFile);
    }

    private List<DeliveredNotification> readNotifications(File file){
        DeliveredNotificationFile deliveredNotificationFile = new DeliveredNotificationFile();
        ObjectReader reader = null;
        try {
            reader = new StreamObjectReader(new FileInputStream(file));
            reader.readObject(deliveredNotificationFile);
        } catch (Exception e) {
            // a missing or unreadable file leaves the list empty
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }

        // A stored list that is null still gives back an empty ArrayList, so callers can add and
        // remove entries without checking for null.
        if (deliveredNotificationFile.getDeliveredNotifications() == null)
            return new ArrayList<>();

        return deliveredNotificationFile.getDeliveredNotifications();
    }

    private void writeNotifications(List<DeliveredNotification> notifications, File file){
        ObjectWriter writer = null;
        try {
            // The parent folders are created on the first write. The output stream then replaces
            // the file's contents with the new list.
            file.getParentFile().mkdirs();
            file.createNewFile();
            writer = new StreamObjectWriter(new FileOutputStream(file));
            writer.writeObject(new DeliveredNotificationFile(notifications));
        } catch (IOException e) {
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public void onNotificationDelivered(DeliveredNotification notification, Context c)
    {
        // A null notification is ignored. Otherwise it is stored first, and then the whole stored
        // list is sent, including earlier unconfirmed records.
        if (notification != null){
            List<DeliveredNotification> notificationsToConfirm = addNotification(notification);
            sendConfirmations(notificationsToConfirm, c);
        }
    }

    private List<DeliveredNotification> addNotification(DeliveredNotification notification)
    {
        List<DeliveredNotification> notifications = readNotifications(notificationsFile);

        // When exactly 100 records are stored, the oldest one at index 0 is dropped before the new
        // one is appended. For example, with 100 stored records the first is removed, the new one
        // is added, and 100 records are written.
        if (notifications.size() == 100){
            notifications.remove(0);
        }

        notifications.add(notification);
        writeNotifications(notifications, notificationsFile);
        return notifications;
    }
}
