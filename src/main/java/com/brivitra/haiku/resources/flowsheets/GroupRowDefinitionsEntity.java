/*
 * An Entity subtype that declares no fields or methods of its own.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class GroupRowDefinitionsEntity extends Entity {
}
