/*
 * Works out which read-only reasons apply to an encounter. A checker holds a fixed set of reasons
 * and keeps each one whose isEncounterReadOnly test passes. The shared instance tests every
 * ReadOnlyReason value, and Builder starts from that same full set before adding reasons.
 */
package com.brivitra.haiku.android.infrastructure

import java.util.EnumSet

class ReadOnlyReasonChecker private constructor(reasons: Set<ReadOnlyReason>) : ReadOnlyReasonSource {
    private val reasons: Set<ReadOnlyReason> = reasons

    override fun getReasonsToCheck(): Set<ReadOnlyReason> {
        return reasons
    }

    /**
     * Returns a new EnumSet each call; it is empty when the encounter is null or Encounter.exists
     * rejects it.
     */
    override fun getEncounterReadOnlyReasons(encounter: Encounter?): EnumSet<ReadOnlyReason> {
        val result = EnumSet.noneOf(ReadOnlyReason::class.java)
        if (encounter != null && Encounter.exists(encounter)) {
            val readOnlyReasons = getReasonsToCheck()
                    .filter { reason -> reason.isEncounterReadOnly(encounter) }
            result.addAll(readOnlyReasons)
        }
        return result
    }

    /**
     * Collects reasons into a mutable set, so adding a reason that is already present changes
     * nothing.
     */
    class Builder private constructor(private val reasons: MutableSet<ReadOnlyReason>) {

        fun build(): ReadOnlyReasonChecker {
            return ReadOnlyReasonChecker(reasons)
        }

        fun addReasons(vararg reasons: ReadOnlyReason): Builder {
            this.reasons.addAll(reasons)
            return this
        }

        companion object Factory {
            // Starts from the full set of reasons checked by the shared instance.
            fun create(): Builder {
                return Builder(INSTANCE.getReasonsToCheck().toMutableSet())
            }
        }
    }

    companion object {
        /**
         * The shared instance checks every ReadOnlyReason value.
         */
        private val INSTANCE = ReadOnlyReasonChecker(setOf(*EnumSet.allOf(ReadOnlyReason::class.java).toTypedArray()))
        val instance: ReadOnlyReasonChecker
            get() = INSTANCE
    }
}
