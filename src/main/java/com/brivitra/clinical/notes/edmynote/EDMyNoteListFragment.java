/*
 * Shows one patient's ED provider notes in the notes list. When a section loads, the fragment
 * registers itself with the listener host found among its ancestors. The loader then calls
 * showNotes with the fetched notes, which are stored under the EDProviderNote section and drawn.
 * The refreshRequested flag is set by reload and cleared by endRefresh, and it suppresses that
 * registration while a refresh is running. The empty-list message prefers the server text from the
 * last load.
 */
package com.brivitra.clinical.notes.edmynote;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.clinical.clinicalreview.view.adapter.ReviewSection;
import com.brivitra.clinical.notes.NoteEntryStrings;
import com.brivitra.clinical.notes.NotesListFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.note.entity.EDMyNoteInfo;
import com.brivitra.haiku.resources.note.entity.NoteSummary;

import app.clinical.review.model.ClinicalReviewListType;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class EDMyNoteListFragment extends NotesListFragment implements EDMyNoteLoaderFragment.EDMyNoteCallback
{
    /**
     * Server text from the last showNotes; null until then, which sends getEmptyMessage to its
     * fallbacks.
     */
    private String emptyMessage = null;
    private EDMyNoteLoaderFragment.EDMyNoteListenerHost listenerHost;
    private boolean refreshRequested = false;

    /**
     * Gets the message displayed when there are zero items in the list.
     *
     * @return  A message or an empty message resource
     */
    @Override
    protected CharSequence getEmptyMessage()
    {
        CharSequence ret = null;
        // Fallback order is non-empty server text, then the first section's empty title, then the
        // generic note text; e.g. with no server text and sections [EDProviderNote] the title
        // resource comes from ReviewSection for EDProviderNote.
        if(!TextUtils.isEmpty(this.emptyMessage))
        {
            ret = emptyMessage;
        }
        else if(this.getSections() != null && this.getSections().size() > 0)
        {
            ret = getString(ReviewSection.fromListType(this.getSections().get(0)).getEmptyTitleRes());
        }
        else
        {
            ret = getString(NoteEntryStrings.note_empty_note_text);
        }

        return ret;
    }


    @Override
    protected void loadSection(ClinicalReviewListType listType)
    {
        // While a reload is running the callback is not attached again, so only section loads
        // outside a reload register with the host.
        if(!refreshRequested)
        {
            this.listenerHost.attachCallback(EDMyNoteListFragment.this);
        }
    }

    public void reload()
    {
        // Set before onRefresh so any loadSection reached during it skips attaching; endRefresh
        // must be called afterwards or later section loads never register.
        refreshRequested = true;
        onRefresh();
    }

    public void endRefresh()
    {
        refreshRequested = false;
    }

    @Override
    public void showNotes(EDMyNoteInfo info, NoteSummary[] notes)
    {
        this.emptyMessage = info.EmptyMessage;
        // Arrays.asList keeps the server order; the LinkedHashSet keeps that order for the
        // displayed section while dropping equal duplicates, whereas saveItems receives the full
        // list. info must not be null since EmptyMessage is read from it above.
        List<NoteSummary> noteList = Arrays.asList(notes);
        this.putItems(ClinicalReviewListType.EDProviderNote, new LinkedHashSet<>(noteList), false);
        this.saveItems(noteList);
        this.updateContent();

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // loadSection dereferences listenerHost, so it must be found here before any tab loads.
        this.listenerHost = FragmentUtils.findCallbackInHierarchy(this, EDMyNoteLoaderFragment.EDMyNoteListenerHost.class, true);
    }
}
