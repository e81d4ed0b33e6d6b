/*
 * Purges synced data for a tree of identifiers. Each operation first runs purge operations for its
 * children, then deletes the authoritative folder of its own identifier and reports it as
 * NotSynced. Subclasses supply children by overriding getChildPurgeOperations: a schedule yields
 * encounter and non-patient-admin operations, and an encounter yields open-patient operations
 * found in the authoritative status cache. Open-patient and non-patient-admin operations have no
 * children. The serializer and status responder pass unchanged from each parent to the child
 * operations it builds, so the whole tree writes to the same store and responder.
 */
package com.brivitra.haiku.android.infrastructure.sync

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientIdentifier
import com.brivitra.haiku.resources.schedule.NonPatientAdmin
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier
import com.brivitra.haiku.resources.schedule.ScheduleEntity
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier
import com.brivitra.haiku.switchboard.io.ResourceStore
import com.brivitra.switchboard.Identifier
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCacheReader
import com.brivitra.switchboard.resources.sync.SyncStatus
import com.brivitra.switchboard.resources.sync.operation.SyncOperation
import com.brivitra.switchboard.resources.sync.operation.SyncOperationCompletedCallback
import com.brivitra.switchboard.resources.sync.operation.SyncOperationStatusResponder
import java.util.LinkedList
import java.util.Queue

/**
 * The private constructor means only the classes nested in this one can extend it.
 */
abstract class AbstractSyncOperation<T: Identifier> private constructor (private val identifier: T, protected val serializer: ResourceStore, protected val statusResponder: SyncOperationStatusResponder) : SyncOperation {
    /**
     * Returning null, as this default does, means there are no children, and execute goes straight
     * to marking the identifier.
     */
    protected open fun getChildPurgeOperations(parent: T): Queue<AbstractSyncOperation<*>>? = null

    private fun markNotSynced(identifier: T) {
        this.serializer.deleteAuthoritativeFolder(identifier)
        this.statusResponder.authoritativeStatusUpdated(identifier, SyncStatus.NotSynced)
    }

    /**
     * Runs the child purge operations first, then marks this identifier as not synced
     * via [AbstractSyncOperation.markNotSynced].
     */
    override fun execute(callback: SyncOperationCompletedCallback?) {
        // Children run one after another in queue order with no callback. Every descendant is
        // purged before this identifier is marked, and their completions are not reported on their
        // own.
        this.getChildPurgeOperations(this.identifier)?.forEach { it.execute(null) }

        this.markNotSynced(this.identifier)

        // The callback gets null only after this identifier and all its children have been
        // processed.
        callback?.onOperationCompleted(null)
    }

    class EncounterSyncOperation(identifier: EncounterIdentifier, serializer: ResourceStore, statusResponder: SyncOperationStatusResponder, private val authoritativeCache: AuthoritativeSyncStatusCacheReader) : AbstractSyncOperation<EncounterIdentifier>(identifier, serializer, statusResponder) {
        /**
         * Picks open-patient entries from the cache whose encounter is equal to the one being
         * purged, so matching is by equality and not by instance.
         */
        private fun findOpenPatientIdentifiers(identifier: EncounterIdentifier, reader: AuthoritativeSyncStatusCacheReader) : List<OpenPatientIdentifier> =
            reader.identifiers.filterIsInstance<OpenPatientIdentifier>()
                .filter { it.EncounterIdentifier == identifier }

        /**
         * A null collection gives a null queue and an empty one gives an empty queue. In both
         * cases execute runs no children.
         */
        private fun toOpenPatientOperations(collection: Collection<OpenPatientIdentifier>?): Queue<AbstractSyncOperation<*>>? {
            val identifiers = collection ?: return null

            val operations: MutableList<AbstractSyncOperation<*>> = identifiers.map { OpenPatientSyncOperation(it, this.serializer, this.statusResponder) }.toMutableList()

            return (LinkedList<AbstractSyncOperation<*>>()).apply {
                this.addAll(operations)
            }
        }

