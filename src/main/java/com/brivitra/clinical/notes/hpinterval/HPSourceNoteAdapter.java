/*
 * RecyclerView adapter that draws one row per source note and reports taps on a row to the click
 * listener. Each row shows type, date, status, author and an optional interval-added line. Each
 * bound row also gets a tooltip and content description built from the same fields. The list is
 * kept by reference, not copied, so changes to it show only after the adapter is notified.
 */
package com.brivitra.clinical.notes.hpinterval;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.notes.NoteEntryIds;
import com.brivitra.clinical.notes.NoteEntryLayouts;
import com.brivitra.clinical.notes.NoteEntryStrings;
import com.brivitra.clinical.notes.hpinterval.model.HPSourceNote;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;

import java.util.List;

public class HPSourceNoteAdapter extends RecyclerView.Adapter<HPSourceNoteAdapter.HPSourceNoteViewHolder>
{
    public interface HPSourceNoteClickListener
    {
        void onNoteClicked(HPSourceNote note);
    }

    private final HPSourceNoteClickListener clickListener;

    private Context context;
    private final List<HPSourceNote> notes;

    public HPSourceNoteAdapter(Context context, List<HPSourceNote> notes, HPSourceNoteClickListener clickListener)
    {
        super();
        this.notes = notes;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public HPSourceNoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the row's layout params are built for it.
        View view = LayoutInflater.from(parent.getContext()).inflate(NoteEntryLayouts.hp_source_note_row, parent, false);
        return new HPSourceNoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HPSourceNoteViewHolder holder, int position)
    {
        this.bindNote(holder, this.notes.get(position));
    }

    private void bindNote(final HPSourceNoteViewHolder holder, final HPSourceNote note)
    {
        holder.statusText.setText(note.getNoteStatus());
        holder.typeText.setText(note.getNoteType());
        holder.authorText.setText(note.getAuthorName());
        holder.dateText.setText(note.getDateString());

        Resources resources = this.context.getResources();

        String addedText = "";

        // The added line picks a format by which parts exist: author and date, author only, date
        // only, or else empty; e.g. an author with an empty date uses the author-only format with
        // one argument.
        if(!TextUtils.isEmpty(note.getIntervalAddedAuthor()) && !TextUtils.isEmpty(note.getIntervalAddedDateString())){
            addedText = String.format(resources.getString(NoteEntryStrings.interval_added_date_author_format), note.getIntervalAddedDateString(), note.getIntervalAddedAuthor());
        }
        else if(!TextUtils.isEmpty(note.getIntervalAddedAuthor())){
            addedText = String.format(resources.getString(NoteEntryStrings.interval_added_author_format), note.getIntervalAddedAuthor());
        }
        else if(!TextUtils.isEmpty(note.getIntervalAddedDateString())){
            addedText = String.format(resources.getString(NoteEntryStrings.interval_added_date_format), note.getIntervalAddedDateString());
        }
        holder.addedText.setText(addedText);

        TooltipStringBuilder tooltip = new TooltipStringBuilder(this.context);
        tooltip.prependHeader(note.getNoteType());
        tooltip.appendResourceLabeled(NoteEntryStrings.date_label, note.getDateString());
        tooltip.appendResourceLabeled(NoteEntryStrings.status_label, note.getNoteStatus());
        tooltip.appendResourceLabeled(NoteEntryStrings.author_label, note.getAuthorName());
        tooltip.appendText(addedText);

        // The same tooltip text becomes the content description, so screen readers read the same
        // summary.
        AccessibilityUtils.setTooltip(holder.itemView, tooltip);
        holder.itemView.setContentDescription(tooltip);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read when the click happens, not at bind time, so the row
                // reports the note now at its position after items move.
                clickListener.onNoteClicked(HPSourceNoteAdapter.this.notes.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return notes.size();
    }

    @Override
    public long getItemId(int position)
    {
        // IDs are the parsed note IDs, so each HnoID must be a decimal integer string that fits an
        // int or Integer.parseInt throws NumberFormatException.
        return Integer.parseInt(this.notes.get(position).getHnoID());
    }

    /**
     * Holds the row's five text views, looked up once when the row is created so binding does no
     * view searches.
     */
    public static final class HPSourceNoteViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView typeText;
        private final TextView dateText;
        private final TextView statusText;
        private final TextView authorText;
        private final TextView addedText;

        public HPSourceNoteViewHolder(View itemView)
        {
            super(itemView);
            this.typeText = (TextView) itemView.findViewById(NoteEntryIds.source_note_type);
            this.dateText = (TextView) itemView.findViewById(NoteEntryIds.source_note_date);
            this.statusText = (TextView) itemView.findViewById(NoteEntryIds.source_note_status);
            this.authorText = (TextView) itemView.findViewById(NoteEntryIds.source_note_author);
            this.addedText = (TextView) itemView.findViewById(NoteEntryIds.source_note_added);
        }
    }
}
