/*
 * An entity with no fields of its own that stands for a close-patient resource, tagged
 * @PurgeAfter(1).
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;

@PurgeAfter(1)
public final class ClosePatientEntity extends Entity {
}
