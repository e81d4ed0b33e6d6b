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

/**
 * An item reporting ENCOUNTER must be a PatientEncounter and one reporting HEADER must be a
 * HeaderItem, since getView casts on the reported type.
 */
public class ListItemAdapter
  extends ArrayAdapter<ListItem>
{
  public ListItemAdapter(Context paramContext, int paramInt, List<ListItem> paramList)
  {
    super(paramContext, paramInt, paramList);
  }
  
  @Override
  public int getItemViewType(int paramInt)
  {
    return getItem(paramInt).getViewType();
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
    // A recycled view is only passed back for the same view type, so a non-null paramView already
    // has the matching layout.
    if (getItem(paramInt).getViewType() == ListItem.ViewType.ENCOUNTER.ordinal())
    {
      if (paramView == null) {
        paramView = localLayoutInflater.inflate(LayoutIds.encounterRow, paramViewGroup, false);
      }
      TextView admittedTimeView = (TextView)paramView.findViewById(ViewIds.admittedTime);
      TextView encounterNameView = (TextView)paramView.findViewById(ViewIds.encounterName);
      TextView attendingPhysicianView = (TextView)paramView.findViewById(ViewIds.attendingPhysician);
      TextView locationView = (TextView)paramView.findViewById(ViewIds.location);
      TextView encounterStatusView = (TextView)paramView.findViewById(ViewIds.encounterStatus);
      
      admittedTimeView.setText(((PatientEncounter)getItem(paramInt)).getAdmittedTime());
      encounterNameView.setText(((PatientEncounter)getItem(paramInt)).getName());
      attendingPhysicianView.setText(((PatientEncounter)getItem(paramInt)).getAttendingPhysician());
      locationView.setText(((PatientEncounter)getItem(paramInt)).getServiceUnit());
      
      String status = ((PatientEncounter)getItem(paramInt)).getStatus();
      // An empty or null status takes no row space; the value is set on every bind because rows
      // are recycled.
      encounterStatusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
      encounterStatusView.setText(status);
    }
    else if (getItem(paramInt).getViewType() == ListItem.ViewType.HEADER.ordinal())
    {
      if (paramView == null) {
        paramView = localLayoutInflater.inflate(LayoutIds.headerRow, paramViewGroup, false);
      }
      TextView headerTextView = (TextView)paramView.findViewById(ViewIds.headerText);
      
      headerTextView.setText(((HeaderItem)getItem(paramInt)).getText());
    }
    // Any other view type skips both branches and returns the recycled view as is, which may be
    // null.
    return paramView;
  }
  
  @Override
  public int getViewTypeCount()
  {
    // Must cover every value getItemViewType can return, which runs from 0 to one less than this
    // count.
    return ListItem.ViewType.values().length;
  }
}
