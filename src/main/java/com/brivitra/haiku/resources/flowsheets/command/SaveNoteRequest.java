package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;

///<summary>
///Provides the input parameters to save the note for the current LDA/Row</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.SaveNote.Request")
final class SaveNoteRequest
{
    ///<summary>
    ///The ID of the patient</summary>
    public String PatientID;

    ///<summary>
    ///The DAT of the patient</summary>
    public String PatientDAT;

    ///<summary>
    ///The date time associated to the note</summary>
    public Date ColumnInstant;

    ///<summary>
    ///The composed note's HTML</summary>
    public String HTMLText;

    ///<summary>
    ///The LDA ID</summary>
    public String LdaID;

    ///<summary>
    ///Additional note text entered by the user</summary>
    public String AdditionalNote;

    ///<summary>
    ///The list of images whose information need to be saved</summary>
    public FSImage[] Images;

    ///<summary>
    ///The list of images whose information need to be saved and linked</summary>
    public FSImage[] ImagesToLink;

    ///<summary>
    ///Flag indicating if the note is being signed</summary>
    public boolean IsSign;

}
