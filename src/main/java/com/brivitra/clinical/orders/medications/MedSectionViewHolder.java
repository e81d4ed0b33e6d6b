/*
 * Binds a section header row that shows a count for clinic-administered or prescribed medications
 * and hides the row for any other section.
 */
package com.brivitra.clinical.orders.medications;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.OrderResourceIds;

class MedSectionViewHolder extends RecyclerView.ViewHolder
{
    
    private final TextView countView;
    
    MedSectionViewHolder(View itemView)
    {
        super(itemView);
        countView = itemView.findViewById(OrderViewIds.sectionCountText);
    }
    
    /**
     * Fills the section's own format string with count; for example, PrescribedMeds with count 3
     * gives the prescribed format with 3 in it. MedReportBanner has no case, so the text stays
     * null and the row is hidden.
     */
    void bindSection(Context context, MedListSection medListSection, int count)
    {
        String prescribedText = null;
        
        switch (medListSection)
        {
            case ClinicAdministeredMeds:
                prescribedText = String.format(context.getString(OrderResourceIds.clinicAdministeredMedsCountFormat), count);
                break;
            case PrescribedMeds:
                prescribedText = String.format(context.getString(OrderResourceIds.prescribedMedsCountFormat), count);
                break;
        }
        
        if (TextUtils.isEmpty(prescribedText))
        {
            itemView.setVisibility(View.GONE);
        }
        else
        {
            countView.setText(prescribedText);
        }
    }
    
}
