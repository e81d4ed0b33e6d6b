/*
 * Empty reply type; put waits only for completion through asVoidTask.
 */
package com.brivitra.haiku.resources.audit.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.Auditing.LogEvents.Response")
@Exposed(1)
final class Response {
}
