/*
 * Request body for the save-coordinates call; saveLocationCoordinates fills either the patient
 * pair or the admin pair, then the list of points.
 */
package com.brivitra.haiku.resources.Location;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;

@RecordClass(name = "Epic.Mobile.HomeHealth.Location.SaveCoordinates.Request")
@Exposed(1)
final class SaveLocationCoordinatesRequest {

    public String PatientID;
    public String PatientDAT;
    public String AdminUUID;
    public Date Date;
    public List<LocationModel> LocationArray;
}
