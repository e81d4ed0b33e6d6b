/*
 * Builds, for one department, the pended schedule data that exists locally. For each schedule date
 * it keeps only the appointments and non-patient admin entries that have entries in the local
 * resource index. The get method returns a PendedDataLoadTask whose start method walks every
 * schedule date, calls loadPendingSchedule for each one, and completes with a PendedDataEntity or
 * with the IOException. One list of already-recorded admin identifiers is shared across all dates
 * of a load, so the by-date scan skips admins already listed. collectScheduleIdentifiers reuses
 * the same loading to order the identifiers a pended fetch is expected to return.
 */
package com.brivitra.haiku.resources.pendeddata;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminInfoEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleResource;
import com.brivitra.haiku.resources.schedule.command.ScheduleUtils;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.sync.Index;
import com.brivitra.switchboard.support.DependencyScope;
import app.offline.annotations.Offline;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.util.io.FileSerializer;
import com.brivitra.util.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A resource that represents sets of pended resources.
 */
@IdentifierType(PendedDataIdentifier.class)
@Offline
public class PendedDataResource extends ServiceBoundController<PendedDataIdentifier, PendedDataEntity> {
    /**
     * A controller that gets pended data resources.
     */
    @IdentifierType(PendedDataIdentifier.class)
    @ResourceCapability(HaikuCapability.BASE_2018)
    public static class PendedDataBaseResource extends PendedDataResource {
    }

    /**
     * Scans every NonPatientAdmin entry in the index and appends those whose stored date,
     * converted with DateUtil.toUtcMinute, falls on queryDate and that are not yet in
     * targetIdentifiers. Both lists grow together, so an admin picked up here is skipped on later
     * dates that share the same list.
     */
    private static void addNonPatientAdminsByDate(
            List<NonPatientAdmin> targetAdmins,
            List<NonPatientAdminIdentifier> targetIdentifiers,
            Index index,
            Date queryDate,
            FileResourceStore store) {
        for (Identifier ids : index.query(IndexType.NonPatientAdmin)) {
            // Index entries of other identifier types are ignored.
            if (!(ids instanceof NonPatientAdminIdentifier)) {
                continue;
            }

            NonPatientAdminIdentifier adminIdentifier = (NonPatientAdminIdentifier) ids;
            NonPatientAdminInfoEntity fullEntity = ScheduleUtils.loadEntity(store, adminIdentifier, NonPatientAdminInfoEntity.class);
            if (ScheduleUtils.isSameDay(DateUtil.toUtcMinute(fullEntity.nonPatientAdminIdentifier.date), queryDate)
                    && !targetIdentifiers.contains(adminIdentifier)) {
                NonPatientAdmin nonPatientAdmin = new NonPatientAdmin();
                ScheduleResource.fillNonPatientAdmin(fullEntity, nonPatientAdmin, false);
                targetAdmins.add(nonPatientAdmin);
                targetIdentifiers.add(adminIdentifier);
            }
        }
    }

    /**
     * Walks the admins listed on the schedule itself and fills each one in place from its stored
     * entity. Every listed identifier is recorded in targetIdentifiers even when the index has no
     * entry for it, which keeps the later by-date scan from adding it. Only indexed admins are
     * appended to targetAdmins.
     */
    private static void addNonPatientAdminsFromSchedule(
            List<NonPatientAdmin> targetAdmins,
            List<NonPatientAdminIdentifier> targetIdentifiers,
            Index index,
            ScheduleEntity scheduleEntity,
            FileResourceStore store) {
        if (scheduleEntity.nonPatientAdmins == null) {
            return;
        }

        for (NonPatientAdmin admin : scheduleEntity.nonPatientAdmins) {
            NonPatientAdminIdentifier adminIdentifier = NonPatientAdmin.fromNonPatientAdmin(admin);
            targetIdentifiers.add(adminIdentifier);
            if (!index.query(IndexType.NonPatientAdmin, adminIdentifier).isEmpty()) {
                NonPatientAdminInfoEntity fullEntity = ScheduleUtils.loadEntity(store, adminIdentifier, NonPatientAdminInfoEntity.class);
                ScheduleResource.fillNonPatientAdmin(fullEntity, admin, false);
                targetAdmins.add(admin);
            }
        }
    }

    /**
     * Gets encounter and non-patient admin identifiers that can be expected to show up in a pended data fetch.
     * @param encounters A set of identifiers to include. This parameter should not be null
     * @param departmentID The department ID to include in the pended data identifiers.
     * @return A set of related resource identifiers.
     */
    public static Set<Identifier> collectScheduleIdentifiers(Set<Identifier> encounters, String departmentID) throws IOException {
        // preserve the order of schedules and their appointments when collecting identifiers
        Set<Identifier> identifiers = new LinkedHashSet<>();
        // Works on a copy so the caller's set is not changed. Identifiers found in pending
        // schedules are removed from it, leaving only the extra ones the caller passed in.
        Set<Identifier> additionalIdentifiers = new HashSet<>(encounters);

        // Holds the last pending admin seen. Only one pended admin is kept, and it is appended at
        // the very end of the result.
        Identifier pendedNPA = NonPatientAdminIdentifier.NULL_IDENTIFIER;
        for (PendingScheduleEntity pendingSchedule : PendedDataLoadTask.loadPendingSchedules(departmentID)) {
            for (ScheduleAppointment appt : pendingSchedule.appointments) {
                EncounterIdentifier encounterIdentifier = ScheduleAppointment.fromAppointment(appt);
                identifiers.add(encounterIdentifier);
                additionalIdentifiers.remove(encounterIdentifier);
            }
            if (pendingSchedule.nonPatientAdmins == null) {
                continue;
            }
            for (NonPatientAdmin admin : pendingSchedule.nonPatientAdmins) {
                Identifier adminIdentifier = NonPatientAdmin.fromNonPatientAdmin(admin);
                if (admin.adminIsPending) {
                    pendedNPA = adminIdentifier;
                } else {
                    identifiers.add(adminIdentifier);
                }
                // Removed whether pending or not, so a pending admin appears only once, in the
                // final position.
                additionalIdentifiers.remove(adminIdentifier);
            }
        }
        // skip null encounter and non-patient admin identifiers
        Set<Identifier> cleanedIDs = new LinkedHashSet<>();
        // Leftover caller identifiers come first, in HashSet order, followed by schedule
        // identifiers in schedule order. Example: encounters {A, B, null encounter} with one
        // pending schedule holding appointment A and pending admin P gives [B, A, P].
        for(Identifier id : additionalIdentifiers) {
            if (!id.equals(EncounterIdentifier.NULL_IDENTIFIER)
                    && !id.equals(NonPatientAdminIdentifier.NULL_IDENTIFIER)) {
                cleanedIDs.add(id);
            }
        }
        cleanedIDs.addAll(identifiers);
        if (!pendedNPA.equals(NonPatientAdminIdentifier.NULL_IDENTIFIER)) {
            cleanedIDs.add(pendedNPA);
        }
        return cleanedIDs;
    }


