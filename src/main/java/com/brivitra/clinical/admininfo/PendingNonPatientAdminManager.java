package com.brivitra.clinical.admininfo;

import android.text.TextUtils;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminInfoEntity;
import com.brivitra.haiku.resources.admininfo.PendingNonPatientAdminEntity;
import com.brivitra.haiku.resources.admininfo.PendingNonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.PendingAdminInfoEntity;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Client for the pending non-patient admin resource used to retrieve and store resources.
 */
public class PendingNonPatientAdminManager implements ResourceClientDelegate<PendingNonPatientAdminEntity>
{
    private HaikuApplication application;
    private ResourceClient<PendingNonPatientAdminEntity> pendingClient;
    private PendingNonPatientAdminEntity pendingEntity;
    /**
     * One instance per process. getInstance rebinds application and pendingClient on every call.
     */
    private static PendingNonPatientAdminManager instance;
    private String currentAdminUuid;
    private ResourceClient<NonPatientAdminInfoEntity> currentAdminClient;
    private ResourceClient<NonPatientAdminInfoEntity> pendingAdminClient;
    /**
     * Ignores results. It only gives the invalidated admin clients a delegate.
     */
    private final ResourceClientDelegate<NonPatientAdminInfoEntity> infoDelegate;

    /**
     * Private constructor.
     *
     * @param currentAdminUuid The current admin UUID.
     * @param application The common application.
     */
    private PendingNonPatientAdminManager(String currentAdminUuid, HaikuApplication application)
    {
        // Retain references to objects needed by this control.
        this.application = application;

        // Populate the default pending entity.
        pendingEntity = null;

        this.currentAdminUuid = currentAdminUuid;

        // Initialize the resource client.
        pendingClient = application.getResourceClient(new PendingNonPatientAdminIdentifier());
        // Stored entities come back through updated(), the only place pendingEntity changes after
        // construction.
        pendingClient.setDelegate(this);

        // Create a delegate that does nothing for when the info is retrieved.
        infoDelegate = new ResourceClientDelegate<NonPatientAdminInfoEntity>()
        {
            @Override
            public void updated(NonPatientAdminInfoEntity info, ResourceStatus status)
            {
            }
        };
    }

    /**
     * Format the date into a readable string.
     *
     * @param date The date to format.
     * @return The formatted date string.
     */
    public static String formatDate(Date date)
    {
        // No locale is passed, so day and month names follow the device default. A null date gives
        // "".
        DateFormat format = new SimpleDateFormat("EEEE, MMMM d");
        String dateString = "";

        if (date != null)
        {
            dateString = format.format(date);
        }

        return dateString;
    }

    /**
     * Return the singleton instance of this control. Each time we are given an application,
     * we update our resource client to point there.
     *
     * @param currentAdminUuid The current admin UUID.
     * @param application The current application.
     * @return Singleton instance.
     */
    public static PendingNonPatientAdminManager getInstance(String currentAdminUuid, HaikuApplication application)
    {
        if (instance == null)
        {
            // A leftover notification is cancelled only on first creation, before any pending
            // entry is known.
            instance = new PendingNonPatientAdminManager(currentAdminUuid, application);

            // Cancel any leftover notification.
            AdminInfoUtils.cancelNotification(application.getApplicationContext());
        }
        else
        {
            instance.updateApplication(application);
        }

        // If we are not actively tracking the given admin UUID, then clear out pending activity data.
        if (instance.isNotCurrentAdmin(currentAdminUuid))
        {
            instance.storePending(null, "", currentAdminUuid, new Date());
        }

        return instance;
    }

    /**
     * If the given admin is not the current admin, the pending data is cleared and there is no mismatch.
     * Otherwise, there is a mismatch when the pending admin UUID differs from the given one.
     *
     * @param currentAdminUuid The admin UUID to compare.
     * @param pendingAdminUuid The current admin UUID.
     */
    private boolean isPendingMismatch(String currentAdminUuid, String pendingAdminUuid)
    {
        // If we are not actively tracking the current admin, just update the pending information and continue.
        if (isNotCurrentAdmin(pendingAdminUuid))
        {
            storePending(null, "", pendingAdminUuid, new Date());
            return false;
        }

        return pendingEntity != null && pendingEntity.adminIdentifier != null && pendingEntity.adminIdentifier.adminUUID != null &&
            !pendingEntity.adminIdentifier.adminUUID.equals(currentAdminUuid);
    }

    /**
     * If the given admin UUID is not the one we are tracking.
     *
     * @param trackedAdminUuid Tracked admin UUID.
     */
    private boolean isNotCurrentAdmin(String trackedAdminUuid)
    {
        // A null tracked UUID field always counts as not current.
        return currentAdminUuid == null || !currentAdminUuid.equals(trackedAdminUuid);
    }

