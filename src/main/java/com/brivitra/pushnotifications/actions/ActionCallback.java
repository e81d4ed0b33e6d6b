/*
 * Receives the outcome of an action request; the result may be null.
 */
package com.brivitra.pushnotifications.actions;

public interface ActionCallback
{
    void onResult(ActionError result);
}
