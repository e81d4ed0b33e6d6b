/*
 * Spinner adapter over NoteType values that shows each type's title instead of ArrayAdapter's
 * default toString text.
 */
package com.brivitra.clinical.notes.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivitra.haiku.resources.note.NoteType;

public class NoteTypeAdapter extends ArrayAdapter<NoteType> {

    /**
     * This is the ID of the TextView inside each row that receives the title, kept because
     * ArrayAdapter does not expose it.
     */
    private final int textViewId;

    public NoteTypeAdapter(Context context, int resource, int textViewResourceId, NoteType[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.textViewId = textViewResourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or recycles the row and fills it with toString, and the title
        // then overwrites that text.
        View view = super.getDropDownView(position, convertView, parent);
        ((TextView) view.findViewById(textViewId)).setText(getItem(position).Type.Title);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed-spinner view gets the same title override as the drop-down rows.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(textViewId)).setText(getItem(position).Type.Title);
        return view;
    }
}
