/*
 * An empty record bound to the set-default-schedule reply name; the reply carries no fields.
 */
package com.brivitra.schedule.scheduleselection.command;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name ="Epic.Mobile.PatientManager.SetDefaultSchedule.Response")
public final class Response {

}
