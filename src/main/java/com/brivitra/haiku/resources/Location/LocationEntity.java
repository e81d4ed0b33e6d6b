package com.brivitra.haiku.resources.Location;

import com.brivitra.switchboard.Entity;

import java.util.Date;

// Application entity for a location coordinate.
final public class LocationEntity extends Entity {

    /**
     * Coordinates and accuracy are kept as strings and copied unchanged into LocationModel when
     * saving.
     */
    public Date instant;
    public String latitude;
    public String longitude;
    public String accuracy;
}
