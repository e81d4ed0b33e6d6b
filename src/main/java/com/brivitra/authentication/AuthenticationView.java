/*
 * Contract for a login screen that holds a login ID and employee ID, checks their validity,
 * toggles submission and counts attempts.
 */
package com.brivitra.authentication;

public interface AuthenticationView
{
    void setLoginId(final String loginId);
    void setEmpId(final String empId);
    boolean isLoginValid();
    String getLoginId();
    void setSubmitEnabled(final boolean enabled);
    String getEmpId();
    int getAttemptCount();
}
