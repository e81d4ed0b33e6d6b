/*
 * Empty reply record for the save-status-filters call; it has no fields to read.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass( name = "Epic.Mobile.PatientManager.SavePatientStatusFilters.Response" )
@Exposed( 1 )
final class SavePatientStatusFiltersResponse 
{
}