        override fun getChildPurgeOperations(parent: EncounterIdentifier): Queue<AbstractSyncOperation<*>>? =
            toOpenPatientOperations(this.findOpenPatientIdentifiers(parent, this.authoritativeCache))
    }

    class OpenPatientSyncOperation(identifier: OpenPatientIdentifier, serializer: ResourceStore, statusResponder: SyncOperationStatusResponder) : AbstractSyncOperation<OpenPatientIdentifier>(identifier, serializer, statusResponder)

    class NonPatientAdminSyncOperation(identifier: NonPatientAdminIdentifier, serializer: ResourceStore, statusResponder: SyncOperationStatusResponder) : AbstractSyncOperation<NonPatientAdminIdentifier>(identifier, serializer, statusResponder)

    class ScheduleSyncOperation(identifier: ScheduleIdentifier, serializer: ResourceStore, statusResponder: SyncOperationStatusResponder, private val authoritativeCache: AuthoritativeSyncStatusCacheReader) : AbstractSyncOperation<ScheduleIdentifier>(identifier, serializer, statusResponder) {
        /**
         * Each appointment becomes an encounter identifier built from its patientID and DAT
         * values.
         */
        private fun toEncounterIdentifiers(entity: ScheduleEntity): List<EncounterIdentifier>? = entity.appointments.map {
            EncounterIdentifier(it.patientID, it.DAT)
        }

        /**
         * A null admin list returns null, which the caller skips; otherwise each admin is
         * converted with NonPatientAdmin.fromNonPatientAdmin.
         */
        private fun toNonPatientAdminIdentifiers(entity: ScheduleEntity): List<NonPatientAdminIdentifier>? = entity.nonPatientAdmins.let { adminList ->
            adminList ?: return null

            (ArrayList<NonPatientAdminIdentifier>(10)).apply {
                adminList.forEach {
                    this.add(NonPatientAdmin.fromNonPatientAdmin(it, false))
                }
            }
        }

        /**
         * The filter lets only encounter and non-patient-admin identifiers reach the map, so the
         * cast in the else branch only ever sees non-patient-admin identifiers.
         */
        private fun toChildOperations(collection: Collection<Identifier>?): Queue<AbstractSyncOperation<*>>? {
            val identifiers = collection ?: return null

            val operations: List<AbstractSyncOperation<*>> = identifiers.filter {
                it is EncounterIdentifier || it is NonPatientAdminIdentifier
            }.map {
                when (it) {
                    is EncounterIdentifier ->
                        EncounterSyncOperation(it, this.serializer, this.statusResponder, this.authoritativeCache)
                    else ->
                        NonPatientAdminSyncOperation(it as NonPatientAdminIdentifier, this.serializer, this.statusResponder)
                }
            }

            return (LinkedList<AbstractSyncOperation<*>>()).apply {
                this.addAll(operations)
            }
        }

        /**
         * If the stored resource is missing or is not a ScheduleEntity, the list stays empty and
         * an empty queue is returned. For example, a schedule with two appointments and one admin
         * gives three operations: the two encounter operations first, then the admin one. Each
         * encounter operation then purges its own open patients.
         */
        override fun getChildPurgeOperations(parent: ScheduleIdentifier): Queue<AbstractSyncOperation<*>>? {
            val entity = this.serializer.readResource(parent, true)?.entity

            val identifiers: MutableList<Identifier> = (LinkedList<Identifier>()).apply {
                if (entity is ScheduleEntity) {
                    this@ScheduleSyncOperation.toEncounterIdentifiers(entity)?.let {
                        this.addAll(it)
                    }
                }

                if (entity is ScheduleEntity) {
                    this@ScheduleSyncOperation.toNonPatientAdminIdentifiers(entity)?.let {
                        this.addAll(it)
                    }
                }
            }

            return identifiers.let {
                this.toChildOperations(identifiers)
            }
        }
    }

    companion object
}
