package com.brivitra.clinical.clinicalreview.command;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@TransportService
public final class ClinicalReviewList$Response
    implements Serializable
{
    /**
     * These tag names must match the server's element names; each one maps to a setter below.
     */
    private static final String CE_DOCUMENTS_TAG = "Documents";
    private static final String CE_ORGANIZATION_TAG = "Organizations";
    private static final String ENCOUNTER_TAG = "Encounter";
    private static final String NOTE_TAG = "Note";
    private static final String RESULT_TAG = "LabResult";

    private HashMap<String, String> _metaData;

    /**
     * Every list-item setter appends here, so items of all kinds share one list in call order, and
     * repeated calls add to it rather than replace.
     */
    private final ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

    public ClinicalReviewList$Response()
    { }

    /**
     * Local only: the list is filled by the setters, not sent, and the live list is returned.
     */
    @TransportProperty(local = true)
    public ArrayList<HashMap<String, String>> getItems()
    {
        return items;
    }

    /**
     * Stays null until MetaData is set.
     */
    public HashMap<String, String> getMetaData()
    {
        return _metaData;
    }

    @TransportProperty(transportName = CE_DOCUMENTS_TAG)
    public void setDocument(HashMap<String, String> document)
    {
        items.add(document);
    }

    @TransportProperty(transportName = ENCOUNTER_TAG)
    public void setEncounter(HashMap<String, String> encounter)
    {
        items.add(encounter);
    }

    @TransportProperty(transportName = "MetaData")
    public void setMetaData(HashMap<String, String> inMetaData)
    {
        _metaData = inMetaData;
    }

    @TransportProperty(transportName = NOTE_TAG)
    public void setNote(HashMap<String, String> note)
    {
        items.add(note);
    }

    @TransportProperty(transportName = CE_ORGANIZATION_TAG)
    public void setOrganization(HashMap<String, String> organization)
    {
        items.add(organization);
    }

    @TransportProperty(transportName = RESULT_TAG)
    public void setResult(HashMap<String, String> result)
    {
        items.add(result);
    }
}
