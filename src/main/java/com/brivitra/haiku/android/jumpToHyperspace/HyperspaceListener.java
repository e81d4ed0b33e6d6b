/*
 * Callbacks for session connection state and for opened-activity status.
 */
package com.brivitra.haiku.android.jumpToHyperspace;

public abstract interface HyperspaceListener
{
  public abstract void onSessionStateChanged(boolean isActive, boolean error);

  public abstract void onActivityOpened(String status);
}
