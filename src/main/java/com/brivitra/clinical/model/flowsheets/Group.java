/*
 * Holds a flowsheet group: its ID, display name, image ID and list of row IDs. Also offers a
 * static conversion to FlowsheetGroupEntity.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.resources.flowsheets.FlowsheetGroupEntity;
import com.brivitra.haiku.resources.flowsheets.SimpleFSImageID;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

@TransportService(transportName = "FSGroup")
public class Group implements Serializable
{
    public static final String INVALID_GROUP = "INVALID_GROUP_ID";
    
    private String _groupID;
    private String _displayName;
    private SimpleFSImageID _imageID;
    private ArrayList<String> _rows;

    /**
     * Copies fields by reference, so the entity shares the rows list and image ID with this group,
     * and a change to one shows in the other. A null group throws NullPointerException.
     */
    public static FlowsheetGroupEntity convertToEntity(Group group) {
        FlowsheetGroupEntity out = new FlowsheetGroupEntity();
        out.displayName = group._displayName;
        out.groupID = group._groupID;
        out.imageID = group._imageID;
        out.rows = group._rows;
        return out;
    }

    public String getDisplayName ()
    {
        return _displayName;
    }

    public String getGroupID ()
    {
        return _groupID;
    }

    public SimpleFSImageID getImageID ()
    {
        return _imageID;
    }

    public ArrayList<String> getRows ()
    {
        return _rows;
    }

    public void setDisplayName (String displayName)
    {
        _displayName = displayName;
    }

    public void setGroupID (String groupID)
    {
        _groupID = groupID;
    }

    public void setImageID (SimpleFSImageID imageID)
    {
        _imageID = imageID;
    }

    public void setRows (ArrayList<String> rows)
    {
        _rows = rows;
    }

}
