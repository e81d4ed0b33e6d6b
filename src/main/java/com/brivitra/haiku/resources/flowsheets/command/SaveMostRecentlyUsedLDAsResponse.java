/*
 * Empty response record for saving the most recently used LDAs; it returns no fields.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.SaveMostRecentlyUsedLDAs.Response")
final class SaveMostRecentlyUsedLDAsResponse
{
}
