/*
 * Callbacks for picking either a Record or a piece of text.
 */
package com.brivitra.clinical.orders.view;

import com.brivitra.core.Record;

public interface RecordSelectionListener
{
	void onRecordSelected(Record record);
	void onTextSelected(CharSequence text);
}
