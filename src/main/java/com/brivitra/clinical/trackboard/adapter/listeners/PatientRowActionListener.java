/*
 * Adds a long-press callback, by row position, to the plain row-click callback.
 */
package com.brivitra.clinical.trackboard.adapter.listeners;

public interface PatientRowActionListener extends PatientRowClickListener {
  void onRowLongClick(int position);
}
