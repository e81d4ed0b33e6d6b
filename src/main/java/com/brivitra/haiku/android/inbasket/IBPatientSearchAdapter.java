/*
 * Feeds a list of patients to a list view, one row per patient. Each row shows name, demographics,
 * MRN, SSN and date of birth. A tooltip built from the same values, plus the address, becomes the
 * row's content description for accessibility.
 */
package com.brivitra.haiku.android.inbasket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IBPatientSearchAdapter extends BaseAdapter
{
    private Context context;
    private List<Patient> objects;
    
    public IBPatientSearchAdapter(Context context, List<Patient> objects)
    {
        this.context = context;
        this.objects = objects;
    }
    
    /**
     * A null list gives zero rows, so getItem is not reached for it.
     */
    public int getCount()
    {
        return objects == null ? 0 : objects.size();
    }
    
    public Patient getItem(int position)
    {
        return objects.get(position);
    }
    
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * Inflates a fresh row on every call and ignores convertView. Inflating with a null parent
     * means the layout's root parameters are not applied.
     */
    public View getView(int position, View convertView/*noop*/, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.inbasketpatientsearchcell, null);
        
        TextView name = (TextView)v.findViewById(R.id.textViewName);
        TextView demographics = (TextView)v.findViewById(R.id.textViewDemographics);
        TextView mrn = (TextView)v.findViewById(R.id.textViewMRN);
        TextView ssn = (TextView)v.findViewById(R.id.textViewSSN);
        TextView dob = (TextView)v.findViewById(R.id.textViewDOB);
        
        Patient patient = getItem(position);
        name.setText(patient.getName());
        demographics.setText(new PatientFormatter(parent.getContext()).formatDemographicsDefault(patient));
        mrn.setText(patient.getMrn());
        ssn.setText(patient.getSSN());
        dob.setText(patient.getDobString());
        
        
        // Build the accessibility tooltip
        ArrayList<String> tooltipComponents = new ArrayList<String>();
        // The first entry has an empty label and joins name with demographics. The SSN, MRN,
        // address and DOB entries follow with their string-resource labels.
        StringUtils.addToTooltipArray(tooltipComponents, "", patient.getName() + " " + new PatientFormatter(parent.getContext()).formatDemographicsDefault(patient));
        StringUtils.addToTooltipArray(tooltipComponents, context.getString(R.string.pat_ssn_tooltip), patient.getSSN());
        StringUtils.addToTooltipArray(tooltipComponents, context.getString(R.string.pat_mrn_tooltip), patient.getMrn());
        StringUtils.addToTooltipArray(tooltipComponents, context.getString(R.string.pat_address_tooltip), patient.getAddress());
        StringUtils.addToTooltipArray(tooltipComponents, context.getString(R.string.pat_dob_tooltip), patient.getDobString());
        String tooltip = StringUtils.makeTooltip(tooltipComponents);
        // Screen readers speak this text for the row.
        v.setContentDescription(tooltip);
        
        return v;
    }
}
