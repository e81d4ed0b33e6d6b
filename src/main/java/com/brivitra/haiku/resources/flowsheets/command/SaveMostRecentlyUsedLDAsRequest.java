package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

/**
 * Request to save MRU LDA definitions under the single category given by IconType.
 */
@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.SaveMostRecentlyUsedLDAs.Request")
final class SaveMostRecentlyUsedLDAsRequest
{
    ///<summary>
    ///The LDA's category</summary>
    public int IconType;

    ///<summary>
    ///The list of LDA defs to save as MRUs</summary>
    public List<LdaDefinition> LdaDefinitions;

}
