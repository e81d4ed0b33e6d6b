/*
 * Three off-schedule states with no integer codes, so they are compared by constant only.
 */
package com.brivitra.clinical.model.mar;

public enum OffScheduleValue {
	NotOffSchedule,
	OffSchedule,
	RestrictRescheduling
}