    /**
     * Update the control's reference to the application and its resource client.
     *
     * @param application The updated version of the application reference.
     */
    private void updateApplication(HaikuApplication application)
    {
        // Retain a reference for later use.
        this.application = application;

        pendingClient = application.getResourceClient(new PendingNonPatientAdminIdentifier());
        pendingClient.setDelegate(this);
    }

    /**
     * Release the pending client and the current admin client.
     */
    private void releaseClients()
    {
        // Delegates are detached only when offline resources are in use.
        if (application.isUsingOfflineResources())
        {
            // Remove delegates.
            if (pendingAdminClient != null) pendingAdminClient.setDelegate(null);
            if (currentAdminClient != null) currentAdminClient.setDelegate(null);
        }
    }

    /**
     * Store the tracking, activity, and date data for the pending resource.
     *
     * @param identifier The pending activity identifier.
     * @param activityTypeTitle The title of the pending activity.
     * @param currentAdminUuid The current admin UUID.
     * @param lastUpdated The last updated time.
     */
    private void storePending(NonPatientAdminIdentifier identifier, String activityTypeTitle, String currentAdminUuid, Date lastUpdated)
    {
        // pendingEntity is not changed here. It updates when the client reports the stored entity
        // back through updated().
        pendingClient.put(new PendingNonPatientAdminEntity(identifier, activityTypeTitle, lastUpdated));
        this.currentAdminUuid = currentAdminUuid;
    }

    /**
     * Schedule the reminder for pending activities.
     *
     * @param adminIdentifier Pending activity identifier.
     */
    private void scheduleReminder(NonPatientAdminIdentifier adminIdentifier)
    {
        if (adminIdentifier != null && !TextUtils.isEmpty(adminIdentifier.adminUUID))
        {
            // Skip if the notification for this same entry is already active.
            if (pendingEntity != null && pendingEntity.adminIdentifier != null
                && !TextUtils.isEmpty(pendingEntity.adminIdentifier.adminUUID)
                && adminIdentifier.adminUUID.equals(pendingEntity.adminIdentifier.adminUUID)
                && AdminInfoUtils.isNotificationActive(application.getApplicationContext()))
            {
                return;
            }

            AdminInfoUtils.showAdminInfoNotification(application.getApplicationContext(), adminIdentifier.date);
        }
        else
        {
            // A missing identifier or UUID cancels any reminder instead of scheduling one.
            AdminInfoUtils.cancelNotification(application.getApplicationContext());
        }
    }

    /**
     * Is there no current pending admin?
     */
    public boolean hasNoPendingAdmin()
    {
        return pendingEntity == null || pendingEntity.adminIdentifier == null || TextUtils.isEmpty(pendingEntity.adminIdentifier.adminUUID);
    }

    /**
     * The pending activity type title.
     *
     * @return The activity type title.
     */
    public String getActivityTypeTitle()
    {
        // Gives "" when there is no identifier, even if a title is stored.
        return pendingEntity == null || pendingEntity.adminIdentifier == null ? "" : pendingEntity.activityTypeTitle;
    }

    /**
     * The formatted pending activity date.
     *
     * @return The pending activity date.
     */
    public String getFormattedDate()
    {
        if (pendingEntity == null || pendingEntity.adminIdentifier == null)
        {
            return "";
        }

        return formatDate(pendingEntity.adminIdentifier.date);
    }

    /**
     * Return the admin identifier for the currently stored admin.
     */
    public NonPatientAdminIdentifier getAdminIdentifier()
    {
        return pendingEntity == null ? null : pendingEntity.adminIdentifier;
    }

    /**
     * Is there a pending admin with the given UUID?
     *
     * @param adminUuid The admin UUID.
     * @return Whether the given UUID represents the pending admin.
     */
    public boolean isPendingAdmin(String adminUuid)
    {
        return pendingEntity != null && pendingEntity.adminIdentifier != null && pendingEntity.adminIdentifier.adminUUID.equals(adminUuid);
    }

    /**
     * Update the pending activity's title.
     *
     * @param adminIdentifier The admin identifier.
     * @param activityTypeTitle The activity type title.
     */
    public void updateActivityTitle(NonPatientAdminIdentifier adminIdentifier, String activityTypeTitle)
    {
        if (isPendingAdmin(adminIdentifier.adminUUID))
        {
            // The previous lastUpdated is kept, so a title change does not affect the freshness
            // comparison in onScheduleRefreshed.
            storePending(pendingEntity.adminIdentifier, activityTypeTitle, currentAdminUuid, pendingEntity.lastUpdated);
        }
    }

