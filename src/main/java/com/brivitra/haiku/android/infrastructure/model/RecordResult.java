/*
 * Exposes a list of records, a warning message and a long total.
 */
package com.brivitra.haiku.android.infrastructure.model;

import com.brivitra.core.Record;

import java.util.List;

public interface RecordResult
{
    List<? extends Record> getRecords();

    String getWarningMessage();

    long getTotal();
}
