/*
 * Holds the outcome of a flowsheet save: whether a communication error occurred, an LDA
 * description and ID, any lock error and the returned messages.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.annotations.Immutable;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

import java.util.ArrayList;
import java.util.List;

@Immutable
@RefreshAfter(-1)
@PurgeAfter(-1)
public final class SaveFlowsheetEntity extends Entity {

    public boolean communicationErrorDidOccur = false;
    public String ldaDescription;
    public String ldaID;
    public String lockError;
    /**
     * Starts as an empty list rather than null, so it can be iterated without a check.
     */
    public List<SaveDataMessageEntity> saveDataMessageEntities = new ArrayList<SaveDataMessageEntity>();
}
