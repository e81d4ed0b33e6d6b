/*
 * Receives a chosen Record, null when cleared, or the entered text.
 */
package com.brivitra.clinical.orders.view;

import com.brivitra.core.Record;

public interface RecordSelectionListener {

	void onRecordSelected(Record record);

	void onTextSelected(CharSequence charSequence);
}
