/*
 * Identifies a flowsheet template and carries its row IDs, its LDA IDs and its display flags.
 * isLDA treats the template as an LDA whenever the LDA ID is non-empty. The constructors build it
 * from plain values, from template or LDA entities, or from a pending LDA. All but one of them
 * chain to the no-argument constructor, so the row ID list starts non-null. Those that go through
 * the protected constructor get their own copy of the row IDs.
 */
package com.brivitra.clinical.model.flowsheets;

import android.text.TextUtils;

import com.brivitra.haiku.resources.flowsheets.FltIdentifierEntity;
import com.brivitra.haiku.resources.flowsheets.LdaIdentifierEntity;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@TransportService(transportName = "FltIdentifier")
public class FltIdentifier implements Serializable
{
    private String _ID;
    private String _abbreviation;

    private ArrayList<String> _floIDs;
    private String _ldaID;
    private String _ldaFloID;

    private int _autoCompletionDelay;

    private boolean _isSimpleTemplate;
    private boolean _hasPropertiesGroup;
    private boolean _hasAssessmentRows;

    private boolean _noteCaptureEnabled;

    // constructors
    public FltIdentifier ()
    {
        // Ensures a non-null, empty row ID list for every constructor that chains through here.
        _floIDs = new ArrayList<String>();

        _isSimpleTemplate = false;
        _hasPropertiesGroup = false;
        _hasAssessmentRows = false;
    }

    public FltIdentifier (String ID)
    {
        this();
        _ID = ID;
    }

    /**
     * Does not chain to this(), so the given list is stored as is, including null, and all flags
     * keep their default false.
     */
    public FltIdentifier (String ID, ArrayList<String> floIDs)
    {
        _ID = ID;
        _floIDs = floIDs;
    }

    public FltIdentifier (String ID, String abbreviation, boolean isSimpleTemplate)
    {
        this();
        _ID = ID;
        _abbreviation = abbreviation;
        _isSimpleTemplate = isSimpleTemplate;
    }

    public FltIdentifier (FltIdentifierEntity fltIdentifierEntity)
    {
        // The protected constructor takes the abbreviation first and the ID second. This path has
        // no rows and no LDA ID, so isLDA is false.
        this(fltIdentifierEntity.abbreviation, fltIdentifierEntity.id,
             null, null, null,
             false, fltIdentifierEntity.isSimpleTemplate);
    }

    public FltIdentifier (LdaIdentifierEntity ldaIdentifierEntity)
    {
        // These three fields have no parameter in the protected constructor, so they are set after
        // chaining. The row IDs are copied into a new list.
        this(ldaIdentifierEntity.abbreviation, ldaIdentifierEntity.fltID,
             ldaIdentifierEntity.rowIDs, ldaIdentifierEntity.ldaID, ldaIdentifierEntity.ldaFloID,
             ldaIdentifierEntity.noteCaptureEnabled, false);
        _autoCompletionDelay = ldaIdentifierEntity.autoCompletionDelay;
        _hasPropertiesGroup = ldaIdentifierEntity.hasPropertiesGroup;
        _hasAssessmentRows = ldaIdentifierEntity.hasAssessmentRows;
    }

    public FltIdentifier (PendingLda pendingLda, String floID)
    {
        // The LDA ID "0" is non-empty, so isLDA returns true. The pending LDA's display name
        // becomes the abbreviation.
        this(pendingLda.getDisplayName(), floID,
             null, "0", pendingLda.getLdaFloID(),
             false, false);
    }

    /**
     * Parameter order is abbreviation then ID, the reverse of the public (ID, abbreviation, ...)
     * constructor. When floIDs is null, the empty list from this() is kept.
     */
    protected FltIdentifier (String abbreviation, String ID, List<String> floIDs,
                             String ldaID, String ldaFloID,
                             boolean isNoteCaptureEnabled, boolean isSimpleTemplate)
    {
        this();

        _abbreviation = abbreviation;
        _ID = ID;
        if (floIDs != null)
        {
            _floIDs = new ArrayList<String>(floIDs);
        }
        _ldaID = ldaID;
        _ldaFloID = ldaFloID;
        _noteCaptureEnabled = isNoteCaptureEnabled;
        _isSimpleTemplate = isSimpleTemplate;
    }

    // public mutators and accessors ( getters and setters )
    public String getAbbreviation ()
    {
        return _abbreviation;
    }

    public void setAbbreviation (String abbreviation)
    {
        _abbreviation = abbreviation;
    }

    @TransportProperty(local = true)
    public int getAutoCompletionDelay ()
    {
        return _autoCompletionDelay;
    }

    @TransportProperty(local = true)
    public ArrayList<String> getFloIDs ()
    {
        // Returns the internal list, so changes by the caller show up in this identifier.
        return _floIDs;
    }

    public String getID ()
    {
        return _ID;
    }

    public void setID (String ID)
    {
        _ID = ID;
    }

    public String getLdaFloID ()
    {
        return _ldaFloID;
    }

    @TransportProperty(local = true)
    public String getLdaID ()
    {
        return _ldaID;
    }

    @TransportProperty(local = true)
    public boolean hasAssessmentRows ()
    {
        return _hasAssessmentRows;
    }

    @TransportProperty(local = true)
    public boolean hasPropertiesGroup ()
    {
        return _hasPropertiesGroup;
    }

    @TransportProperty(local = true)
    public boolean isLDA ()
    {
        // TextUtils.isEmpty is true for null or zero-length strings, so both mean not an LDA.
        return !TextUtils.isEmpty(_ldaID);
    }

    @TransportProperty(local = true)
    public boolean isNoteCaptureEnabled ()
    {
        return _noteCaptureEnabled;
    }

    public boolean isSimpleTemplate ()
    {
        return _isSimpleTemplate;
    }

    public void setIsSimpleTemplate (boolean isSimpleTemplate)
    {
        _isSimpleTemplate = isSimpleTemplate;
    }

    @TransportProperty(local = true)
    public void setLdaID (String ldaID)
    {
        _ldaID = ldaID;
    }
}
