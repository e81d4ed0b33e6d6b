/*
 * Holds a cascading load timeout: a list of integer conditions and a timeout Date.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@PurgeAfter(-1.0)
@RefreshAfter(-1.0)
public final class CascadingLoadTimeoutEntity extends Entity {
    public List<Integer> conditions;
    public Date timeout;

    /**
     * Starts conditions as an empty list so it is not null on a new instance; timeout stays null
     * until set.
     */
    public CascadingLoadTimeoutEntity() {
        this.conditions = new ArrayList<>();
    }
}
