/*
 * Records who cosigned and when, as a user string and a Date instant.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.Date;

public final class CosignInformationEntity extends Entity {
    public String cosignUser;
    public Date cosignInstant;
}
