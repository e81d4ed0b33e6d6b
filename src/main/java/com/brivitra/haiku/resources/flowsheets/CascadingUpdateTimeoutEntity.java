/*
 * Fieldless Entity type, annotated with PurgeAfter and RefreshAfter values of -1.0.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

@PurgeAfter(-1.0)
@RefreshAfter(-1.0)
public final class CascadingUpdateTimeoutEntity extends Entity {
}
