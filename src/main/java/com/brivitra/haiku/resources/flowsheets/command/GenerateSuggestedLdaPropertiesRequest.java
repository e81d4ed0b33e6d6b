package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

///<summary>
///Provides the input parameters for a request to generate suggested property
///values for an LDA</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.GenerateSuggestedLdaPropertyValues.Request")
final class GenerateSuggestedLdaPropertiesRequest
{
    ///<summary>
    ///The ID for the patient that the LDA was placed on</summary>
    public String EptID;

    ///<summary>
    ///The DAT of the patient that LDA was placed on</summary>
    public String EptDAT;

    ///<summary>
    ///The LDA flowsheet ID</summary>
    public String LdaFloID;

    ///<summary>
    ///The vel ID for the LDA that was selected for placement</summary>
    public String SelectedVelID;

    ///<summary>
    ///The list of vel IDs in the same position</summary>
    public List<String> AllVelIDsAtPosition;

}
