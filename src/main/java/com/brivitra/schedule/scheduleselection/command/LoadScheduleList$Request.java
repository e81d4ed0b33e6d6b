package com.brivitra.schedule.scheduleselection.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Empty request body. The record name binds it to the server's LoadScheduleList request.
 */
@RecordClass(name ="Epic.Mobile.PatientManager.LoadScheduleList.Request")
public final class LoadScheduleList$Request implements Serializable {

}
