/*
 * Declares no members; its sole content is the transport-name annotation.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

@TransportService(transportName = "TaskListICServices")
public class TaskListICServices
{
}
