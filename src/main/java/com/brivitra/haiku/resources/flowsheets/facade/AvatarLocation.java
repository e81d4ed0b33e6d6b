/*
 * Public-field record, tagged with a record-class name, holding an avatar's type and orientation
 * codes plus X and Y ratios kept as strings.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Avatar.Location")
final class AvatarLocation {
    public int AvatarType;
    public int AvatarOrientation;
    public String XRatio;
    public String YRatio;
}
