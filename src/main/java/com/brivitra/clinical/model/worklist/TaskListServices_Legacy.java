/*
 * Declares no members; its sole content is the transport-name annotation.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

@TransportService(transportName = "TaskListServices_Legacy")
public class TaskListServices_Legacy
{
}
