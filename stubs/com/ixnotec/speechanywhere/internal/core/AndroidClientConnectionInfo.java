// Stand-in for the speech-anywhere SDK core's client connection info (SDK code that can't be had):
// what the session was opened with.
package com.ixnotec.speechanywhere.internal.core;

public class AndroidClientConnectionInfo {
    private final String userId;
    private final String accountToken;
    private final String partnerToken;
    private final String applicationName;

    AndroidClientConnectionInfo(String userId, String accountToken, String partnerToken, String applicationName) {
        this.userId = userId;
        this.accountToken = accountToken;
        this.partnerToken = partnerToken;
        this.applicationName = applicationName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public String getPartnerToken() {
        return partnerToken;
    }

    public String getApplicationName() {
        return applicationName;
    }
}
