/*
 * Defines the request and response records for signing a provider out of a treatment team. The
 * Request carries a provider ID. The Response carries lock info, the provider's name, whether they
 * were signed in, and FailedAssignmentsData. Each type has a mask constructor in which each bit
 * swaps one argument for its default. Each no-arg constructor passes a mask with every bit set, so
 * a bare instance starts with all fields null or false.
 */
package com.brivitra.clinical.ipsigninorout.communication;

import com.brivitra.communication.serialization.RecordClass;
import kotlin.jvm.internal.DefaultConstructorMarker;
import java.io.Serializable;
import com.brivitra.communication.serialization.RecordProperty;

public final class SignOut {
    /**
     * Request to sign out from Treatment Team.
     */
    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.SignOut.Request")
    public static final class Request implements Serializable {
        private String providerId;

        public Request(String providerId) {
            this.providerId = providerId;
        }

        public final String getProviderId() {
            return this.providerId;
        }

        public final void setProviderId(String providerId) {
            this.providerId = providerId;
        }

        /**
         * Bit 1 of mask replaces providerId with null, and the marker argument is ignored. With
         * mask 0 the given ID is kept.
         */
        public Request(String providerId, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : providerId);
        }

        /**
         * Passes mask 1, so the ID starts null until setProviderId is called.
         */
        public Request() {
            this(null, 1, null);
        }
    }

    /**
     * Response from a request to sign out from Treatment Team.
     */
    @RecordClass(name = "Epic.Mobile.TreatmentTeam.SignIn.SignOut.Response")
    public static final class Response implements Serializable {
        private String lockInfo;
        private String providerName;
        private FailedAssignmentsData reassignmentData;
        private boolean wasSignedIn;

        public Response(String lockInfo, String providerName, boolean wasSignedIn, FailedAssignmentsData reassignmentData) {
            this.lockInfo = lockInfo;
            this.providerName = providerName;
            this.wasSignedIn = wasSignedIn;
            this.reassignmentData = reassignmentData;
        }

        public final String getLockInfo() {
            return this.lockInfo;
        }

        public final String getProviderName() {
            return this.providerName;
        }

        public final FailedAssignmentsData getReassignmentData() {
            return this.reassignmentData;
        }

        /**
         * The only property here with an explicit transportName; the others carry no annotation.
         */
        @RecordProperty(transportName = "WasSignedIn")
        public final boolean getWasSignedIn() {
            return this.wasSignedIn;
        }

        public final void setLockInfo(String lockInfo) {
            this.lockInfo = lockInfo;
        }

        public final void setProviderName(String providerName) {
            this.providerName = providerName;
        }

        public final void setReassignmentData(FailedAssignmentsData reassignmentData) {
            this.reassignmentData = reassignmentData;
        }

        public final void setWasSignedIn(boolean wasSignedIn) {
            this.wasSignedIn = wasSignedIn;
        }

        /**
         * Bits 1, 2, 4 and 8 default lockInfo, providerName, wasSignedIn and reassignmentData in
         * that order. For example, mask 5 (1|4) nulls lockInfo and sets wasSignedIn to false,
         * while it keeps the given providerName and reassignmentData.
         */
        public Response(String lockInfo, String providerName, boolean wasSignedIn, FailedAssignmentsData reassignmentData, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : lockInfo, (mask & 2) != 0 ? null : providerName, (mask & 4) != 0 ? false : wasSignedIn, (mask & 8) != 0 ? null : reassignmentData);
        }

        public Response() {
            // Mask 15 equals 1|2|4|8, so all four arguments are replaced, giving null, null, false
            // and null whatever values are passed.
            this(null, null, false, null, 15, null);
        }
    }
}
