// Stand-in for the speech SDK's account settings (SDK code that can't be had).
package com.talmezo.mobile;

public class MMUserAccountSettings {
    private final MMAuthenticationStatus status = new MMAuthenticationStatus();
    private String emailPrimary;
    private String securityQuestion1;
    private String securityAnswer1;
    private boolean successfullyContactedServer;
    private String userOid;

    public static MMUserAccountSettings defaultUserAccountSettings() {
        return new MMUserAccountSettings();
    }

    public MMAuthenticationStatus getStatus() {
        return status;
    }

    public String getEmailPrimary() {
        return emailPrimary;
    }

    public void setEmailPrimary(String emailPrimary) {
        this.emailPrimary = emailPrimary;
    }

    public void setSecurityQuestion1(String securityQuestion1) {
        this.securityQuestion1 = securityQuestion1;
    }

    public void setSecurityAnswer1(String securityAnswer1) {
        this.securityAnswer1 = securityAnswer1;
    }

    public boolean isSuccessfullyContactedServer() {
        return successfullyContactedServer;
    }

    public void setSuccessfullyContactedServer(boolean successfullyContactedServer) {
        this.successfullyContactedServer = successfullyContactedServer;
    }

    public String getUserOid() {
        return userOid;
    }

    public void setUserOid(String userOid) {
        this.userOid = userOid;
    }
}
