/*
 * Response of the save-coordinates call; a null or empty error message counts as success.
 */
package com.brivitra.haiku.resources.Location;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.HomeHealth.Location.SaveCoordinates.Response")
@Exposed(1)
final class SaveLocationCoordinatesResponse {

    public String _errorMessage;

}
