/*
 * Data holder pairing a cascading child row's floId with its name.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class CascadingChildRowEntity extends Entity {
    public String floId;
    public String name;
}
