/*
 * Callback that receives the position of the patient row that was clicked.
 */
package com.brivitra.clinical.trackboard.adapter.listeners;

public interface PatientRowClickListener {
  void onRowClick(int position);
}
