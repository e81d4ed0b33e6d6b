// Stand-in for the speech SDK's account status (SDK code that can't be had).
package com.talmezo.mobile;

import java.util.Date;

public class MMAuthenticationStatus {
    public enum PasswordExpiration {
        NotExpired,
        WithinGracePeriod,
        RequiredImmediately
    }

    private boolean accountEnabled = true;
    private boolean passwordExpired;
    private int graceLogins;
    private Date expirationDate;
    private PasswordExpiration passwordExpiration = PasswordExpiration.NotExpired;

    public boolean isAccountEnabled() {
        return accountEnabled;
    }

    public void setAccountEnabled(boolean accountEnabled) {
        this.accountEnabled = accountEnabled;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public int getGraceLogins() {
        return graceLogins;
    }

    public void setGraceLogins(int graceLogins) {
        this.graceLogins = graceLogins;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public PasswordExpiration getPasswordExpiration() {
        return passwordExpiration;
    }

    public void setPasswordExpiration(PasswordExpiration passwordExpiration) {
        this.passwordExpiration = passwordExpiration;
    }
}
