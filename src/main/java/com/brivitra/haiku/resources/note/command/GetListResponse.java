/*
 * Response whose metadata and notes arrive as string maps through the annotated setters.
 */
package com.brivitra.haiku.resources.note.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TransportService(transportName = "Response")
@Exposed(0)
final class GetListResponse implements Serializable
{
    public List<Map<String, String>> items;
    public Map<String, String> metaData;


    @TransportProperty(transportName = "MetaData")
    public void setMetaData(final HashMap<String, String> map)
    {
        metaData = map;
    }

    /**
     * Runs once per Note element and appends the maps in arrival order. The list is created on the
     * first call, so the setter needs no list beforehand.
     */
    @TransportProperty(transportName = "Note")
    public void setNote(final HashMap<String, String> map)
    {
        if(items == null)
        {
            items = new ArrayList<Map<String, String>>();
        }
        items.add(map);
    }

}
