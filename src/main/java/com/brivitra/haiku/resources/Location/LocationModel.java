/*
 * One location point as sent to the server in the request's LocationArray, copied field by field
 * from a LocationEntity.
 */
package com.brivitra.haiku.resources.Location;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

@RecordClass(name = "Epic.Mobile.HomeHealth.Location")
@Exposed(1)
final class LocationModel {

    public Date Instant;
    public String Latitude;
    public String Longitude;
    public String Accuracy;
}
