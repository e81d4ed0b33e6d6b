/*
 * Builds one diagnosis row by inflating the row layout into itself and filling in the name and
 * code. The primary indicator is shown only for a primary diagnosis; otherwise it is set to GONE
 * so it takes no layout space. All binding happens once, in the constructor.
 */
package com.brivitra.chargecapture.chargeeditor;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;

public class DiagnosisItemView extends ConstraintLayout
{
    public DiagnosisItemView(Context context, String name, String code, Boolean isPrimary)
    {
        super(context);
        bindViews(context, name, code, isPrimary);
    }

    private void bindViews(final Context context, final String name, final String code, final Boolean isPrimary)
    {
        inflate(context, ChargeLayouts.diagnosis_item_view, this);

        TextView txtDiagnosisName = findViewById(ChargeCaptureIds.diagnosis_name);
        TextView txtDiagnosisCode = findViewById(ChargeCaptureIds.diagnosis_code);
        ImageView primaryIndicator = findViewById(ChargeCaptureIds.primary_indicator);

        txtDiagnosisName.setText(name);
        txtDiagnosisCode.setText(code);

        // isPrimary is a Boolean that is unboxed here, so a null value throws.
        if (isPrimary)
        {
            primaryIndicator.setVisibility(VISIBLE);
        }
        else
        {
            primaryIndicator.setVisibility(GONE);
        }
    }
}