    @Override
    public Task<PendedDataEntity> get(PendedDataIdentifier identifier) {
        // Only builds the task; the disk reads happen when its start method runs.
        return new PendedDataLoadTask(identifier.DepartmentID);
    }

    private static class PendedDataLoadTask extends Task<PendedDataEntity> {
        final String departmentId;

        PendedDataLoadTask(String departmentId) {
            this.departmentId = departmentId;
        }

        /**
         * Returns null when the date has no stored schedule, or when none of its appointments and
         * admins are in the index. Otherwise it returns a copy of the schedule that holds only the
         * indexed items. targetIdentifiers is updated as a side effect.
         */
        private static PendingScheduleEntity loadPendingSchedule(
                Date date,
                String departmentId,
                List<NonPatientAdminIdentifier> targetIdentifiers) throws IOException {
            ScheduleIdentifier scheduleID = ScheduleIdentifier.defaultScheduleForDate(date, departmentId);
            ResourceStore store = FileResourceStore.create();

            ResourceContent content = store.readResource(scheduleID, true);
            if (content == null || content.getEntity() == null) {
                // Schedule doesn't exist.
                return null;
            }

            List<ScheduleAppointment> includedAppointments = new ArrayList<>();
            Index index = store.getIndex();
            // Appointments without an Encounter entry in the index are dropped.
            for (ScheduleAppointment appt : ((ScheduleEntity) content.getEntity()).appointments) {
                EncounterIdentifier encounterIdentifier = ScheduleAppointment.fromAppointment(appt);
                if (!index.query(IndexType.Encounter, encounterIdentifier).isEmpty()) {
                    includedAppointments.add(appt);
                }
            }

            // A second store is built from the singleton resolver and serializer and is used only
            // to load the admin entities.
            FileResourceStore scheduleStore = new FileResourceStore(
                    DependencyScope.getSingleton(FilePathResolver.class),
                    DependencyScope.getSingleton(FileSerializer.class));

            List<NonPatientAdmin> includedNonPatientAdmins = new ArrayList<>();
            // Schedule-listed admins go first so their identifiers are recorded before the by-date
            // scan. In the other order, an indexed admin found by date would be added again from
            // the schedule.
            addNonPatientAdminsFromSchedule(includedNonPatientAdmins, targetIdentifiers, index, ((ScheduleEntity) content.getEntity()), scheduleStore);
            addNonPatientAdminsByDate(includedNonPatientAdmins, targetIdentifiers, index, date, scheduleStore);

            if (includedAppointments.isEmpty() && includedNonPatientAdmins.isEmpty()) {
                return null;
            }
            
            PendingScheduleEntity entity = new PendingScheduleEntity();
            entity.identifier = scheduleID;
            entity.scheduleInfo = ((ScheduleEntity) content.getEntity()).scheduleInfo;
            entity.appointments = includedAppointments.toArray(new ScheduleAppointment[includedAppointments.size()]);
            entity.nonPatientAdmins = includedNonPatientAdmins.toArray(new NonPatientAdmin[includedNonPatientAdmins.size()]);
            return entity;
        }

        /**
         * One targetIdentifiers list serves all dates. Dates without a pending schedule are
         * skipped, so the result may be empty but is never null.
         */
        private static PendingScheduleEntity[] loadPendingSchedules(String departmentId) throws IOException {
            List<PendingScheduleEntity> schedules = new ArrayList<>();
            List<NonPatientAdminIdentifier> targetIdentifiers = new ArrayList<>();
            for (Date date : ScheduleResource.listScheduleDates(departmentId)) {
                PendingScheduleEntity pendingSchedule = loadPendingSchedule(date, departmentId, targetIdentifiers);
                if (pendingSchedule != null) {
                    schedules.add(pendingSchedule);
                }
            }
            return schedules.toArray(new PendingScheduleEntity[schedules.size()]);
        }

        @Override
        public void start() {
            // Compute a list of appointments
            PendedDataEntity pendedData = new PendedDataEntity();
            try {
                if (false) {
                    throw (IOException) null;
                }
                pendedData.pendingSchedules = loadPendingSchedules(this.departmentId);
            } catch (IOException ex) {
                // Completes with the exception and returns, so the task is not completed a second
                // time with the partial entity.
                complete(ex);
                return;
            }

            complete(pendedData);
        }
    }
}
