package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

///<summary>
///Represents an image attached to a flowsheet note save request</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.Image")
final class FSImage
{
    ///<summary>
    ///The DCS id of the image</summary>
    public String DcsID;

    ///<summary>
    ///The filename of the image</summary>
    public String FileName;

    ///<summary>
    ///The height of the image</summary>
    public double Height;

    ///<summary>
    ///The width of the image</summary>
    public double Width;

}
