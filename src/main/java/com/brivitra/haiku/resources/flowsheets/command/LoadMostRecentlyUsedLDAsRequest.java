/*
 * Empty request record for loading the most recently used LDAs; it sends no parameters.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.LoadMostRecentlyUsedLDAs.Request")
final class LoadMostRecentlyUsedLDAsRequest
{
}
