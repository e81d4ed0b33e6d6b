/*
 * Binds a list of ListItem objects into two row layouts. Encounter rows show a PatientEncounter's
 * admitted time, name, attending physician, service unit and status, and header rows show a
 * HeaderItem's text. Each item's view type is its ViewType ordinal, and the view type count is the
 * number of ViewType constants, so ArrayAdapter recycles rows only within one type. getView picks
 * the layout by that ordinal and then casts the item to the matching class. An ENCOUNTER item must
 * therefore be a PatientEncounter and a HEADER item a HeaderItem.
 */
package com.brivitra.patientmanagement.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlist.model.PatientEncounter;

import java.util.List;

public class ListItemAdapter
  extends ArrayAdapter<ListItem>
{
  public ListItemAdapter(Context context, int resource, List<ListItem> items)
  {
    super(context, resource, items);
  }
  
  @Override
  public int getItemViewType(int position)
  {
    // Returns 0 or 1 with the current constants, which stays below getViewTypeCount as
    // ArrayAdapter requires.
    return getItem(position).getViewType();
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // A recycled view is only passed back for the same view type, so a non-null convertView already
    // has the matching layout.
    if (getItem(position).getViewType() == ListItem.ViewType.ENCOUNTER.ordinal())
    {
      if (convertView == null) {
        convertView = inflater.inflate(LayoutIds.encounterRow, parent, false);
      }
      // The IDs are looked up on every bind rather than cached in a holder, so each call searches
      // the recycled row again.
      TextView admittedTimeView = (TextView)convertView.findViewById(ViewIds.admittedTime);
      TextView encounterNameView = (TextView)convertView.findViewById(ViewIds.encounterName);
      TextView attendingPhysicianView = (TextView)convertView.findViewById(ViewIds.attendingPhysician);
      TextView locationView = (TextView)convertView.findViewById(ViewIds.location);
      TextView encounterStatusView = (TextView)convertView.findViewById(ViewIds.encounterStatus);
      
      // The service unit goes into the view named location.
      admittedTimeView.setText(((PatientEncounter)getItem(position)).getAdmittedTime());
      encounterNameView.setText(((PatientEncounter)getItem(position)).getName());
      attendingPhysicianView.setText(((PatientEncounter)getItem(position)).getAttendingPhysician());
      locationView.setText(((PatientEncounter)getItem(position)).getServiceUnit());
      
      String status = ((PatientEncounter)getItem(position)).getStatus();
      // An empty or null status takes no row space; the value is set on every bind because rows
      // are recycled.
      encounterStatusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
      encounterStatusView.setText(status);
    }
    else if (getItem(position).getViewType() == ListItem.ViewType.HEADER.ordinal())
    {
      if (convertView == null) {
        convertView = inflater.inflate(LayoutIds.headerRow, parent, false);
      }
      TextView headerTextView = (TextView)convertView.findViewById(ViewIds.headerText);
      
      // The header text is set on every bind, so a recycled header row shows the current item's
      // text.
      headerTextView.setText(((HeaderItem)getItem(position)).getText());
    }
    return convertView;
  }
  
  @Override
  public int getViewTypeCount()
  {
    // Returns 2 today, and it must stay at least one more than the largest ordinal returned by
    // getItemViewType.
    return ListItem.ViewType.values().length;
  }
}
