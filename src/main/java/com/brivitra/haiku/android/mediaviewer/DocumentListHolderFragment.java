/*
 * Keeps a list of media documents in a fragment whose instance is retained when the Activity is
 * recreated, so the list outlives the Activity. A caller stores the list with setDocuments and
 * reads it back with getDocuments, which returns null until a list has been set.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;

import java.util.ArrayList;

/**
 * A headless fragment for retaining a list of documents between Activity recreations.
 */
public class DocumentListHolderFragment extends HaikuFragment
{
    /**
     * Holds the caller's list itself, not a copy, so any later change the caller makes to that
     * list shows here too.
     */
    private ArrayList<GetMediaDocumentList.Document> documents;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // don't destroy me!
        setRetainInstance(true);
    }

    public ArrayList<GetMediaDocumentList.Document> getDocuments()
    {
        return documents;
    }

    public void setDocuments(ArrayList<GetMediaDocumentList.Document> documents)
    {
        this.documents = documents;
    }
}
