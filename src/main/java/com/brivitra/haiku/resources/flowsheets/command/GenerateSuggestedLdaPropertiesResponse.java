package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Map;

///<summary>
///Provides the output parameters for a response to generate suggested property
///values for an LDA</summary>
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.GenerateSuggestedLdaPropertyValues.Response")
final class GenerateSuggestedLdaPropertiesResponse
{
    ///<summary>
    ///Represents the suggested property values</summary>
    public Map<String,String> SuggestedPropertyValues;

    ///<summary>
    ///Represents whether or not the generation encountered a mapping conflict</summary>
    public boolean HasMappingConflict;

    ///<summary>
    ///The error message associated with the mapping conflict, if any occurred</summary>
    public String MappingConflictErrorMessage;

    ///<summary>
    ///The conflicted suggested property values</summary>
    public Map<String,String> ConflictedSuggestedPropertyValues;

}
