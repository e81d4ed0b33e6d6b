/*
 * Carries no fields of its own; only its type and PurgeAfter(1) annotation distinguish it.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;

@PurgeAfter(1)
public final class LogOpenPtSrcEntity extends Entity {}
