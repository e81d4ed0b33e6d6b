/*
 * Callback through which the close-encounter screen delivers the chosen provider and the yes/no
 * answer.
 */
package com.brivitra.inbasket.rxrequest.closeencounter;

import com.brivitra.core.Record;

public interface CloseEncounterListener
{
    void returnResult(Record parentRecord, boolean isYesSelected);
}
