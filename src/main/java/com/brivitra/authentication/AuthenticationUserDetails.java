/*
 * An immutable, serializable pair of login ID and employee ID with value equality.
 */
package com.brivitra.authentication;

import java.io.Serializable;
import java.util.Objects;

public final class AuthenticationUserDetails implements Serializable {
    private final String loginId;
    private final String empId;

    public AuthenticationUserDetails(String loginID, String empID) {
        this.loginId = loginID;
        this.empId = empID;
    }

    /**
     * Two instances are equal when both IDs match by Objects.equals, so null equals only null.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AuthenticationUserDetails) {
                AuthenticationUserDetails details = (AuthenticationUserDetails) other;
                if (Objects.equals(this.loginId, details.loginId) && Objects.equals(this.empId, details.empId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Computes 31 times the login ID's hash plus the employee ID's hash, with null counting as 0,
     * so two null IDs hash to 0. This stays consistent with equals.
     */
    public int hashCode() {
        String value = this.loginId;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.empId;
        return result + (value != null ? value.hashCode() : 0);
    }

    public String toString() {
        return "AuthenticationUserDetails(loginID=" + this.loginId + ", empID=" + this.empId + ")";
    }
}
