/*
 * Callbacks for a failed load, a finished refresh, a retry and switching a loading indicator on or
 * off.
 */
package com.brivitra.clinical.trackboard.adapter.listeners;

public interface LoadStateListener {
  void onLoadFailed();

  void onRefreshComplete();

  void onRetry();

  void setLoading(boolean loading);
}
