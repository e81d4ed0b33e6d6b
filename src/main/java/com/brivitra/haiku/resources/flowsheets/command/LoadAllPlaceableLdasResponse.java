/*
 * Response record carrying the list of placeable LDA definitions, serialized under the record name
 * on the class.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.LoadAllPlaceableLDAs.Response")
final class LoadAllPlaceableLdasResponse
{
    ///<summary>
    ///The list of placeable LDA definitions</summary>
    public List<LdaDefinition> LdaDefinitions;

}
