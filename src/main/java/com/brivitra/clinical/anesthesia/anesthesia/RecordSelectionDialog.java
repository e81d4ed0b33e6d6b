/*
 * Shows a dialog listing a patient's records and reports the one the user taps back to the target
 * fragment through onActivityResult. The encounter and record array arrive through createArguments
 * or a saved-state bundle under the same keys, and onCreateSecure reads them. onCreateDialog then
 * inflates the layout and calls setupRecordList, which fills a ListView through RecordsAdapter. A
 * tap updates the adapter's selection, and returnSelectedRecord sends RESULT_OK with the record
 * under SELECTEDRECORDKEY, or RESULT_CANCELED when no record is selected; each of these paths
 * dismisses the dialog. A header row shifts list indexes by one, so the adapter is told whether a
 * header was added.
 */
package com.brivitra.clinical.anesthesia.anesthesia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.anesthesia.R;

import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordSelectionDialog extends SecureFragment
{
    /**
     * Patient encounter. Its type and description decide the header row label.
     */
    private Encounter encounter;

    /**
     * Records offered for selection; when this is null or empty, setupRecordList cancels at once
     * instead of building a list.
     */
    private Record[] records;

    /**
     * Built in setupRecordList and stays null if that method cancels early, which is why onResume
     * checks it before reading the selection.
     */
    private RecordsAdapter adapter;

    /**
     * Inflated dialog content; it must be set before setupRecordList runs, because a null view is
     * treated the same as having nothing to show.
     */
    private View view;

    public RecordSelectionDialog()
    {
        super();
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState)
    {
        super.onSaveInstanceStateSecure(outState);
        // These are the same keys createArguments uses, so onCreateSecure reads a restored bundle
        // exactly like the original arguments.
        outState.putSerializable("PATIENTENCOUNTERKEY", encounter);
        outState.putSerializable("RECORDSKEY", records);
    }

    public static Bundle createArguments(Encounter patientEncounter, Record[] records)
    {
        Bundle result = new Bundle();
        result.putSerializable("PATIENTENCOUNTERKEY", patientEncounter);
        result.putSerializable("RECORDSKEY", records);
        return result;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);
        // Saved state is checked first so a recreated dialog keeps its restored values rather than
        // the original arguments.
        if (savedInstanceState != null)
        {
            encounter = (Encounter) savedInstanceState.getSerializable("PATIENTENCOUNTERKEY");
            records = (Record[]) savedInstanceState.getSerializable("RECORDSKEY");
        }
        else if (getSecureArguments() != null)
        {
            Bundle args = getSecureArguments();
            encounter = (Encounter) args.getSerializable("PATIENTENCOUNTERKEY");
            records = (Record[]) args.getSerializable("RECORDSKEY");
        }
        else
        {
            // A dialog created with neither saved state nor arguments is rejected here instead of
            // running with a null encounter.
            throw new IllegalArgumentException("No arguments for " + getClass().getName());
        }
    }

    private void setupRecordList()
    {
        // With no view or no records, the target gets RESULT_CANCELED with no data and the dialog
        // closes before any list is built.
        if (view == null || records == null || records.length < 1)
        {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            dismiss();
            return;
        }

        ListView recordList = (ListView) view.findViewById(R.id.recordSelectionList);

        String headerRowText = "";
        if (!isHeaderSuppressed())
        {
            // Header text is built only when the encounter's DAT value is non-empty.
            String lastRecordDate = Encounter.getDAT(encounter);
            if (!TextUtils.isEmpty(lastRecordDate))
            {
                // The stored date string is parsed and then reformatted as M/d/yyyy with the
                // locale from the application's settings.
                Date formattedDate = LocalizedFormatter2.parseDate(lastRecordDate);
                LocaleFormatting patientFormatter = ((HaikuApplication) requireActivity().getApplication()).getLocaleSettings();
                lastRecordDate = patientFormatter.formatDate(formattedDate, "M/d/yyyy", new SimpleDateFormat("M/d/yyyy", patientFormatter.getLocale()));

                // With a description, the header shows both description and date; otherwise it
                // shows the date alone.
                if (!TextUtils.isEmpty(encounter.getDescription())) {
                    headerRowText = getString(R.string.Records_header_format, encounter.getDescription(), lastRecordDate);
                } else {
                    headerRowText = getString(R.string.Records_header_NoDescription, lastRecordDate);
                }
            }
        }

        // The header is added as non-selectable but still takes list index 0, so hasHeaderRow is
        // passed to the adapter to shift tapped indexes back by one.
        if(!TextUtils.isEmpty(headerRowText))
        {
            TextView headerRowTextView = (TextView) requireActivity().getLayoutInflater().inflate(R.layout.related_records_header, null);
            headerRowTextView.setText(headerRowText);
            recordList.addHeaderView(headerRowTextView, null, false);
        }

        recordList.setAdapter(adapter = new RecordsAdapter(requireActivity(), records, !StringUtilsKt.isEmptyString(headerRowText)));

        // The index here counts the header row; setSelectedPosition removes that offset before any
        // record is looked up.
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
            {
                adapter.setSelectedPosition(index);
                returnSelectedRecord();
            }
        });
    }

    /**
     * The header is suppressed when there is no encounter, when the type is empty, or when the
     * type equals the string 3.
     */
    private boolean isHeaderSuppressed(){
        if (encounter == null)
            return true;

        String patientType = encounter.getType();
        return StringUtilsKt.isEmptyString(patientType) || patientType.equals("3");
    }

    private void returnSelectedRecord()
    {
        Intent resultIntent = new Intent();
        Bundle args = new Bundle();

        // This is null whenever the adjusted index falls outside the record list, for example -1
        // when nothing has been chosen.
        Record selectedRecord = adapter.getSelectedRecord();

        if (selectedRecord != null) {
            args.putSerializable("SELECTEDRECORDKEY", selectedRecord);
            BundleUtils.setIntentExtrasCompat(resultIntent, args);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
            dismiss();
        }
        else {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState)
    {
        super.onCreateDialog(savedState);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = LayoutInflater.from(requireActivity());
        // The view is inflated before setupRecordList is called, because that method cancels when
        // the view is still null.
        view = inflater.inflate(R.layout.related_records_layout, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.Records_selectil));

        setupRecordList();

        Dialog dialog = builder.create();

        ((AlertDialog) dialog).setCanceledOnTouchOutside(true);
        dialog.show();

        return dialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The positive button is enabled only while the adapter holds a selection of 0 or higher;
        // when the dialog has no such button, the method stops here.
        Button okButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);

        if (okButton == null)
            return;

        okButton.setEnabled((adapter != null && adapter.getSelectedPosition() > -1));
    }
}
