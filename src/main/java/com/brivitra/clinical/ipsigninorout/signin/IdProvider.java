/*
 * Contract for any object that supplies one int view id on request.
 */
package com.brivitra.clinical.ipsigninorout.signin;

public interface IdProvider {
    public int getViewId();
}
