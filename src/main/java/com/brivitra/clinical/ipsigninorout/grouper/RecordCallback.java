/*
 * Callback that receives a single Record when one is selected.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.core.Record;

public interface RecordCallback {
    public void onRecordSelected(Record record);
}
