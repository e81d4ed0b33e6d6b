/*
 * Lets a host expose its Snackbar along with the message, action text, duration and RecyclerView
 * used for it. It also reports whether the Snackbar is showing and stores the current one.
 */
package com.brivitra.clinical.trackboard.adapter.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

public interface SnackbarHost {
  Snackbar getSnackbar();

  String getSnackbarActionText();

  String getSnackbarMessage();

  Integer getSnackbarDuration();

  RecyclerView getSnackbarRecyclerView();

  boolean isSnackbarShown();

  void setSnackbar(Snackbar snackbar);
}
