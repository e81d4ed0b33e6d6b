/*
 * Supplies one list row per record for the selection dialog, each row holding a stacked view per
 * procedure and an optional linked ad hoc name line. Rows are reused through a view holder kept in
 * the row's tag. bindProcedures clears and refills the procedure container on every bind, because
 * a recycled row still holds the previous record's procedures. The adapter also tracks the chosen
 * record: the dialog passes ListView indexes to setSelectedPosition, which subtracts one when a
 * header row sits above the records, and getSelectedRecord maps that index back to a record or to
 * null.
 */
package com.brivitra.clinical.anesthesia.anesthesia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.resources.anesthesia.R;

import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;

public class RecordsAdapter extends BaseAdapter implements ListAdapter
{
    private final Context context;

    /**
     * A new list filled from the constructor's array, so reassigning slots in that array
     * afterwards does not change what this adapter shows.
     */
    private ArrayList<Record> records;

    /**
     * Flags if the dialog displaying this adapter has a header row. If so, list selections need to be offset appropriately
     */
    private boolean hasHeaderRow;

    /**
     * Index of records currently selected
     */
    private int selectedIndex;

    /**
     * Caches the two child views looked up once per inflated row, so a reused row needs no further
     * findViewById calls.
     */
    private static class RecordViewHolder{
        LinearLayout procedureContainer;
        TextView linkedNameView;
    }

    public RecordsAdapter(Context context, Record[] records, boolean hasHeaderRow)
    {
        this.context = context;
        this.records = new ArrayList<Record>(Arrays.asList(records));
        // -1 means nothing is selected, and getSelectedRecord returns null for it.
        selectedIndex = -1;
        this.hasHeaderRow = hasHeaderRow;
    }

    private void bindProcedures(RecordViewHolder currentHolder, Procedure[] currentProcedures, final int position){

        //swapping procedures...wipe the container, re-displayed procedures will be added.
        LayoutInflater inflater = LayoutInflater.from(context);

        // Without this, a recycled row would show the earlier record's procedures alongside the
        // new ones.
        currentHolder.procedureContainer.removeAllViews();

        for(Procedure currentProcedure: currentProcedures){
            // A fresh layout is inflated for each procedure, so the GONE visibility set below
            // never carries over to another procedure's display.
            LinearLayout procedureDisplay = (LinearLayout) inflater.inflate(R.layout.related_records_procedurelayout, null);

            TextView dateTextView = (TextView) procedureDisplay.findViewById(R.id.recordProcedureDate);
            TextView timeTextView = (TextView) procedureDisplay.findViewById(R.id.recordProcedureTime);
            TextView descriptionTextView = (TextView) procedureDisplay.findViewById(R.id.recordProcedureDescription);

            String procedureDate = currentProcedure.getDate();
            String procedureTime = currentProcedure.getTime();
            String description = currentProcedure.getProcedureDescription();

            //adjust display based on what strings are passed for date and time.
            if(!StringUtilsKt.isEmptyString(procedureDate) && !StringUtilsKt.isEmptyString(procedureTime)){
                dateTextView.setText(procedureDate);
                timeTextView.setText(procedureTime);
            }else if(!StringUtilsKt.isEmptyString(procedureDate)){
                dateTextView.setText(procedureDate);
                timeTextView.setVisibility(View.GONE);
            }else if(!StringUtilsKt.isEmptyString(procedureTime)){
                dateTextView.setVisibility(View.GONE);
                timeTextView.setText(procedureTime);
            }else{
                dateTextView.setVisibility(View.GONE);
                timeTextView.setVisibility(View.GONE);
            }

            descriptionTextView.setText(description);
            currentHolder.procedureContainer.addView(procedureDisplay);
        }
    }

    @Override
    public Record getItem(int position){ return records.get(position); }

    public Record getSelectedRecord(){
        // The bounds check covers -1 and any index past the end; for example, subtracting the
        // header offset from index 0 gives -1.
        if (selectedIndex > -1 && selectedIndex < getCount())
            return getItem(selectedIndex);

        return null;
    }

    public int getSelectedPosition() { return selectedIndex; }

    @Override
    public long getItemId(int position){
        // The position doubles as the id, so ids follow list order rather than record identity.
        return position;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder = null;

        View row = convertView;

        // Only a new row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            holder = new RecordViewHolder();
            row = LayoutInflater.from(context).inflate(R.layout.related_records_layout_row, parent, false);

            holder.procedureContainer = (LinearLayout) row.findViewById(R.id.recordProcedureContainer);

            holder.linkedNameView = (TextView) row.findViewById(R.id.recordLinkedName);

            row.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        Record currentRecord = getItem(position);
        bindProcedures(holder, currentRecord.getProcedures(), position);

        String associatedAdhocName = currentRecord.getLinkedAdHocName();

        // Visibility is set in both branches because a recycled row may still show the previous
        // record's linked name.
        if(!StringUtilsKt.isEmptyString(associatedAdhocName)){
            holder.linkedNameView.setText(context.getString(R.string.OrderDetails_LINKED_AD_HOC_FORMAT, associatedAdhocName));
            holder.linkedNameView.setVisibility(View.VISIBLE);
        }else{
            holder.linkedNameView.setVisibility(View.GONE);
        }
        return row;
    }

    public void setSelectedPosition(int index){

        // For example, with a header, ListView index 3 is record 2; without a header it is record
        // 3.
        if(hasHeaderRow){
            selectedIndex = index -1;
        }else{
            selectedIndex = index;
        }
    }
}
