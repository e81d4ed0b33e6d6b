/*
 * Plain data holder for a record's ID, display name and subtitle.
 */
package com.brivitra.haiku.resources.common.entity;

import com.brivitra.switchboard.Entity;

public final class RecordEntity extends Entity {

    public String recordID;
    public String displayName;
    public String subtitle;
}