    /**
     * Set or clear the tracked admin depending on the number of tracked entries.
     *
     * @param adminIdentifier The activity identifier.
     * @param trackedEntries The tracked entries.
     * @param activityType The activity type title.
     * @param currentAdminUuid The current admin UUID.
     */
    public boolean setTrackedAdmin(NonPatientAdminIdentifier adminIdentifier, int trackedEntries, String activityType, String currentAdminUuid)
    {
        // Any positive count marks this entry pending. Zero clears the pending entry only if it is
        // this admin.
        if (trackedEntries > 0)
        {
            // Check for a possible conflict with the pending activity.
            boolean pendingMismatch = isPendingMismatch(adminIdentifier.adminUUID, currentAdminUuid);
            if (pendingMismatch)
            {
                // Returns false without storing when the pending check reports a mismatch.
                return false;
            }

            // Stamped with the current time, so a schedule refresh older than this entry will not
            // overwrite it.
            storePending(adminIdentifier, activityType, currentAdminUuid, new Date());
        }
        else if (isPendingAdmin(adminIdentifier.adminUUID))
        {
            // If we were tracking this and now aren't, then it's complete.
            storePending(null, "", currentAdminUuid, new Date());
        }

        return true;
    }

    /**
     * When the schedule is refreshed, do any schedule-by-schedule updates.
     *
     * @param lastUpdated The last updated time.
     * @param latestPendingEntity The latest pending activity data.
     * @param empId The employee ID.
     */
    public void onScheduleRefreshed(Date lastUpdated, PendingAdminInfoEntity latestPendingEntity, String empId)
    {
        // Clear out our clients if we had passively subscribed.
        releaseClients();

        NonPatientAdminIdentifier identifier = null;

        // If we don't have data yet (or what we have is stale), request the activity identifier.
        if (lastUpdated != null && (pendingEntity == null || pendingEntity.lastUpdated == null || pendingEntity.lastUpdated.compareTo(lastUpdated) < 0))
        {
            // Cache some reference data.
            boolean unknownPrior = pendingEntity == null || pendingEntity.adminIdentifier == null || TextUtils.isEmpty(pendingEntity.adminIdentifier.adminUUID);
            boolean unknownCurrent = latestPendingEntity == null || TextUtils.isEmpty(latestPendingEntity.pendingAdminUUID);
            // needOld means a known prior admin that is now absent or different, so its cached
            // info must be invalidated.
            boolean needOld = !unknownPrior && (unknownCurrent || !pendingEntity.adminIdentifier.adminUUID.equals(latestPendingEntity.pendingAdminUUID));
            boolean needNew = !unknownCurrent;

            // identifier stays null without a current pending UUID, so storePending below clears
            // the pending entry.
            if (!unknownCurrent)
            {
                NonPatientAdminIdentifier.NonPatientAdminIdentifierBuilder nonPatientAdminIdentifierBuilder = new NonPatientAdminIdentifier.NonPatientAdminIdentifierBuilder();
                nonPatientAdminIdentifierBuilder.setAdminUUID(latestPendingEntity.pendingAdminUUID);
                nonPatientAdminIdentifierBuilder.setDate(latestPendingEntity.date);
                nonPatientAdminIdentifierBuilder.setEmpId(empId);
                identifier = nonPatientAdminIdentifierBuilder.build();
            }

            // If our prior admin info changed, then refresh it.
            if (needOld)
            {
                // Kept in fields so releaseClients can detach their delegates on the next refresh.
                currentAdminClient = application.getResourceClient(pendingEntity.adminIdentifier);
                currentAdminClient.setDelegate(infoDelegate);
                currentAdminClient.invalidate();
            }

            // If there is a current pending admin, then refresh it.
            if (needNew)
            {
                pendingAdminClient = application.getResourceClient(identifier);
                pendingAdminClient.setDelegate(infoDelegate);
                pendingAdminClient.invalidate();
            }

            // Store the new pending information.
            String activityTypeTitle = latestPendingEntity == null ? "" : latestPendingEntity.activityTypeTitle;
            // The schedule's lastUpdated becomes the stored timestamp, so the same refresh is not
            // applied twice.
            storePending(identifier, activityTypeTitle, currentAdminUuid, lastUpdated);
        }
        else
        {
            // Use the old identifier to schedule a notification again (if a notification is expected).
            scheduleReminder(pendingEntity == null ? identifier : pendingEntity.adminIdentifier);
        }
    }

    /**
     * When a pending activity is received, update its reminder and retain it.
     *
     * @param entity The updated PendingNonPatientAdminEntity.
     * @param status The ResourceStatus.
     */
    @Override
    public void updated(PendingNonPatientAdminEntity entity, ResourceStatus status)
    {
        // If there is new available data, update the reminder and retain it.
        if (entity != null && !status.isBusy())
        {
            // Scheduled before pendingEntity is replaced, so scheduleReminder compares against the
            // previous entry to skip duplicate notifications.
            scheduleReminder(entity.adminIdentifier);
            pendingEntity = new PendingNonPatientAdminEntity(entity.adminIdentifier, entity.activityTypeTitle, entity.lastUpdated);
        }
    }
}
