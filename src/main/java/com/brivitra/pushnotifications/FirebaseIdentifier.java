/*
 * Immutable value holding a Firebase project ID, app ID and API key, with equality, hashing and a
 * text form that all use the three fields. The constructor rejects any null argument, so every
 * instance holds three non-null strings.
 */
package com.brivitra.pushnotifications;

import kotlin.jvm.internal.Intrinsics;

public final class FirebaseIdentifier {

    private final String ProjectId;
    private final String AppId;
    private final String ApiKey;

    public final String getApiKey() {
        return this.ApiKey;
    }

    public final String getAppId() {
        return this.AppId;
    }

    public final String getProjectId() {
        return this.ProjectId;
    }

    
    public FirebaseIdentifier(String ProjectId, String AppId, String ApiKey) {
        super();
        Intrinsics.checkNotNullParameter(ProjectId, "ProjectId");
        Intrinsics.checkNotNullParameter(AppId, "AppId");
        Intrinsics.checkNotNullParameter(ApiKey, "ApiKey");
        this.ProjectId = ProjectId;
        this.AppId = AppId;
        this.ApiKey = ApiKey;
    }

    /**
     * The same reference is equal at once; otherwise the other object must be a FirebaseIdentifier
     * whose three strings are all equal to these.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FirebaseIdentifier) {
                FirebaseIdentifier identifier = (FirebaseIdentifier)other;
                if (Intrinsics.areEqual(this.ProjectId, identifier.ProjectId) && Intrinsics.areEqual(this.AppId, identifier.AppId) && Intrinsics.areEqual(this.ApiKey, identifier.ApiKey)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the three string hashes as (p*31 + a)*31 + k, so field hashes 1, 2 and 3 give
        // (31+2)*31+3 = 1026. Int arithmetic wraps on overflow, and a null field would add 0,
        // which keeps the result in step with equals.
        String value = this.ProjectId;
        int hash;
        if (value != null) {
            hash = value.hashCode();
        } else {
            hash = 0;
        }

        int result = hash * 31;
        value = this.AppId;
        if (value != null) {
            hash = value.hashCode();
        } else {
            hash = 0;
        }

        result = (result + hash) * 31;
        value = this.ApiKey;
        if (value != null) {
            hash = value.hashCode();
        } else {
            hash = 0;
        }

        result = result + hash;
        return result;
    }

    @Override
    public String toString() {
        // Prints all three fields, the API key included.
        return "FirebaseIdentifier(ProjectId=" + this.ProjectId + ", AppId=" + this.AppId + ", ApiKey=" + this.ApiKey + ")";
    }
}
