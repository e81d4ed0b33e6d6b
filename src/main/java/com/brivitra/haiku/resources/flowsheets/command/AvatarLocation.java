package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Provides the location information about where in a body character viewer an LDA
///should be placed</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Avatar.Location")
final class AvatarLocation
{
    ///<summary>
    ///The type of body character</summary>
    public int AvatarType;

    ///<summary>
    ///The horizontal placement of the LDA on the body character viewer</summary>
    public String XRatio;

    ///<summary>
    ///The vertical placement of the LDA on the body character viewer</summary>
    public String YRatio;

    ///<summary>
    ///The orientation of the body character</summary>
    public int AvatarOrientation;

}
