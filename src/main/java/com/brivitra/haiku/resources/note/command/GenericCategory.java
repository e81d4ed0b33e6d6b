/*
 * Wire form of a category with a title, value and abbreviation, converting to and from
 * GenericCategoryEntity. The abbreviation travels under the transport name Abbrev.
 */
package com.brivitra.haiku.resources.note.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.GenericCategoryEntity")
@TransportService(transportName = "GenericCategoryEntity")
@Exposed(1)
final class GenericCategory
{
    public String Title;
    public String Value;
    @TransportProperty(transportName = "Abbrev")
    public String Abbreviation;
    
    /**
     * Copies all three fields. A null entity gives null, but an empty value is copied as it is.
     */
    public static GenericCategory fromEntity(final GenericCategoryEntity entity)
    {
        if (entity == null) return null;

        final GenericCategory ecfObj = new GenericCategory();
        ecfObj.Title = entity.Title;
        ecfObj.Value = entity.Value;
        ecfObj.Abbreviation = entity.Abbreviation;
        return ecfObj;
    }

    public static GenericCategoryEntity toEntity(final GenericCategory ecfObj)
    {
        // A category whose Value is null or empty converts to null, so one that has only a title
        // is dropped rather than passed on.
        if (ecfObj == null || ecfObj.Value == null || ecfObj.Value.length() == 0) return null;

        final GenericCategoryEntity entity = new GenericCategoryEntity();
        entity.Title = ecfObj.Title;
        entity.Value = ecfObj.Value;
        entity.Abbreviation = ecfObj.Abbreviation;
        return entity;
    }
}
