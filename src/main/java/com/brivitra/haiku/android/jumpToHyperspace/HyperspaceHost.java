/*
 * Contract a fragment and its activity use to coordinate opens.
 */
package com.brivitra.haiku.android.jumpToHyperspace;

public interface HyperspaceHost
{
  void registerHost(HyperspaceHost host);

  void openWithMessage(String message);

  void setLoginNeeded(boolean loginNeeded);
}
