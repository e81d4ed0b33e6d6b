/*
 * A preference whose dialog shows a plain list of strings with a description above it and acts on
 * a tap instead of an OK button. Callers set the string-array resource, the description and an
 * item listener, and onPrepareDialogBuilder builds the dialog view from them. The entries and
 * description are written into the saved instance state, so they survive recreation.
 */
package com.brivitra.haiku.android.infrastructure.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.ViewIds;

public class ListDialogPreference extends DialogPreference {
	private String[] entries;
	private CharSequence description;
	private AdapterView.OnItemClickListener clickListener;

	public ListDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setEntriesRes(int entriesRes) {
		entries = getContext().getResources().getStringArray(entriesRes);
	}

	public void setDescription(CharSequence description) {
		this.description = description;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		AdapterView.OnItemClickListener innerListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The dialog is dismissed first, then the tap is forwarded with the same position
				// and id; clickListener must be set by then.
				getDialog().dismiss();
				clickListener.onItemClick(adapterView, view, i, l);
			}
		};

		// this removes the "OK" button
		builder.setPositiveButton(null, null);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutIds.listDialog, null, false);

		ListView listView = (ListView) view.findViewById(ViewIds.list);
		// With no entries set, the list is empty rather than failing.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), LayoutIds.listDialogItem, ViewIds.itemText, entries != null ? entries : new String[0]);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(innerListener);

		TextView label = (TextView) view.findViewById(ViewIds.description);
		label.setText(description);

		builder.setView(view);

		super.onPrepareDialogBuilder(builder);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Expects state to be the Bundle built by onSaveInstanceState below, with the parent's
		// state stored under "super".
		Bundle bundle = (Bundle) state;
		entries = bundle.getStringArray("values");
		description = bundle.getCharSequence("description");
		super.onRestoreInstanceState(bundle.getParcelable("super"));
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable base = super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putParcelable("super", base);
		// Entries and description are not kept in preferences, so this bundle is what brings them
		// back after recreation.
		bundle.putStringArray("values", entries);
		bundle.putCharSequence("description", description);
		return bundle;
	}
}
